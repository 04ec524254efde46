/*
 * Lets the user add a city to the chosen list, using a letter-indexed list of the local city
 * directory and a search box backed by the directory table. Picking a search result while the
 * network is on checks the name against the location city and the cities already chosen. A new
 * city extends the list, which is saved to preferences in the same '~' format the home screen
 * reads. The city's weather and history are then downloaded into the local tables on a background
 * thread, and the screen finishes with the city name as its result.
 */
package com.velrelia.qm.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrelia.qm.R;
import com.velrelia.qm.adapter.AdapterPickCityLv;
import com.velrelia.qm.adapter.AdapterSearchResultLv;
import com.velrelia.qm.db.AllCityDBHelper;
import com.velrelia.qm.db.HistoryDBHelper;
import com.velrelia.qm.db.WeatherDBHelper;
import com.velrelia.qm.domain.City;
import com.velrelia.qm.utils.NetworkUtils;
import com.velrelia.qm.utils.SPUtils;
import com.velrelia.qm.utils.TimeUtils;
import com.velrelia.qm.utils.ToastUtils;
import com.velrelia.qm.view.LetterView;
import com.velrelia.qm.webapi.CityApiHttp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PickCityActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PickCityActivity";
    private ListView lvTotal;
    private ListView mResultListView;
    private List<City> allCityList;
    private LetterView letterView;
    private SQLiteDatabase db;
    private AdapterPickCityLv adapterPickCityLv;
    private TextView tvDialog;
    private EditText searchBox;
    private ImageView clearBtn;
    private View clearWord; //清除按钮的文字
    private ViewGroup emptyView;
    private AdapterSearchResultLv mResultAdapter;
    private List<String> cityList; //城市名列表，第一个为定位城市
    /**
     * Last city picked from the search results.
     */
    public String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_city);
        cityList = new ArrayList<String>();
        // Index 0 holds the location city, which may be null, so that setAndResetCitySP can skip
        // it when saving.
        String cityLocationStr = SPUtils.getInstance().getInfo("city", PickCityActivity.this, "city_location");
        cityList.add(cityLocationStr);
        String cityChooseStr = SPUtils.getInstance().getInfo("city", PickCityActivity.this, "city_choose");
        if (cityChooseStr != null && !cityChooseStr.equals("")) {
            // Reads the "A~B~" form written by setAndResetCitySP.
            String[] citys = cityChooseStr.split("~");
            for (int i = 0; i < citys.length; i++) {
                cityList.add(citys[i]);
            }
        }
        final AllCityDBHelper allCityDBHelper = new AllCityDBHelper(this);
        lvTotal = (ListView) findViewById(R.id.lv_pick_city_total);
        // Directory rows are loaded on the main thread, and two fixed header entries are then
        // placed in front at positions 0 and 1.
        allCityList = allCityDBHelper.getCityData();
        allCityList.add(0, new City("热门", "0"));
        allCityList.add(1, new City("全部", "1"));
        adapterPickCityLv = new AdapterPickCityLv(this, allCityList);
        // Starts with no data; afterTextChanged supplies each search result.
        mResultAdapter = new AdapterSearchResultLv(this, null);
        lvTotal.setAdapter(adapterPickCityLv);
        clearBtn = (ImageView) findViewById(R.id.iv_view_search_clear);
        clearBtn.setOnClickListener(this);
        // Looked up by tag anywhere in the window rather than by id.
        clearWord = getWindow().getDecorView().findViewWithTag("clear_word");

        letterView = (LetterView) findViewById(R.id.letterview_pick_city); //全部城市按字母排序右侧专属SideBar

        tvDialog = (TextView) findViewById(R.id.tv_pick_city_dialog);
        letterView.setTextView(tvDialog);
        letterView.setOnSlidingListener(new LetterView.OnSlidingListener() {
            @Override
            public void sliding(String letter) {
                tvDialog.setText(letter);
                // The adapter maps the letter to a row position, and the list jumps to that row.
                int position = adapterPickCityLv.getLetterPosition(letter);
                lvTotal.setSelection(position);
            }
        });

        //输入框操作
        searchBox = (EditText) findViewById(R.id.et_view_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs the database search again; an empty box hides the clear
                // controls, the empty notice and the result list.
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    clearWord.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    clearWord.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                    //从数据库搜索
                    List<City> result = allCityDBHelper.searchCity(keyword);
                    // A null or empty result shows the empty notice while the adapter is still
                    // handed the result.
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        mResultAdapter.changeData(result); //不留上一次的结果
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mResultAdapter.changeData(result);
                    }
                }
            }
        });

        //搜索框的“无数据”和“搜索结果ListView”
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        // The result list and the empty notice are looked up after the watcher is added; the
        // watcher only reads them when the text changes.
        mResultListView = (ListView) findViewById(R.id.lv_pick_coty_search_result);
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no network, no city is added and the user is offered a way to turn the
                // network on.
                if (NetworkUtils.isOpenNetwork(PickCityActivity.this)) {
                    cityName = mResultAdapter.getItem(position).getCityName();
                    checkIfRepeatAndStoreAndJump(cityList,cityName);
                } else {
                    NetworkUtils.showIntentToOpenNetwork(PickCityActivity.this);
                }

            }
        });
    }

    /**
     * Downloads weather and history for the new city and inserts or updates them the same way the
     * home screen's download does. It then returns the city as the result and closes the screen.
     */
    private void getChoosedCityDataFromHttpAndStoreInDB(final String cityName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String weatherJson = CityApiHttp.getIntance().getWeatherData(cityName);
                    // One timestamp serves as the end of all three ranges and as the source of the
                    // month start.
                    String timeNow = TimeUtils.getCurrentTimeFormat2(); //同一时刻算起
                    // The first seven characters are taken as year-month, followed by midnight on
                    // the first of the month.
                    String monthStart = timeNow.substring(0, 7) + "-01 00:00:00";
                    // The hourly range covers the previous 24 hours.
                    String historyHourString = CityApiHttp.getIntance().getHistory(cityName, "HOUR", TimeUtils.getAddHourDate(-24) + ":00", timeNow);
                    String historyDayString = CityApiHttp.getIntance().getHistory(cityName, "DAY", monthStart, timeNow);
                    String historyMonthString = CityApiHttp.getIntance().getHistory(cityName, "MONTH", monthStart, timeNow);
                    WeatherDBHelper dbHelperWeather = new WeatherDBHelper(PickCityActivity.this);
                    HistoryDBHelper dbHelperHistory = new HistoryDBHelper(PickCityActivity.this);
                    Cursor cursorWeather = dbHelperWeather.select();
                    Cursor cursorHistory = dbHelperHistory.select();
                    // Rows for the city are counted across the whole table to choose between
                    // insert and update.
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
                        dbHelperWeather.insertIntoDB(cityName, weatherJson);
                    } else {
                        dbHelperWeather.updateCityJson(cityName, weatherJson);
                    }
                    // The hourly data goes in through insertIntoDB only for a new city; daily and
                    // monthly data always go through updateCityJson.
                    if (dbCountHistory == 0) {    //天气历史数据库
                        dbHelperHistory.insertIntoDB(cityName, "hour", historyHourString);
                        dbHelperHistory.updateCityJson(cityName, "day", historyDayString);
                        dbHelperHistory.updateCityJson(cityName, "month", historyMonthString);
                    } else {
                        dbHelperHistory.updateCityJson(cityName, "hour", historyHourString);
                        dbHelperHistory.updateCityJson(cityName, "day", historyDayString);
                        dbHelperHistory.updateCityJson(cityName, "month", historyMonthString);
                    }
                    // The result is set only after every download and write; an encoding failure
                    // skips it, and the screen stays open.
                    Intent intent = new Intent();
                    intent.putExtra("City_Add", cityName);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void checkIfRepeatAndStoreAndJump(List<String> citys, String choosedCity) {
        // Adds choosedCity only when it matches no entry in citys, the location city included;
        // otherwise it shows a toast. A new city is saved to preferences before its download
        // starts.
        int ifExist = 0;
        for (String city : citys) {
            if (choosedCity.equals(city)) {
                ifExist++;
            }
        }
        if (ifExist == 0) {  //当前城市与之前添加无重复
            // Appends to the field list, which is the same list the click handler passes in.
            cityList.add(choosedCity);  //新纳入一个城市
            setAndResetCitySP(cityList);
            getChoosedCityDataFromHttpAndStoreInDB(choosedCity);
        } else {
            ToastUtils.showToast(this, "这个城市已经添加过了！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_view_search_clear:
                // Clearing the text also triggers afterTextChanged, which hides the same views.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void back(String city) {
        ToastUtils.showToast(this, "点击的城市：" + city);
    }

    private void setAndResetCitySP(List<String> cities) {
        // Writes every city except index 0, each followed by "~", so [loc, A, B] becomes "A~B~". A
        // list holding only the location city writes an empty string, which readers treat as no
        // chosen cities.
        String cityListString = "";
        for(int i = 1; i<cities.size();i++) {
            cityListString += cities.get(i);
            cityListString += "~";
        }
        Log.e(TAG,"城市列表是:"+cityListString);
        SPUtils.getInstance().setInfo("city",PickCityActivity.this,"city_choose",cityListString);
    }

}
