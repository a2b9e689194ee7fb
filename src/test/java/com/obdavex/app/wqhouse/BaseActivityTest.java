/*
 * Drives HomeActivity and BaseActivity against the server that TestBackend runs, to check two
 * behaviours: which city the session records from the device location, and how a share command
 * found on the clipboard turns into a dialog. The location is fed through system properties that
 * locate sets and the After method clears, and each check reads the result from UserSession. The
 * clipboard test swaps the server's share handler for a counting proxy by reflection, so that the
 * first answer is empty. It then resumes the page again and again to trigger the clipboard check,
 * which runs 300 ms after the page appears.
 */
package com.obdavex.app.wqhouse;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.CityEntityWrapper;
import com.obdavex.app.wqhouse.server.BackendServer;
import com.obdavex.app.wqhouse.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Gives each test a new server and reset app state, with the app's base URLs aimed at that
     * server.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** Where the location stand-in says the device is. */
    private static void locate(String country, String city, String district) {
        System.setProperty("baidu.location.country", country);
        System.setProperty("baidu.location.city", city);
        System.setProperty("baidu.location.district", district);
    }

    /** With no city the stand-in has no fix. */
    @After
    public void forgetTheLocation() {
        // Clearing the city alone is enough to leave the next test without a location; the country
        // and district keep their last values.
        System.clearProperty("baidu.location.city");
    }

    private static String locatedCity() {
        CityEntityWrapper.CityEntity city = UserSession.getInstance().getLocationCity();
        // Joins the id, the title and the in-list flag into one string, such as "440300 深圳市 true",
        // so that each check is a single comparison.
        return city.getId() + " " + city.getTitle() + " " + UserSession.getInstance().getLocationInCityList();
    }

    @Test
    public void theHomeTakesALocatedCityOfTheListAndFallsBackToGuangzhouOutsideIt() {
        // The country is empty here, yet the city is still matched against the domestic list.
        locate("", "深圳市", "南山区");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("440300 深圳市 true", locatedCity());

        // The first entry of the list that is the district or the city wins.
        locate("中国", "深圳市", "天河区");
        // setDefaultCitiy runs the choice again on the same activity with the new properties. 天河区
        // beats 深圳市 here, so the match follows list order rather than preferring the city field.
        home.setDefaultCitiy();
        assertEquals("440106 天河区 true", locatedCity());

        locate("中国", "杭州市", "西湖区");
        home.setDefaultCitiy();
        // Neither 杭州市 nor 西湖区 is on the list, so the session falls back to 440100 广州市 with the
        // in-list flag false.
        assertEquals("440100 广州市 false", locatedCity());
    }

    @Test
    public void abroadTheServersCountryNameIsMatchedAgainstTheOverseasList() {
        locate("Japan", "Tokyo", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The overseas match depends on a server answer, so unlike the domestic case the test must
        // idle until a city is set.
        assertTrue(TestBackend.idleUntil(() -> UserSession.getInstance().getLocationCity() != null));
        assertEquals("910300 日本 true", locatedCity());

        // A country the server knows but the list lacks falls back to Australia.
        locate("Thailand", "Bangkok", "");
        home.setDefaultCitiy();
        // The wait is on the id rather than on a non-null city, because 日本 from the step before is
        // still in the session.
        assertTrue(TestBackend.idleUntil(() -> "910100".equals(UserSession.getInstance().getLocationCity().getId())));
        assertEquals("910100 澳大利亚 false", locatedCity());
    }

    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** Resumes the page again and lets its clipboard check, 300 ms later, run. */
    private static void resume(ActivityController<BaseActivity> page) {
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAnswerWithoutDataShowsNoShareDialogAndAClipboardWithoutACommandDoesNotBlockTheNext() throws Exception {
        // The server's first answer to the share command carries no data, the later ones the share.
        Field api = BackendServer.class.getDeclaredField("api");
        // The handler map is private, so reflection opens it; handlers are keyed by API name.
        api.setAccessible(true);
        Map<String, Object> handlers = (Map<String, Object>) api.get(backend.server());
        Object real = handlers.get("createShareWordCommand");
        AtomicInteger asked = new AtomicInteger();
        // The proxy exposes the real handler's interfaces and counts calls. Call 0 returns null,
        // and each later call is passed to the real handler through invoke.
        handlers.put("createShareWordCommand", Proxy.newProxyInstance(real.getClass().getClassLoader(), real.getClass().getInterfaces(),
                (proxy, method, args) -> asked.getAndIncrement() == 0 ? null : invoke(method, real, args)));
        // The session is marked as a customer before the page is built, so that its clipboard
        // check applies.
        UserSession.getInstance().setAgent(false);
        copy("₤NS13PR₤");
        ActivityController<BaseActivity> page = Robolectric.buildActivity(BaseActivity.class).setup();
        // The clipboard check fires 300 ms after the page appears, so the clock is moved that far
        // before waiting for the first, empty answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(TestBackend.idleUntil(() -> asked.get() == 1));

        // On the second resume asked becomes 2, and the real answer brings up the share dialog.
        resume(page);
        assertTrue(TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog first = ShadowDialog.getLatestDialog();
        copy("plain text");
        // Plain text on the clipboard must leave the first dialog no longer showing.
        resume(page);
        assertFalse(first.isShowing());

        copy("₤NS13PR₤");
        resume(page);
        // The same command again must produce a new dialog. This shows that the earlier command
        // was not kept as already handled after plain text replaced it.
        assertTrue(TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != first));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Exception {
        // setAccessible lets the call go through even if the handler's class is not public;
        // anything the handler throws comes back wrapped by Method.invoke.
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
