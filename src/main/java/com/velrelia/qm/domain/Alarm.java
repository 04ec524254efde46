/*
 * Alarm settings record that extends Entity and adds its own fields with defaults, so a new
 * instance already describes a complete alarm. Each field has a plain getter and setter that store
 * values unchanged, with no checks or conversion. Callers set only what differs from the defaults.
 */
package com.velrelia.qm.domain;

public class Alarm extends Entity {

    /**
     * Every new instance starts with ID 1, so callers must assign distinct IDs before they store
     * or compare several alarms. The fields have package access, so code in this package can
     * bypass the setters.
     */
    int alarmID = 1;//闹钟id
    String clockUrl;
    String alermName="默认闹钟";
    /**
     * Held as text in hour:minute form. setTime accepts any string without checking the format.
     */
    String time="08:30";
    String desc="默认闹钟";
    String loopMode = "单次闹钟";//循环模式
    /**
     * Empty by default, matching the single-shot default loop mode above. It is only meaningful
     * when loopMode names a repeating mode.
     */
    String loopDateString = "";//循环重复日期
    String bellName = "默认";//铃声名字
    int napTime =0;//小睡时间
    /**
     * Default 70 out of 100. setVolumePercent does not clamp, so values outside 0 to 100 are kept.
     */
    int volumePercent = 70;//音量百分比
    /**
     * Boxed, unlike swStatus, so setShocked(null) is kept and getShocked() then returns null.
     * Callers that unbox it must handle null.
     */
    Boolean shocked = true;//是否震动。
    String lazyMode = "关闭";

    /**
     * Defaults to true, so a newly created alarm is already switched on.
     */
    boolean swStatus = true;

    public int getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(int alarmID) {
        this.alarmID = alarmID;
    }

    public String getLoopMode() {
        return loopMode;
    }

    public void setLoopMode(String loopMode) {
        this.loopMode = loopMode;
    }

    public String getLoopDateString() {
        return loopDateString;
    }

    public void setLoopDateString(String loopDateString) {
        this.loopDateString = loopDateString;
    }

    public String getBellName() {
        return bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }

    public int getNapTime() {
        return napTime;
    }

    public void setNapTime(int napTime) {
        this.napTime = napTime;
    }

    public boolean isSwStatus() {
        return swStatus;
    }

    public void setSwStatus(boolean swStatus) {
        this.swStatus = swStatus;
    }

    public int getVolumePercent() {
        return volumePercent;
    }

    public void setVolumePercent(int volumePercent) {
        this.volumePercent = volumePercent;
    }

    public Boolean getShocked() {
        return shocked;
    }

    public void setShocked(Boolean shocked) {
        this.shocked = shocked;
    }

    public String getLazyMode() {
        return lazyMode;
    }

    public void setLazyMode(String lazyMode) {
        this.lazyMode = lazyMode;
    }

    public String getClockUrl() {
        return clockUrl;
    }

    public void setClockUrl(String clockUrl) {
        this.clockUrl = clockUrl;
    }

    public String getAlermName() {
        return alermName;
    }

    public void setAlermName(String alermName) {
        this.alermName = alermName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
