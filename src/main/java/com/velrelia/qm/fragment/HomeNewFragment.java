/*
 * Renders one city's weather page from JSON strings cached by two database helpers: current
 * conditions, air quality and two forecast days from one, and an hourly strip from the other.
 * onCreateView reads the city from the arguments, draws both parts once, then registers a receiver
 * for the "refresh24h" broadcast that redraws both; onDestroyView unregisters it. A city with no
 * cached data gets only its name, because the JSON failure is caught and printed.
 */
package com.velrelia.qm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrelia.qm.R;
import com.velrelia.qm.activity.PickCityActivity;
import com.velrelia.qm.adapter.AdapterForHLV;
import com.velrelia.qm.db.Forecast24DBHelper;
import com.velrelia.qm.db.WeatherDBHelper;
import com.velrelia.qm.domain.DayWeatherItem;
import com.velrelia.qm.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位城市的天气页
 */
public class HomeNewFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView, so a page rebuilt by the system through the
     * no-argument constructor keeps its city.
     */
    private String city;
    /**
     * Inflated root that every setText and setImage lookup searches, so both show methods need
     * onCreateView to have run first.
     */
    private View view;
    /**
     * Hosting activity, used for the database helpers, the drawables and the receiver; the same
     * object unregisters the receiver in onDestroyView.
     */
    private Context cxt;

    /**24小时数据下载完成后刷新*/
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both parts are redrawn from the database, not from the intent, so the broadcast
            // needs no extras.
            showWeather();
            show24Hour();
        }
    };

    /**系统重建页面时使用，城市从arguments中取*/
    public HomeNewFragment() {
    }

    /**
     * The city goes into the arguments bundle rather than a field because the system restores
     * arguments when it recreates the fragment with the no-argument constructor.
     */
    public HomeNewFragment(String city) {
        Bundle args = new Bundle();
        args.putString("city", city);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        city = getArguments().getString("city");
        view = inflater.inflate(R.layout.activity_home_new, container, false);
        cxt = getActivity();
        view.findViewById(R.id.iv_home_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on the activity, so the picked city returns to the activity's
                // onActivityResult with request code 1, not to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), PickCityActivity.class), 1);
            }
        });
        // On a first launch the data may not be stored yet; the receiver registered below redraws
        // once it is.
        showWeather();
        show24Hour();
        cxt.registerReceiver(refreshReceiver, new IntentFilter("refresh24h"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view registers and
        // unregisters the receiver once.
        cxt.unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    /**
     * 实时天气、空气质量和明后天预报
     */
    private void showWeather() {
        // Set before parsing, so the city name shows even when nothing is cached.
        setText(R.id.tv_home_location, city);
        try {
            // An empty stored string makes the JSONObject constructor throw JSONException, which
            // skips every field below.
            JSONObject jo = new JSONObject(new WeatherDBHelper(cxt).getFromDB(city));
            JSONObject now = jo.getJSONObject("now");
            JSONObject aqi = jo.getJSONObject("aqi");
            JSONArray forecast = jo.getJSONArray("forecast");
            setText(R.id.tv_home_how_long_ago, jo.getString("time") + " 更新");
            setText(R.id.tv_home_realtime_temp, now.getString("temp") + "℃");
            setText(R.id.tv_main_describe, now.getString("tq"));
            setImage(R.id.iv_home_weather, now.getString("tq"));
            setText(R.id.tv_home_wind_direction, now.getString("wd"));
            ((ImageView) view.findViewById(R.id.iv_home_fengxiang)).setImageDrawable(WeatherUtils.wd2pic(cxt, now.getString("wd")));
            // One number drives the text, the description and the badge colour; for example "75"
            // gives 75 to all three lookups.
            int aqiNumber = Integer.parseInt(aqi.getString("aqi"));
            setText(R.id.tv_home_AQI_Number, aqiNumber + "");
            setText(R.id.tv_home_AQI, WeatherUtils.aqiToDesc(aqiNumber));
            view.findViewById(R.id.tv_home_AQI).setBackgroundColor(WeatherUtils.aqi2Color(aqiNumber));
            setText(R.id.tv_home_PM_Number, aqi.getString("pm2_5"));
            // Index 0 is not read; indexes 1 and 2 must exist, else getJSONObject throws and the
            // fields set above stay while the rest keep their old text.
            JSONObject tomorrow = forecast.getJSONObject(1);
            setText(R.id.tv_torr_tq, tomorrow.getString("tq"));
            setImage(R.id.iv_torr_tq, tomorrow.getString("tq"));
            setText(R.id.tv_home_torr_top_temp, WeatherUtils.attachTemp(tomorrow.getString("temp1"), tomorrow.getString("temp2")));
            JSONObject houtian = forecast.getJSONObject(2);
            setText(R.id.tv_houtian_tq, houtian.getString("tq"));
            setImage(R.id.iv_houtian_tq, houtian.getString("tq"));
            setText(R.id.tv_home_houtian_top_temp, WeatherUtils.attachTemp(houtian.getString("temp1"), houtian.getString("temp2")));
        } catch (JSONException e) {
            e.printStackTrace(); //还没有这个城市的数据
        }
    }

    /**
     * 24小时预报，横向排列
     */
    private void show24Hour() {
        LinearLayout ll24 = (LinearLayout) view.findViewById(R.id.ll_twofourhour_hlv);
        // Clears the previous strip first, so a refresh replaces the hourly views instead of
        // adding a second set.
        ll24.removeAllViews();
        List<DayWeatherItem> list = new ArrayList<>();
        try {
            // Rows read before a malformed one stay in the list, so a partial strip can still be
            // shown.
            JSONArray rows = new JSONObject(new Forecast24DBHelper(cxt).getFromDB(city)).getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // The temperature gets a degree sign, so "21" is shown as "21°".
                list.add(new DayWeatherItem(row.getString("time"), row.getString("rain"), row.getString("tq"), row.getString("temp") + "°"));
            }
        } catch (JSONException e) {
            e.printStackTrace(); //还没有这个城市的数据
        }
        // The adapter is used only to build views: each item is inflated with no recycled view and
        // added in row order, so 24 rows give 24 children.
        AdapterForHLV adapter = new AdapterForHLV(cxt, list);
        for (int i = 0; i < adapter.getCount(); i++) {
            ll24.addView(adapter.getView(i, null, ll24));
        }
    }

    private void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * The condition text passes through WeatherUtils.spiltStr before the icon lookup; today and
     * both forecast days use this same path.
     */
    private void setImage(int id, String tq) {
        ((ImageView) view.findViewById(id)).setImageDrawable(WeatherUtils.tqToPic(cxt, WeatherUtils.spiltStr(tq)));
    }
}
