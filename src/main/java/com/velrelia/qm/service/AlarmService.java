/*
 * Rings an alarm sent as Gson JSON in the "Settings" extra. Each start decodes an Alarm, plays it
 * through MusicUtils, and opens the puzzle activity chosen by its lazy mode. It uses the same
 * restart guard and mode strings as the other alarm services. It also exposes a public static
 * MediaPlayer field and a static nested StopMusicReceiver that logs the broadcasts it receives.
 */
package com.velrelia.qm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.velrelia.qm.activity.ClockShakeActivity;
import com.velrelia.qm.activity.ClockShuBiHuaActivity;
import com.velrelia.qm.activity.ClockZuoSuanShuActivity;
import com.velrelia.qm.domain.Alarm;
import com.velrelia.qm.utils.MusicUtils;

import java.util.Calendar;

public class AlarmService extends Service {

    private MyBinder myBinder =new MyBinder();
    private Alarm alarm;
    private Context context;

    @Override
    public void onCreate() {
        // Runs before any onStartCommand call, so context is set when playback and activity
        // launches use it.
        context=this;
        super.onCreate();
    }

    /**
     * Static, so one reference is shared across every service instance and reachable from other
     * classes without holding the service.
     */
    public static MediaPlayer mediaPlayer;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A system restart brings a null intent. START_NOT_STICKY stops the system from recreating
        // the service for it again.
        if (intent == null || intent.getStringExtra("Settings") == null) {//被系统重启时intent为null，没有闹钟可响
            return START_NOT_STICKY;
        }
        String jsonAlarm=intent.getStringExtra("Settings");
        Gson gson=new Gson();
        Alarm alarm=gson.fromJson(jsonAlarm,Alarm.class);
        /*播放音乐*/
        MusicUtils.playMP3(alarm,context);


        /*懒人模式后期处理*/
        Log.e("懒人模式是：",alarm.getLazyMode());
        // Exact-string match: "摇一摇", "做算术" and "数笔画" each open their activity with
        // FLAG_ACTIVITY_NEW_TASK, which a service context requires; "关闭" and all other values only
        // log.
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


        // The base result normally asks the system to recreate the service after a kill, which is
        // what leads to the null-intent case above.
        return super.onStartCommand(intent, flags, startId);
    }





    public void setAlarmWeekend() {
        Calendar rightNow = Calendar.getInstance();
        Intent intent = new Intent(this, AlarmService.class);
        Gson gson=new Gson();
        String alarmJson=gson.toJson(alarm);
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

    /**
     * Static nested, so the framework can instantiate it without an AlarmService instance.
     */
    public static class StopMusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            Bundle bundle=intent.getExtras();
            // The "asd" string extra is read and logged for every broadcast, whatever its action.
            String str=bundle.getString("asd");
            Log.e("aa",str);
            // Only the action "stop" gets the extra log line, and the final log runs for every
            // action.
            if ("stop".equals(action)) {

                Log.e("adsad","接收到了stop");
            }

            Log.e("adsad","接收到了");
        }
    }

}
