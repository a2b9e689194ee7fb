/*
 * Exercises ApiClient's login and later authenticated calls against the server held by the
 * TestBackend rule, which records every call it receives. setUp initialises AppManager and clears
 * the stored login so each test starts logged out. passwordLogin then sends the request and idles
 * until the Answer callback has been filled by onResponse or onErrorResponse. Each test checks two
 * things: what the callback received, and what the server saw through backend.server().calls(),
 * listed in the order the requests arrived.
 */
package com.obdavex.app.wqhouse.model.data.cache;

import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.GetContractMsgEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.server.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Keeps what a call answered. */
    static class Answer<T> extends ApiCallback<T> {
        /**
         * Set only by onResponse, so it stays null when the call ended in an error.
         */
        T response;
        /**
         * Set only by onErrorResponse; came() reads it to tell that a failed call has also
         * answered.
         */
        String code;
        String msg;

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        @Override
        public void onErrorResponse(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * A success whose body is null would not count as an answer here, so idleUntil would give
         * up and the test would fail.
         */
        boolean came() {
            return response != null || code != null;
        }
    }

    @Before
    public void setUp() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing the session keeps a login from an earlier test from supplying a token or an
        // entity to this one.
        UserSession.getInstance().setLoginEntity(null);
    }

    private Answer<LoginEntityWrapper> passwordLogin(String userName, String password) {
        Answer<LoginEntityWrapper> answer = new Answer<>();
        ApiClient.getInstance().passwordLogin(userName, password, "", answer, null);
        // idleUntil returns false if came() never turned true, so a silent call fails here instead
        // of later with a null response.
        assertTrue("no answer", TestBackend.idleUntil(answer::came));
        return answer;
    }

    @Test
    public void agentLogsInWithPassword() {
        Answer<LoginEntityWrapper> answer = passwordLogin("agent01", "agent123");

        // The server's message is passed as the assertion message, so an unexpected error code is
        // reported together with its text.
        assertNull(answer.msg, answer.code);
        LoginEntityWrapper.LoginEntity agent = answer.response.getData();
        assertEquals("1", agent.getId());
        assertEquals("张伟", agent.getName());
        assertEquals("13800138000", agent.getPhone());
        assertEquals("12", agent.getAgency_id());
        // A successful login also stores the entity in UserSession, which later calls read.
        assertEquals("1", UserSession.getInstance().getLoginEntity().getId());
        List<BackendServer.Call> calls = backend.server().calls();
        // Index 0 is the login, because it is the first request this test sends.
        assertEquals("passwordLogin", calls.get(0).path);
        assertEquals("agent01", calls.get(0).fields.get("userName"));
        assertEquals("agent123", calls.get(0).fields.get("password"));
    }

    @Test
    public void callsAfterLoginCarryTheToken() {
        passwordLogin("agent01", "agent123");
        Answer<GetContractMsgEntityWrapper> answer = new Answer<>();

        ApiClient.getInstance().getContractMsg(answer, null);

        assertTrue(TestBackend.idleUntil(answer::came));
        assertNull(answer.msg, answer.code);
        assertEquals(4, answer.response.getData().getContract_status());
        List<BackendServer.Call> calls = backend.server().calls();
        // The last recorded call is getContractMsg; its token field is expected to equal the id
        // "1" that the login returned.
        assertEquals("1", calls.get(calls.size() - 1).fields.get("token"));
    }

    @Test
    public void wrongPasswordReachesOnErrorResponse() {
        Answer<LoginEntityWrapper> answer = passwordLogin("agent01", "wrong");

        assertNull(answer.response);
        assertEquals("1003", answer.code);
        assertEquals("用户名或密码错误", answer.msg);
        // A rejected login must leave the session empty, as setUp left it.
        assertNull(UserSession.getInstance().getLoginEntity());
    }

    @Test
    public void serverDownReachesOnErrorResponse() {
        // With the server stopped, the request fails before any answer is sent, so only the
        // presence of a code and a message is checked, not their values.
        backend.server().stop();

        Answer<LoginEntityWrapper> answer = passwordLogin("agent01", "agent123");

        assertNull(answer.response);
        assertNotNull(answer.code);
        assertNotNull(answer.msg);
    }
}
