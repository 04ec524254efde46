/*
 * Runs the home activity under Robolectric against either the local weather server or an
 * unreachable address set through system properties. It then checks the cached JSON in the
 * weather, history, hourly and city databases and the texts the page shows. Host.waitFor idles the
 * main looper until the downloads finish, because they run on the app's own threads.
 */
package com.velrelia.qm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.velrelia.qm.Host;
import com.velrelia.qm.R;
import com.velrelia.qm.db.AllCityDBHelper;
import com.velrelia.qm.db.Forecast24DBHelper;
import com.velrelia.qm.db.HistoryDBHelper;
import com.velrelia.qm.db.WeatherDBHelper;
import com.velrelia.qm.utils.SPUtils;
import com.velrelia.qm.webapi.CityApiHttp;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeNewActivityTest {

    @After
    public void tearDown() {
        // System properties outlive a test in the same JVM, so clearing them keeps the located
        // city and the API address from leaking into later tests.
        System.clearProperty("qm.location.city");
        System.clearProperty("qm.api.url");
    }

    @Test
    public void launchLocatesDownloadsAndShowsTheLocatedCity() throws Exception {
        Host.startServer();
        try {
            HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
            // With no qm.location.city set, the located city is 北京.
            assertEquals("北京", SPUtils.getInstance().getInfo("city", home, "city_location"));
            // The number of cities to wait for comes from the server's own list, read through the
            // same client the app uses.
            int total = Integer.parseInt(new JSONObject(CityApiHttp.getIntance().getAllCityList()).getString("total"));
            Host.waitForDownloads(home, "北京", total);

            JSONObject weather = new JSONObject(new WeatherDBHelper(home).getFromDB("北京"));
            // Three forecast entries are needed because the page reads indexes 1 and 2.
            assertEquals(3, weather.getJSONArray("forecast").length());
            assertTrue(new JSONObject(new HistoryDBHelper(home).getFromDB("北京", "hour")).getJSONArray("rows").length() >= 24);
            assertTrue(new JSONObject(new HistoryDBHelper(home).getFromDB("北京", "day")).getJSONArray("rows").length() > 0);
            JSONArray months = new JSONObject(new HistoryDBHelper(home).getFromDB("北京", "month")).getJSONArray("rows");
            // The last monthly row must be the current month in yyyy-MM form.
            assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), months.getJSONObject(months.length() - 1).getString("time"));
            assertEquals(24, new JSONObject(new Forecast24DBHelper(home).getFromDB("北京")).getJSONArray("rows").length());
            assertEquals("beijing", new AllCityDBHelper(home).searchCity("北京").get(0).getPinyin());

            // the page was drawn before the data came: the refresh broadcast redraws it
            final TextView temp = (TextView) home.findViewById(R.id.tv_home_realtime_temp);
            // The page's first draw came before the data; the wait ends once the refresh broadcast
            // has filled in the temperature.
            Host.waitFor("the temperature", () -> temp.getText().length() > 0);
            assertEquals("北京", ((TextView) home.findViewById(R.id.tv_home_location)).getText().toString());
            assertEquals(weather.getJSONObject("now").getString("temp") + "℃", temp.getText().toString());
            assertEquals(weather.getJSONObject("aqi").getString("aqi"),
                    ((TextView) home.findViewById(R.id.tv_home_AQI_Number)).getText().toString());
            // One hourly view per row of the 24-hour forecast.
            assertEquals(24, ((LinearLayout) home.findViewById(R.id.ll_twofourhour_hlv)).getChildCount());
        } finally {
            Host.stopServer();
        }
    }

    @Test
    public void serverDownGivesAnEmptyPageOfTheLocatedCity() throws Exception {
        System.setProperty("qm.location.city", "上海");
        // Nothing listens on port 1 of the loopback address, so every request fails and the client
        // answers with an empty string.
        System.setProperty("qm.api.url", "http://127.0.0.1:1/");
        assertEquals("", CityApiHttp.getIntance().getWeatherData("上海"));

        ActivityController<HomeNewActivity> controller = Robolectric.buildActivity(HomeNewActivity.class).setup();
        HomeNewActivity home = controller.get();
        // Failed downloads are stored as an empty string, which the page then fails to parse.
        Host.waitFor("the failed downloads", () -> new WeatherDBHelper(home).getFromDB("上海").equals(""));
        assertEquals("上海", ((TextView) home.findViewById(R.id.tv_home_location)).getText().toString());
        assertEquals("", ((TextView) home.findViewById(R.id.tv_home_realtime_temp)).getText().toString());
        // The city name is set before parsing, so it still shows while the temperature and the
        // hourly strip stay empty.
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.ll_twofourhour_hlv)).getChildCount());

        // turned, or restored after the system ended the process: the page is rebuilt for its city
        HomeNewActivity again = controller.recreate().get();
        assertEquals("上海", ((TextView) again.findViewById(R.id.tv_home_location)).getText().toString());
    }

    @Test
    public void unknownCityAnswersEmpty() throws Exception {
        Host.startServer();
        try {
            // An unknown city gets an empty string from each of the three endpoints rather than an
            // exception.
            assertEquals("", CityApiHttp.getIntance().getWeatherData("火星"));
            assertEquals("", CityApiHttp.getIntance().getHistory("火星", "DAY", "2016-04-06 23:59:59", "2016-05-06 23:59:59"));
            assertEquals("", CityApiHttp.getIntance().get24HourWeather("火星"));
        } finally {
            Host.stopServer();
        }
    }
}
