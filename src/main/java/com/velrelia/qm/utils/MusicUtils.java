/*
 * Plays an alarm's ring tone through one shared static MediaPlayer. playMP3 maps the bell name to
 * a raw resource, and any unknown name uses the last one. It releases the previous player, then
 * scales the alarm's volume percent into the 0 to 1 range; for example, 60 gives 0.6 on both
 * channels.
 */
package com.velrelia.qm.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.velrelia.qm.R;
import com.velrelia.qm.domain.Alarm;

public class MusicUtils {

    /**正在响的铃声*/
    public static MediaPlayer mediaPlayer;

    /**
     * 按闹钟的铃声和音量播放
     */
    public static void playMP3(Alarm alarm, Context context) {
        String bellName = alarm.getBellName();
        int res;
        if ("欢快".equals(bellName)) {
            res = R.raw.huankuai;
        } else if ("流水".equals(bellName)) {
            res = R.raw.liushui;
        } else if ("鸟鸣".equals(bellName)) {
            res = R.raw.niaoming;
        } else if ("甜蜜".equals(bellName)) {
            res = R.raw.tianmi;
        } else {
            res = R.raw.yueqi;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, res);
        // MediaPlayer.create returns null when the resource cannot be prepared, which leaves the
        // field null and nothing playing.
        if (mediaPlayer == null) {
            return;
        }
        float volume = alarm.getVolumePercent() / 100f;
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
