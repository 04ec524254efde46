/*
 * Tests the alarm path from saving an alarm to dismissing it. A saved alarm is scheduled in
 * AlarmManager, and firing it starts AlarmService. That service plays the bell through the static
 * MusicUtils.mediaPlayer and opens the task activity of the alarm's lazy mode. Each task activity
 * finishes only on a right answer or a strong shake. The services receive the alarm as Gson JSON
 * under the "Settings" extra. Because the player is static, its state carries over between the
 * services started within one test. The later tests also check restarts without settings and the
 * weekly rescheduling of the weekend service.
 */
package com.velrelia.qm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;
import com.google.gson.Gson;
import com.velrelia.qm.R;
import com.velrelia.qm.activity.ClockDetaiActivity;
import com.velrelia.qm.activity.ClockShakeActivity;
import com.velrelia.qm.activity.ClockShuBiHuaActivity;
import com.velrelia.qm.activity.ClockZuoSuanShuActivity;
import com.velrelia.qm.domain.Alarm;
import com.velrelia.qm.utils.MusicUtils;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This shadows the application's AlarmManager, so alarms scheduled by the app can be inspected
     * and fired here.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** The host's part: the device's player knows every sound of the app (200 ms long). */
    @Before
    public void setUp() {
        // The shadow player needs media info for every data source it is given, or preparing
        // fails. Here each source gets a duration of 200 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /**
     * The alarm is set for 7:10 at 40 percent volume. These values give the 0.4 volume and the
     * 7:10 trigger checked later.
     */
    private static Intent settings(Class<?> service, String lazyMode) {
        Alarm alarm = new Alarm();
        alarm.setTime("7:10");
        alarm.setLazyMode(lazyMode);
        alarm.setBellName("鸟鸣");
        alarm.setVolumePercent(40);
        return new Intent(RuntimeEnvironment.getApplication(), service).putExtra("Settings", new Gson().toJson(alarm));
    }

    /** Answers the task with the choice that is the right one (or a wrong one), as the user taps it. */
    private static void answer(ClockZuoSuanShuActivity task, boolean right) {
        // The question reads like "12 -3 = ?". Removing " = ?" and splitting on the space gives
        // "12" and "-3", so a = 12, the operator is '-' and b = 3, and the result is 9. Any
        // operator other than + or - is taken as multiplication.
        String[] q = task.tvQuestion.getText().toString().replace(" = ?", "").split(" ");
        int a = Integer.parseInt(q[0]);
        int b = Integer.parseInt(q[1].substring(1));
        char op = q[1].charAt(0);
        int result = op == '+' ? a + b : op == '-' ? a - b : a * b;
        for (TextView choice : new TextView[] {task.tvA, task.tvB, task.tvC, task.tvD}) {
            // Comparing the match with right means a wrong answer clicks the first choice that
            // differs from the result. If no choice fits, nothing is clicked.
            if (choice.getText().toString().equals(result + "") == right) {
                choice.performClick();
                return;
            }
        }
    }

    @Test
    public void aSavedMathAlarmRingsAndItsTaskClosesOnTheRightAnswer() {
        ClockDetaiActivity detail = Robolectric.buildActivity(ClockDetaiActivity.class,
                new Intent().putExtra("jumpMethod", "add")).setup().get();
        // This opens the lazy-mode popup, picks the math task, and then saves the alarm through
        // the right header icon.
        detail.findViewById(R.id.ll_clock_detail_lazy).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_view_item_math).performClick();
        detail.findViewById(R.id.iv_common_right).performClick();

        // Firing the next scheduled alarm sends its intent, which must start AlarmService.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent fired = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
        // The service is built with the fired intent, so it reads the settings the detail page
        // saved.
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MusicUtils.mediaPlayer).getState());
        // With no volume chosen on the detail page, the saved alarm plays at 0.7.
        assertEquals(0.7f, shadowOf(MusicUtils.mediaPlayer).getLeftVolume(), 0.001f);

        Intent task = shadowOf(app).getNextStartedActivity();
        assertEquals(ClockZuoSuanShuActivity.class.getName(), task.getComponent().getClassName());
        ClockZuoSuanShuActivity math = Robolectric.buildActivity(ClockZuoSuanShuActivity.class, task).setup().get();
        answer(math, true);
        assertTrue(math.isFinishing());
    }

    private static final Class<?>[] SERVICES = {AlarmService.class, AlarmFirstWeekendService.class,
            AlarmSecondWeekendService.class, AlarmCustomeService.class};

    @Test
    public void eachServiceOpensTheTaskOfItsLazyModeAndNoneWhenClosed() {
        // The three lazy modes map in order to the arithmetic, stroke-count and shake tasks.
        String[] modes = {"做算术", "数笔画", "摇一摇"};
        Class<?>[] tasks = {ClockZuoSuanShuActivity.class, ClockShuBiHuaActivity.class, ClockShakeActivity.class};
        for (Class<?> service : SERVICES) {
            for (int i = 0; i < modes.length; i++) {
                // The cast is unchecked but holds, because every entry of SERVICES is a Service.
                Robolectric.buildService((Class<? extends Service>) service, settings(service, modes[i]))
                        .create().startCommand(0, 1);
                assertEquals(service + " " + modes[i], tasks[i].getName(),
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
                // The 40 percent from the settings must reach the player as 0.4 on every service.
                assertEquals(0.4f, shadowOf(MusicUtils.mediaPlayer).getLeftVolume(), 0.001f);
            }
            // Closed mode opens no task, yet the bell must still be playing.
            Robolectric.buildService((Class<? extends Service>) service, settings(service, "关闭")).create().startCommand(0, 1);
            // This null check works because each intent started in the loop above was already
            // taken off the queue by its own assertion.
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MusicUtils.mediaPlayer).getState());
        }
    }

    @Test
    public void aServiceRestartedWithoutItsSettingsDoesNothing() {
        for (Class<?> service : SERVICES) {
            Service started = Robolectric.buildService((Class<? extends Service>) service).create().get();
            // A null intent is what a restarted service receives. Neither this call nor the one
            // without settings may throw or open a task.
            started.onStartCommand(null, 0, 1);                        // restarted by the system
            started.onStartCommand(new Intent(app, service), 0, 2);    // no settings
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void aWrongAnswerAsksAgain() {
        // The task is built without an intent, so it sets up its question on its own.
        ClockZuoSuanShuActivity math = Robolectric.buildActivity(ClockZuoSuanShuActivity.class).setup().get();
        // Five wrong answers in a row must each leave the task open.
        for (int i = 0; i < 5; i++) {
            answer(math, false);
            assertFalse(math.isFinishing());
        }
        answer(math, true);
        assertTrue(math.isFinishing());

        ClockShuBiHuaActivity strokes = Robolectric.buildActivity(ClockShuBiHuaActivity.class).setup().get();
        TextView[] choices = {strokes.tvA, strokes.tvB, strokes.tvC, strokes.tvD};
        String question = strokes.tvQuestion.getText().toString();
        // The stroke task's question must be four characters long.
        assertEquals(4, question.length());
        int wrong = 0;
        // The loop finds the first wrong choice. One always exists, since only one of the four
        // choices equals the count.
        while (choices[wrong].getText().toString().equals(rightStrokes(choices))) {
            wrong++;
        }
        choices[wrong].performClick();
        assertFalse(strokes.isFinishing());
        for (TextView choice : choices) {
            if (choice.getText().toString().equals(rightStrokes(choices))) {
                choice.performClick();
                break;
            }
        }
        assertTrue(strokes.isFinishing());
    }

    /** The four choices are the count, +3, -3 and +5: the right one is the smallest plus 3. */
    private static String rightStrokes(TextView[] choices) {
        int min = Integer.MAX_VALUE;
        for (TextView choice : choices) {
            min = Math.min(min, Integer.parseInt(choice.getText().toString()));
        }
        // For example, a count of 10 gives the choices 10, 13, 7 and 15. The minimum is 7, and 7 +
        // 3 = 10.
        return (min + 3) + "";
    }

    @Test
    public void theShakeTaskClosesOnAShakeAndNotOnASmallMovement() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the activity is built, so the activity finds it when
        // it registers its listener.
        shadowOf(sensors).addSensor(accelerometer);
        ClockShakeActivity shake = Robolectric.buildActivity(ClockShakeActivity.class).setup().get();
        // This reading has a magnitude of about 10.8 m/s², near gravity at rest, and must leave
        // the task open. The next one, about 26.1 m/s², must finish it.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, 2f, 10.5f}).build());
        assertFalse(shake.isFinishing());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {24f, 3f, 9.8f}).build());
        assertTrue(shake.isFinishing());
    }

    @Test
    public void theWeekendServiceSchedulesTheNextWeekend() {
        // Even in closed mode, the first weekend service must schedule the second one.
        Robolectric.buildService(AlarmFirstWeekendService.class, settings(AlarmFirstWeekendService.class, "关闭"))
                .create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmSecondWeekendService.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        // The next alarm repeats every seven days.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, next.interval);
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 7);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.triggerAtTime);
        // Only the day of the year is compared. The hour and minute must come from the 7:10 in the
        // settings.
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(10, at.get(Calendar.MINUTE));
    }

    @Test
    public void theStopReceiverIsRegistered() {
        assertEquals(AlarmService.StopMusicReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(new Intent("stop"), 0).get(0).activityInfo.name);
    }
}
