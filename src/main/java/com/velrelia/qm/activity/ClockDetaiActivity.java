/*
 * Runs the screen for adding or editing one alarm: a two-ring clock face sets the hour and minute,
 * and pop-up panels set the repeat mode, ringtone, snooze delay, volume, label and wake-up mode.
 * Every choice is written straight into the shared Alarm object `alerm`, so the object always
 * holds the latest edit. On save the alarm is stored as JSON through AlermDBHelper to obtain a row
 * id. That id becomes the base of the PendingIntent request codes passed to AlarmManager, either
 * once, on Saturday and Sunday, or weekly per chosen weekday. When editing, the previous alarm's
 * PendingIntents and database row are removed first, and the alarm is then saved again as a new
 * entry.
 */
package com.velrelia.qm.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrelia.qm.R;
import com.velrelia.qm.db.AlermDBHelper;
import com.velrelia.qm.domain.Alarm;
import com.velrelia.qm.service.AlarmCustomeService;
import com.velrelia.qm.service.AlarmFirstWeekendService;
import com.velrelia.qm.service.AlarmSecondWeekendService;
import com.velrelia.qm.service.AlarmService;
import com.velrelia.qm.utils.CalendarUtils;
import com.velrelia.qm.utils.DeviceUtils;
import com.velrelia.qm.utils.ToastUtils;
import com.velrelia.qm.view.DoubleCircleClock;

import java.io.IOException;
import java.util.Calendar;

/**
 * Serves as the click listener for every row, pop-up item and title-bar icon, and routes touches
 * on the clock face to a GestureDetector.
 */
