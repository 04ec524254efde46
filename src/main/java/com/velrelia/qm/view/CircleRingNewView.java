/*
 * Draws a full ring of one-degree stroked arcs in the inner colour and, while an animation runs,
 * overlays arcs in the outer colour that grow clockwise from the top. startAnim starts a
 * background thread that raises the volatile mAnimAngle by one degree per millisecond and calls
 * postInvalidate after each step. onDraw reads that shared angle on the UI thread. onSizeChanged
 * must run before any drawing because it builds mRectf, a square of side twice a 70dp radius
 * centred in the view. unitChange maps a reading to degrees that can be passed to startAnim.
 */
package com.velrelia.qm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velrelia.qm.R;
import com.velrelia.qm.utils.DeviceUtils;

import java.util.Arrays;

public class CircleRingNewView extends View {
	private Paint mRingPaint;
	private Paint mRingAnimPaint;
	private int mTotalHeight;
	private int mTotalWidth;
	public static final String BREATHREPORT_MODE_AQI = "BREATHREPORT_MODE_AQI";
	public static final String BREATHREPORT_MODE_FOOT = "BREATHREPORT_MODE_FOOT";
	
	private RectF mRectf;
	private int mRadius = 200;
	
	
	private int mHeartBeatWidth;
	private final int mHeartPaintWidth = 17;
	/**
	 * The value -1 means no animation has started, so onDraw skips the overlay until startRingAnim
	 * sets it to 0.
	 */
	private volatile int mAnimAngle = -1;
	private float mPeriodFraction = 0f;
	private float[] mDefaultYPostion;
	private float[] mOriginalYPositon;
	private final int OFFSET_Y = 0;
	private float AmplitudeA = 200;
	private DrawFilter mDrawFilter;
	
	
	private int x;
	private int y;
	Path path = new Path(); 
	private Context mContext;
	public CircleRingNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public CircleRingNewView(Context context) {
		super(context);
		mContext = context ;
		init();
	}
	
	public CircleRingNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context ;
		init();
	}
	
	private void init() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if(!isInEditMode())
		{
			mRingPaint.setColor(mContext.getResources().getColor(R.color.ringviewinner));
		}
		mRingPaint.setStrokeWidth(DeviceUtils.dip2px(mContext, 17));
		mRingPaint.setStyle(Paint.Style.STROKE);
		// Copying the ring paint keeps the anti-alias flag, stroke width and style, so only the
		// colour differs.
		mRingAnimPaint = new Paint(mRingPaint);
		mRingAnimPaint.setColor(mContext.getResources().getColor(R.color.ringviewouter));
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mTotalHeight = h ;
		mTotalWidth = w ;
		mHeartBeatWidth = mTotalWidth - mHeartPaintWidth * 2 - 40 ;
		AmplitudeA = (mTotalHeight - mHeartPaintWidth * 2)/4;
		mOriginalYPositon = new float[mHeartBeatWidth];
		mDefaultYPostion = new float[mHeartBeatWidth];
		Arrays.fill(mOriginalYPositon, 0f);
		Arrays.fill(mDefaultYPostion, -1);
		
		// This gives three full sine periods over mHeartBeatWidth samples, and only the last third
		// is filled. For example, with 300 samples, indices 200 to 299 hold AmplitudeA *
		// sin(2π*3*i/300) and the rest stay 0.
		mPeriodFraction = (float) ((2 * Math.PI / mHeartBeatWidth) * 3);
		// 生成心跳计算
		for (int i = mHeartBeatWidth / 3 * 2; i < mHeartBeatWidth; i++) {
			mOriginalYPositon[i] = (float) (AmplitudeA * Math.sin(mPeriodFraction * i) + 0);

		}
		
		x = w / 2;
		y = h / 2;
		
		mRadius = w/2 - 8;
		mRadius = DeviceUtils.dip2px(mContext, 70) ;
		Log.e("圆圈", mRadius+"");
		int left = x - mRadius;
		int top = y - mRadius;
		int right = x + mRadius;
		int bottom = y + mRadius;
		mRectf = new RectF(left, top, right, bottom);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(mDrawFilter);
		// Each 1-degree arc is drawn separately, and 360 of them close the ring.
		for(int i=0; i<360; i++){
			canvas.drawArc(mRectf, i, 1, false, mRingPaint);
		}
		if(mAnimAngle != -1) {
			// -90后整体逆时针旋转90度
			for(int i=-90; i<(mAnimAngle-90); i++){
				canvas.drawArc(mRectf, i, 1, false, mRingAnimPaint);
			}
		}
	}

	
	/**
	 * 
	 * @实现功能：将输入的参数依据模式转换为对应的角度值，BREATHREPORT_MODE_AQI模式时，单位AQI，最大值500
	 * BREATHREPORT_MODE_FOOT模式时，单位foot。最大值12000
	 * @param input
	 * @param mode
	 * @return
	 */
	public int unitChange(int input, String mode) {
		// Mode is matched by identity with the two constants, and any other value returns 500.
		// Integer division truncates: AQI 250 gives 250*360/500 = 180, and foot 6000 gives
		// 6000*360/12000 = 180.
		return (mode == BREATHREPORT_MODE_AQI) ? (input * 360 / 500) : ((mode == BREATHREPORT_MODE_FOOT) ? (input * 360 / 12000) : 500);
	}
	
	private volatile boolean StopHeartBeatAnmiFlag = false;
	
	private volatile boolean StartHeartBeatAnmiFlag = false;
	
	private void startRingAnim(final int degree) {
		mAnimAngle = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop reads the captured degree, and with a 1 ms sleep per step a 180-degree
				// target takes at least 180 ms of redraw requests.
				while (mAnimAngle < degree){
					mAnimAngle  ++;
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					postInvalidate();
				}
				// Runs on the worker thread once the target angle is reached. It only flips the
				// volatile flags.
				stopAnim();
			}
		}).start();
	}

	/**
	 * 
	 * 设置动画停止标志
	 * 
	 */
	public void stopAnim() {
		StopHeartBeatAnmiFlag = true ;
		StartHeartBeatAnmiFlag = false ;
	}

	public void startAnim(int degree) {
		startRingAnim(degree);
	}
}
