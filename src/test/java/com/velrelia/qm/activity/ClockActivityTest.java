/*
 * Drives the alarm list and edit screens under Robolectric and checks three results: the alarms
 * stored as Gson JSON in the alarm database, the rows the list shows, and the alarms the shadow
 * AlarmManager holds. Helpers open the edit screen with an add or update intent, feed touch events
 * to its dial, click items in its newest popup and save. The repeat tests then read trigger times,
 * intervals and the service each scheduled intent targets. Tests that save more than once clear
 * the shadow's schedule between saves; the others compare only the next alarm.
 */
package com.velrelia.qm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.velrelia.qm.R;
import com.velrelia.qm.db.AlermDBHelper;
import com.velrelia.qm.domain.Alarm;
import com.velrelia.qm.service.AlarmCustomeService;
import com.velrelia.qm.service.AlarmFirstWeekendService;
import com.velrelia.qm.service.AlarmService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every alarm set through the application's AlarmManager, so tests read
     * trigger times, intervals and PendingIntents without anything firing.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /** Drags a finger on the dial from one point to another. */
    private static void drag(ClockDetaiActivity detail, float x1, float y1, float x2, float y2) {
        // Events go straight to the activity's onTouchEvent in window coordinates, 50 ms apart:
        // down, a move to the midpoint, a move to the end, then up at the end point.
        long t = SystemClock.uptimeMillis();
        detail.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        detail.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        detail.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        detail.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** A view of the popup that the edit screen shows last. */
    private View popup(int id) {
        // Valid only right after a click that opened a popup, since it reads the application's
        // newest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static ClockDetaiActivity detail(Intent intent) {
        // setup takes the activity through create, start and resume, so its views and intent
        // extras are ready to use.
        return Robolectric.buildActivity(ClockDetaiActivity.class, intent).setup().get();
    }

    private List<Alarm> stored() {
        List<Alarm> list = new ArrayList<>();
        try (Cursor cursor = new AlermDBHelper(context).select()) {
            while (cursor.moveToNext()) {
                // Each row holds the whole alarm as JSON in the SETTINGS column; rows come back in
                // cursor order, so get(0) is the first stored alarm.
                list.add(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(AlermDBHelper.SETTINGS)), Alarm.class));
            }
        }
        return list;
    }

    /** The alarm that AlarmManager will fire next, as the intent its service gets. */
    private Intent scheduledIntent() {
        // Reads the intent saved inside the PendingIntent of the earliest scheduled alarm; it
        // fails when nothing is scheduled.
        return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
    }

    /** The edit screen's intent for an alarm, as the list hands it over. */
    private Intent edit(Alarm alarm) {
        // jumpMethod "update" plus the alarm as JSON matches what the list sends, which the
        // editing test checks.
        return new Intent(context, ClockDetaiActivity.class).putExtra("jumpMethod", "update")
                .putExtra("alarmOriSettings", new Gson().toJson(alarm));
    }

    private static Alarm alarmAt(String time, String loopMode) {
        Alarm alarm = new Alarm();
        alarm.setTime(time);
        alarm.setLoopMode(loopMode);
        return alarm;
    }

    /** Saves an alarm through the edit screen's update path. */
    private void save(Alarm alarm) {
        // Clicking the title bar's right icon saves, even when nothing on the screen was changed.
        detail(edit(alarm)).findViewById(R.id.iv_common_right).performClick();
    }

    private void saveAt(String time) {
        save(alarmAt(time, "单次闹钟"));
    }

    /** Checks that every alarm AlarmManager holds rings within the coming week at the time; gives their weekdays. */
    private Set<Integer> weekdaysWithinAWeekAt(int hour, int minute) {
        long now = System.currentTimeMillis();
        Set<Integer> weekdays = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Strictly after now and at most 604,800,000 ms, one week, ahead.
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 7 * 24 * 3600 * 1000L);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(minute, at.get(Calendar.MINUTE));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a set of size 7 means every
            // weekday is covered.
            weekdays.add(at.get(Calendar.DAY_OF_WEEK));
        }
        return weekdays;
    }

    private static void tap(ClockDetaiActivity detail, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move between them.
        detail.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        detail.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void anAlarmAddedWithTimeLabelAndMathShowsInTheListAndIsScheduled() {
        // No alarm is stored yet, so the adapter is empty and the empty view shows.
        ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class).setup();
        ClockActivity clock = controller.get();
        ListView list = (ListView) clock.findViewById(R.id.lv_clock_main);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, clock.findViewById(R.id.empty_view).getVisibility());

        clock.findViewById(R.id.iv_common_right).performClick();
        Intent add = shadowOf(clock).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("jumpMethod"));
        ClockDetaiActivity detail = detail(add);
        // The dial's centre is taken at (w/2, w/2): for w = 720 the hour drag runs from (360, 360)
        // to (540, 360), straight right, which is 3 o'clock.
        float w = context.getResources().getDisplayMetrics().widthPixels;
        drag(detail, w / 2, w / 2, w / 2 + w / 4, w / 2);          // hour ring to 3 o'clock
        // Starting 0.3w above the centre grabs the minute ring rather than the hour; ending
        // straight left of the centre means 45 minutes.
        drag(detail, w / 2, w / 5, w / 2 - w / 4, w / 2);          // minute ring to 45
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_clock_hour)).getText().toString());
        assertEquals("45", ((TextView) detail.findViewById(R.id.tv_clock_min)).getText().toString());
        detail.findViewById(R.id.ll_clock_detail_label).performClick();
        ((EditText) popup(R.id.et_view_item_label)).setText("上班");
        detail.findViewById(R.id.ll_clock_detail_lazy).performClick();
        popup(R.id.tv_view_item_math).performClick();
        // Gives any data source a 200 ms length and no preparation delay, so the ring preview
        // started by picking a sound has media to play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        detail.findViewById(R.id.ll_clock_detail_ring).performClick();
        popup(R.id.tv_view_item_custome_niaoming).performClick();
        detail.findViewById(R.id.ll_clock_detail_suona).performClick();
        SeekBar volume = (SeekBar) popup(R.id.sb_suona);
        volume.setProgress(40);
        // setProgress alone does not call the stop-tracking callback, and the screen takes the
        // volume from that callback, so the test calls it directly.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals("音量：40%", ((TextView) detail.findViewById(R.id.tv_clock_detail_suona)).getText().toString());
        detail.findViewById(R.id.iv_common_right).performClick();
        // Saving finishes the edit screen.
        assertTrue(detail.isFinishing());

        // Pausing and resuming the list screen makes it show the alarm saved while it was in the
        // background.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The hour prints without a leading zero, and a new alarm stays 单次闹钟 when no repeat is
        // chosen.
        assertEquals("3:45", ((TextView) row.findViewById(R.id.tv_item_alerm_time)).getText().toString());
        assertEquals("上班", ((TextView) row.findViewById(R.id.tv_item_alerm_name)).getText().toString());
        assertEquals("单次闹钟", ((TextView) row.findViewById(R.id.tv_item_alerm_times)).getText().toString());

        Intent fired = scheduledIntent();
        assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
        // The Settings extra carries the whole alarm as JSON, so the service gets the lazy mode,
        // bell, volume and the ID the database assigned.
        Alarm settings = new Gson().fromJson(fired.getStringExtra("Settings"), Alarm.class);
        assertEquals("做算术", settings.getLazyMode());
        assertEquals("鸟鸣", settings.getBellName());
        assertEquals(40, settings.getVolumePercent());
        assertEquals(stored().get(0).getAlarmID(), settings.getAlarmID());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        // A one-off alarm rings at the next 3:45, which is at most one day ahead.
        long ahead = at.getTimeInMillis() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 24 * 3600 * 1000L);
    }

    @Test
    public void aTimeAlreadyPastTodayRingsTomorrow() {
        // Any moment after midnight is already past 0:00, so the alarm moves to the next day; both
        // days come from Calendar, so the comparison also holds across a year end.
        saveAt("0:00");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void eachRepeatModeIsScheduledForItsService() {
        // A bare add intent opens a new alarm.
        ClockDetaiActivity detail = detail(new Intent().putExtra("jumpMethod", "add"));
        detail.findViewById(R.id.ll_clock_detail_repeat).performClick();
        popup(R.id.tv_view_item_monday).performClick();
        popup(R.id.tv_view_item_wendesday).performClick();
        detail.findViewById(R.id.iv_common_right).performClick();
        Alarm custom = stored().get(0);
        assertEquals("自定义重复", custom.getLoopMode());
        // Chosen days are stored as day numbers, each followed by a space: Monday gives 1 and
        // Wednesday gives 3.
        assertEquals("1 3 ", custom.getLoopDateString());
        Intent fired = scheduledIntent();
        assertEquals(AlarmCustomeService.class.getName(), fired.getComponent().getClassName());
        assertEquals(custom.getAlarmID(), new Gson().fromJson(fired.getStringExtra("Settings"), Alarm.class).getAlarmID());
        // A custom repeat is set as a repeating alarm with a 604,800,000 ms interval, one week.
        assertEquals(7 * 24 * 3600 * 1000L, alarms.peekNextScheduledAlarm().interval);

        // Clearing the shadow's list makes the next peek return the weekend alarm instead of the
        // custom one.
        alarms.getScheduledAlarms().clear();
        detail = detail(new Intent().putExtra("jumpMethod", "add"));
        detail.findViewById(R.id.ll_clock_detail_repeat).performClick();
        popup(R.id.tv_view_item_weekend).performClick();
        assertEquals("周末重复", ((TextView) detail.findViewById(R.id.tv_clock_detail_repeat)).getText().toString());
        detail.findViewById(R.id.iv_common_right).performClick();
        fired = scheduledIntent();
        assertEquals(AlarmFirstWeekendService.class.getName(), fired.getComponent().getClassName());
        assertEquals("周末重复", new Gson().fromJson(fired.getStringExtra("Settings"), Alarm.class).getLoopMode());
    }

    @Test
    public void aCustomAlarmForTodayWhoseTimeHasPassedRingsInAWeek() {
        // Ordered so that DAY_OF_WEEK minus 1 indexes it: Sunday is 1, which gives index 0.
        int[] days = {R.id.tv_view_item_sunday, R.id.tv_view_item_monday, R.id.tv_view_item_tuesday,
                R.id.tv_view_item_wendesday, R.id.tv_view_item_thurday, R.id.tv_view_item_friday, R.id.tv_view_item_saterday};
        Calendar today = Calendar.getInstance();
        ClockDetaiActivity detail = detail(edit(alarmAt("0:00", "单次闹钟")));
        detail.findViewById(R.id.ll_clock_detail_repeat).performClick();
        // Repeating only on today's weekday at 0:00, a time already past, must skip to the same
        // weekday next week, today plus 7 days.
        popup(days[today.get(Calendar.DAY_OF_WEEK) - 1]).performClick();
        detail.findViewById(R.id.iv_common_right).performClick();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        today.add(Calendar.DAY_OF_YEAR, 7);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void aCustomAlarmRingsOnEachChosenDayWithinTheWeek() {
        Alarm alarm = alarmAt("23:59", "自定义重复");
        // All seven day numbers, so one alarm per weekday.
        alarm.setLoopDateString("1 2 3 4 5 6 7 ");
        save(alarm);
        assertEquals(7, weekdaysWithinAWeekAt(23, 59).size());
        // Saving the stored alarm again must leave 7 scheduled alarms, not 14, so an edit cancels
        // the old ones before scheduling new ones.
        save(stored().get(0));      // editing it replaces its seven alarms
        assertEquals(7, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aWeekendAlarmRingsOnTheComingSaturdayAndSunday() {
        // Clearing before each round keeps the first round's two alarms out of the second round's
        // count.
        for (String time : new String[] {"0:00", "23:59"}) {     // already past today, still ahead today
            alarms.getScheduledAlarms().clear();
            save(alarmAt(time, "周末重复"));
            String[] hourMinute = time.split(":");
            // Whether the time has passed or not, the two alarms fall on the next Saturday and
            // Sunday within a week at the chosen time.
            assertEquals(new HashSet<>(Arrays.asList(Calendar.SATURDAY, Calendar.SUNDAY)),
                    weekdaysWithinAWeekAt(Integer.parseInt(hourMinute[0]), Integer.parseInt(hourMinute[1])));
            assertEquals(2, alarms.getScheduledAlarms().size());
        }
    }

    @Test
    public void aTapOnTheDialSetsTheTime() {
        // An afternoon alarm is edited, and the taps below keep it in the afternoon.
        ClockDetaiActivity detail = detail(edit(alarmAt("14:05", "单次闹钟")));
        float w = context.getResources().getDisplayMetrics().widthPixels;
        // Distance from the centre picks the hand: this tap at 0.2w lands on the hour dial, the
        // next at 0.3w on the minute ring. Straight right is 3, which becomes 15 in the afternoon,
        // and straight left is 45 minutes.
        tap(detail, w / 2 + w / 5, w / 2);     // hour dial at 3, of the afternoon as before
        tap(detail, w / 5, w / 2);             // minute ring at 45
        assertEquals("15", ((TextView) detail.findViewById(R.id.tv_clock_hour)).getText().toString());
        assertEquals("45", ((TextView) detail.findViewById(R.id.tv_clock_min)).getText().toString());
        detail.findViewById(R.id.iv_common_right).performClick();
        assertEquals("15:45", stored().get(0).getTime());
    }

    @Test
    public void editingReplacesTheAlarmAndKeepsTheUntouchedHand() {
        saveAt("14:05");
        ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lv_clock_main);
        // Clicking the first row opens the edit screen with jumpMethod "update" for that alarm.
        list.performItemClick(null, 0, 0);
        Intent update = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("update", update.getStringExtra("jumpMethod"));
        ClockDetaiActivity detail = detail(update);
        float w = context.getResources().getDisplayMetrics().widthPixels;
        // The end point is 0.2w right of and 0.125w below the centre, about 122° clockwise from 12
        // at 30° per hour, so just past 4; the minutes are untouched and stay 05.
        drag(detail, w / 2, w / 2, w / 2 + w / 5, w / 2 + w / 8);  // hour ring to 4 (of the afternoon)
        detail.findViewById(R.id.ll_clock_detail_label).performClick();
        // Choosing the meeting label sets the description to 开会.
        popup(R.id.ll_view_item_meeting).performClick();
        detail.findViewById(R.id.iv_common_right).performClick();

        List<Alarm> all = stored();
        // Still one row, because an update replaces the alarm rather than storing a second one.
        assertEquals(1, all.size());
        assertEquals("开会", all.get(0).getDesc());
        assertEquals("16:05", all.get(0).getTime());
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void longPressAsksThenDeletes() {
        saveAt("7:10");
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        ListView list = (ListView) clock.findViewById(R.id.lv_clock_main);
        // Calls the long-click listener directly with no row view; it opens a confirmation dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog click before the database and
        // the list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored().size());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, clock.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void theSwitchSavesTheStateAndGreysTheRow() {
        saveAt("7:10");
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        ListView list = (ListView) clock.findViewById(R.id.lv_clock_main);
        View row = list.getAdapter().getView(0, null, list);
        // Clicking the switch stores swStatus false at once, with no save on the edit screen.
        row.findViewById(R.id.sw_item_alerm).performClick();
        assertEquals(false, stored().get(0).isSwStatus());
        // Passing the old row as convertView rebinds it, and the disabled alarm's time turns light
        // grey.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(Color.LTGRAY, ((TextView) row.findViewById(R.id.tv_item_alerm_time)).getCurrentTextColor());
    }
}
