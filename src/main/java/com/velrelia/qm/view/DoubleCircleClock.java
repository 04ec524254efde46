/*
 * Draws two pale grey full rings and three translucent orange progress arcs that sweep clockwise
 * from the top. The three setters store sweep angles in degrees and ask for a redraw only at set
 * steps. onDraw rebuilds the ring rectangles from the current width on every pass and reuses one
 * stroke Paint, setting its colour before each arc.
 */
package com.velrelia.qm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DoubleCircleClock extends View {
	/**
	 * -90 makes every arc start at twelve o'clock, because Canvas angles run clockwise from three
	 * o'clock.
	 */
	int startDegree = -90; //开始角度
	int innerFirstLayoutDegree = 0; //内部最大环角度
	int innerSecondLayoutDegree = 0; //内部次大环角度
	int outerDegree = 0; //外层角度
	
	private Context mContext;
	private Paint mPaint;
	RectF rectFInner; // 内环RectF
	RectF rectFOuter; // 外环RectF
	RectF rectFArcOuter; // Inner - start - end
	RectF rectFArcInner; // Outer -start - end
	
	int outerCircle; // 外环半径
	int innerCircle; // 内环半径
	int ringWidth; // 环宽度
	int center; // 中心位置

    /**
     * -1 means no ring animation is running: startRingAnim sets 0, and its thread sets -1 again
     * after passing 360.
     */
    private int mAnimAngle = -1;

	private volatile boolean StopHeartBeatAnmiFlag = false;
	
	public DoubleCircleClock(Context context) {
		this(context, null);
	}
	
	public DoubleCircleClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
	}
	
	

	/**
	 * The angle is always stored, but a redraw is requested only on multiples of 6, so a value
	 * such as 8 shows only when some other redraw happens.
	 */
	public void setInnerFirstLayoutDegree(int innerFirstLayoutDegree) {
		this.innerFirstLayoutDegree = innerFirstLayoutDegree;
		if(innerFirstLayoutDegree % 6 == 0)
		invalidate();
	}
	
	public void setInnerSecondLayoutDegree(int innerSecondLayoutDegree) {
		this.innerSecondLayoutDegree = innerSecondLayoutDegree;
    	if(innerSecondLayoutDegree % 6 == 0)
		invalidate();
	}

	

	/**
	 * Same as the inner setters, but the redraw step is 15 degrees.
	 */
	public void setOuterDegree(int outerDegree) {
		this.outerDegree = outerDegree;
        if(outerDegree % 15 == 0)
        invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	
	}



	@Override
	protected void onDraw(Canvas canvas) {

			// 内环 外环
			rectFInner = new RectF(getWidth() / 7, getWidth() / 7, getWidth() / 7 * 6, getWidth() / 7 * 6);
			rectFOuter = new RectF(getWidth() / 4, getWidth() / 4, getWidth() / 4 * 3, getWidth() / 4 * 3);
			rectFArcOuter = new RectF(getWidth() / 7, getWidth() / 7, getWidth() / 7 * 6, getWidth() / 7 * 6);
			rectFArcInner = new RectF(getWidth() / 4, getWidth() / 4, getWidth() / 4 * 3, getWidth() / 4 * 3);

			center = getWidth()/2;
			
			innerCircle = dip2px(mContext, 30);
			outerCircle = dip2px(mContext, 70); // 外环半径
			
			// Stroke is centred on each rect edge, so half of the 12dp width falls outside it.
			ringWidth = dip2px(mContext, 12); // 环宽度
	           mPaint.setARGB(255, 212, 225, 233);
	           mPaint.setStrokeWidth(ringWidth);
	           canvas.drawArc(rectFInner, startDegree, 360, false, mPaint);
	           mPaint.setARGB(255, 212, 225, 233);
	           mPaint.setStrokeWidth(ringWidth);
	           canvas.drawArc(rectFOuter, startDegree, 360, false, mPaint);
	           // 绘制内环动态弧
			mPaint.setARGB(155, 253, 198, 10);
			mPaint.setStrokeWidth(ringWidth);
			canvas.drawArc(rectFArcInner, startDegree, innerFirstLayoutDegree, false, mPaint);
			mPaint.setARGB(155, 253, 166, 10);
			mPaint.setStrokeWidth(ringWidth);
			// Drawn after the first inner arc on the same rect, so it covers that arc wherever
			// their sweeps overlap.
			canvas.drawArc(rectFArcInner, startDegree, innerSecondLayoutDegree, false, mPaint);
	           // 绘制外环动态弧
			mPaint.setARGB(155, 253, 198, 10);
			mPaint.setStrokeWidth(ringWidth);
			canvas.drawArc(rectFArcOuter, startDegree, outerDegree, false, mPaint);
		super.onDraw(canvas);
	}
	
	public void startAnim(int timeChangedValue){
	}
	
	 /**
	  * Adding 0.5 before truncating rounds to nearest, e.g. 30dp at density 1.5 gives 45.5, which
	  * becomes 45.
	  */
	 public static int dip2px(Context context, float dpValue) { 
         final float scale = context.getResources().getDisplayMetrics().density;  
         return (int) (dpValue * scale + 0.5f);  
 } 
	
	private void startRingAnim() {
		mAnimAngle = 0;
		// The worker thread only counts; postInvalidate hands the redraw to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (mAnimAngle < 360){
					mAnimAngle  ++ ;
					try {
						 // 360 steps of 50ms take about 18 seconds.
						 Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					postInvalidate();
				}

                mAnimAngle = -1;
			}
		}).start();
	}
	
}
