/*
 * Value holder for one time slot of a day's weather, with every field kept as text exactly as
 * given. It has no no-argument constructor, so each instance needs all four values at creation.
 */
package com.velrelia.qm.domain;

/**
 * 某一时刻的天气情况对应的实体类
 */
public class DayWeatherItem {

    private String time;
    private String rainRate;
    private String tq;
    private String temp;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRainRate() {
        return rainRate;
    }

    public void setRainRate(String rainRate) {
        this.rainRate = rainRate;
    }

    public String getTq() {
        return tq;
    }

    public void setTq(String tq) {
        this.tq = tq;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }
    /**
     * Values are stored without parsing, so temp and rainRate keep any units or symbols the caller
     * includes.
     */
    public DayWeatherItem(String time,String rainRate,String tq,String temp){
        this.time = time;
        this.rainRate = rainRate;
        this.tq = tq;
        this.temp = temp;
    }
}
