/*
 * Plain holder for one day's forecast summary, with public fields that callers read and write
 * directly and no checks on any value.
 */
package com.velrelia.qm.domain;

/**
 * 天气预报每日天气概况
 */
public class AirForecastItem {

    public AirForecastItem(){

    }
    /**
     * Stores arguments unchanged. The no-argument constructor leaves value at 0 and the strings
     * null.
     */
    public AirForecastItem(String rainRate,int value,String weather,String zhouji,String date){
        this.rainRate = rainRate;
        this.value = value;
        this.weather = weather;
        this.zhouji = zhouji;
        this.date = date;
    }

    public String rainRate;
    public int value;
    public String weather;
    public String zhouji;
    public String date;
}
