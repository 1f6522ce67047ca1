/*
 * Exercises four interceptors by wrapping a recording target in a Spring AOP proxy and calling it
 * inside and outside TransactionTemplate transactions on in-memory H2. The target records its
 * calls in order. Comparing the list taken just before the transaction ends with the final list
 * shows whether a call ran inside the transaction or only after it. Log output is captured by a
 * java.util.logging handler on the logger named after the interceptor class, and the logging tests
 * rely on the interceptors' messages reaching it.
 */
package com.normerix.biz.common.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.sql.DataSource;

import org.aopalliance.intercept.MethodInterceptor;
import org.junit.After;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

import com.alibaba.biz.command.result.ResultCode;
import com.alibaba.biz.command.result.ResultSupport;

/**
 * The interceptors around calls made inside and outside transactions on in-memory H2.
 */
public class InterceptorsTest {

    /**
     * audit gives a second method, so the name-filtered test can show one method deferred and the
     * other run in place.
     */
    public interface Command {
        Object execute();

        void audit();
    }

    /**
     * The checker test filters on these names: getUser matches its "get" include key and is never
     * warned of, while insertUser is.
     */
    public interface UserDao {
        void insertUser();

        void getUser();
    }

    /**
     * sleepMillis lets the duration test make execute slow enough to cross a threshold.
     */
    static class RecordingCommand implements Command {
        final List<String> calls = new ArrayList<String>();
        long               sleepMillis;

        public Object execute() {
            calls.add("execute");
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
            return "done";
        }

        public void audit() {
            calls.add("audit");
        }
    }

    /**
     * Being a SqlMapClientDaoSupport gives the DAO a settable DataSource, which the checker test
     * swaps between runs. calls counts every invocation that reaches the target.
     */
    static class UserDaoImpl extends SqlMapClientDaoSupport implements UserDao {
        int calls;

        public void insertUser() {
            calls++;
        }

        public void getUser() {
            calls++;
        }
    }

    /**
     * Keeps every log record in memory; flush and close have nothing to release.
     */
    static class Recorder extends Handler {
        final List<LogRecord> logged = new ArrayList<LogRecord>();

        public void publish(LogRecord record) {
            logged.add(record);
        }

        public void flush() {
        }

        public void close() {
        }
    }

    /**
     * The transaction manager binds this same DataSource, and the checker test compares a DAO's
     * DataSource against it.
     */
    private final DataSource          dataSource  = new DriverManagerDataSource("jdbc:h2:mem:tx", "sa", "");
    private final TransactionTemplate transaction = new TransactionTemplate(
                                                      new DataSourceTransactionManager(dataSource));
    private final RecordingCommand    target      = new RecordingCommand();
    private final Recorder            recorder    = new Recorder();
    private final List<LogRecord>     logged      = recorder.logged;
    private java.util.logging.Logger  julLogger;

    /**
     * JUL loggers are shared per name, so the handler must be detached or later tests would keep
     * writing into this instance's list.
     */
    @After
    public void stopListening() {
        if (julLogger != null) {
            julLogger.removeHandler(recorder);
        }
    }

    private void listenTo(Class<?> clazz) {
        julLogger = java.util.logging.Logger.getLogger(clazz.getName());
        julLogger.addHandler(recorder);
    }

    /**
     * The proxy implements only Command. Calls made on target directly skip the advice.
     */
    private Command proxy(MethodInterceptor interceptor) {
        ProxyFactory factory = new ProxyFactory(target);
        factory.addInterface(Command.class);
        factory.addAdvice(interceptor);
        return (Command) factory.getProxy();
    }

