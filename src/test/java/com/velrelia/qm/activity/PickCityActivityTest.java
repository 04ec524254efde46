/*
 * Tests for the city picking screen. They cover the whole-city list with its popular-city grid,
 * its "all" label and one letter header per group, and the side letter bar that jumps the list.
 * They also check search by pinyin and by name, the already-added and offline cases, and
 * PinyinUtils.getFirstLetter. The open helper stores 北京 as the located city and seeds
 * AllCityDBHelper before building the screen. The first test runs end to end against the server
 * started through Host: from the home page's location icon, through a pick, to the home pager
 * gaining a page. Along the way, city_choose grows as a "~"-terminated list and the picked city's
 * history is stored up to today.
 */
package com.velrelia.qm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.velrelia.qm.Host;
import com.velrelia.qm.R;
import com.velrelia.qm.adapter.AdapterPickCityLv;
import com.velrelia.qm.db.AllCityDBHelper;
import com.velrelia.qm.db.HistoryDBHelper;
import com.velrelia.qm.db.WeatherDBHelper;
import com.velrelia.qm.domain.City;
import com.velrelia.qm.utils.PinyinUtils;
import com.velrelia.qm.utils.SPUtils;
import com.velrelia.qm.utils.StringUtils;
import com.velrelia.qm.view.LetterView;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickCityActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The city list as the home page stores it, and 北京 as the located city. */
    private PickCityActivity open(String... cities) {
        // Storing 北京 as the located city before building means picking 北京 later counts as already
        // added.
        SPUtils.getInstance().setInfo("city", context, "city_location", "北京");
        for (String city : cities) {
            // Each city is stored with its pinyin, which the letter grouping and pinyin search
            // rely on.
            new AllCityDBHelper(context).insertIntoDB(city, StringUtils.CharacterParser.hanziToPinyin(city));
        }
        return Robolectric.buildActivity(PickCityActivity.class).setup().get();
    }

    /** The row of the whole-city list that shows this city. */
    private static View row(PickCityActivity pick, String city) {
        ListView list = (ListView) pick.findViewById(R.id.lv_pick_city_total);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds each row fresh. Rows without a name view, such as the grid
            // row and the label row, are skipped by the null check below.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.tv_item_pick_city_lv_item);
            if (name != null && city.equals(name.getText().toString())) {
                // The name view is returned rather than the row, and the tests click it directly.
                return name;
            }
        }
        // A missing city fails the test with the city named in the message.
        throw new AssertionError(city + " is not in the list");
    }

    /** The picked city's history reaches the present: today's hours, today and this month. */
    private void assertHistoryIsCurrent(String city) throws Exception {
        Date now = new Date();
        // Both sides are formatted in the default time zone. Hourly rows carry a time after the
        // date, so only their prefix must be today.
        assertTrue(lastTime(city, "hour").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(now)));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now), lastTime(city, "day"));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(now), lastTime(city, "month"));
    }

    private String lastTime(String city, String type) throws Exception {
        JSONArray rows = new JSONObject(new HistoryDBHelper(context).getFromDB(city, type)).getJSONArray("rows");
        // The last row is taken as the newest, so rows must be stored oldest first. An empty array
        // makes getJSONObject(-1) throw.
        return rows.getJSONObject(rows.length() - 1).getString("time");
    }

    @Test
    public void aCityPickedFromTheListBecomesAPageOfTheHomeScreen() throws Exception {
        Host.startServer();
        try {
            HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
            Host.waitForDownloads(home, "北京", 300);
            // The location icon must start the pick screen for a result; the intent it started is
            // reused to build that screen.
            home.findViewById(R.id.iv_home_location).performClick();
            Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(PickCityActivity.class.getName(), started.getComponent().getClassName());

            PickCityActivity pick = Robolectric.buildActivity(PickCityActivity.class, started).setup().get();
            row(pick, "上海").performClick();
            // Picking downloads the city's data before the screen finishes, so the test polls
            // instead of checking at once.
            Host.waitFor("the pick to finish", pick::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
            assertEquals("上海", shadowOf(pick).getResultIntent().getStringExtra("City_Add"));
            // city_choose lists each chosen city followed by "~". The located 北京 is not part of
            // it.
            assertEquals("上海~", SPUtils.getInstance().getInfo("city", home, "city_choose"));
            String weather = new WeatherDBHelper(home).getFromDB("上海");
            assertEquals("上海", new JSONObject(weather).getString("city"));
            assertHistoryIsCurrent("上海");

            // This delivers the pick's result to the home page. Idling the main looper runs any
            // work that the result posts before the pager is counted.
            shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // There are two pages: the located city and 上海.
            assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());

            // and one found by the search
            pick = Robolectric.buildActivity(PickCityActivity.class, started).setup().get();
            ((EditText) pick.findViewById(R.id.et_view_search)).setText("深圳");
            ((ListView) pick.findViewById(R.id.lv_pick_coty_search_result)).performItemClick(null, 0, 0);
            Host.waitFor("the search pick to finish", pick::isFinishing);
            // The second pick is appended after the first.
            assertEquals("上海~深圳~", SPUtils.getInstance().getInfo("city", home, "city_choose"));
            assertHistoryIsCurrent("深圳");
        } finally {
            Host.stopServer();
        }
    }

    @Test
    public void theListShowsTheGridTheLabelAndEveryCityUnderItsLetter() {
        PickCityActivity pick = open("上海", "北京", "深圳", "保定", "长沙");
        ListView list = (ListView) pick.findViewById(R.id.lv_pick_city_total);
        AdapterPickCityLv adapter = (AdapterPickCityLv) list.getAdapter();
        // There are seven rows: the popular grid, the "all" label and the five cities. Sorted by
        // letter, they are 北京 and 保定 under B, 长沙 under C, and 上海 and 深圳 under S.
        assertEquals(7, adapter.getCount());
        assertTrue(adapter.getView(0, null, list).findViewById(R.id.pcgv_popular_city) instanceof GridView);
        // getLetterPosition gives the first row of a letter, or -1 when no city has that letter.
        assertEquals(0, adapter.getLetterPosition("热门"));
        assertEquals(1, adapter.getLetterPosition("全部"));
        assertEquals(2, adapter.getLetterPosition("B"));
        assertEquals(4, adapter.getLetterPosition("C"));     // 长沙 is read changsha, not zhangsha
        assertEquals(5, adapter.getLetterPosition("S"));
        assertEquals(-1, adapter.getLetterPosition("Z"));
        assertEquals("北京", ((City) adapter.getItem(2)).getCityName());
        TextView letter = (TextView) adapter.getView(2, null, list).findViewById(R.id.tv_item_pick_city_lv_item_letter);
        assertEquals("B", letter.getText().toString());
        // The second city of a letter (保定, at row 3) hides its letter header, so only the first
        // row of a group shows it.
        assertEquals(View.GONE, adapter.getView(3, null, list).findViewById(R.id.tv_item_pick_city_lv_item_letter).getVisibility());

        // touching S on the side bar shows the letter and jumps the list to it
        LetterView letters = (LetterView) pick.findViewById(R.id.letterview_pick_city);
        // The bar is split into 27 equal cells, with one cell above A. S is 18 letters after A, so
        // its centre lies 19.5 / 27 of the way down. For example, a height of 270 gives y = 195.
        float y = letters.getHeight() * (1 + 'S' - 'A' + 0.5f) / 27;
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView dialog = (TextView) pick.findViewById(R.id.tv_pick_city_dialog);
        assertEquals("S", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // The jump is checked only after the main looper has been idled, so selection work posted
        // by the touch has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Position 5 is 上海, the first row under S.
        assertEquals(5, list.getSelectedItemPosition());
        // Lifting the finger must hide the letter popup again.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void searchFindsByPinyinAndByNameAndShowsNoMatch() {
        PickCityActivity pick = open("上海", "北京", "深圳", "厦门");
        EditText box = (EditText) pick.findViewById(R.id.et_view_search);
        ListView result = (ListView) pick.findViewById(R.id.lv_pick_coty_search_result);
        View empty = pick.findViewById(R.id.empty_view);

        // "shang" must match 上海 but not 深圳, which is read shenzhen.
        box.setText("shang");
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(1, result.getAdapter().getCount());
        assertEquals("上海", ((City) result.getAdapter().getItem(0)).getCityName());
        box.setText("xiamen");
        assertEquals(1, result.getAdapter().getCount());
        assertEquals("厦门", ((City) result.getAdapter().getItem(0)).getCityName());
        // Search also matches the Chinese name, and any result hides the no-match view.
        box.setText("深");
        assertEquals("深圳", ((City) result.getAdapter().getItem(0)).getCityName());
        assertEquals(View.GONE, empty.getVisibility());
        // A text with no match must show the empty view.
        box.setText("xyz");
        assertEquals(View.VISIBLE, empty.getVisibility());
        // the clear button's word shows and hides with it
        View clearWord = pick.getWindow().getDecorView().findViewWithTag("clear_word");
        assertEquals(View.VISIBLE, clearWord.getVisibility());

        // Clearing must empty the box and hide the result list, the empty view and the word at
        // once.
        pick.findViewById(R.id.iv_view_search_clear).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, clearWord.getVisibility());
        assertEquals(View.GONE, result.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aCityAlreadyAddedOnlyShowsTheToast() {
        PickCityActivity pick = open("上海", "北京");
        // 北京 is the located city stored by open, so picking it shows the toast and city_choose
        // stays empty.
        row(pick, "北京").performClick();
        assertTrue(ShadowToast.showedToast("这个城市已经添加过了！"));
        assertEquals("", SPUtils.getInstance().getInfo("city", context, "city_choose"));
    }

    @Test
    public void withoutNetworkItOffersTheSettings() {
        PickCityActivity pick = open("上海", "北京");
        // The network is removed after the screen is built, so only the check made on the click
        // sees no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(pick, "上海").performClick();
        // Instead of picking, a dialog is shown. The screen stays open and no city is stored.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(pick.isFinishing());
        assertEquals("", SPUtils.getInstance().getInfo("city", context, "city_choose"));
    }

    @Test
    public void firstLetterRules() {
        // Pinyin gives its first letter in upper case. "0" and "1" give the two header labels that
        // sit at list positions 0 and 1. Any other digit, an empty string or null gives "#".
        assertEquals("B", PinyinUtils.getFirstLetter("beijing"));
        assertEquals("热门", PinyinUtils.getFirstLetter("0"));
        assertEquals("全部", PinyinUtils.getFirstLetter("1"));
        assertEquals("#", PinyinUtils.getFirstLetter("9"));
        assertEquals("#", PinyinUtils.getFirstLetter(""));
        assertEquals("#", PinyinUtils.getFirstLetter(null));
    }
}
