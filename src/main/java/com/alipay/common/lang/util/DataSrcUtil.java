package com.alipay.common.lang.util;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * <code>DataSrcUtil</code> tells whether a DataSource belongs to the current transaction.
 */
public class DataSrcUtil {

    /**
     * Whether the current transaction holds the DataSource as a bound resource, that is whether
     * work on it joins the same resource manager. A TransactionAwareDataSourceProxy is looked
     * through to its target.
     * 
     * @param dataSource the DataSource to check, null included
     * @return true when the current transaction holds it, false for any other
     */
    public static boolean isSameRm(DataSource dataSource) {
        // A proxy is unwrapped to the DataSource it wraps, since the lookup below goes by that
        // DataSource and a proxy would not match it.
        if (dataSource instanceof TransactionAwareDataSourceProxy) {
            dataSource = ((TransactionAwareDataSourceProxy) dataSource).getTargetDataSource();
        }
        // A null DataSource, or a proxy with no target, gives false without a lookup.
        return dataSource != null && TransactionSynchronizationManager.hasResource(dataSource);
    }
}
