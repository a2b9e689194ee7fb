package com.obdavex.app.wqhouse;

import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.CityEntityWrapper;
import com.obdavex.app.wqhouse.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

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
        System.clearProperty("baidu.location.city");
    }

    private static String locatedCity() {
        CityEntityWrapper.CityEntity city = UserSession.getInstance().getLocationCity();
        return city.getId() + " " + city.getTitle() + " " + UserSession.getInstance().getLocationInCityList();
    }

    @Test
    public void theHomeTakesALocatedCityOfTheListAndFallsBackToGuangzhouOutsideIt() {
        locate("", "深圳市", "南山区");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("440300 深圳市 true", locatedCity());

        // The first entry of the list that is the district or the city wins.
        locate("中国", "深圳市", "天河区");
        home.setDefaultCitiy();
        assertEquals("440106 天河区 true", locatedCity());

        locate("中国", "杭州市", "西湖区");
        home.setDefaultCitiy();
        assertEquals("440100 广州市 false", locatedCity());
    }

    @Test
    public void abroadTheServersCountryNameIsMatchedAgainstTheOverseasList() {
        locate("Japan", "Tokyo", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(TestBackend.idleUntil(() -> UserSession.getInstance().getLocationCity() != null));
        assertEquals("910300 日本 true", locatedCity());

        // A country the server knows but the list lacks falls back to Australia.
        locate("Thailand", "Bangkok", "");
        home.setDefaultCitiy();
        assertTrue(TestBackend.idleUntil(() -> "910100".equals(UserSession.getInstance().getLocationCity().getId())));
        assertEquals("910100 澳大利亚 false", locatedCity());
    }
}