public class ClockDetaiActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "ClockDetailActicity";
	// global variables
	int screenHeight;
	int screenWidth;

	// views
	private LinearLayout llRepeat;
	private LinearLayout llRing;
	private LinearLayout llDelay;
	private LinearLayout llLabel;
	private LinearLayout llLazy;
	private LinearLayout llSuona;
	private LinearLayout llMeeting;
	private LinearLayout llGetup;
	private LinearLayout llGohome;
	private LinearLayout llCell;
	private LinearLayout llDoubleCir;

	private TextView tvRepeatOnce;
	private TextView tvRepeatWeekend;
	private TextView tvRepeatMonday;
	private TextView tvRepeatTuesday;
	private TextView tvRepeatWedesday;
	private TextView tvRepeatThursday;
	private TextView tvRepeatFriday;
	private TextView tvRepeatSaturday;
	private TextView tvRepeatSunday;

	private TextView tvRingHuankuai;
	private TextView tvRingLiushui;
	private TextView tvRingNiaoming;
	private TextView tvRingTianmi;
	private TextView tvRingYueqi;

	private TextView tvLazyClose;
	private TextView tvLazyShake;
	private TextView tvLazyMath;
	private TextView tvLazyCount;

	private TextView tvRepeat;
	private TextView tvHOUR;
	private TextView tvMIN;
	private TextView tvRing;
	private TextView tvLazy;

	private TextView tvSuonaOut;
	private TextView tvSuona;
	private TextView tvDelayOut;
	private TextView tvDelay;
	private TextView tvLabel;
	private TextView tvTitle;

	private ImageView ivBack;
	private ImageView ivSave;

	private EditText etLabel;

	// popupwindows
	private PopupWindow popupRepeat;
	private PopupWindow popupRing;
	private PopupWindow popupDelay;
	private PopupWindow popupSuona;
	private PopupWindow popupLabel;
	private PopupWindow popupLazy;

	private SeekBar sbDelay;
	private SeekBar sbSuona;

	// doublecir view
	private DoubleCircleClock doublecir;
	private GestureDetector gestureDetector;
	/**
	 * Each gesture joins these two strings into totalTime and writes the result to alerm; a
	 * gesture that moves only one hand leaves the other string unchanged.
	 */
	private String HourStr = "08";
	private String MinStr = "30";
	private String MaoHaoStr = " : ";
	private String totalTime = "08:30";

	Alarm alerm;// 新建Alerm对象时利用此对象去存储闹钟信息
	String HourHalf = "1";// 标示是前12小时还是12后小时
	/**
	 * HourStr as it was after the previous hour scroll event, compared as plain text ("0", "11",
	 * "12", ...) to detect the hand crossing the 12 o'clock mark.
	 */
	String preHour = "0";

	// 周一到周日的rbtn
	int statusMonday = 0; // 周一按钮是否被按下
	int statusTuesday = 0; // 周二按钮是否被按下
	int statusWednesday = 0; // 周三按钮是否被按下
	int statusThurday = 0; // 周四按钮是否被按下
	int statusFriday = 0; // 周五按钮是否被按下
	int statusSaturday = 0; // 周六按钮是否被按下
	int statusSunday = 0; // 周日按钮是否被按下
	int statusRepeat = 0; // 重复模式是否被按下
	int statusRing = 0; // 铃声是否被按下
	int statusDelay = 0; // 延迟是否被按下
	int statusSuona = 0; // 唢呐按钮是否被按下
	int statusLabel = 0; // 标签是否被按下
	int statusLazy = 0; // 懒睡眼是否被按下
	private int yLength;// 延迟编辑的y轴长度
	// popupWindow内容布局测量出的高度
	int viewRepeatHeight = 0;
	int viewSuonaHeight = 0;
	int viewRingHeight = 0;
	int viewDelayHeight = 0;
	int viewLabelHeight = 0;
	int viewLazyHeight = 0;

	AlarmManager alarmManager;

	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;

	private Calendar c;

	private AlermDBHelper alermDBHelper;

	Gson gson;
	/**
	 * Builds the views, loads the alarm being edited or starts a new one, then turns its "HH:MM"
	 * time into the text fields and the ring angles of the clock view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_detail);
		// 初始化界面
		initView();

		// 如果是从修改按钮跳转过来，那么将传递过来的闹钟设置解析为Alarm，然后去填充界面元素
		// 如果是从添加按钮跳转过来，那么只需要新建一个Alerm对象即可
		alerm = new Alarm();
		// The same extra is read again when saving, so the add/update decision depends on the
		// launching Intent rather than on any field here. gson is created inside initView, so
		// initView must run before the JSON below is parsed.
		String jumpMethod = getIntent().getStringExtra("jumpMethod");

		if ("update".equals(jumpMethod)) {
			// 获取启动界面的intent
			String alarmOriSettings = getIntent().getStringExtra(
					"alarmOriSettings");
			Log.e(TAG, "传递过来的闹钟设置" + alarmOriSettings);
			Alarm alarmUseForSet = gson.fromJson(alarmOriSettings, Alarm.class);

			tvRepeat.setText(alarmUseForSet.getLoopMode());
			tvRing.setText(alarmUseForSet.getBellName());
			tvDelay.setText("延迟：" + alarmUseForSet.getNapTime() + "分钟");
			sbDelay.setProgress(alarmUseForSet.getNapTime());
			tvSuona.setText("音量：" + alarmUseForSet.getVolumePercent() + "%");
			tvDelayOut.setText("推迟" + alarmUseForSet.getNapTime() + "分钟");
			tvSuonaOut.setText("音量：" + alarmUseForSet.getVolumePercent() + "%");
			sbSuona.setProgress(alarmUseForSet.getVolumePercent());
			tvLabel.setText(alarmUseForSet.getDesc());
			tvLazy.setText("懒睡：" + alarmUseForSet.getLazyMode());

			alerm = alarmUseForSet;

		} else if ("add".equals(jumpMethod)) {
			alerm = new Alarm();
		}

		// 时间要分解，然后赋值到相应的时间轴上
		String[] timeBeCut = alerm.getTime().split(":");
		// The stored time must have the form "H:M" with two numeric parts; any other shape makes
		// parseInt or the array access throw.
		int hourI = Integer.parseInt(timeBeCut[0]);
		int minI = Integer.parseInt(timeBeCut[1]);
		// 只拖动一根指针时，另一根沿用原来的时间
		HourStr = timeBeCut[0];
		MinStr = timeBeCut[1];
		// "2" marks the afternoon half (12–23) and "1" the morning half. The scroll handler later
		// reads this to add 12 to the hour.
		HourHalf = hourI >= 12 ? "2" : "1";
		doublecir.setOuterDegree(minI * 6);// 外层角度是6的倍数
		tvHOUR.setText(hourI+"");
		tvMIN.setText(minI+"");
		// Worked example: 15:00 gives hourI 3 after subtraction, so the first inner layer is
		// filled to 360 and the second is drawn at 90 degrees. 12:00 takes the else branch and
		// sets the first layer to 12*30 = 360.
		if (hourI > 12) {
			hourI = hourI - 12;
			doublecir.setInnerFirstLayoutDegree(360);
			doublecir.setInnerSecondLayoutDegree(hourI * 30);
		} else {
			doublecir.setInnerFirstLayoutDegree(hourI * 30);// 内层角度是30的倍数
		}
	}

	/***
	 * 初始化界面元素需要的常用属性
	 */
	private void initView() {
		// Finds the views, builds the six bottom pop-ups, measures them, and attaches the
		// listeners. The listeners write to `alerm`, which onCreate assigns right after this
		// method returns.
		ivBack = (ImageView) findViewById(R.id.iv_common_left);
		ivSave = (ImageView) findViewById(R.id.iv_common_right);
		tvTitle = (TextView) findViewById(R.id.tv_common_middle);

		gestureDetector = new GestureDetector(this, new MyOnGestureListener());
		doublecir = (DoubleCircleClock) findViewById(R.id.dcc);
		llRepeat = (LinearLayout) findViewById(R.id.ll_clock_detail_repeat);
		llRing = (LinearLayout) findViewById(R.id.ll_clock_detail_ring);
		llDelay = (LinearLayout) findViewById(R.id.ll_clock_detail_delay);
		llLabel = (LinearLayout) findViewById(R.id.ll_clock_detail_label);
		llLazy = (LinearLayout) findViewById(R.id.ll_clock_detail_lazy);
		llSuona = (LinearLayout) findViewById(R.id.ll_clock_detail_suona);
		llCell = (LinearLayout) findViewById(R.id.ll_cell_main);
		llDoubleCir = (LinearLayout) findViewById(R.id.ll_double_cir_main);

		tvHOUR = (TextView) findViewById(R.id.tv_clock_hour);
		tvMIN = (TextView) findViewById(R.id.tv_clock_min);
		tvRing = (TextView) findViewById(R.id.tv_clock_detail_ring);

		gson = new Gson();
		// 初始化各种popupwindow的布局文件
		View viewRepeat;
		View viewRing;
		View viewDelay;
		View viewSuona;
		View viewLabel;
		View viewLazy;
		viewRepeat = getLayoutInflater().inflate(R.layout.view_item_repeat,
				null);
		viewRing = getLayoutInflater().inflate(R.layout.view_item_ring, null);
		viewDelay = getLayoutInflater().inflate(R.layout.view_item_delay, null);
		viewSuona = getLayoutInflater().inflate(R.layout.view_item_suona, null);
		viewLabel = getLayoutInflater().inflate(R.layout.view_item_label, null);
		viewLazy = getLayoutInflater().inflate(R.layout.view_item_lazy, null);

		// 用layoutInflate把布局文件添加到popupWindow
		popupRepeat = new PopupWindow(viewRepeat, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// Each pop-up is focusable (true in the constructor) so the label EditText can receive
		// input. A background drawable together with outside-touchable lets a tap outside the
		// panel close it.
		popupRepeat.setTouchable(true);
		popupRepeat.setOutsideTouchable(true);
		popupRepeat.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popupRepeat.getContentView().setFocusableInTouchMode(true);
		popupRepeat.getContentView().setFocusable(true);
		popupRepeat.setAnimationStyle(R.style.anim_popup_window);
		popupRing = new PopupWindow(viewRing, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupRing.setTouchable(true);
		popupRing.setOutsideTouchable(true);
		popupRing.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popupRing.getContentView().setFocusableInTouchMode(true);
		popupRing.getContentView().setFocusable(true);
		popupRing.setAnimationStyle(R.style.anim_popup_window);
		popupDelay = new PopupWindow(viewDelay, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupDelay.setTouchable(true);
		popupDelay.setOutsideTouchable(true);
		popupDelay.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popupDelay.getContentView().setFocusableInTouchMode(true);
		popupDelay.getContentView().setFocusable(true);
		popupDelay.setAnimationStyle(R.style.anim_popup_window);
		popupSuona = new PopupWindow(viewSuona, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupSuona.setTouchable(true);
		popupSuona.setOutsideTouchable(true);
		popupSuona.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popupSuona.getContentView().setFocusableInTouchMode(true);
		popupSuona.getContentView().setFocusable(true);
		popupSuona.setAnimationStyle(R.style.anim_popup_window);
		popupLabel = new PopupWindow(viewLabel, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupLabel.setTouchable(true);
		popupLabel.setOutsideTouchable(true);
		popupLabel.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popupLabel.getContentView().setFocusableInTouchMode(true);
		popupLabel.getContentView().setFocusable(true);
		popupLabel.setAnimationStyle(R.style.anim_popup_window);
		popupLazy = new PopupWindow(viewLazy, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupLazy.setTouchable(true);
		popupLazy.setOutsideTouchable(true);
		popupLazy.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popupLazy.getContentView().setFocusableInTouchMode(true);
		popupLazy.getContentView().setFocusable(true);
		popupLazy.setAnimationStyle(R.style.anim_popup_window);

		// 一堆主界面中的view
		tvRepeat = (TextView) findViewById(R.id.tv_clock_detail_repeat);
		tvLazy = (TextView) findViewById(R.id.tv_clock_detail_lazy);
		// 一堆popupwindow中的子view
		tvRepeatOnce = (TextView) viewRepeat
				.findViewById(R.id.tv_view_item_once);
		tvRepeatWeekend = (TextView) viewRepeat
				.findViewById(R.id.tv_view_item_weekend);
		tvRepeatMonday = (TextView) viewRepeat
				.findViewById(R.id.tv_view_item_monday);
		tvRepeatTuesday = (TextView) viewRepeat
				.findViewById(R.id.tv_view_item_tuesday);
		tvRepeatWedesday = (TextView) viewRepeat
				.findViewById(R.id.tv_view_item_wendesday);
		tvRepeatThursday = (TextView) viewRepeat
				.findViewById(R.id.tv_view_item_thurday);
		tvRepeatFriday = (TextView) viewRepeat
				.findViewById(R.id.tv_view_item_friday);
		tvRepeatSaturday = (TextView) viewRepeat
				.findViewById(R.id.tv_view_item_saterday);
		tvRepeatSunday = (TextView) viewRepeat
				.findViewById(R.id.tv_view_item_sunday);

		tvRingHuankuai = (TextView) viewRing
				.findViewById(R.id.tv_view_item_custome_huankuai);
		tvRingLiushui = (TextView) viewRing
				.findViewById(R.id.tv_view_item_custome_liushui);
		tvRingNiaoming = (TextView) viewRing
				.findViewById(R.id.tv_view_item_custome_niaoming);
		tvRingTianmi = (TextView) viewRing
				.findViewById(R.id.tv_view_item_custome_tianmi);
		tvRingYueqi = (TextView) viewRing
				.findViewById(R.id.tv_view_item_custome_yueqi);

		tvLazyClose = (TextView) viewLazy.findViewById(R.id.tv_view_item_close);
		tvLazyShake = (TextView) viewLazy.findViewById(R.id.tv_view_item_shake);
		tvLazyMath = (TextView) viewLazy.findViewById(R.id.tv_view_item_math);
		tvLazyCount = (TextView) viewLazy.findViewById(R.id.tv_view_item_count);

		tvDelayOut = (TextView) findViewById(R.id.tv_clock_detail_delay);
		tvDelay = (TextView) viewDelay.findViewById(R.id.tv_view_item_delay);
		tvSuonaOut = (TextView) findViewById(R.id.tv_clock_detail_suona);
		tvSuona = (TextView) viewSuona.findViewById(R.id.tv_view_item_suona);
		tvLabel = (TextView) findViewById(R.id.tv_clock_detail_label);

		llGetup = (LinearLayout) viewLabel.findViewById(R.id.ll_view_item_getup);
		llGohome = (LinearLayout) viewLabel
				.findViewById(R.id.ll_view_item_gohome);
		llMeeting = (LinearLayout) viewLabel
				.findViewById(R.id.ll_view_item_meeting);
		etLabel = (EditText) viewLabel.findViewById(R.id.et_view_item_label);

		sbDelay = (SeekBar) viewDelay.findViewById(R.id.sb_delay);
		sbSuona = (SeekBar) viewSuona.findViewById(R.id.sb_suona);
		// 屏幕宽度
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// 延迟编辑的y轴长度
		yLength = (DeviceUtils.getDeviceHeight(this) - DeviceUtils.dip2px(this,
				45.0F)) / 5 * 2;// 减去一个titleLayout的高度后的5分之2的高度
		// 缓存popupwinwow的高度，以便定位
		popupDelay.getContentView().measure(0, 0);
		// measure(0, 0) passes UNSPECIFIED specs, so each content view reports its natural height
		// before it has ever been shown.
		popupSuona.getContentView().measure(0, 0);
		popupLazy.getContentView().measure(0, 0);
		popupLabel.getContentView().measure(0, 0);
		popupRepeat.getContentView().measure(0, 0);
		popupRing.getContentView().measure(0, 0);
		viewDelayHeight = popupDelay.getContentView().getMeasuredHeight();
		viewSuonaHeight = popupSuona.getContentView().getMeasuredHeight();
		viewLazyHeight = popupLazy.getContentView().getMeasuredHeight();
		viewLabelHeight = popupLabel.getContentView().getMeasuredHeight();
		viewRepeatHeight = popupRepeat.getContentView().getMeasuredHeight();
		viewRingHeight = popupRing.getContentView().getMeasuredHeight();

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		alermDBHelper = new AlermDBHelper(this);

		/*** 设置可点击事件 ****/
		ivBack.setImageDrawable(getResources()
				.getDrawable(R.drawable.back2x));
		ivSave.setImageDrawable(getResources().getDrawable(
				R.drawable.queren));
		ivBack.setOnClickListener(this);
		ivSave.setOnClickListener(this);
		llRepeat.setOnClickListener(this);
		llRing.setOnClickListener(this);
		llDelay.setOnClickListener(this);
		llLabel.setOnClickListener(this);
		llLazy.setOnClickListener(this);
		llSuona.setOnClickListener(this);
		tvRepeatOnce.setOnClickListener(this);
		tvRepeatWeekend.setOnClickListener(this);
		tvRepeatMonday.setOnClickListener(this);
		tvRepeatTuesday.setOnClickListener(this);
		tvRepeatWedesday.setOnClickListener(this);
		tvRepeatThursday.setOnClickListener(this);
		tvRepeatFriday.setOnClickListener(this);
		tvRepeatSaturday.setOnClickListener(this);
		tvRepeatSunday.setOnClickListener(this);
		tvRingHuankuai.setOnClickListener(this);
		tvRingLiushui.setOnClickListener(this);
		tvRingNiaoming.setOnClickListener(this);
		tvRingTianmi.setOnClickListener(this);
		tvRingYueqi.setOnClickListener(this);
		tvLazyClose.setOnClickListener(this);
		tvLazyMath.setOnClickListener(this);
		tvLazyCount.setOnClickListener(this);
		tvLazyShake.setOnClickListener(this);

		llGetup.setOnClickListener(this);
		llGohome.setOnClickListener(this);
		llMeeting.setOnClickListener(this);

		// 设置最大值
		sbDelay.setMax(30);
		// The snooze delay spans 0–30 minutes and the volume 0–100 percent. These bounds limit
		// what setNapTime and setVolumePercent can receive.
		sbSuona.setMax(100);

		// 添加seekBar的改变监听事件
		sbDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The delay is committed to the alarm only when the finger lifts. While dragging, only
			// the label inside the pop-up changes.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 把时间放入闹钟对象中
				alerm.setNapTime(seekBar.getProgress());
				tvDelayOut.setText("推迟" + seekBar.getProgress() + "分钟");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Fires for both user drags and the setProgress call in onCreate, so the pop-up label
			// also reflects a restored value.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvDelay.setText("推迟" + progress + "分钟");

			}

		});
		// 添加seekBar的改变监听事件
		sbSuona.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 把音量放入闹钟对象中
				alerm.setVolumePercent(seekBar.getProgress());
				tvSuonaOut.setText("音量：" + seekBar.getProgress() + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvSuona.setText("音量：" + progress + "%");
				/*************** 设置音量 **************/
				if (fromUser) {// 打开已有闹钟时恢复进度不改系统音量
					// Maps the percentage onto the system stream's range with integer division.
					// For example, progress 50 with a maximum of 7 gives 350/100 = 3.
					audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress
							* audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) / 100,
							AudioManager.FLAG_PLAY_SOUND);
				}
			}
		});

		// popupwindow中标签的输入框添加文字改变事件
		etLabel.addTextChangedListener(new TextWatcher() {

			// Every edit, including setText from the preset label buttons, mirrors the text into
			// the main row and the alarm's description.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tvLabel.setText(s);
				// 把标签放入闹钟对象中
				alerm.setDesc(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/***
	 * 通过两个点获取角度
	 * 
	 * @param second
	 *            手指所在的点
	 * @return 角度，手指在圆心上时为-1
	 */
	private float point2Degree(Point second) {
		// first确定的点，就是钟表0/60 分的点，坐标系为X轴向右，Y轴向下
		Point cen = new Point(screenWidth / 2, screenWidth / 2);
		// Both points use screenWidth for x and y, so the clock face is treated as a square of
		// side screenWidth starting at the window's top-left. `first` lies straight above the
		// centre, at the 12 o'clock direction.
		Point first = new Point(screenWidth / 2, screenWidth / 10);
		// 第一个点
		float dx1 = first.x - cen.x;
		// Worked example with screenWidth 1080: centre (540,540), reference (540,108), so dx1 = 0
		// and dy1 = -432.
		float dy1 = first.y - cen.y;
		// 第二个点为手指所在的位置
		float dx2 = second.x - cen.x;
		float dy2 = second.y - cen.y;
		// 计算第二个点与第一个点的夹角
		float c = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1)
				* (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
		// The product of the two lengths is zero only when the finger is exactly on the centre.
		// Callers then receive -1.
		if (c == 0) {
			// dont move return -1
			return -1;
		} else {
			// 求出弧度
			float angle = (float) Math.acos((dx1 * dx2 + dy1 * dy2) / c);
			// acos yields 0–180 degrees with no direction. For example, a finger at (940,540)
			// gives a dot product of 0, so the result is 90.
			angle = (float) (angle / Math.PI * 180);
			// 求出顺时针的角度
			if (second.x > cen.x) {
				// Points right of the centre are already clockwise from 12 o'clock, so a finger at
				// (940,540) stays 90.
				return angle;
			} else {
				// On the left, the angle is mirrored: a finger at (140,540) also measures 90 and
				// becomes 360 - 90 = 270.
				if (second.x < cen.x) {
					angle = 360 - angle;
					return angle;
				} else {
					// 在圆心的正上方或正下方：0度或180度
					return angle;
				}
			}
		}
	}

	/**
	 * Returning the detector's result keeps the gesture stream coming while it reports the events
	 * as consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Touches that reach the activity are fed to the detector as well, which is how the clock-face
	 * gestures are recognised.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * A single dispatch by view id covers row clicks that open pop-ups, the title-bar back and
	 * save icons, ringtone picks, repeat choices, weekday toggles, wake-up modes and preset
	 * labels.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 以下是从范围开始时底下需要弹出的View
		case R.id.ll_clock_detail_repeat:
			// The y offset places the pop-up's top so its bottom sits yLength above the screen
			// bottom, moved down by 30 px. For example, screenHeight 1920, pop-up height 400 and
			// yLength 714 give 1920 - 1114 + 30 = 836.
			popupRepeat.showAtLocation(llDoubleCir, Gravity.NO_GRAVITY, 0,
					(screenHeight - (viewRepeatHeight + yLength)) + 30);
			break;
		case R.id.ll_clock_detail_ring:
			popupRing.showAtLocation(llDoubleCir, Gravity.NO_GRAVITY, 0,
					(screenHeight - (viewRingHeight + yLength)) + 30);
			break;
		case R.id.ll_clock_detail_delay:
			popupDelay.showAtLocation(llDoubleCir, Gravity.NO_GRAVITY, 0,
					(screenHeight - (viewDelayHeight + yLength)) + 30);

			break;
		case R.id.ll_clock_detail_suona:
			popupSuona.showAtLocation(llDoubleCir, Gravity.NO_GRAVITY, 0,
					(screenHeight - (viewSuonaHeight + yLength)) + 30);
			break;
		case R.id.ll_clock_detail_label:
			popupLabel.showAtLocation(llDoubleCir, Gravity.NO_GRAVITY, 0,
					(screenHeight - (viewLabelHeight + yLength)) + 30);

			break;
		case R.id.ll_clock_detail_lazy:
			popupLazy.showAtLocation(llDoubleCir, Gravity.NO_GRAVITY, 0,
					(screenHeight - (viewLazyHeight + yLength)) + 30);
			break;

		// 以下是标题栏的一些View的点击回调
		case R.id.iv_common_left:// 标题栏的返回按钮点击事件
			// 停止播放音频
			if (mediaPlayer != null) {
				// Stops any ringtone preview before asking, so the sound does not keep playing
				// behind the dialog.
				mediaPlayer.stop();
			}

			// Only the positive button closes the activity. The negative button has no listener
			// and simply dismisses the dialog.
			new AlertDialog.Builder(this)
					.setTitle("还未进行保存")
					.setMessage("要直接退出吗？")
					.setPositiveButton("是的",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).setNegativeButton("不", null).show();

			break;
		case R.id.iv_common_right:// 标题栏的保存按钮点击事件
			// 停止播放音频
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}

			ToastUtils.showToast(this, "保存闹钟");

			// 判断是添加一个闹钟还是在已有闹钟上进行修改
			String jumpMethod = getIntent().getStringExtra("jumpMethod");
			// When editing, the old alarm's schedule must be removed before the changed copy is
			// saved under a new id.
			if ("update".equals(jumpMethod)) {
				// 获取启动界面的intent
				String alarmOriSettings = getIntent().getStringExtra(
						"alarmOriSettings");
				// The old loop mode is taken from the original JSON rather than from alerm,
				// because the user may have changed alerm's mode on this screen.
				String LoopModeAlarmOri = gson.fromJson(alarmOriSettings,
						Alarm.class).getLoopMode();
				// 根据原来的重复模式获取不同的Intent，用于cancel掉
				Intent intent;
				// AlarmManager matches PendingIntents by request code and target component, not by
				// extras. This is why the service class must match the one used at scheduling
				// time.
				if("单次闹钟".equals(LoopModeAlarmOri))
				{
					intent = new Intent(this, AlarmService.class);
				}
				else if("周末重复".equals(LoopModeAlarmOri))
				{
					intent = new Intent(this, AlarmFirstWeekendService.class);
				}
				else if("自定义重复".equals(LoopModeAlarmOri))
				{
					intent = new Intent(this, AlarmCustomeService.class);
				}
				else
				{
					intent = new Intent(this, AlarmService.class);
				}
				// Request code alarmID alone is the one setOnceAlarm uses. Flags of 0 return a
				// matching PendingIntent, which cancel then removes.
				PendingIntent pi = PendingIntent.getService(this,
						alerm.getAlarmID(), intent, 0);
				alarmManager.cancel(pi);
				// 重复闹钟每个周几各有一个PendingIntent，requestCode为id*10+周几
				if ("周末重复".equals(LoopModeAlarmOri) || "自定义重复".equals(LoopModeAlarmOri)) {
					// Covers request codes id*10+0 through id*10+7, which includes the per-weekday
					// codes of setCustomeAlarm (0–6) and the weekend codes 6 and 7. Both weekend
					// service classes are tried for each code.
					for (int d = 0; d <= 7; d++) {
						alarmManager.cancel(PendingIntent.getService(this, alerm.getAlarmID() * 10 + d, intent, 0));
						alarmManager.cancel(PendingIntent.getService(this, alerm.getAlarmID() * 10 + d,
								new Intent(this, AlarmSecondWeekendService.class), 0));
					}
				}
				// The old row is found by its old name. The save below always creates a new row
				// with a new id.
				alermDBHelper.deleteAlermSettings(alerm.getAlermName());

			}

			Log.e(TAG,
					"时间:" + alerm.getTime() + "重复模式:" + alerm.getLoopMode()
							+ "铃声:" + alerm.getBellName() + "推迟:"
							+ alerm.getNapTime() + "音量:"
							+ alerm.getVolumePercent() + "标签:"
							+ alerm.getDesc() + "懒睡:" + alerm.getLazyMode());
			// 用于标示周几
			if (statusMonday == 1 || statusFriday == 1 || statusTuesday == 1
					|| statusWednesday == 1 || statusThurday == 1
					|| statusSaturday == 1 || statusSunday == 1) {
				// Any toggled weekday overrides whatever repeat mode was picked. The days are
				// written as "1".."7" for Monday..Sunday, each followed by a space. For example,
				// Monday and Friday give "1 5 ".
				alerm.setLoopMode("自定义重复");
				String loopDateString = "";
				if (statusMonday == 1) {
					loopDateString += "1 ";
				}
				if (statusTuesday == 1) {
					loopDateString += "2 ";
				}
				if (statusWednesday == 1) {
					loopDateString += "3 ";
				}
				if (statusThurday == 1) {
					loopDateString += "4 ";
				}
				if (statusFriday == 1) {
					loopDateString += "5 ";
				}
				if (statusSaturday == 1) {
					loopDateString += "6 ";
				}
				if (statusSunday == 1) {
					loopDateString += "7 ";
				}

				alerm.setLoopDateString(loopDateString);
			}

			// 先存入数据库得到自增长的id，把id设置到对象中后再更新数据库中的内容
			alerm.setAlermName("闹钟" + System.currentTimeMillis());
			// Serialised before the id exists, because insertIntoDB is what produces it.
			String alermSettingsWithoutNo = gson.toJson(alerm);
			Log.e(TAG, alermSettingsWithoutNo);
			// The returned row id is narrowed to int and becomes alarmID. The JSON is rewritten
			// with this id so the stored copy and the scheduled Intents carry the same id.
			int alarmNo = (int) alermDBHelper.insertIntoDB(alerm.getAlermName(),
					alermSettingsWithoutNo);
			alerm.setAlarmID(alarmNo);
			String alermSettingsWithNo = gson.toJson(alerm);
			Log.e(TAG, alermSettingsWithNo);
			alermDBHelper.updateAlermSettings(alerm.getAlermName(),
					alermSettingsWithNo);
			// 1、如果单次闹钟，那么设置('一次')的闹钟
			// 2、如果周末
			if ("单次闹钟".equals(alerm.getLoopMode())) {
				// Scheduling happens only after the id is set, since every request code is derived
				// from alarmID. A loop mode outside the three known values schedules nothing and
				// shows a toast, although the row is already saved.
				setOnceAlarm(alerm);
			} else if ("周末重复".equals(alerm.getLoopMode())) {
				setWeekendAlarm(alerm);
			} else if ("自定义重复".equals(alerm.getLoopMode())) {
				setCustomeAlarm(alerm);// 真正的保存闹钟，使用的是AlermManager

			} else {
				ToastUtils.showToast(this, "重复模式设置错误");
			}

			// The screen closes after any save attempt, including one with an unrecognised mode.
			finish();
			break;
		// 以下是播放音乐的点击事件
		case R.id.tv_view_item_custome_huankuai:// 欢快
			// Each ringtone item previews the sound, stores its name on the alarm and closes the
			// pop-up. The main-row text is not changed here.
			playMP3("欢快");
			ToastUtils.showToast(this, "欢快");
			alerm.setBellName("欢快");
			popupRing.dismiss();
			break;
		case R.id.tv_view_item_custome_liushui:// 流水
			playMP3("流水");
			ToastUtils.showToast(this, "流水");
			alerm.setBellName("流水");
			popupRing.dismiss();
			break;
		case R.id.tv_view_item_custome_niaoming:// 鸟鸣
			playMP3("鸟鸣");
			ToastUtils.showToast(this, "鸟鸣");
			alerm.setBellName("鸟鸣");
			popupRing.dismiss();
			break;
		case R.id.tv_view_item_custome_tianmi:// 甜蜜
			playMP3("甜蜜");
			ToastUtils.showToast(this, "甜蜜");
			alerm.setBellName("甜蜜");
			popupRing.dismiss();
			break;
		case R.id.tv_view_item_custome_yueqi:// 乐器
			playMP3("乐器");
			ToastUtils.showToast(this, "乐器");
			alerm.setBellName("乐器");
			popupRing.dismiss();
			break;

		// 以下是"添加重复”中各item的点击事件
		case R.id.tv_view_item_once:// 单次响起
			// Picking "single" or "weekend" resets the weekday toggles, so the save step does not
			// turn the alarm back into a custom repeat.
			clearWeekdays();// 点击其他按钮之前，将七天失效
			ToastUtils.showToast(this, "单次响起");
			alerm.setLoopMode("单次闹钟");
			tvRepeat.setText("单次闹钟");
			popupRepeat.dismiss();
			break;
		case R.id.tv_view_item_weekend:// 周末重复
			clearWeekdays();// 点击其他按钮之前，将七天失效
			ToastUtils.showToast(this, "周末重复");
			alerm.setLoopMode("周末重复");
			tvRepeat.setText("周末重复");
			popupRepeat.dismiss();
			break;
		case R.id.tv_view_item_monday:// 周一
			// Each weekday is a 0/1 toggle, shown as light grey when on and white when off. The
			// popup stays open so several days can be chosen.
			if (statusMonday == 0) {
				statusMonday = 1;
				tvRepeatMonday.setBackgroundColor(Color.LTGRAY);
			} else if (statusMonday == 1) {
				statusMonday = 0;
				tvRepeatMonday.setBackgroundColor(Color.WHITE);
			}
			break;
		case R.id.tv_view_item_tuesday:// 周二
			if (statusTuesday == 0) {
				statusTuesday = 1;
				tvRepeatTuesday.setBackgroundColor(Color.LTGRAY);
			} else if (statusTuesday == 1) {
				statusTuesday = 0;
				tvRepeatTuesday.setBackgroundColor(Color.WHITE);
			}
			break;
		case R.id.tv_view_item_wendesday:// 周三
			if (statusWednesday == 0) {
				statusWednesday = 1;
				tvRepeatWedesday.setBackgroundColor(Color.LTGRAY);
			} else if (statusWednesday == 1) {
				statusWednesday = 0;
				tvRepeatWedesday.setBackgroundColor(Color.WHITE);
			}
			break;
		case R.id.tv_view_item_thurday:// 周四
			if (statusThurday == 0) {
				statusThurday = 1;
				tvRepeatThursday.setBackgroundColor(Color.LTGRAY);
			} else if (statusThurday == 1) {
				statusThurday = 0;
				tvRepeatThursday.setBackgroundColor(Color.WHITE);
			}
			break;
		case R.id.tv_view_item_friday:// 周五
			if (statusFriday == 0) {
				statusFriday = 1;
				tvRepeatFriday.setBackgroundColor(Color.LTGRAY);
			} else if (statusFriday == 1) {
				statusFriday = 0;
				tvRepeatFriday.setBackgroundColor(Color.WHITE);
			}
			break;
		case R.id.tv_view_item_saterday:// 星期六
			if (statusSaturday == 0) {
				statusSaturday = 1;
				tvRepeatSaturday.setBackgroundColor(Color.LTGRAY);
			} else if (statusSaturday == 1) {
				statusSaturday = 0;
				tvRepeatSaturday.setBackgroundColor(Color.WHITE);
			}
			break;
		case R.id.tv_view_item_sunday:// 星期日
			if (statusSunday == 0) {
				statusSunday = 1;
				tvRepeatSunday.setBackgroundColor(Color.LTGRAY);
			} else if (statusSunday == 1) {
				statusSunday = 0;
				tvRepeatSunday.setBackgroundColor(Color.WHITE);
			}
			break;

		// 以下是”懒睡眠“的点击事件
		case R.id.tv_view_item_close:// 关闭
			ToastUtils.showToast(this, "关闭");
			alerm.setLazyMode("关闭");
			// The main row shows "懒睡" for the off choice and the mode name for every other choice.
			tvLazy.setText("懒睡");
			popupLazy.dismiss();
			break;
		case R.id.tv_view_item_shake:// 摇一摇
			ToastUtils.showToast(this, "摇一摇");
			alerm.setLazyMode("摇一摇");
			tvLazy.setText("摇一摇");
			popupLazy.dismiss();
			break;
		case R.id.tv_view_item_math:// 做算术
			ToastUtils.showToast(this, "做算术");
			alerm.setLazyMode("做算术");
			tvLazy.setText("做算术");
			popupLazy.dismiss();
			break;
		case R.id.tv_view_item_count:// 数笔画
			ToastUtils.showToast(this, "数笔画");
			alerm.setLazyMode("数笔画");
			tvLazy.setText("数笔画");
			popupLazy.dismiss();
			break;

		// 以下是"添加标签"中各item的点击事件
		case R.id.ll_view_item_meeting:// 开会
			// setText here also triggers the TextWatcher, which writes the same description and
			// row text a second time.
			etLabel.setText("开会");
			alerm.setDesc("开会");
			tvLabel.setText("开会");
			popupLabel.dismiss();
			break;
		case R.id.ll_view_item_getup:// 起床
			etLabel.setText("起床");
			alerm.setDesc("起床");
			tvLabel.setText("起床");
			popupLabel.dismiss();
			break;
		case R.id.ll_view_item_gohome:// 回家
			etLabel.setText("回家");
			alerm.setDesc("回家");
			tvLabel.setText("回家");
			popupLabel.dismiss();
			break;
		default:
			break;
		}
	}

	// 设置自定义闹钟（对每个选中的周几设置一个以一周为间隔的AlermManager重复闹钟，requestCode为id*10+周几）

	private void setCustomeAlarm(Alarm alarm) {
		// Per the weekend method's note, the index is 0 for Sunday through 6 for Saturday. Each
		// chosen day receives its own weekly repeating alarm starting at its next occurrence.
		int todayIsZhouJiStartFromMonday = CalendarUtils.getDayOfWeek() - 1;
		// 比较选中的周几和今天：是今天就从今天开始，在今天之后就加上相隔的天数，在今天之前就跨到下一周

		long atualAlarmTime = changeAlarmTimeToLongFormat(alarm);// 从今天的时刻算起
		String daysOfWeek = alarm.getLoopDateString();
		// String.split drops trailing empty strings, so "1 5 " becomes ["1", "5"].
		String[] day = daysOfWeek.split(" ");
		// 遍历每一个day，先和当天的position比较大小，然后看是当天就设置，不是当天就加上时间差的天数
		for (int i = 0; i < day.length; i++) {

			// Maps Sunday's 7 onto the same 0 the today index uses. Monday through Saturday keep
			// 1–6.
			int dayInt = Integer.parseInt(day[i]) % 7;// 周日选中时是7，与今天一样按0算
			// Worked example: the alarm is at 07:00, today is Wednesday (3) and the chosen day is
			// 3. If 07:00 has already passed, the first alarm is 07:00 next Wednesday; otherwise
			// it is today.
			if (todayIsZhouJiStartFromMonday == dayInt) {
				// 今天的时刻已过则从下周开始
				long tempAlarmTime = atualAlarmTime > System.currentTimeMillis() ? atualAlarmTime
						: atualAlarmTime + 7 * 24 * 60 * 60 * 1000;
				// 以一周为间隔重复
				PendingIntent pi = PendingIntent.getService(this,
						alarm.getAlarmID() * 10 + dayInt, new Intent(this,
								AlarmCustomeService.class).putExtra("Settings", gson.toJson(alarm)),
						PendingIntent.FLAG_UPDATE_CURRENT);
				// Repeats every 604,800,000 ms, which is one week and still fits in an int. The
				// request code is id*10+day, for example id 12 on Sunday gives 120.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						tempAlarmTime, 7 * 24 * 60 * 60 * 1000, pi);
			} else if (todayIsZhouJiStartFromMonday < dayInt) {
				// A day later in the week is reached by adding the day difference, for example
				// Tuesday (2) to Friday (5) is 3 days. Because the day is in the future, no check
				// on the current time is needed.
				int days = dayInt - todayIsZhouJiStartFromMonday;
				// 得到一个以1天为单位实际要设置闹钟的时间
				long tempAlarmTime = atualAlarmTime + days * 1000 * 3600 * 24;
				// 以一周为间隔重复
				PendingIntent pi = PendingIntent.getService(this,
						alarm.getAlarmID() * 10 + dayInt, new Intent(this,
								AlarmCustomeService.class).putExtra("Settings", gson.toJson(alarm)),
						PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						tempAlarmTime, 7 * 24 * 60 * 60 * 1000, pi);
			} else if (todayIsZhouJiStartFromMonday > dayInt) {
				// 先计算出比当日后的天数
				int jieYuLuoHouTian = 7 - todayIsZhouJiStartFromMonday;
				int jieYuQianTian = dayInt;
				// A day earlier in the week wraps to next week. For example, today Thursday (4)
				// and chosen Tuesday (2) gives 7 - 4 + 2 = 5 days ahead.
				int days = jieYuLuoHouTian + jieYuQianTian;
				long tempAlarmTime = atualAlarmTime + days * 1000 * 3600 * 24;// 相隔天数...

				PendingIntent pi = PendingIntent.getService(this,
						alarm.getAlarmID() * 10 + dayInt, new Intent(this,
								AlarmCustomeService.class).putExtra("Settings", gson.toJson(alarm)),
						PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						tempAlarmTime, 7 * 24 * 60 * 60 * 1000, pi);
			}
		}

	}

	/**
	 * 把闹钟的"时:分"换算为今天对应时刻的毫秒数
	 * 
	 * @param alarm
	 * @return 毫秒数
	 */
	public static long changeAlarmTimeToLongFormat(Alarm alarm) {
		// Requires the "H:M" time format; anything else throws from split indexing or parseInt.
		String[] time = alarm.getTime().split(":");
		String hourStr = time[0];
		String minStr = time[1];
		int hourInt = Integer.parseInt(hourStr);
		int minInt = Integer.parseInt(minStr);

		Calendar c = Calendar.getInstance();
		// Only year through second are set, so the milliseconds of the current moment remain in
		// the result.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE), hourInt, minInt, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 获取闹钟下一次响起的时间，今天的时刻已过则顺延一天
	 * 
	 * @param alarm
	 * @return
	 */
	public long getAtualAlarmTime(Alarm alarm) {

		// Returns today's alarm moment if it is still ahead, otherwise the same moment 24 hours
		// later. An alarm set for exactly now also counts as passed.
		long alarmTimeLongFormat = changeAlarmTimeToLongFormat(alarm);
		if (alarmTimeLongFormat > System.currentTimeMillis()) {
			return alarmTimeLongFormat;
		} else {
			return alarmTimeLongFormat + 24 * 60 * 60 * 1000;
		}
	}

	/**
	 * Schedules two one-shot alarms through the same service, for the next Saturday and the next
	 * Sunday at the alarm's time. Their request codes are id*10+6 and id*10+7, so they do not
	 * replace each other.
	 */
	private void setWeekendAlarm(Alarm alarm) {
		int todayIsZhouJiStartFromMonday = CalendarUtils.getDayOfWeek() - 1;// 今天是周一那么返回的是1，周日得到结果是0
		// Since the index runs 0–6, this equals 6 minus today. For example, Thursday (4) is 2 days
		// from Saturday, and Saturday itself gives 0.
		int chaJiTian = Math.abs(todayIsZhouJiStartFromMonday
				- (7 - 1));
		Log.e(TAG, "今天是周几:" + todayIsZhouJiStartFromMonday + "距周六差几天："
				+ chaJiTian);

		Calendar calendar = Calendar.getInstance();
		// 得到当前时间
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only the date is moved. Seconds and milliseconds keep their current values because they
		// are not reset below.
		calendar.add(Calendar.DAY_OF_YEAR, chaJiTian);
		// 在上面的基础上设置用户设置的时间
		//注意：在Alarm中的时间是06:30这种格式
		String time = alarm.getTime();
		String times[] = time.split(":");
		String hourStr = times[0];
		String minStr = times[1];
		int hourInt = Integer.parseInt(hourStr);
		int minInt = Integer.parseInt(minStr);
		calendar.set(Calendar.HOUR_OF_DAY, hourInt);
		calendar.set(Calendar.MINUTE, minInt);
		// Only when today is Saturday can the moment already be past. That case moves on to next
		// Saturday.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {// 今天周六且时刻已过则从下周开始
			calendar.add(Calendar.DAY_OF_YEAR, 7);
		}
		Log.e(TAG, "第几天：" + calendar.get(Calendar.DATE));

		// The full alarm JSON travels as the "Settings" extra, so the service receives the
		// settings as they were at this save.
		Intent intent = new Intent(this, AlarmFirstWeekendService.class);
		String alarmJson = gson.toJson(alarm);
		Log.e(TAG, "这里是要将alarmJson传入到Service时的intent：" + alarmJson);
		intent.putExtra("Settings", alarmJson);
		// requestCode用闹钟的id*10+6（周六）
		PendingIntent pi = PendingIntent.getService(this, alarm.getAlarmID() * 10 + 6,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 获取闹钟管理的实例
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 设置闹钟进行提醒
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pi);

		Calendar calendarSunday = Calendar.getInstance();
		// 得到当前时间
		calendarSunday.setTimeInMillis(System.currentTimeMillis());
		// One day after Saturday, taken modulo 7. For example, Thursday gives 3 days, Saturday
		// gives 1, and Sunday gives (6+1)%7 = 0, meaning today.
		calendarSunday.add(Calendar.DAY_OF_YEAR, (chaJiTian + 1) % 7);// 今天是周日就从今天算起
		// 在上面的基础上设置用户设置的时间
		calendarSunday.set(Calendar.HOUR_OF_DAY, hourInt);
		calendarSunday.set(Calendar.MINUTE, minInt);
		if (calendarSunday.getTimeInMillis() <= System.currentTimeMillis()) {// 时刻已过则从下周开始
			calendarSunday.add(Calendar.DAY_OF_YEAR, 7);
		}

		Intent intentSunday = new Intent(this, AlarmFirstWeekendService.class);
		String alarmJsonSunday = gson.toJson(alarm);
		Log.e(TAG, "这里是要将alarmJson传入到Service时的intent：" + alarmJsonSunday);
		intentSunday.putExtra("Settings", alarmJsonSunday);
		// requestCode用闹钟的id*10+7（周日），与周六的分开
		PendingIntent piSunday = PendingIntent.getService(this,
				alarm.getAlarmID() * 10 + 7, intentSunday, PendingIntent.FLAG_UPDATE_CURRENT);
		// 获取闹钟管理的实例
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 设置闹钟进行提醒
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				calendarSunday.getTimeInMillis(), piSunday);

	}

	/**
	 * 设置单次闹钟
	 * 
	 * @param alarm
	 *            ：闹钟设置，注意这里alarm中一定要先将仅存入数据库且查询到的id给了（为了区分哪个闹钟），然后将更新后的json字符串传入
	 */
	public void setOnceAlarm(Alarm alarm) {

		// The doc above requires alarmID to be set already, since it is the request code that the
		// update path cancels.
		String[] times = alarm.getTime().split(":");
		String hourStr = times[0];
		String minStr = times[1];
		int hourInt = Integer.parseInt(hourStr);
		int minInt = Integer.parseInt(minStr);
		// `calendar` holds the current time and is used only for the comparison below. The field
		// `c` holds today's alarm moment with seconds and milliseconds cleared.
		Calendar calendar = Calendar.getInstance();

		c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, hourInt);
		c.set(Calendar.MINUTE, minInt);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Intent intent = new Intent(this, AlarmService.class);
		String alarmJson = gson.toJson(alarm);
		Log.e(TAG, "这里是要将alarmJson传入到Service时的intent：" + alarmJson);
		intent.putExtra("Settings", alarmJson);
		// requestCode用闹钟的id
		PendingIntent pi = PendingIntent.getService(this, alarm.getAlarmID(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 获取闹钟管理的实例
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 设置闹钟进行提醒，今天的时刻已过则推到明天
		int offsetTime = 0;
		// Compares today's hour and minute with the alarm's, ignoring seconds. For example, at
		// 09:15 an 08:30 alarm gives 33,300,000 >= 30,600,000, so it moves to tomorrow. An alarm
		// set for the current minute also moves to tomorrow.
		if ((calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
				+ calendar.get(Calendar.MINUTE) * 60 * 1000) >= (hourInt * 60
				* 60 * 1000 + minInt * 60 * 1000)) {

			offsetTime = 24 * 60 * 60 * 1000;
		}
		// A one-shot alarm that wakes the device; FLAG_UPDATE_CURRENT above replaces any earlier
		// extras stored under the same request code.
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis()
				+ offsetTime, pi);

	}

	// 播放音频
	public void playMP3(String bellName) {
		// At most one preview player exists: any previous one is stopped and released before a new
		// one is created.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} else {
			mediaPlayer = null;
		}
		try {
			Log.e(TAG, bellName);
			// Chooses the raw resource by ringtone name. Any unknown name plays the same resource
			// as "乐器".
			if ("欢快".equals(bellName)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.huankuai);
			} else if ("流水".equals(bellName)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.liushui);
			} else if ("鸟鸣".equals(bellName)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.niaoming);
			} else if ("甜蜜".equals(bellName)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.tianmi);
			} else if ("乐器".equals(bellName)) {
				mediaPlayer = MediaPlayer.create(this, R.raw.yueqi);
			} else {
				mediaPlayer = MediaPlayer.create(this, R.raw.yueqi);// 如果其他情况暂时播放乐器
			}

			// After playback finishes, the player is released and the field is cleared, so the
			// later stop calls skip it.
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mediaPlayer.reset();
							mediaPlayer.release();
							mediaPlayer = null;
							Log.e("asd", "播放结束");
						}
					});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e("asd", "播放错误");
					return false;
				}
			});
			// MediaPlayer.create returns a player that is already prepared. Stopping it and
			// calling prepare again moves it back to the prepared state before start.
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

	@Override
	protected void onDestroy() {
		// Releases a preview that is still held when the screen goes away.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	// 清空自定义的周几选择，点击重复中的其他item时周几的选择就失效
	public void clearWeekdays() {
		// Clears all seven weekday toggles and their highlight, so the save step finds no chosen
		// day and keeps the selected loop mode.
		statusMonday = 0;
		statusTuesday = 0;
		statusWednesday = 0;
		statusThurday = 0;
		statusFriday = 0;
		statusSaturday = 0;
		statusSunday = 0;
		tvRepeatMonday.setBackgroundColor(Color.WHITE);
		tvRepeatTuesday.setBackgroundColor(Color.WHITE);
		tvRepeatWedesday.setBackgroundColor(Color.WHITE);
		tvRepeatThursday.setBackgroundColor(Color.WHITE);
		tvRepeatFriday.setBackgroundColor(Color.WHITE);
		tvRepeatSaturday.setBackgroundColor(Color.WHITE);
		tvRepeatSunday.setBackgroundColor(Color.WHITE);
	}

	// 重写系统返回键按钮（暂只考虑手机的默认返回键）
	@Override
	public void onBackPressed() {
		// 停止播放音频
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}

		// Overrides the default back action: the screen closes only if the user confirms the exit
		// dialog.
		new AlertDialog.Builder(this).setTitle("还未进行保存").setMessage("要直接退出吗？")
				.setPositiveButton("是的", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("不", null).show();

	}

	/******************* 内部类 ******************/
	private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event is what lets the detector go on to report taps, scrolls and
			// flings.
			return true;
		}

		/*
		 * 点击
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Areas are in screenWidth units and use integer division. With a width of 1080 the
			// minute ring is x or y in (154,270) or (810,924); any point in one of these x or y
			// bands counts, whatever the other coordinate is.
			if ((((e.getX() > screenWidth / 7) && (e.getX() < screenWidth / 4)) || ((e
					.getX() < screenWidth / 7 * 6) && (e.getX() > screenWidth / 4 * 3)))
					|| (((e.getY() > screenWidth / 7) && (e.getY() < screenWidth / 4)) || ((e
							.getY() < screenWidth / 7 * 6) && (e.getY() > screenWidth / 4 * 3)))) {// 如果在圆环部分进行了点击操作
				Point p = new Point((int) e.getX(), (int) e.getY());
				float deg = point2Degree(p);
				doublecir.setOuterDegree((int) deg);
				// Each minute covers 6 degrees, for example 93.4 degrees gives minute 15, shown as
				// "15". A tap on the exact centre returns -1, which also becomes "00".
				MinStr = String.format("%02d", (int) (deg / 6));
				tvMIN.setText(MinStr);
			} else if ((e.getX() > screenWidth / 4)
					&& (e.getX() < screenWidth / 4 * 3) && (e.getY() > screenWidth / 4)
					&& (e.getY() < screenWidth / 4 * 3)) {// 如果在小时转盘部分进行了点击操作
				Point p = new Point((int) e.getX(), (int) e.getY());
				float deg = point2Degree(p);
				// A tap never changes HourHalf. In the afternoon half, the first layer is shown
				// full and the second layer carries the angle.
				doublecir.setInnerFirstLayoutDegree((int) deg);
				// 点击不越过12点位置，沿用原来的前12小时/后12小时
				if ("2".equals(HourHalf)) {
					doublecir.setInnerFirstLayoutDegree(360);
					doublecir.setInnerSecondLayoutDegree((int) deg);
				}
				// Each hour covers 30 degrees, for example 95 degrees gives 3, or 15 in the
				// afternoon half. This string has no leading zero.
				HourStr = String.valueOf((int) (deg / 30) + ("2".equals(HourHalf) ? 12 : 0));
				tvHOUR.setText(HourStr);
			}
			// The time is written to the alarm even when the tap lands outside both areas; in that
			// case the unchanged strings are stored again.
			totalTime = HourStr + ":" + MinStr;
			alerm.setTime(totalTime);

			return super.onSingleTapUp(e);
		}

		/*
		 * 滚动
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The area is chosen from where the drag started (e1), while the hand follows the
			// current finger (e2). The bands are wider here than for taps: with a width of 1080
			// they are (108,270) and (810,972).
			if ((((e1.getX() > screenWidth / 10) && (e1.getX() < screenWidth / 4)) || ((e1
					.getX() < screenWidth / 10 * 9) && (e1.getX() > screenWidth / 4 * 3)))
					|| (((e1.getY() > screenWidth / 10) && (e1.getY() < screenWidth / 4)) || ((e1
							.getY() < screenWidth / 10 * 9) && (e1.getY() > screenWidth / 4 * 3))))// 如果在圆环部分进行了滑动操作
			{
				Point p = new Point((int) e2.getX(), (int) e2.getY());
				float deg = point2Degree(p);
				doublecir.setOuterDegree((int) deg);

				// Padded by hand to two digits, for example 42 degrees gives 7, shown as "07".
				MinStr = String.valueOf((int) (deg / 6));
				if ((int) (deg / 6) >= 0 && (int) (deg / 6) <= 9) {
					MinStr = "0" + MinStr;
				}
				tvMIN.setText(MinStr);

			} else if ((e1.getX() > screenWidth / 4)
					&& (e1.getX() < screenWidth / 4 * 3) && (e1.getY() > screenWidth / 4)
					&& (e1.getY() < screenWidth / 4 * 3))// 如果在小时转盘部分进行了滑动操作
			{
				Point p = new Point((int) e2.getX(), (int) e2.getY());
				float deg = point2Degree(p);
				doublecir.setInnerFirstLayoutDegree((int) deg);

				// 越过12点位置时切换前12小时/后12小时
				if (deg <= 30) {
					// Just past 12 o'clock: arriving from 11 moves into the afternoon (hour 12),
					// arriving from 23 moves into the morning (hour 0). Coming back from 13 or 1
					// sets the same halves.
					if ("11".equals(preHour) || "13".equals(preHour))
					{
						HourHalf = "2";
					} else if ("23".equals(preHour) || "1".equals(preHour)) {
						HourHalf = "1";
					}
				} else if (deg >= 330) {
					// Just before 12 o'clock: stepping back from 0 moves into the afternoon (hour
					// 23), and stepping back from 12 moves into the morning (hour 11).
					if ("0".equals(preHour))
					{
						HourHalf = "2";
					} else if ("12".equals(preHour)) {
						HourHalf = "1";
					}
				}

				// preHour must store the hour before HourStr is recomputed, so the next event can
				// see which side of 12 the hand came from.
				preHour = HourStr;
				if ("1".equals(HourHalf)) {
					HourStr = String.valueOf((int) (deg / 30));
				} else if ("2".equals(HourHalf)) {
					HourStr = String.valueOf((int) (deg / 30 + 12));
				}

				// Morning hours draw only on the first inner layer. Afternoon hours fill the first
				// layer to 360 and draw the angle on the second, matching how onCreate restores a
				// time.
				if ((Integer.parseInt(HourStr) < 12)
						&& (Integer.parseInt(HourStr) >= 0)) {
					doublecir.setInnerSecondLayoutDegree(0);
					doublecir.setInnerFirstLayoutDegree((int) deg);

				} else {
					doublecir.setInnerFirstLayoutDegree(360);
					doublecir.setInnerSecondLayoutDegree((int) deg);
				}

				tvHOUR.setText(HourStr);
			}

			totalTime = HourStr + ":" + MinStr;
			alerm.setTime(totalTime);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A fling counts as handled only when the finger moved more than 200 px vertically in
			// screen coordinates, in either direction.
			if ((e2.getRawY() - e1.getRawY()) > 200 || (e1.getRawY() - e2.getRawY()) > 200)
			{

				return true;
			}
			return false;
		}

	}
}
