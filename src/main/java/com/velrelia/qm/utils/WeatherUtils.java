/*
 * Maps weather and air-quality readings to display text, drawables and colors for Android views,
 * as stateless static methods. aqiToDesc and aqi2Color map an AQI straight onto six bands, while
 * aqiToLevel reduces it to a 0–5 level that LevelToDesc and level2Color map back onto the same six
 * bands. getWeatherFromStr reduces a free-form condition string to a single keyword, and tqToPic
 * or tqToPicId turns that keyword into an icon. The pollutant color methods look up color
 * resources through the given Context, so they need a live, non-null one.
 */
package com.velrelia.qm.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velrelia.qm.R;

public class WeatherUtils {

	/**
	 * Bands have inclusive upper bounds of 50, 100, 150, 200 and 300, so 100 gives 良 and 101 gives
	 * 轻度污染; anything above 300, including overflowing values, gives 严重污染, and zero or negative
	 * input gives 优.
	 */
	public static String aqiToDesc(int aqi){
		String ret =null;
		if(aqi<=50){
			ret = "优";
		}else if(aqi<=100){
			ret = "良";
		}else if(aqi<=150){
			ret = "轻度污染";
		}else if(aqi<=200){
			ret = "中度污染";
		}else if(aqi<=300){
			ret = "重度污染";
		}else{
			ret = "严重污染";
		}
		return ret;
	}
	
	/**
	 * Uses the same inclusive bounds as aqiToDesc but counts down, so the cleanest band is 5 and
	 * the worst is 0; for example, 120 falls in the third band and returns 3.
	 */
	public static int aqiToLevel(int aqi){
		int level=0;
		if(aqi<=50){
			level = 5;
		}else if(aqi<=100){
			level = 4;
		}else if(aqi<=150){
			level = 3;
		}else if(aqi<=200){
			level = 2;
		}else if(aqi<=300){
			level = 1;
		}else{
			level = 0;
		}
		return level;
	}
	
	/**
	 * Takes the levels produced by aqiToLevel and returns shorter labels without the 污染 suffix;
	 * these labels do not equal the strings that descToPic and descToPicNew compare against.
	 */
	public static String LevelToDesc(int level){
		String ret = null;
		if(level==5){
			ret = "优";
		}else if(level==4){
			ret = "良";
		}else if(level==3){
			ret = "轻度";
		}else if(level==2){
			ret = "中度";
		}else if(level==1){
			ret = "重度";
		}else{
			ret = "严重";
		}
		return ret;
	}
	
	/**
	 * Uses the same six AQI bands as aqiToDesc and returns a packed color int for each; the
	 * starting value is always overwritten because the final else covers every remaining AQI.
	 */
	public static int aqi2Color(int aqi){
		int ret = 1;
		if(aqi<=50){
			ret = 0xFF34AA06;
		}
		else if(aqi<=100){
			ret = 0xFFFF9706;
		}
		else if(aqi<=150){
			ret = 0xFFFF5A00;
		}
		else if(aqi<=200){
			ret = 0xFFE52E40;
		}
		else if(aqi<=300){
			ret = 0xFFED21FF;
		}
		else{
			ret = 0xFFA30013;
		}
		return ret;
	}
	
	/**
	 * Returns, for each level, the same color that aqi2Color gives for the matching AQI band, so
	 * aqi2Color(aqi) == level2Color(aqiToLevel(aqi)) for every int aqi.
	 */
	public static int level2Color(int level){
		int ret = 0;
		if(level==5){
			ret = 0xFF34AA06;
		}else if(level==4){
			ret = 0xFFFF9706;
		}else if(level==3){
			ret = 0xFFFF5A00;
		}else if(level==2){
			ret = 0xFFE52E40;
		}else if(level==1){
			ret = 0xFFED21FF;
		}else{
			ret = 0xFFA30013;
		}
		return ret;
	}
	

	
	/**
	 * Puts the second argument first, so attachTemp("30", "20") yields "20~30℃"; a null argument
	 * is concatenated as the text "null".
	 */
	public static String attachTemp(String temp1,String temp2){
		return temp2 + "~" + temp1 + "℃";
	}
	
	/**
	 * Keeps only the part before the first 转, so "多云转晴" gives "多云". A string without 转 comes back
	 * whole, "" gives "", and a null argument throws NullPointerException.
	 */
	public static String spiltStr(String tq){
		return tq.split("转")[0];
	}
	
