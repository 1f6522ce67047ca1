/*
 * Times calls to methods named "execute" that start with no real transaction active on the thread.
 * These are the outermost transactional commands, because nested calls already run inside a
 * transaction and go straight through. When the elapsed time exceeds threshold milliseconds, the
 * time and a Profiler dump are logged at info level. Every other method passes through untimed.
 */
package com.normerix.biz.common.aop;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.lang.diagnostic.Profiler;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * <code>TransDurationMonitorInterceptor</code>
 * 事务执行时间监控拦截器。<br>
 * 
 * 本拦截器监控AO命令拦截器链中最外层的事务（相当于AO命令的anti-recursion拦截器）的执行时间，如果超过指定的阀值，则打印输出。
 *
 */
public class TransDurationMonitorInterceptor implements MethodInterceptor {
    private static final Logger logger    = LoggerFactory
                                              .getLogger(TransDurationMonitorInterceptor.class);

    /** 默认监控事务时间间隔阀值，毫秒，如果这种情况下，近100%的请求均超过阀值，请调整告警阀值，防止日志滚动绑定磁盘！！ */
    private int                 threshold = 1;

    /** 
     * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
     */
    public Object invoke(MethodInvocation mi) throws Throwable {
        if (logger.isDebugEnabled()) {
            logger.debug("进入事务执行时间统计拦截器，被拦截的方法为：" + mi.getMethod().getName() + "。");
        }

        //只拦截通用AO命令接口的execute方法
        if (StringUtil.equals(mi.getMethod().getName(), "execute")) {

            //如果不是事务上下文中，进行事务执行时间监控
            if (!TransactionSynchronizationManager.isActualTransactionActive()) {

                // Wall-clock time in milliseconds, so the measured time includes everything the
                // rest of the chain does.
                long beginTime = System.currentTimeMillis();

                try {
                    return mi.proceed();
                } finally {

                    //获取命令执行时间
                    long milliSeconds = (System.currentTimeMillis() - beginTime);

                    // The check runs in finally, so calls that throw are timed too. The comparison
                    // is strict: with threshold 1, a 1 ms call is not logged and a 5 ms call is.
                    if (milliSeconds > threshold) {
                        logger.info("事务执行时间超过阀值，实际执行时间为" + milliSeconds + "毫秒。");
                        logger.info(Profiler.dump());
                    }
                }

            }
            //当前处于事务上下文中
            else {
                return mi.proceed();
            }

            //普通方法向下执行
        } else {
            return mi.proceed();
        }

    }

    /** 
     * 设置告警阀值。<br>
     *  单位为毫秒。<br>
     *  
     * @param threshold The threshold to set. 
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

}
