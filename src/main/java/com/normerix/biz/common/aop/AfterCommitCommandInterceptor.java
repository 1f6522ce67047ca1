/*
 * Intercepts methods named "execute" and, when a real transaction is active on the current thread,
 * defers them. The invocation is wrapped in a MethodInvocationTransactionSynchronization and
 * registered with Spring's TransactionSynchronizationManager. A success result is returned at
 * once, without calling the target. Outside a transaction, and for every other method name, the
 * call goes straight through to proceed.
 */
package com.normerix.biz.common.aop;

import com.alibaba.biz.command.result.ResultCode;
import com.alibaba.biz.command.result.ResultSupport;
import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * <code>AfterCommitCommandInterceptor</code>
 * 定义事务后命令拦截器。<br>
 * 
 * 本命令拦截器拦截带有返回值的AO的execute()方法，若处于活动事务中，则将该方法调用注册为事务同步对象，待事务提交后再执行。
 *
 */
public class AfterCommitCommandInterceptor implements MethodInterceptor {
    private static final Logger logger = LoggerFactory
                                           .getLogger(AfterCommitCommandInterceptor.class);

    /** 
     * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
     */
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        if (logger.isDebugEnabled()) {
            logger.debug("进入事务后命令拦截器，被拦截的方法为：" + methodInvocation.getMethod().getName() + "。");
        }

        //只拦截通用AO命令接口的execute方法
        if (StringUtil.equals(methodInvocation.getMethod().getName(), "execute")) {

            //如果当前事务是活跃有效的，则将后置提交的代理方法，注册为事务同步对象。
            if (TransactionSynchronizationManager.isActualTransactionActive()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("当前处于活动事务中，向事务同步管理器注册同步对象。");
                }

                //将当前方法调用代理对象，作为事务同步对象，注册于事务同步管理器中。
                TransactionSynchronizationManager
                    .registerSynchronization(new MethodInvocationTransactionSynchronization(
                        methodInvocation));

                //直接返回True，通过事务同步管理器，在提交回调后再执行业务逻辑
                return new ResultSupport(true, ResultCode.SUCCESS);

            }
            //向下执行方法调用
            else {
                //如果当前事务不存在，直接执行方法
                return methodInvocation.proceed();
            }

            //普通方法向下执行
        } else {
            return methodInvocation.proceed();
        }

    }

}
