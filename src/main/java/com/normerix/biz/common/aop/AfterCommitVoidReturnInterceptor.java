/*
 * Defers a method call until after commit by registering it as a transaction synchronization when
 * a real transaction is active, and returns null in place of a result. Only the method named by
 * methodName is deferred, or every intercepted method when methodName is blank. Methods that do
 * not match, and any call made with no active transaction, run at once through proceed.
 */
package com.normerix.biz.common.aop;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * <code>AfterCommitVoidReturnInterceptor</code>
 * 定义事务后操作拦截器。<br>
 * 
 * 本拦截切面拦截无返回值的方法，如果该方法在事务中运行，则会将该方法作为事务同步对象，在事务提交后执行该方法。
 *
 */
public class AfterCommitVoidReturnInterceptor implements MethodInterceptor {
    private static final Logger logger = LoggerFactory
                                           .getLogger(AfterCommitVoidReturnInterceptor.class);

    /**具体到业务方法名，用于限定进入本拦截器的方法*/
    private String              methodName;

    /** 
     * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
     */
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {

        if (logger.isDebugEnabled()) {
            logger.debug("进入事务后操作拦截器，被拦截的方法为：" + methodInvocation.getMethod().getName() + "。");
        }

        // 如果是methodName业务方法，则进行事务同步管理器注册，否则直接执行。
        if (!StringUtil.isBlank(methodName)
            && !StringUtil.equals(methodInvocation.getMethod().getName(), methodName)) {
            return methodInvocation.proceed();
        }

        //如果当前事务是活跃有效的，则将后置提交的代理方法，注册为事务同步对象。
        if (TransactionSynchronizationManager.isActualTransactionActive()) {
            if (logger.isDebugEnabled()) {
                logger.debug("当前处于活动事务中，向事务同步管理器注册同步对象。");
            }

            //将当前方法调用代理对象，作为事务同步对象，注册于事务同步管理器中。
            TransactionSynchronizationManager
                .registerSynchronization(new MethodInvocationTransactionSynchronization(
                    methodInvocation));

            //如果为void方法，直接返回null，目的是后置方法内不应该有任何需要返回的结果数据，否则应该将数据返回到AO层
            return null;

        }
        //向下执行方法调用
        else {
            //如果当前事务不存在，直接执行方法
            return methodInvocation.proceed();
        }

    }

    /**
     * 具体业务方法名setter
     * 
     * @param methodName
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

}
