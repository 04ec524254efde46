/*
 * Backs a city picker list with three kinds of row: position 0 shows a grid of popular cities read
 * from a string array resource, position 1 shows a static header, and every later position shows
 * one city with its first-letter heading. The constructor builds a map from first letter to the
 * first city index, and loads the stored located city and stored chosen cities into cityList.
 * Tapping a popular or listed city while the network is open goes through
 * checkIfRepeatAndStoreAndJump. That method appends a new name and rewrites the stored list, then
 * on a background thread fetches weather and history JSON, writes it into two databases and
 * finishes the hosting Activity with the name as result.
 */
package com.velrelia.qm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.velrelia.qm.R;
import com.velrelia.qm.db.HistoryDBHelper;
import com.velrelia.qm.db.WeatherDBHelper;
import com.velrelia.qm.domain.City;
import com.velrelia.qm.utils.NetworkUtils;
import com.velrelia.qm.utils.PinyinUtils;
import com.velrelia.qm.utils.SPUtils;
import com.velrelia.qm.utils.TimeUtils;
import com.velrelia.qm.utils.ToastUtils;
import com.velrelia.qm.view.PopularCityGridView;
import com.velrelia.qm.webapi.CityApiHttp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AdapterPickCityLv extends BaseAdapter {

    private final int VIEW_TYPE = 5;
    private Context mContext;

    public HashMap alphaIndexer;
    private String[] sections;
    private List<String> popularCityList;

    private Button btnRecent1;
    private Button btnRecent2;
    private Button btnRecent3;

    private PopularCityGridView gvRecentVisitCity;
    /**
     * Names already chosen: index 0 holds the stored located city, followed by the stored choices;
     * new picks are appended here, and setAndResetCitySP writes back everything after index 0.
     */
    private List<String> cityList;
    private String currentCity;

    // 定位相关
    private LocationClient myLocationClient;
    private TextView tvLocationCity;
    private TextView tvLocate;
    private ProgressBar pbLocate;
    private LayoutInflater inflater;
    private List<City> allCityList;
    private boolean isNeedRefresh;

    private String[] citys;

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 each get their own type (popular grid, header), and every position
        // from 2 on shares type 2, so only those rows go through the ViewHolder path in getView.
        return position >= 2 ? 2 : position;
    }

    public AdapterPickCityLv(Context context, List<City> mCities){
        this.mContext = context;
        this.allCityList = mCities;
        // Only the local parameter is replaced here, so for null input the index loop below runs
        // over an empty list while allCityList keeps the passed reference.
        if (mCities == null){
            mCities = new ArrayList<City>();
        }
        int size = mCities.size();
        letterIndexes = new HashMap<String, Integer>();
        sections = new String[size];
        // Records the index of the first city in each run that shares a pinyin first letter; e.g.
        // if cities 0 and 1 share a letter and city 2 starts with another, the map gets entries at
        // 0 and 2 and sections is filled only at those two indexes.
        for (int i = 0; i < size; i++) {
            // 当前汉语拼音首字母
            String currentStr = PinyinUtils.getFirstLetter(mCities.get(i).getPinyin());
            // 上一个汉语拼音首字母，如果不存在为空串
            String previousStr = (i - 1) >= 0 ? PinyinUtils.getFirstLetter(mCities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previousStr)) { // 判断是否需要添加
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        cityList = new ArrayList<String>();
        // The located city is added at index 0 whatever the stored value is, which is why
        // setAndResetCitySP starts its loop at 1.
        String cityLocationStr=SPUtils.getInstance().getInfo("city",mContext,"city_location");
        cityList.add(cityLocationStr);
        String cityChooseStr = SPUtils.getInstance().getInfo("city",mContext,"city_choose");
        if (cityChooseStr!=null&&!cityChooseStr.equals("")){
            // The stored string carries a trailing "~", and String.split drops trailing empty
            // strings, so "A~B~" yields exactly [A, B].
            citys=cityChooseStr.split("~");
            for(int i=0;i<citys.length;i++){
                cityList.add(citys[i]);
            }
        }

        isNeedRefresh = true;
    }


    @Override
    public int getCount() {
        return allCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return allCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        // The popular row is inflated fresh on every call, and its grid adapter, list and click
        // listener are rebuilt from resources each time rather than recycled.
        if (type == 0) {
            convertView = View.inflate(mContext, R.layout.item_lv_popular_city, null);
            gvRecentVisitCity = (PopularCityGridView) convertView.findViewById(R.id.pcgv_popular_city);

            popularCityList = getPopularCityItem();
            gvRecentVisitCity.setAdapter(new AdapterPopularCityGridView(mContext, popularCityList));

            gvRecentVisitCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("适配器", "走到了热门城市item点击事件");

                    // While offline a tap adds nothing and only prompts the user to open the
                    // network.
                    if (NetworkUtils.isOpenNetwork(mContext)){
                        String cityString = popularCityList.get(position);

                        //自写方法验证是否该城市已存在，不存在则添加
                        checkIfRepeatAndStoreAndJump(cityList,cityString);

                        ToastUtils.showToast(mContext, "热门城市：" + cityString);
                    }else {
                        NetworkUtils.showIntentToOpenNetwork(mContext);
                    }

                }
            });

        } else if (type == 1) {
            convertView = View.inflate(mContext, R.layout.item_lv_tv_all_city, null);
        } else if (type == 2) {
            // Type 2 rows reuse a recycled view when one is passed and keep their two TextViews in
            // the view's tag.
            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_lv_all_city_item, null);
                viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_item_pick_city_lv_item_letter);
                viewHolder.tvCityName = (TextView) convertView.findViewById(R.id.tv_item_pick_city_lv_item);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Type 2 only occurs at position 2 or above, so this branch runs for every city row;
            // the heading shows only when the city's first letter differs from the previous
            // city's.
            if (position>=1){
                viewHolder.tvCityName.setText(allCityList.get(position).getCityName());
                final City city = allCityList.get(position);
                viewHolder.tvCityName.setText(city.getCityName());
                String currentStr = PinyinUtils.getFirstLetter(allCityList.get(position).getPinyin());
                String previousStr = (position - 1) >= 0 ? PinyinUtils.getFirstLetter(allCityList.get(position - 1).getPinyin()) : "";
                if (!TextUtils.equals(currentStr, previousStr)) {
                    viewHolder.letter.setVisibility(View.VISIBLE);
                    viewHolder.letter.setText(currentStr);
                } else {
                    viewHolder.letter.setVisibility(View.GONE);
                }

                // The listener is set again on each bind and captures the final city for this
                // position, so a recycled row never keeps the click target of its old position.
                viewHolder.tvCityName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isOpenNetwork(mContext)){
                            String cityString = city.getCityName();

                            //自写方法验证是否该城市已存在，不存在则添加
                            checkIfRepeatAndStoreAndJump(cityList,cityString);

                            ToastUtils.showToast(mContext, "选中城市：" + cityString);
                        }else {
                            NetworkUtils.showIntentToOpenNetwork(mContext);
                        }

                    }
                });
            }

        }
        return convertView;
    }

    /**
     * 用于验证选择的城市是否重复再存进SharePreferences
     * @param cities
     */
    public void checkIfRepeatAndStoreAndJump(List<String> cities, String choosedCity){
        // Counts entries equal to choosedCity, and any match blocks the add; the add and store
        // then act on the cityList field, which is the list both callers in this class pass in.
        int ifExist = 0;   //用于验证该city是否已经存在于cities里
        for (String city : cities){
            Log.e("适配器自写方法", "foreach中：" + city);
            if (city.equals(choosedCity)){
                ifExist++;
            }
            Log.e("适配器自写方法", "count是："+ifExist);
        }
        if (ifExist == 0){
            // The name is appended before saving so the stored string already includes it when the
            // background fetch starts.
            cityList.add(choosedCity);

            //存SharedPreferences
            setAndResetCitySP(cityList);

            //开线程联网请求城市数据，并在具体方法里jump至主界面
            getChoosedCityDataFromHttpAndStoreInDB(choosedCity);

        }else {
            Log.e("asd",ifExist+"");
            ToastUtils.showToast(mContext,"这个城市已经添加过了！");
        }
    }

    /**
     * Runs on a new thread because it makes network calls: current weather, hourly history for the
     * last 24 hours, and daily and monthly history from the start of the current month up to now.
     */
    private void getChoosedCityDataFromHttpAndStoreInDB(final String cityName) {
        new Thread(){
            @Override
            public void run() {
                try {
                    String weatherJson = CityApiHttp.getIntance().getWeatherData(cityName);
                    String timeNow = TimeUtils.getCurrentTimeFormat2(); //同一时刻算起
                    // Keeps the first seven characters of timeNow and appends "-01 00:00:00",
                    // giving the start of the range for the day and month queries.
                    String monthStart = timeNow.substring(0, 7) + "-01 00:00:00";
                    // The hourly range starts at the time 24 hours back with ":00" appended and
                    // ends at the same timeNow used by the other queries.
                    String historyHourString = CityApiHttp.getIntance().getHistory(cityName,"HOUR" ,TimeUtils.getAddHourDate(-24) + ":00", timeNow);
                    String historyDayString = CityApiHttp.getIntance().getHistory(cityName,"DAY" ,monthStart, timeNow);
                    String historyMonthString = CityApiHttp.getIntance().getHistory(cityName,"MONTH" ,monthStart, timeNow);

                    WeatherDBHelper dbHelperWeather = new WeatherDBHelper(mContext);
                    HistoryDBHelper dbHelperHistory = new HistoryDBHelper(mContext);

                    // Each table is scanned in full, and rows whose city column equals cityName
                    // are counted; a count of zero chooses insert below, and any other count
                    // chooses update.
                    Cursor cursorWeather = dbHelperWeather.select();
                    Cursor cursorHistory = dbHelperHistory.select();

                    String cityString = null;
                    int dbCountWeather = 0,dbCountHistory = 0;

                    if (cursorWeather != null){
                        while (cursorWeather.moveToNext()) {
                            cityString = cursorWeather.getString(cursorWeather.getColumnIndex("city"));

                            if (cityName.equals(cityString)){
                                dbCountWeather++;
                            }
                        }
                        cursorWeather.close();
                    }

                    if (cursorHistory != null){
                        while (cursorHistory.moveToNext()) {
                            cityString = cursorHistory.getString(cursorHistory.getColumnIndex("city"));

                            if (cityName.equals(cityString)){
                                dbCountHistory++;
                            }
                        }
                        cursorHistory.close();
                    }

                    if (dbCountWeather == 0){
                        dbHelperWeather.insertIntoDB(cityName,weatherJson);
                    }else {
                        dbHelperWeather.updateCityJson(cityName,weatherJson);
                    }
                    // A city with no history row gets one insert carrying the hourly JSON followed
                    // by update calls for day and month, while an existing city gets three
                    // updates.
                    if ( dbCountHistory == 0){
                        dbHelperHistory.insertIntoDB(cityName, "hour", historyHourString);
                        dbHelperHistory.updateCityJson(cityName, "day", historyDayString);
                        dbHelperHistory.updateCityJson(cityName, "month", historyMonthString);
                    }else {
                        dbHelperHistory.updateCityJson(cityName, "hour", historyHourString);
                        dbHelperHistory.updateCityJson(cityName, "day", historyDayString);
                        dbHelperHistory.updateCityJson(cityName, "month", historyMonthString);
                    }

                    //带着选中的城市返回上一界面
                    Intent intent=new Intent();
                    intent.putExtra("City_Add",cityName);
                    ((Activity)mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity)mContext).finish();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 把除定位城市外的已选城市用“~”连接后存进SharedPreferences
     * @param citys
     */
    private void setAndResetCitySP(List<String> citys){
        // Skips index 0 and appends each name with a trailing "~"; e.g. [located, A, B] stores
        // "A~B~", and a list holding only the located city stores "".
        String cityListString = "";
        for (int i = 1; i < citys.size(); i++){
            cityListString=cityListString +citys.get(i)+"~";
        }
        Log.e("picklvadapter", "城市列表是:"+cityListString);
        SPUtils.getInstance().setInfo("city",mContext,"city_choose",cityListString);

    }

    /*------------------------------------------------
    |  定位
    ------------------------------------------------*/


    public interface OnCityClickListener{
        void onCityClick(String name);
        void onLocateClick();
    }
    private OnCityClickListener onCityClickListener;

    public void setOnCityClickListener(OnCityClickListener listener){
        this.onCityClickListener = listener;
    }

    /*------------------------------------------------
    |   viewHolder相关
    -------------------------------------------------*/
    class ViewHolder{
        TextView letter;
        TextView tvCityName;
    }

    /*------------------------------------------------
    |   其他
    -------------------------------------------------*/
    private HashMap<String, Integer> letterIndexes;



    /**
     * 取字符串的首字母（大写），非字母时返回“#”
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        String letter;
        // Null and blank strings both give "#".
        if (str == null) {
            letter = "#";
        } else if (str.trim().length() == 0) {
            letter = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + " ").matches()) {
                letter = (c + " ").toUpperCase();
            } else if (str.equals(0)) {
                letter = "热门";
            } else if (str.equals(1)) {
                letter = "全部";
            } else {
                letter = "#";
            }
        }
        return letter;
    }

    /**
     * 从资源数组读取热门城市列表
     * @return
     */
    private List<String> getPopularCityItem() {
        // Builds a new list on every call, in the resource array's order.
        List<String> cityList = new ArrayList<String>();
        String[] items = mContext.getResources().getStringArray(R.array.city_list);
        for (int i=0;i<items.length;i++) {
            cityList.add(items[i]);
        }
        return cityList;
    }

    /**
     * 根据字母判断显示的位置
     *
     * @param letter
     * @return
     */
    public int getLetterPosition(String letter) {
        // Reads the index recorded in the constructor and returns -1 for a letter that starts no
        // city's pinyin.
        Integer value = letterIndexes.get(letter);
        if (value == null) {
            return -1;
        } else {
            return value;
        }
    }

}
