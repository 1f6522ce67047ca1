package com.normerix.biz.common.aop;

import java.lang.reflect.UndeclaredThrowableException;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;

/**
 * <code>MethodInvocationTransactionSynchronization</code>
 * 事务同步对象，在事务提交后再执行被拦截的方法调用。
 *
 */
public class MethodInvocationTransactionSynchronization extends TransactionSynchronizationAdapter {

    private final MethodInvocation methodInvocation;

    /**
     * @param methodInvocation the call to run after the commit
     */
    public MethodInvocationTransactionSynchronization(MethodInvocation methodInvocation) {
        this.methodInvocation = methodInvocation;
    }

    /**
     * Runs the call. What it throws goes on unchecked.
     * 
     * @see org.springframework.transaction.support.TransactionSynchronizationAdapter#afterCommit()
     */
    public void afterCommit() {
        try {
            // This runs once the transaction has already committed, so a failure here cannot roll
            // it back.
            methodInvocation.proceed();
        } catch (RuntimeException e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }
}
