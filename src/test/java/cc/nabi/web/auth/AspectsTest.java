/*
 * Runs the permission and operation-log aspects through the Guarded bean in a full Spring context.
 * Each test puts a user into the thread's context by hand. The after-each hook clears the context,
 * the bound request and the saved logs so nothing leaks into the next test. A denial is proven by
 * code -1002 together with an unchanged run counter.
 */
package cc.nabi.web.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.nabi.web.TestApplication;
import cc.nabi.web.TestApplication.Guarded;
import cc.nabi.web.common.OperationLog;
import cc.nabi.web.context.AuthUser;
import cc.nabi.web.context.UserContextHolder;
import cc.nabi.web.exception.GlobalException;

import java.time.LocalDateTime;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest(classes = TestApplication.class)
class AspectsTest {

    @Autowired
    private Guarded guarded;

    @AfterEach
    void clear() {
        UserContextHolder.clearContext();
        RequestContextHolder.resetRequestAttributes();
        TestApplication.SavedLogs.LOGS.clear();
    }

    /**
     * Replaces the context user on each call, so one test can switch permissions midway.
     */
    private static void login(Set<String> menus, Set<String> buttons) {
        AuthUser user = new AuthUser();
        user.setId("7");
        user.setName("alice");
        user.setMenuPermission(menus);
        user.setButtonPermission(buttons);
        UserContextHolder.getContext().setUser(user);
    }

    /**
     * Reads the run count first; if the count is unchanged afterwards, the aspect refused before
     * the method body ran.
     */
    private static void assertDenied(Executable call) {
        int runs = Guarded.RUNS.get();
        assertEquals(-1002, assertThrows(GlobalException.class, call).getCode());
        assertEquals(runs, Guarded.RUNS.get());
    }

    @Test
    void permissionNeedsOneListedMenuAndOneListedButton() {
        // b is in menu's list a,b and y is in btn's list x,y; none has no lists, so all three
        // pass.
        login(Set.of("b", "c"), Set.of("y"));
        guarded.menu();
        guarded.btn();
        guarded.none();
        // c is not in a,b and z is not in x,y; both needs menu c and button x, and z fails the
        // button.
        login(Set.of("c"), Set.of("z"));
        assertDenied(guarded::menu);
        assertDenied(guarded::btn);
        assertDenied(guarded::both);
        // Button x matches, but menu d does not, and both is still denied, so the two checks are
        // combined with and.
        login(Set.of("d"), Set.of("x"));
        assertDenied(guarded::both);
    }

    @Test
    void repeatedChecksDoNotShrinkTheContextUser() {
        login(Set.of("b", "c"), Set.of("x"));
        guarded.menu();
        guarded.both();
    }

    @Test
    void recordsOneLogAfterNormalReturn() {
        // Empty sets are enough because add carries no permission annotation.
        login(Set.of(), Set.of());
        guarded.add(1, 2);
        assertEquals(1, TestApplication.SavedLogs.LOGS.size());
        OperationLog log = TestApplication.SavedLogs.LOGS.get(0);
        assertNotNull(log.getId());
        assertEquals("7", log.getOperatorId());
        assertEquals("alice", log.getOperator());
        assertEquals("add", log.getDescription());
        assertEquals(Guarded.class.getName() + ".add", log.getMethodName());
        assertTrue(log.getOperationTime().isAfter(LocalDateTime.now().minusMinutes(1)));
        // Arguments are stored as a JSON array and the result as JSON, so 1 and 2 give [1,2] and
        // the sum 3 gives the text 3.
        assertEquals("[1,2]", log.getRequest());
        assertEquals("3", log.getResponse());
    }

    @Test
    void flagsVoidAndThrowingMethods() {
        login(Set.of(), Set.of());
        guarded.noRequest("q");
        guarded.noResponse("r");
        guarded.nothing("s");
        assertThrows(IllegalStateException.class, guarded::fail);
        // Four calls but three logs, because the throwing call saves none.
        assertEquals(3, TestApplication.SavedLogs.LOGS.size());
        OperationLog noRequest = TestApplication.SavedLogs.LOGS.get(0);
        // saveRequest=false leaves the request null while the response is kept, written as a JSON
        // string "q".
        assertNull(noRequest.getRequest());
        assertEquals("\"q\"", noRequest.getResponse());
        OperationLog noResponse = TestApplication.SavedLogs.LOGS.get(1);
        assertEquals("[\"r\"]", noResponse.getRequest());
        assertNull(noResponse.getResponse());
        // The third log belongs to nothing, whose void return gives a null response.
        assertNull(TestApplication.SavedLogs.LOGS.get(2).getResponse());
    }

    private String ipFor(String forwardedFor, String realIp) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("10.0.0.4");
        if (forwardedFor != null) {
            request.addHeader("X-Forwarded-For", forwardedFor);
        }
        if (realIp != null) {
            request.addHeader("X-Real-IP", realIp);
        }
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        guarded.nothing("s");
        return TestApplication.SavedLogs.LOGS.get(TestApplication.SavedLogs.LOGS.size() - 1).getIp();
    }

    @Test
    void clientIpFromHeadersThenRemoteAddress() {
        login(Set.of(), Set.of());
        // The first entry of X-Forwarded-For wins over X-Real-IP.
        assertEquals("10.0.0.1", ipFor("10.0.0.1, 10.0.0.2", "10.0.0.3"));
        // A forwarded value of unknown, in any letter case, is skipped, so X-Real-IP is used.
        assertEquals("10.0.0.3", ipFor("UnKnown", "10.0.0.3"));
        // With no forwarded header and X-Real-IP set to unknown, the remote address is used.
        assertEquals("10.0.0.4", ipFor(null, "unknown"));
    }
}