	//drawable对应天气图标
	public static Drawable tqToPic(Context context,String tq){
		// Matches the exact keyword and never trims or splits it, so combined forms such as "多云转晴"
		// and the plain "雨" fall through to the yin fallback. A known keyword dereferences context
		// immediately and needs a non-null one; an unknown keyword with a null context skips the
		// fallback and returns null.
		if ("多云".equals(tq)){
			return context.getResources().getDrawable(R.drawable.duoyun);
		} else if ("晴".equals(tq)){
			return context.getResources().getDrawable(R.drawable.qing);
		} else if ("暴雨".equals(tq)){
			return context.getResources().getDrawable(R.drawable.baoyu);
		} else if ("大暴雨".equals(tq)){
			return context.getResources().getDrawable(R.drawable.dabaoyu);
		} else if ("特大暴雨".equals(tq)){
			return context.getResources().getDrawable(R.drawable.tedabaoyu);
		} else if ("阴".equals(tq)){
			return context.getResources().getDrawable(R.drawable.yin);
		} else if ("大雪".equals(tq)){
			return context.getResources().getDrawable(R.drawable.daxue);
		} else if ("大雨".equals(tq)){
			return context.getResources().getDrawable(R.drawable.dayu);
		} else if ("雾".equals(tq)){
			return context.getResources().getDrawable(R.drawable.wu);
		} else if ("雨夹雪".equals(tq)){
			return context.getResources().getDrawable(R.drawable.yujiaxue);
		} else if ("冻雨".equals(tq)){
			return context.getResources().getDrawable(R.drawable.dongyu);
		} else if ("小雪".equals(tq)){
			return context.getResources().getDrawable(R.drawable.xiaoxue);
		} else if ("阵雨".equals(tq)){
			return context.getResources().getDrawable(R.drawable.zhenyu);
		} else if ("雷阵雨".equals(tq)){
			return context.getResources().getDrawable(R.drawable.leizhenyu);
		} else if ("小雨".equals(tq)){
			return context.getResources().getDrawable(R.drawable.xiaoyu);
		} else if ("中雪".equals(tq)){
			return context.getResources().getDrawable(R.drawable.zhongxue);
		} else if ("中雨".equals(tq)){
			return context.getResources().getDrawable(R.drawable.zhongyu);
		} else if (context != null
				&& context.getResources().getDrawable(R.drawable.yin) != null) {
			return context.getResources().getDrawable(R.drawable.yin);
		} else {
			return null;
		}
	}
	
	/**
	 * Matches the same keywords as tqToPic plus "雨", and returns a resource id rather than loading
	 * a drawable. Every value that getWeatherFromStr can return has a matching branch here.
	 */
	public static int tqToPicId(Context context,String tq){
		int id;
		if ("多云".equals(tq)){
			id = R.drawable.duoyun;
		} else if ("晴".equals(tq)){
			id = R.drawable.qing;
		} else if ("暴雨".equals(tq)){
			id = R.drawable.baoyu;
		} else if ("大暴雨".equals(tq)){
			id = R.drawable.dabaoyu;
		} else if ("特大暴雨".equals(tq)){
			id = R.drawable.tedabaoyu;
		} else if ("阴".equals(tq)){
			id = R.drawable.yin;
		} else if ("大雪".equals(tq)){
			id = R.drawable.daxue;
		} else if ("大雨".equals(tq)){
			id = R.drawable.dayu;
		} else if ("雾".equals(tq)){
			id = R.drawable.wu;
		} else if ("雨夹雪".equals(tq)){
			id = R.drawable.yujiaxue;
		} else if ("冻雨".equals(tq)){
			id = R.drawable.dongyu;
		} else if ("小雪".equals(tq)){
			id = R.drawable.xiaoxue;
		} else if ("阵雨".equals(tq)){
			id = R.drawable.zhenyu;
		} else if ("雷阵雨".equals(tq)){
			id = R.drawable.leizhenyu;
		} else if ("小雨".equals(tq)){
			id = R.drawable.xiaoyu;
		} else if ("中雪".equals(tq)){
			id = R.drawable.zhongxue;
		} else if ("中雨".equals(tq)){
			id = R.drawable.zhongyu;
		} else if ("雨".equals(tq)){
			id = R.drawable.zhongyu;
		} else {
			id = R.drawable.yin;
		}
		return id;
	}
	
