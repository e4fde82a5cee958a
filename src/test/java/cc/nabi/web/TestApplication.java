/*
 * Fixtures that AspectsTest drives. SavedLogs keeps every record handed to the operation-log
 * store, and Guarded has one method per permission or logging case. The guarded methods bump a
 * shared counter, so a test can tell that a denied call never ran its body.
 */
package cc.nabi.web;

import cc.nabi.web.auth.HasPermission;
import cc.nabi.web.auth.RecordLog;
import cc.nabi.web.auth.SaveOperationLog;
import cc.nabi.web.common.OperationLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

/**
 * Does what an application using the library does: scans cc.nabi.web, enables async and defines a
 * SaveOperationLog bean, here one that keeps what it receives.
 */
@SpringBootApplication
@EnableAsync
public class TestApplication {

    @Component
    public static class SavedLogs implements SaveOperationLog {
        /**
         * Static so tests can read it without the bean; the copy-on-write list accepts adds from
         * any thread, and tests must clear it between cases.
         */
        public static final List<OperationLog> LOGS = new CopyOnWriteArrayList<>();

        @Override
        public void saveLog(OperationLog operationLog) {
            LOGS.add(operationLog);
        }
    }

    @Component
    public static class Guarded {
        public static final AtomicInteger RUNS = new AtomicInteger();

        /**
         * A comma-separated list: holding any one of a or b lets the call through.
         */
        @HasPermission(menu = "a,b")
        public void menu() {
            RUNS.incrementAndGet();
        }

        @HasPermission(btn = "x,y")
        public void btn() {
            RUNS.incrementAndGet();
        }

        /**
         * With both lists set, the user needs a matching menu and a matching button.
         */
        @HasPermission(menu = "c", btn = "x")
        public void both() {
            RUNS.incrementAndGet();
        }

        /**
         * With neither list set, the test shows the call going through for a logged-in user.
         */
        @HasPermission
        public void none() {
            RUNS.incrementAndGet();
        }

        @RecordLog(description = "add")
        public Integer add(int a, int b) {
            return a + b;
        }

        @RecordLog(saveRequest = false)
        public String noRequest(String s) {
            return s;
        }

        @RecordLog(saveResponse = false)
        public String noResponse(String s) {
            return s;
        }

        /**
         * Returns void, so its log has a null response.
         */
        @RecordLog
        public void nothing(String s) {
        }

        /**
         * Its exception leaves no log, so only methods that return normally are recorded.
         */
        @RecordLog
        public void fail() {
            throw new IllegalStateException("fail");
        }
    }
}
