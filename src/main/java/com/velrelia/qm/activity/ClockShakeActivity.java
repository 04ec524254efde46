/*
 * Closes the alarm screen when the phone is shaken. The accelerometer listener is registered in
 * onResume and removed in onPause, so readings arrive only while the screen is in front. The first
 * reading on any axis beyond the threshold finishes the activity.
 */
package com.velrelia.qm.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.velrelia.qm.R;

/**
 * 摇一摇关闹钟
 */
public class ClockShakeActivity extends BaseActivity implements SensorEventListener {

    /**任一方向的加速度超过它（约两倍重力）算作摇了一下*/
    private static final float SHAKE_THRESHOLD = 19f;
    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_shake);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Each axis is checked alone by absolute value, so a strong jolt in either direction on x,
        // y or z is enough; for example, a reading of -20 on y passes.
        if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
                || Math.abs(values[2]) > SHAKE_THRESHOLD) {
            finish();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
