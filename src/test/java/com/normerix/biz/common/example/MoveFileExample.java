/*
 * Runnable example that proxies a BaseAO-based AO with a duration monitor and the after-commit
 * interceptor, then calls it inside a transaction on in-memory H2. It prints whether the
 * destination exists from inside the transaction and again after the commit. The difference
 * between the two lines shows the move running only once the transaction has committed.
 */
package com.normerix.biz.common.example;

import java.io.File;

import org.springframework.aop.framework.ProxyFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

import com.alibaba.biz.command.result.ResultSupport;
import com.normerix.biz.common.ao.BaseAO;
import com.normerix.biz.common.aop.AfterCommitCommandInterceptor;
import com.normerix.biz.common.aop.TransDurationMonitorInterceptor;
import com.normerix.biz.common.bo.MoveFileBO;

/**
 * Example: an AO on BaseAO moves a file, and the move runs only after the transaction commits.
 * Arguments: the file to move and its new path.
 */
public class MoveFileExample {

    /** The AO's command. */
    public interface MoveFileAO {
        Object execute();
    }

    /** Moves one file with MoveFileBO. */
    public static class MoveFileAOImpl extends BaseAO implements MoveFileAO {
        private final String src;
        private final String dest;

        public MoveFileAOImpl(String src, String dest) {
            this.src = src;
            this.dest = dest;
        }

        public Object execute() {
            MoveFileBO bo = new MoveFileBO();
            bo.setSrcFileName(src);
            bo.setDestFileName(dest);
            // The boolean from MoveFileBO is returned boxed. Inside a transaction the caller gets
            // the interceptor's ResultSupport instead.
            return Boolean.valueOf(bo.execute());
        }
    }

    public static void main(String[] args) {
        // Fewer than two arguments ends the run here with ArrayIndexOutOfBoundsException.
        final File dest = new File(args[1]);
        MoveFileAOImpl ao = new MoveFileAOImpl(args[0], args[1]);
        // The AO keeps this template, and main reads it back below, so the proxied call runs in
        // that manager's transaction.
        ao.setTransactionTemplate(new TransactionTemplate(new DataSourceTransactionManager(
            new DriverManagerDataSource("jdbc:h2:mem:example", "sa", ""))));

        ProxyFactory factory = new ProxyFactory(ao);
        factory.addInterface(MoveFileAO.class);
        // Advice runs in the order added, so the monitor is outermost. Inside the transaction it
        // times the call only up to where the call is deferred.
        factory.addAdvice(new TransDurationMonitorInterceptor());
        factory.addAdvice(new AfterCommitCommandInterceptor());
        final MoveFileAO proxy = (MoveFileAO) factory.getProxy();

        ao.getTransactionTemplate().execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // The cast holds only inside a transaction, where the interceptor returns a
                // ResultSupport. Here dest does not exist yet.
                ResultSupport result = (ResultSupport) proxy.execute();
                System.out.println("in the transaction: execute() returned success="
                                   + result.isSuccess() + ", dest exists: " + dest.exists());
            }
        });
        // By the time execute returns, the commit has run the deferred move.
        System.out.println("after the commit: dest exists: " + dest.exists());
    }
}
