/*
 * Warns about possible distributed transactions when a data-changing DAO method runs inside a real
 * transaction. A method counts as data-changing unless its name starts with one of the configured
 * includeKey prefixes. The data source of an SqlMapClientDaoSupport target is checked with
 * DataSrcUtil.isSameRm, and a warning with the class and method name is logged when that check
 * fails. The call always proceeds afterwards, whatever the checks find.
 */
package com.normerix.biz.common.aop;

import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;
import com.alipay.common.lang.util.DataSrcUtil;

import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * <code>TransactionCheckerInterceptor</code>
 * 事务拦截，用于检查CUD时是否会导致出现分布式事务。<br>
 * 
 * 默认所有对persistence的调用，在事务中都会有问题，需要设定白名单。
 *
 */
public class TransactionCheckerInterceptor implements MethodInterceptor {
    private static final Logger logger     = LoggerFactory
                                               .getLogger(TransactionCheckerInterceptor.class);

    /**
     * Name prefixes that exempt a method from the check. It must be set before any call reaches
     * isCUD.
     */
    private List<String>        includeKey;
	
    public Object invoke(MethodInvocation mi) throws Throwable {
        String clazz = mi.getMethod().getDeclaringClass().getName();
        String methodName = clazz + "." + mi.getMethod().getName(); 
        // Methods outside a transaction are never checked, because only transactional writes can
        // span resources.
        if (TransactionSynchronizationManager.isActualTransactionActive()
            && isCUD(mi.getMethod().getName())) {
            Object obj = mi.getThis();

            DataSource dataSource = null;
            // For targets of any other type, dataSource stays null and is still passed to the
            // check below.
            if (obj instanceof SqlMapClientDaoSupport) {
                dataSource = ((SqlMapClientDaoSupport) obj).getDataSource();
            } else {
                logger.warn("类型未知:" + obj.getClass().getName());
            }

            if (!DataSrcUtil
                .isSameRm(dataSource)) {
                logger.warn("可能存在分布式事务问题！请检查:" + methodName);
            }
        }

        return mi.proceed();
    }

    /**
     * Returns false as soon as the name starts with any listed prefix, and true otherwise. With
     * prefixes "get" and "query", "getUser" gives false and "updateUser" gives true, and an empty
     * list makes every method true.
     */
    protected boolean isCUD(String methodName) {
        Iterator<String> iter = includeKey.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (methodName.startsWith(key))
                return false;
        }

        return true;
    }

    public void setIncludeKey(List<String> includeKey) {
        this.includeKey = includeKey;
    }

}
