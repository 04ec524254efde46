/*
 * Rings the first weekend alarm and books the same alarm one week ahead. Each start decodes the
 * Alarm from the Gson JSON in "Settings", plays it through MusicUtils, calls setAlarmNextWeekend,
 * and opens the puzzle activity its lazy mode names. setAlarmNextWeekend parses the alarm's
 * "hour:minute" time and registers a weekly RTC_WAKEUP repeat with AlarmManager. That repeat
 * targets AlarmSecondWeekendService and carries the same JSON. The class's own playMP3 also
 * reschedules once its ringtone completes.
 */
package com.velrelia.qm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.velrelia.qm.R;
import com.velrelia.qm.activity.ClockShakeActivity;
import com.velrelia.qm.activity.ClockShuBiHuaActivity;
import com.velrelia.qm.activity.ClockZuoSuanShuActivity;
import com.velrelia.qm.domain.Alarm;
import com.velrelia.qm.utils.MusicUtils;

import java.io.IOException;
import java.util.Calendar;

public class AlarmFirstWeekendService extends Service{

    private MyBinder myBinder =new MyBinder();
    private Alarm alarm;
    private Context context;

    @Override
    public void onCreate() {
        context=this;
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system delivers a null intent. Returning START_NOT_STICKY here keeps
        // the system from recreating the service just to ring nothing.
        if (intent == null || intent.getStringExtra("Settings") == null) {//被系统重启时intent为null，没有闹钟可响
            return START_NOT_STICKY;
        }
        String jsonAlarm=intent.getStringExtra("Settings");
        Log.e("这里是第一个周末service的jsonAlarm,出现这个说明第一个周末service开始了",jsonAlarm);
        Gson gson=new Gson();
        Alarm alarm=gson.fromJson(jsonAlarm,Alarm.class);
        /*播放音乐*/
        MusicUtils.playMP3(alarm,context);
        // Rescheduling runs right after playback is started, so next week's alarm is booked
        // however this ringing ends.
        setAlarmNextWeekend(alarm);


        /*懒人模式后期处理*/
        Log.e("懒人模式是：",alarm.getLazyMode());
        if ("摇一摇".equals(alarm.getLazyMode())) {
            Intent it=new Intent(this,ClockShakeActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            Log.e("asasddasdsadassadasdasdasdas","打开以后还可以做事");
        }else if("做算术".equals(alarm.getLazyMode())) {
            Intent it=new Intent(this,ClockZuoSuanShuActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            Log.e("asasddasdsadassadasdasdasdas","打开以后还可以做事");
        }  else if("数笔画".equals(alarm.getLazyMode())) {
            Intent it=new Intent(this,ClockShuBiHuaActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            Log.e("asasddasdsadassadasdasdasdas","打开以后还可以做事");
        }else if("关闭".equals(alarm.getLazyMode())){
            Log.e("asasddasdsadassadasdasdasdas","关闭");
        }
        else{
            Log.e("asasddasdsadassadasdasdasdas","没事");
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /*播放音乐*/
    MediaPlayer mediaPlayer;//播放器
    /**
     * Selects the ringtone by exact bell name, with R.raw.yueqi as the fallback. The alarm
     * parameter is final because the completion listener captures it.
     */
    public void playMP3(final Alarm alarm) {
        mediaPlayer = null;
        try {

            Log.e("asd", "这次运行到了，应该可以播放了");

            String bellName = alarm.getBellName();
            Log.e("service", bellName);
            if ("欢快".equals(bellName)) {
                mediaPlayer = MediaPlayer.create(context, R.raw.huankuai);
            } else if ("流水".equals(bellName)) {
                mediaPlayer = MediaPlayer.create(context, R.raw.liushui);
            }  else if ("鸟鸣".equals(bellName)) {
                mediaPlayer = MediaPlayer.create(context, R.raw.niaoming);
            } else if ("甜蜜".equals(bellName)) {
                mediaPlayer = MediaPlayer.create(context, R.raw.tianmi);
            } else if ("乐器".equals(bellName)) {
                mediaPlayer = MediaPlayer.create(context, R.raw.yueqi);
            } else{
                mediaPlayer = MediaPlayer.create(context, R.raw.yueqi);
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    mediaPlayer.reset();
                    mediaPlayer.release();
                    Log.e("asd", "播放结束");
                    // Books next week again after the ringtone ends. On the same weekday the
                    // request code and intent match the earlier call, so AlarmManager replaces
                    // that alarm rather than adding a second one.
                    setAlarmNextWeekend(alarm);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("asd", "播放错误");
                    return false;
                }
            });


            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*设置下周末的闹钟*/
    public void setAlarmNextWeekend(Alarm alarm) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(System.currentTimeMillis());
        // 解析闹钟设定的时和分
        String time = alarm.getTime();
        // The time must be "hour:minute" with numeric parts; for example, "07:30" gives hourInt 7
        // and minInt 30. Without a colon, times[1] throws ArrayIndexOutOfBoundsException, and a
        // non-numeric part throws NumberFormatException; neither is caught here.
        String[] times = time.split(":");
        String hourStr = times[0];
        String minStr = times[1];
        int hourInt = Integer.parseInt(hourStr);
        int minInt = Integer.parseInt(minStr);

        // 七天后的同一时刻，之后每周重复
        rightNow.add(Calendar.DAY_OF_YEAR, 7);
        rightNow.set(Calendar.HOUR_OF_DAY, hourInt);
        rightNow.set(Calendar.MINUTE, minInt);
        Intent intent = new Intent(this, AlarmSecondWeekendService.class);
        Gson gson=new Gson();
        String alarmJson=gson.toJson(alarm);
        intent.putExtra("Settings",alarmJson);
        // 周六和周日各有一个：requestCode为id*10+周几
        PendingIntent pi = PendingIntent.getService(this, alarm.getAlarmID() * 10 + rightNow.get(Calendar.DAY_OF_WEEK), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first trigger is a week away, and the alarm then repeats every INTERVAL_DAY × 7
        // milliseconds of wall-clock time, waking the device if it is asleep.
        am.setRepeating(AlarmManager.RTC_WAKEUP, rightNow.getTimeInMillis(),AlarmManager.INTERVAL_DAY * 7, pi);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    class MyBinder extends Binder {
        MediaPlayer mediaPlayer;
    }
}
