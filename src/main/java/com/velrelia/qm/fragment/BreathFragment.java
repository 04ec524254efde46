/*
 * Builds the breath screen from cached data for the city location saved in preferences. Daily
 * history rows supply AQI values that are tallied into a six-level bar chart. The current weather
 * record supplies the live AQI for the ring view and card, and the PM2.5 value for the cigarette
 * count. onCreateView does all loading synchronously and fills the count field first;
 * generateDataBar reads count, so it is only called once count holds at least one value. The chart
 * sits in a one-item list through ChartDataAdapter, which hands view creation to each ChartItem.
 */
package com.velrelia.qm.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.velrelia.qm.R;
import com.velrelia.qm.db.HistoryDBHelper;
import com.velrelia.qm.db.WeatherDBHelper;
import com.velrelia.qm.domain.BarChartItem;
import com.velrelia.qm.domain.ChartItem;
import com.velrelia.qm.utils.SPUtils;
import com.velrelia.qm.utils.WeatherUtils;
import com.velrelia.qm.view.CircleRingNewView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreathFragment extends Fragment {

    View view;
    /**报表环形控件*/
    private CircleRingNewView crnv;
    /**上下文*/
    private Context cxt;
    /**AQI 卡片上面的数字*/
    private TextView tvAQINumber;
    /**支气管中间的数字，香烟根数*/
    private TextView tvSmoke;
    /**条状图listview*/
    ListView lv;
    /**历史每日AQI数值*/
    private List<Integer> count;
    /**主体部分布局*/
    private LinearLayout llBreath;
    /**条状图各等级颜色*/
    public static final int[] LEVEL_COLORS = {
            Color.rgb(52, 170, 6), Color.rgb(255, 151, 6), Color.rgb(255, 90, 0), Color.rgb(229, 46, 64),
            Color.rgb(237, 33, 255), Color.rgb(163, 0, 19)
    };
    /**
     * Inflates the layout, then loads history and current readings only when a city location is
     * stored; a missing or unparsable record leaves its widgets as the layout defines them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //隐藏状态栏
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.fragment_breath,null);
        cxt = getActivity();
        crnv = (CircleRingNewView) view.findViewById(R.id.crnv_breath_report);
        tvAQINumber = (TextView) view.findViewById(R.id.tv_breath_AQI_number);
        tvSmoke = (TextView) view.findViewById(R.id.tv_breath_smoke_number);
        lv = (ListView) view.findViewById(R.id.lvBarChartBreath);
        llBreath = (LinearLayout) view.findViewById(R.id.ll_frg_breath);
        llBreath.setBackgroundColor(getResources().getColor(R.color.breath_mainly));
        //从sp中读取城市id
        String cityLocationString = SPUtils.getInstance().getInfo("city",cxt,"city_location");
        // With no stored location both database reads are skipped and count stays null, so no
        // chart is attached either.
        if(cityLocationString != null){
            //从数据库中获得按天的历史数据
            HistoryDBHelper helper = new HistoryDBHelper(cxt);
            String jsonDayString = helper.getFromDB(cityLocationString,"day");
            // A null or empty history record leaves count null, which later suppresses the chart.
            if(jsonDayString != null && !"".equals(jsonDayString)){
                JSONObject jsonObject1;
                try {
                    jsonObject1 = new JSONObject(jsonDayString);
                    // The value is discarded, but getString throws JSONException when "total" is
                    // absent, which jumps to the catch before count is created.
                    jsonObject1.getString("total");
                    JSONArray array = jsonObject1.getJSONArray("rows");
                    // count is created before the loop, so an exception partway through keeps the
                    // rows already parsed and the chart counts only those days.
                    count = new ArrayList<>();
                    for (int ii = 0;ii < array.length(); ii++){
                        JSONObject jo = (JSONObject) array.get(ii);
                        String aqi = jo.getString("aqi");
                        count.add(Integer.parseInt(aqi));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the current-reading block below still runs.
                    e.printStackTrace();
                }

            }

            //从数据库中获得当前实时以及pm2。5的质量
            WeatherDBHelper dbHelper = new WeatherDBHelper(cxt);
            if(dbHelper != null){
                String jsonString = dbHelper.getFromDB(cityLocationString);
                if(jsonString != null && !"".equals(jsonString)){
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        // Both readings are fetched before either widget is touched, so a missing
                        // "pm2_5" also leaves the AQI card and ring unchanged.
                        JSONObject aqiObject = jsonObject.getJSONObject("aqi");
                        String aqi = aqiObject.getString("aqi");
                        String pm = aqiObject.getString("pm2_5");
                        if(aqi != null && !"".equals(aqi)){
                            // The ring gets the AQI after unitChange converts it for the AQI mode,
                            // while the card shows the raw string.
                            crnv.startAnim(crnv.unitChange(Integer.parseInt(aqi),CircleRingNewView.BREATHREPORT_MODE_AQI));
                            tvAQINumber.setText(aqi);
                        }
                        if(pm != null && !"".equals(pm)){
                            // Example: pm2_5 "75" gives 9.5736*75 + 5.1519 = 723.17, divided by
                            // 100 is 7.23, and the int cast truncates it to 7.
                            int smokeCount = (int) (((9.5736*Integer.parseInt(pm))+5.1519)/100);
                            tvSmoke.setText(smokeCount+"");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        }
        list = new ArrayList<>();
        // The chart is attached only when at least one day was parsed; otherwise the list view
        // gets no adapter and stays empty.
        if(count != null && count.size() != 0){
            list.add(new BarChartItem(generateDataBar(1),getActivity().getApplicationContext()));
            cda= new ChartDataAdapter(getActivity().getApplicationContext(),list);
            lv.setAdapter(cda);
        }
        return view;
    }

    ArrayList<ChartItem> list;
    ChartDataAdapter cda;

    /**
     * Adapts ChartItem objects to the list, letting each item build its own row and report its own
     * view type.
     */
    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

        public ChartDataAdapter(Context context, List<ChartItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item receives the adapter's context rather than the parent and decides whether
            // to reuse convertView.
            return getItem(position).getView(position, convertView, getContext());
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getItemType();
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every getItemViewType result to lie between 0 and 2.
            return 3; // we have 3 different item-types
        }
    }
    /**
     * Tallies each stored day into one of six AQI levels and returns them as bars at x indices 0
     * to 5.
     */
    private BarData generateDataBar(int cnt) {

        ArrayList<BarEntry> entries = new ArrayList<>();
        int you = 0;
        int liang = 0;
        int qingdu = 0;
        int zhongdu = 0;
        int zhongzhongdu = 0;
        int yanzhong = 0;
        for (int i = 0; i < count.size(); i++) {
            int aqiValue = count.get(i);
            // Each value is classified by its description text, so the levels follow whatever
            // thresholds aqiToDesc applies.
            String desc = WeatherUtils.aqiToDesc(aqiValue);
            if("优".equals(desc)){
                you++;
            } else if("良".equals(desc)){
                liang++;
            } else if("轻度污染".equals(desc)){
                qingdu++;
            } else if("中度污染".equals(desc)){
                zhongdu++;
            } else if("重度污染".equals(desc)){
                zhongzhongdu++;
            } else if ("严重污染".equals(desc)){
                yanzhong++;
            } else {
                // A description matching none of the six levels is counted as 良, so every day
                // lands in some bar and the bar heights always sum to count.size().
                liang++;//如果出错
            }
        }
        // Example: two days described as 优 and one unrecognised give bar heights 2, 1, 0, 0, 0, 0.
        entries.add(new BarEntry(you, 0));
        entries.add(new BarEntry(liang, 1));
        entries.add(new BarEntry(qingdu, 2));
        entries.add(new BarEntry(zhongdu, 3));
        entries.add(new BarEntry(zhongzhongdu, 4));
        entries.add(new BarEntry(yanzhong, 5));

        BarDataSet d = new BarDataSet(entries, "天数");
        d.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Truncates the drawn value so day counts read "3" instead of "3.0".
                return (int) value+"";
            }
        });
        // LEVEL_COLORS is applied by position, so its order must match the x indices here and the
        // labels from getDesc.
        d.setColors(LEVEL_COLORS);
        d.setHighlightEnabled(false);
        d.setBarSpacePercent(50f);
        d.setBarShadowColor(Color.GRAY);

        // The six labels from getDesc become the x labels, one per bar index.
        BarData cd = new BarData(getDesc(), d);
        return cd;
    }
    /**
     * Short level labels in the same best-to-worst order as the bars and colors.
     */
    private ArrayList<String> getDesc(){
        ArrayList<String> m = new ArrayList<>();
        m.add("优");
        m.add("良");
        m.add("轻度");
        m.add("中度");
        m.add("重度");
        m.add("严重");
        return m;
    }
}
