/*
 * Runs the main weather screen: a pager of per-city pages next to a sliding drawer, and it keeps
 * the local databases filled with each city's weather data. On create it may start a one-time
 * location lookup. It then refreshes the city directory and reads the location city and the
 * '~'-separated chosen-city list from preferences. It starts background downloads for every city
 * and builds one page per city. Download threads write forecast, weather and history rows through
 * the DB helpers and send a "refresh24h" broadcast when they finish. The pager adapter reads
 * fragmentList directly, so every change to that list must be followed by notifyDataSetChanged.
 */
package com.velrelia.qm.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.velrelia.qm.R;
import com.velrelia.qm.db.AllCityDBHelper;
import com.velrelia.qm.db.Forecast24DBHelper;
import com.velrelia.qm.db.HistoryDBHelper;
import com.velrelia.qm.db.WeatherDBHelper;
import com.velrelia.qm.fragment.HomeNewFragment;
import com.velrelia.qm.fragment.MenuFragment;
import com.velrelia.qm.fragment.OtherNewFragment;
import com.velrelia.qm.utils.SPUtils;
import com.velrelia.qm.utils.StringUtils;
import com.velrelia.qm.utils.TimeUtils;
import com.velrelia.qm.utils.ToastUtils;
import com.velrelia.qm.view.MyViewPager;
import com.velrelia.qm.webapi.CityApiHttp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewActivity extends BaseActivity implements MenuFragment.menuClickListener {
    private static final String TAG = "HomeNewActivity";
    /**
     * Pages shown by the pager: index 0 is the location-city page, and later entries follow the
     * stored chosen-city order.
     */
    private List<Fragment> fragmentList;
    private HomeNewFragment hnf;

    /**
     * Holds the location city first, when stored, then each chosen city; it only drives the
     * downloads in initCitys.
     */
    private List<String> cityList; //城市名列表
    private MyViewPager vp;
    private MyFrageStatePagerAdapter myFrageStatePagerAdapter;
    public DrawerLayout dlMain;

    /**
     * Activity context kept for the DB helpers that are created inside the background threads.
     */
    private Context cxt;

    /**
     * Only what code 1900 is handled, by logging arg1; every other message is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1900:
                    Log.e(TAG, "不同页之间的handler不可以传递消息");
                    Log.e(TAG, "消息是：" + msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Last pager index seen by the adapter's finishUpdate; it stays -1 until the first pager
     * update.
     */
    int currenttab = -1;
    /**
     * Moves the main content along with the drawer as it slides, so the content looks pushed aside
     * rather than covered.
     */
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        /**
         * This method is called when the drawer's state changes.
         *
         * @param newState The new drawer state
         */
        @Override
        public void onDrawerStateChanged(int newState) {

        }

        /**
         * This method is called when a drawer's position changes.
         *
         * @param drawerView  The child view that was moved
         * @param slideOffset The new offset of this drawer within its range, from 0-1
         */
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // scale runs from 1 when closed to 0 when open, so 1 - scale below equals slideOffset.
            final float scale = 1 - slideOffset;
            // Child 0 of the DrawerLayout is treated as the content view.
            View mContent = dlMain.getChildAt(0);
            View mMenu = drawerView;
            // Each drawer view must carry a tag here; "LEFT" pushes the content right, and any
            // other tag pushes it left.
            if (drawerView.getTag().equals("LEFT")) {
                // Menu alpha goes from 0.6 when closed to 1.0 when open; at offset 0.5 it is 0.6 +
                // 0.5 * 0.4 = 0.8.
                ViewHelper.setAlpha(mMenu, 0.6f + (1 - scale) * 0.4f);
                // Shifts the content right by the share of menu width revealed, e.g. a 300 px menu
                // at offset 0.5 moves the content 150 px.
                ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth()
                        * (1 - scale));
                // Pivot sits on the left edge at mid height, the side next to the opening menu.
                ViewHelper.setPivotX(mContent, 0);
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
            } else {
                // The right drawer mirrors the left case: content moves left by the revealed
                // width, with the pivot on its right edge.
                ViewHelper.setTranslationX(mContent,
                        -mMenu.getMeasuredWidth() * slideOffset);
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
            }
        }

        /**
         * This method is called when a drawer has settled in a completely
         * open state. The drawer is interactive at this point.
         *
         * @param drawerView Drawer view that is now open
         */
        @Override
        public void onDrawerOpened(View drawerView) {

        }

        /**
         * This method is called when a drawer has settled in a completely
         * closed state.
         *
         * @param drawerView Drawer view that is now closed
         */
        @Override
        public void onDrawerClosed(View drawerView) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised with the application context before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_home_page);
        cxt = this;

        // When the stored location city is the empty string, a one-time location request writes
        // the resolved city back under city_location.
        String cityLocation = SPUtils.getInstance().getInfo("city", HomeNewActivity.this, "city_location");
        if (cityLocation != null && "".equals(cityLocation)) { //当前定位城市为空
            LocationClient locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // The stored name reaches the pages the next time initFragments runs.
                    SPUtils.getInstance().setInfo("city", HomeNewActivity.this, "city_location", location.getCity());
                    locationClient.stop(); //已定位，不再持有本页面
                }
            });
            locationClient.start();
        }
        dlMain = (DrawerLayout) findViewById(R.id.dl_main);
        dlMain.setDrawerListener(drawerListener);

        fragmentList = new ArrayList<>();
        // Placeholder page that initFragments replaces a few lines below.
        hnf = new HomeNewFragment("正在定位");
        fragmentList.add(hnf);

        cityList = new ArrayList<String>();

        vp = (MyViewPager) findViewById(R.id.vp);
        // The adapter is attached while the list holds only the placeholder; later rebuilds notify
        // it of changes.
        myFrageStatePagerAdapter = new MyFrageStatePagerAdapter(getSupportFragmentManager());
        vp.setAdapter(myFrageStatePagerAdapter);
        // Order matters: refresh the city directory, then start the per-city downloads, then build
        // the pages from preferences.
        getAllCity();
        initCitys();
        initFragments();
    }

    /**
     * Downloads the 24-hour forecast for one city on a background thread and inserts or updates
     * its row by city name.
     */
    private void init24HourData(final String cityName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String str24Hour = CityApiHttp.getIntance().get24HourWeather(cityName);
                    // An empty response leaves the stored forecast untouched and sends no
                    // broadcast.
                    if (!"".equals(str24Hour)) {
                        Forecast24DBHelper forecast24dbHelper = new Forecast24DBHelper(cxt);
                        Cursor cursorForecast = forecast24dbHelper.select();
                        // Counts the rows for this city by scanning the whole table; zero means
                        // insert, and any other count means update.
                        int dbCountForecast = 0;
                        if (cursorForecast != null) {
                            while (cursorForecast.moveToNext()) {
                                String cityString = cursorForecast.getString(cursorForecast.getColumnIndex("city"));
                                if (cityName.equals(cityString)) {
                                    dbCountForecast++;
                                }
                            }
                            cursorForecast.close();
                        }
                        if (dbCountForecast == 0) {
                            forecast24dbHelper.insertIntoDB(cityName, str24Hour);
                        } else {
                            forecast24dbHelper.updateCityJson(cityName, str24Hour);
                        }
                        //发送广播提醒更新
                        Intent intent = new Intent("refresh24h");
                        // The full-data download sends the same "refresh24h" action, so each city
                        // can produce two such broadcasts.
                        intent.putExtra("iii", "123456789");
                        sendBroadcast(intent);
                        Log.e(TAG, "24小时数据已下载，已提醒广播，当前城市：" + cityName);
                    }
                } catch (UnsupportedEncodingException e) {
                    // Encoding failures are only printed; no row is written and no broadcast is
                    // sent.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initCitys() {  //从本地获取定位城市和已选城市，并下载各城市数据
        // Cleared first so that repeated calls do not pile up duplicate entries.
        cityList.clear();
        String cityLocationString = SPUtils.getInstance().getInfo("city", this, "city_location");
        if (cityLocationString != null) {
            cityList.add(cityLocationString);
        }
        String cityChooseString = SPUtils.getInstance().getInfo("city", this, "city_choose");
        if (cityChooseString != null && !cityChooseString.equals("")) {
            // Chosen cities are stored as "A~B~"; split drops the trailing empty piece, which
            // gives [A, B].
            String[] citys = cityChooseString.split("~");
            for (int i = 0; i < citys.length; i++) {
                cityList.add(citys[i]);
            }
        }
        // Each city starts two threads: the 24-hour download and the full weather and history
        // download.
        for (int i = 0; i < cityList.size(); i++) {
            getDataFromHttpAndStoreInDB(cityList.get(i));
        }
    }

    /**
     * Downloads current weather plus hourly, daily and monthly history for one city on a
     * background thread. It then inserts or updates the weather and history rows and broadcasts
     * "refresh24h".
     */
    private void getDataFromHttpAndStoreInDB(final String cityName) {
        init24HourData(cityName);
        new Thread() {
            @Override
            public void run() {
                try {
                    String allJsonString = CityApiHttp.getIntance().getWeatherData(cityName);
                    // Hourly history covers the last 24 hours, from the hour one day ago up to
                    // now.
                    String historyHourString = CityApiHttp.getIntance().getHistory(cityName, "HOUR", TimeUtils.getAddHourDate(-24) + ":00", TimeUtils.getCurrentTimeFormat2());
                    String timeOri = TimeUtils.getCurrentTime();
                    // Replaces the year and month markers with dashes and drops the day marker,
                    // which turns the current time into a dashed date-time string.
                    String timeOri1 = timeOri.replace("年", "-");
                    String timeOri2 = timeOri1.replace("月", "-");
                    String timeNow = timeOri2.replace("日", "");
                    // Seconds are appended to form the end of the range.
                    String timeEnd = timeNow + ":00";
                    // The first seven characters are taken as the year-month prefix; a shorter
                    // string throws here.
                    String timeMonth =  timeNow.substring(0, 7);
                    // Daily and monthly history both run from midnight on the first of the current
                    // month up to now.
                    String timeStart = timeMonth + "-01 00:00:00";
                    String historyDayString = CityApiHttp.getIntance().getHistory(cityName, "DAY", timeStart, timeEnd);
                    String historyMonthString = CityApiHttp.getIntance().getHistory(cityName, "MONTH", timeStart, timeEnd);
                    WeatherDBHelper dbHelperWeather = new WeatherDBHelper(cxt);
                    HistoryDBHelper dbHelperHistory = new HistoryDBHelper(cxt);
                    Cursor cursorWeather = dbHelperWeather.select();
                    Cursor cursorHistory = dbHelperHistory.select();
                    // A separate count for each table decides insert or update below, the same way
                    // init24HourData does.
                    int dbCountWeather = 0;
                    int dbCountHistory = 0;
                    if (cursorWeather != null) {
                        while (cursorWeather.moveToNext()) {
                            String cityString = cursorWeather.getString(cursorWeather.getColumnIndex("city"));
                            if (cityName.equals(cityString)) {
                                dbCountWeather++;
                            }
                        }
                        cursorWeather.close();
                    }
                    if (cursorHistory != null) {
                        while (cursorHistory.moveToNext()) {
                            String cityString = cursorHistory.getString(cursorHistory.getColumnIndex("city"));
                            if (cityName.equals(cityString)) {
                                dbCountHistory++;
                            }
                        }
                        cursorHistory.close();
                    }

                    if (dbCountWeather == 0) {    //天气数据库
                        dbHelperWeather.insertIntoDB(cityName, allJsonString);
                    } else {
                        dbHelperWeather.updateCityJson(cityName, allJsonString);
                    }
                    // The hourly data goes in through insertIntoDB only for a new city; daily and
                    // monthly data always go through updateCityJson.
                    if (dbCountHistory == 0) {    //天气历史数据库
                        dbHelperHistory.insertIntoDB(cityName,"hour",historyHourString);
                        dbHelperHistory.updateCityJson(cityName,"day",historyDayString);
                        dbHelperHistory.updateCityJson(cityName,"month",historyMonthString);
                    } else {
                        dbHelperHistory.updateCityJson(cityName,"hour",historyHourString);
                        dbHelperHistory.updateCityJson(cityName,"day",historyDayString);
                        dbHelperHistory.updateCityJson(cityName,"month",historyMonthString);
                    }
                    // Sent without extras once all the writes have been attempted.
                    sendBroadcast(new Intent("refresh24h")); //发送广播提醒更新
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        // Analytics is notified before the pages are rebuilt; rebuilding on every resume picks up
        // cities added on other screens.
        MobclickAgent.onResume(this);
        initFragments();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Rebuilds the page list from preferences: the location-city page first, then one page per
     * chosen city in stored order, and then it notifies the pager.
     */
    private void initFragments() {
        // Old fragments are dropped and new instances are created on every call.
        fragmentList.clear();
        String cityLocationString = SPUtils.getInstance().getInfo("city", HomeNewActivity.this, "city_location");
        hnf = new HomeNewFragment(cityLocationString);
        fragmentList.add(hnf);

        OtherNewFragment of;
        String cityChooseString = SPUtils.getInstance().getInfo("city", this, "city_choose");
        if (cityChooseString != null && !cityChooseString.equals("")) {
            String[] citys = cityChooseString.split("~");
            for (int i = 0; i < citys.length; i++) {
                of = new OtherNewFragment(citys[i]);
                fragmentList.add(of);
            }
        }
        // The pager reads its count and items from fragmentList, so it must be told each time the
        // list changes.
        myFrageStatePagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The page list is rebuilt for any result; on RESULT_OK the pager jumps to the index in
        // CHOOSECITY_FINISH, which defaults to 0.
        initFragments();
        if (resultCode == RESULT_OK) {
            // data must be non-null here whenever the result is OK.
            int chosen = data.getIntExtra("CHOOSECITY_FINISH",0);
            myFrageStatePagerAdapter.getItem(chosen);
            myFrageStatePagerAdapter.notifyDataSetChanged();
            vp.setCurrentItem(chosen);  //切换到当前选中
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter that serves fragments by position straight from fragmentList.
     */
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Records the pager's current index after each update pass.
            int currentItem = vp.getCurrentItem();
            if (currentItem != currenttab) {
                currenttab = vp.getCurrentItem();
            }
        }
    }

    /**
     * Makes sure the local city directory is filled. It counts stored rows with a non-null city on
     * the calling thread and, below 300, downloads the whole list again in the background.
     */
    private void getAllCity() {
        final AllCityDBHelper allCityDBHelper = new AllCityDBHelper(this);
        Cursor cur = allCityDBHelper.select();
        int cityCount = 0;
        while (cur.moveToNext()) {
            if (cur.getString(cur.getColumnIndex("city")) != null) {
                cityCount++;
            }
        }
        cur.close();

        // Example: 120 stored cities is under 300, so the directory is cleared and reloaded; 300
        // or more skips the download.
        if (cityCount < 300) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String jsonCitys = CityApiHttp.getIntance().getAllCityList();
                        // Expects an object holding a rows array whose entries carry cityname.
                        JSONObject jo = new JSONObject(jsonCitys);
                        Integer.parseInt(jo.getString("total"));
                        JSONArray ja = jo.getJSONArray("rows");
                        allCityDBHelper.deleteAll(); //上次没下载完的先清掉，免得重复
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject obj = ja.getJSONObject(i);
                            String name = obj.getString("cityname");
                            // Each name is stored together with its pinyin form.
                            String pinyin = StringUtils.CharacterParser.hanziToPinyin(name);
                            allCityDBHelper.insertIntoDB(name, pinyin);
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Failures are only printed; a failure after deleteAll leaves only the
                        // rows inserted so far.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    @Override
    public void menuClick(String menuName) {
        if ("主页".equals(menuName)) {
            Intent intent = new Intent(this, HomeNewActivity.class);
            startActivity(intent);
        } else if ("呼吸报告".equals(menuName)) {
            Intent intent = new Intent(this, BreathReportNew.class);
            startActivity(intent);
        } else if ("天气闹钟".equals(menuName)) {
            Intent intent = new Intent(this, ClockActivity.class);
            startActivity(intent);
        } else if ("公交来了".equals(menuName)) {
            Intent intent = new Intent(this, BusComeActivity.class);
            startActivity(intent);
        } else if ("设置".equals(menuName)) {
            ToastUtils.showToast(this, "设置");
        }
    }
}