    /**
     * Snapshots the target's calls inside the callback, before commit or rollback happens. With
     * rollback true the transaction is marked rollback-only and ends without committing.
     */
    private List<String> inTransaction(final Runnable work, final boolean rollback) {
        final List<String> callsBeforeCommit = new ArrayList<String>();
        transaction.execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                work.run();
                callsBeforeCommit.addAll(target.calls);
                if (rollback) {
                    status.setRollbackOnly();
                }
            }
        });
        return callsBeforeCommit;
    }

    @Test
    public void commandRunsAfterCommitOnly() {
        final Command command = proxy(new AfterCommitCommandInterceptor());
        final Object[] result = new Object[1];

        List<String> before = inTransaction(new Runnable() {
            public void run() {
                result[0] = command.execute();
            }
        }, false);
        // Inside a transaction the interceptor answers at once with a successful ResultSupport,
        // not with the target's "done".
        assertTrue(((ResultSupport) result[0]).isSuccess());
        assertEquals(ResultCode.SUCCESS, ((ResultSupport) result[0]).getResultCode());
        // Nothing ran before the commit; the single execute shows up only after it.
        assertEquals(Arrays.asList(), before);
        assertEquals(Arrays.asList("execute"), target.calls);

        inTransaction(new Runnable() {
            public void run() {
                command.execute();
            }
        }, true);
        // After a rollback the deferred call never runs, so the list still holds one execute.
        assertEquals(Arrays.asList("execute"), target.calls);

        // Outside any transaction the call goes straight through and returns the target's own
        // value.
        assertEquals("done", command.execute());
        assertEquals(Arrays.asList("execute", "execute"), target.calls);
    }

    @Test
    public void namedVoidMethodRunsAfterCommit() {
        AfterCommitVoidReturnInterceptor interceptor = new AfterCommitVoidReturnInterceptor();
        interceptor.setMethodName("execute");
        final Command command = proxy(interceptor);
        final Object[] result = new Object[] { "not run" };

        List<String> before = inTransaction(new Runnable() {
            public void run() {
                result[0] = command.execute();
                command.audit();
            }
        }, false);

        // The deferred call hands null back to the caller, overwriting the "not run" marker.
        assertNull(result[0]);
        assertEquals(Arrays.asList("audit"), before);
        // audit ran inside the transaction and execute after the commit, so execute comes last
        // although it was called first.
        assertEquals(Arrays.asList("audit", "execute"), target.calls);
    }

    @Test
    public void slowCommandIsLoggedOverThresholdOnly() {
        listenTo(TransDurationMonitorInterceptor.class);
        TransDurationMonitorInterceptor interceptor = new TransDurationMonitorInterceptor();
        // A 50 ms sleep exceeds threshold 5, so one INFO record is expected. With 60000 the same
        // call logs nothing.
        interceptor.setThreshold(5);
        target.sleepMillis = 50;

        assertEquals("done", proxy(interceptor).execute());
        assertEquals(Level.INFO, logged.get(0).getLevel());
        assertTrue(logged.get(0).getMessage().contains("实际执行时间为"));

        logged.clear();
        interceptor.setThreshold(60000);
        proxy(interceptor).execute();
        assertEquals(0, logged.size());
    }

    @Test
    public void daoOnAnotherDataSourceIsWarnedOf() {
        listenTo(TransactionCheckerInterceptor.class);
        TransactionCheckerInterceptor interceptor = new TransactionCheckerInterceptor();
        interceptor.setIncludeKey(Arrays.asList("get"));
        final UserDaoImpl dao = new UserDaoImpl();
        ProxyFactory factory = new ProxyFactory(dao);
        factory.addInterface(UserDao.class);
        factory.addAdvice(interceptor);
        final UserDao proxy = (UserDao) factory.getProxy();

        // The DAO points at a second H2 database that the transaction manager never bound.
        dao.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:other", "sa", ""));
        inTransaction(new Runnable() {
            public void run() {
                proxy.getUser();
                // getUser draws no warning, even on the other DataSource.
                assertEquals(0, logged.size());
                proxy.insertUser();
            }
        }, false);
        assertEquals(1, logged.size());
        // The warning ends with the interface name, a dot and the method name.
        assertTrue(logged.get(0).getMessage().endsWith(UserDao.class.getName() + ".insertUser"));

        // On the transaction's own DataSource, insertUser draws no new warning.
        dao.setDataSource(dataSource);
        inTransaction(new Runnable() {
            public void run() {
                proxy.insertUser();
            }
        }, false);
        assertEquals(1, logged.size());
        // All three calls reached the target: the checker logs but does not block the call.
        assertEquals(3, dao.calls);
    }
}