	/**
	 * Calls desc.equals, so desc must be non-null; its keys are the six labels returned by
	 * aqiToDesc, and any other text gets the liang2x image.
	 */
	public static Drawable descToPic(Context context,String desc){
		if (desc.equals("优")){
			return context.getResources().getDrawable(R.drawable.you2x);
		} else if (desc.equals("良")){
			return context.getResources().getDrawable(R.drawable.liang2x);
		} else if (desc.equals("轻度污染")){
			return context.getResources().getDrawable(R.drawable.qingdu2x);
		} else if (desc.equals("中度污染")){
			return context.getResources().getDrawable(R.drawable.zhongdu2x);
		} else if (desc.equals("重度污染")){
			return context.getResources().getDrawable(R.drawable.zhongdubeijing2x);
		} else if (desc.equals("严重污染")){
			return context.getResources().getDrawable(R.drawable.yanzhong2x);
		} else if (context != null
				&& context.getResources().getDrawable(R.drawable.liang2x) != null) {
			return context.getResources().getDrawable(R.drawable.liang2x);
		} else {
			return null;
		}
	}
	
	/**
	 * Takes the same keys and fallback rule as descToPic but loads a different set of drawables,
	 * with liang as the fallback.
	 */
	public static Drawable descToPicNew(Context context,String desc){
		if (desc.equals("优")){
			return context.getResources().getDrawable(R.drawable.you);
		} else if (desc.equals("良")){
			return context.getResources().getDrawable(R.drawable.liang);
		} else if (desc.equals("轻度污染")){
			return context.getResources().getDrawable(R.drawable.qingdu);
		} else if (desc.equals("中度污染")){
			return context.getResources().getDrawable(R.drawable.zhongdu);
		} else if (desc.equals("重度污染")){
			return context.getResources().getDrawable(R.drawable.zongdu);
		} else if (desc.equals("严重污染")){
			return context.getResources().getDrawable(R.drawable.yanzhong);
		} else if (context != null
				&& context.getResources().getDrawable(R.drawable.liang) != null) {
			return context.getResources().getDrawable(R.drawable.liang);
		} else {
			return null;
		}
	}
	
	/**
	 * Each bound is inclusive, so 35 is you and 36 is liang; for example, 80 exceeds 75 but not
	 * 115 and returns qingdu.
	 */
	public static int pm2_52Color(Context cxt,int num){
		if (num <= 35){
			return cxt.getResources().getColor(R.color.you);
		} else if (num <= 75){
			return cxt.getResources().getColor(R.color.liang);
		} else if (num <= 115){
			return cxt.getResources().getColor(R.color.qingdu);
		} else if (num <= 150){
			return cxt.getResources().getColor(R.color.zhongdu);
		} else if (num <= 250){
			return cxt.getResources().getColor(R.color.zhongzhongdu);
		} else {
			return cxt.getResources().getColor(R.color.yanzhong);
		}
	}
	
	/**
	 * Uses wider bands than pm2_52Color but the same six color resources; for example, 300 exceeds
	 * 250 but not 350 and returns zhongdu.
	 */
	public static int pm102Color(Context cxt,int num){
		if (num <= 50){
			return cxt.getResources().getColor(R.color.you);
		} else if (num <= 150){
			return cxt.getResources().getColor(R.color.liang);
		} else if (num <= 250){
			return cxt.getResources().getColor(R.color.qingdu);
		} else if (num <= 350){
			return cxt.getResources().getColor(R.color.zhongdu);
		} else if (num <= 420){
			return cxt.getResources().getColor(R.color.zhongzhongdu);
		} else {
			return cxt.getResources().getColor(R.color.yanzhong);
		}
	}
	
	/**
	 * The argument is a double, so a NaN fails every comparison and gets the last color, yanzhong.
	 */
	public static int no22Color(Context cxt,double num){
		if (num <= 100){
			return cxt.getResources().getColor(R.color.you);
		} else if (num <= 200){
			return cxt.getResources().getColor(R.color.liang);
		} else if (num <= 700){
			return cxt.getResources().getColor(R.color.qingdu);
		} else if (num <= 1200){
			return cxt.getResources().getColor(R.color.zhongdu);
		} else if (num <= 2340){
			return cxt.getResources().getColor(R.color.zhongzhongdu);
		} else {
			return cxt.getResources().getColor(R.color.yanzhong);
		}
	}
	
	/**
	 * Has only five bands, so the highest color this method returns is zhongzhongdu.
	 */
	public static int so22Color(Context cxt,double num){
		if (num <= 150){
			return cxt.getResources().getColor(R.color.you);
		} else if (num <= 500){
			return cxt.getResources().getColor(R.color.liang);
		} else if (num <= 650){
			return cxt.getResources().getColor(R.color.qingdu);
		} else if (num <= 800){
			return cxt.getResources().getColor(R.color.zhongdu);
		} else {
			// Covers every value above 800, however large, and also NaN, because NaN fails all the
			// comparisons above.
			return cxt.getResources().getColor(R.color.zhongzhongdu);
		}
	}
	
