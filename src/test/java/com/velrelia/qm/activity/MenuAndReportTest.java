/*
 * Robolectric tests of the home screen's side menu, the breath (AQI) report page and the bus page.
 * One test runs against the local server started through Host and compares the report with what
 * the app stored in WeatherDBHelper and HistoryDBHelper. Another seeds the history table directly.
 * The rest set system properties that the activities read when they are built. Each property is
 * cleared in a finally block so it does not leak into later tests.
 */
package com.velrelia.qm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.velrelia.qm.Host;
import com.velrelia.qm.R;
import com.velrelia.qm.db.HistoryDBHelper;
import com.velrelia.qm.db.WeatherDBHelper;
import com.velrelia.qm.utils.SPUtils;
import com.velrelia.qm.utils.WeatherUtils;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuAndReportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachMenuEntryOpensItsScreen() {
        // Set before the activity is built, so the page reads this address during setup.
        System.setProperty("qm.api.url", "http://127.0.0.1:1/");
        try {
            HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
            // the drawer is the menu's view, tagged LEFT: sliding it open moves the pages by its width
            View drawer = home.dlMain.getChildAt(1);
            assertEquals("LEFT", drawer.getTag());
            // An offset of 1 is the drawer fully open, so the content child at index 0 must be
            // shifted by the whole drawer width.
            home.drawerListener.onDrawerSlide(drawer, 1f);
            // The 0.5 tolerance only absorbs float rounding of the pixel translation.
            assertEquals(drawer.getMeasuredWidth(), home.dlMain.getChildAt(0).getTranslationX(), 0.5f);
            // Without this check, a drawer that was never measured (width 0) and an untranslated
            // page (0) would pass the line above.
            assertTrue(drawer.getMeasuredWidth() > 0);

            ListView menu = (ListView) home.findViewById(R.id.lv_menu);
            // The first four menu positions must open these activities in this order; position 0
            // reopens the home page itself.
            Class<?>[] screens = {HomeNewActivity.class, BreathReportNew.class, ClockActivity.class, BusComeActivity.class};
            for (int i = 0; i < screens.length; i++) {
                menu.performItemClick(null, i, i);
                // getNextStartedActivity removes the intent it returns, so each pass sees only the
                // intent started by its own click.
                assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
            // The fifth entry opens no screen; it only shows a toast.
            menu.performItemClick(null, 4, 4);
            assertEquals("设置", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("qm.api.url");
        }
    }

    /** The bars of the breath page: days per AQI level. */
    private static float[] bars(BreathReportNew report) {
        ListView charts = (ListView) report.findViewById(R.id.lvBarChartBreath);
        // Row 0 of the chart list holds the bar chart; passing a null convertView makes the
        // adapter build a fresh row.
        BarChart chart = (BarChart) charts.getAdapter().getView(0, null, charts).findViewById(R.id.chart);
        List<BarEntry> entries = chart.getData().getDataSet().getYVals();
        float[] values = new float[entries.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = entries.get(i).getVal();
        }
        return values;
    }

    @Test
    public void breathReportShowsTheStoredDataOfTheLocatedCity() throws Exception {
        Host.startServer();
        try {
            HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
            // The expected values are read back from the databases only after this wait, so they
            // match what the report page will read when it is built below.
            Host.waitForDownloads(home, "北京", 300);
            JSONObject aqi = new JSONObject(new WeatherDBHelper(context).getFromDB("北京")).getJSONObject("aqi");
            JSONArray days = new JSONObject(new HistoryDBHelper(context).getFromDB("北京", "day")).getJSONArray("rows");
            float[] expected = new float[6];
            for (int i = 0; i < days.length(); i++) {
                // The index 5 - level puts level 0 in the last bar and level 5 in the first, so
                // aqiToLevel must return 0 to 5 here, or the index leaves the six-element array.
                expected[5 - WeatherUtils.aqiToLevel(Integer.parseInt(days.getJSONObject(i).getString("aqi")))]++;
            }

            BreathReportNew report = Robolectric.buildActivity(BreathReportNew.class).setup().get();
            assertEquals(aqi.getString("aqi"), ((TextView) report.findViewById(R.id.tv_breath_AQI_number)).getText().toString());
            // The expected count is truncated toward zero. For example, pm2_5 = 100 gives (957.36
            // + 5.1519) / 100 = 9.63, which shows as 9.
            int smoke = (int) ((9.5736 * Integer.parseInt(aqi.getString("pm2_5")) + 5.1519) / 100);
            assertEquals(smoke + "", ((TextView) report.findViewById(R.id.tv_breath_smoke_number)).getText().toString());
            // Comparing the two arrays as strings gives a readable failure message that shows both
            // arrays.
            assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(bars(report)));
            assertEquals(2, ((ViewPager) report.findViewById(R.id.vp_breath)).getAdapter().getCount());
        } finally {
            Host.stopServer();
        }
    }

    @Test
    public void daysAreCountedPerLevelAtTheBoundaries() {
        // The report page shows the history of the located city, so 北京 must be stored before the
        // activity is built.
        SPUtils.getInstance().setInfo("city", context, "city_location", "北京");
        StringBuilder rows = new StringBuilder();
        // Each pair sits on either side of a level boundary, at 50/51, 100/101, 150/151, 200/201
        // and 300/301. Only 50 falls in the lowest level and only 301 in the highest, which gives
        // 1 at each end and 2 for every inner level. All rows share one date, so only the aqi
        // field matters.
        for (int value : new int[] {50, 51, 100, 101, 150, 151, 200, 201, 300, 301}) {
            rows.append(rows.length() == 0 ? "" : ",").append("{\"time\":\"2016-05-01\",\"aqi\":\"").append(value).append("\"}");
        }
        new HistoryDBHelper(context).insertIntoDB("北京", "day", "{\"total\":\"10\",\"rows\":[" + rows + "]}");
        BreathReportNew report = Robolectric.buildActivity(BreathReportNew.class).setup().get();
        assertEquals("[1.0, 2.0, 2.0, 2.0, 2.0, 1.0]", java.util.Arrays.toString(bars(report)));
    }

    @Test
    public void busPageOpensTheBusAddress() {
        System.setProperty("qm.api.url", "http://127.0.0.1:8000/");
        try {
            BusComeActivity bus = Robolectric.buildActivity(BusComeActivity.class).setup().get();
            WebView web = (WebView) bus.findViewById(R.id.wv_bus);
            // The bus page loads the API address with "bus" appended.
            assertEquals("http://127.0.0.1:8000/bus", shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            // The left header icon must finish the page.
            bus.findViewById(R.id.iv_common_left).performClick();
            assertTrue(bus.isFinishing());

            // When qm.bus.url is set, it replaces the derived address. A new activity is built
            // because the URL is read during setup.
            System.setProperty("qm.bus.url", "http://127.0.0.1:8000/line/1");
            bus = Robolectric.buildActivity(BusComeActivity.class).setup().get();
            assertEquals("http://127.0.0.1:8000/line/1", shadowOf((WebView) bus.findViewById(R.id.wv_bus)).getLastLoadedUrl());
        } finally {
            System.clearProperty("qm.api.url");
            System.clearProperty("qm.bus.url");
        }
    }
}