	/**
	 * Bounds are much smaller than for the other pollutants; for example, 7.5 exceeds 5 but not 10
	 * and returns liang.
	 */
	public static int co2Color(Context cxt,double num){
		if (num <= 5){
			return cxt.getResources().getColor(R.color.you);
		} else if (num <= 10){
			return cxt.getResources().getColor(R.color.liang);
		} else if (num <= 35){
			return cxt.getResources().getColor(R.color.qingdu);
		} else if (num <= 60){
			return cxt.getResources().getColor(R.color.zhongdu);
		} else if (num <= 90){
			return cxt.getResources().getColor(R.color.zhongzhongdu);
		} else {
			return cxt.getResources().getColor(R.color.yanzhong);
		}
	}
	
	/**
	 * For example, 250 exceeds 200 but not 300 and returns qingdu; values above 800 and NaN return
	 * yanzhong.
	 */
	public static int o32Color(Context cxt,double num){
		if (num <= 160){
			return cxt.getResources().getColor(R.color.you);
		} else if (num <= 200){
			return cxt.getResources().getColor(R.color.liang);
		} else if (num <= 300){
			return cxt.getResources().getColor(R.color.qingdu);
		} else if (num <= 400){
			return cxt.getResources().getColor(R.color.zhongdu);
		} else if (num <= 800){
			return cxt.getResources().getColor(R.color.zhongzhongdu);
		} else {
			return cxt.getResources().getColor(R.color.yanzhong);
		}
	}
	
	/**
	 * Uses substring tests in a fixed order, so the first keyword in the chain that matches wins,
	 * not the one that comes first in the text. For example, "小雨转中雨" skips every earlier test and
	 * returns "小雨". A null argument throws NullPointerException.
	 */
	public static String getWeatherFromStr(String oriWea){
		// Because 晴 is tested first, any text that mentions 晴 anywhere, such as "多云转晴", returns
		// "晴".
		if (oriWea.contains("晴")){
			return "晴";
		} else if (oriWea.contains("特大暴雨")){
			return "特大暴雨";
		} else if (oriWea.contains("大暴雨")){
			return "大暴雨";
		} else if (oriWea.contains("暴雨")){
			return "暴雨";
		} else if (oriWea.contains("阴")){
			return "阴";
		} else if (oriWea.contains("雷阵雨")){
			return "雷阵雨";
		} else if (oriWea.contains("阵雨")){
			return "阵雨";
		} else if (oriWea.contains("小雪")){
			return "小雪";
		} else if (oriWea.contains("冻雨")){
			return "冻雨";
		} else if (oriWea.contains("雨夹雪")){
			return "雨夹雪";
		} else if (oriWea.contains("雾")){
			return "雾";
		} else if (oriWea.contains("大雨")){
			return "大雨";
		} else if (oriWea.contains("大雪")){
			return "大雪";
		} else if (oriWea.contains("小雨")){
			return "小雨";
		} else if (oriWea.contains("中雪")){
			return "中雪";
		} else if (oriWea.contains("中雨")){
			return "中雨";
		} else if (oriWea.contains("雨")){
			// Catches any rain text that no more specific keyword above matched.
			return "雨";
		} else{
			// Text with none of the keywords, including plain "多云" and "", returns "阴".
			return "阴";
		}
	}
	
	/**
	 * Compares the exact direction text for eight compass directions, with the constant on the
	 * left, so a null direction does not throw here.
	 */
	public static Drawable wd2pic(Context cxt, String wd){
		if ("东风".equals(wd)){
			return cxt.getResources().getDrawable(R.drawable.dongfeng);
		} else if ("东北风".equals(wd)){
			return cxt.getResources().getDrawable(R.drawable.dongbeifeng);
		} else if ("东南风".equals(wd)){
			return cxt.getResources().getDrawable(R.drawable.dongnanfeng);
		} else if ("南风".equals(wd)){
			return cxt.getResources().getDrawable(R.drawable.nanfeng);
		} else if ("西南风".equals(wd)){
			return cxt.getResources().getDrawable(R.drawable.xinanfeng);
		} else if ("西风".equals(wd)){
			return cxt.getResources().getDrawable(R.drawable.xifeng);
		} else if ("西北风".equals(wd)){
			return cxt.getResources().getDrawable(R.drawable.xibeifeng);
		} else if ("北风".equals(wd)){
			return cxt.getResources().getDrawable(R.drawable.beifeng);
		} else{
			// Any other direction text, and null, gets the same beifeng image as 北风.
			return cxt.getResources().getDrawable(R.drawable.beifeng);
		}
	}
}
