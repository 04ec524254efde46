/*
 * Draws an on/off switch entirely in code: a rounded track colored by state, with a white bordered
 * thumb at the left or right end. Lifting a touch calls performClick, which flips isOn, notifies
 * the listener with the new state and redraws. setOn changes the state without notifying. The
 * preferred size is 51 by 31 dp unless the parent constrains it.
 */
package com.velrelia.qm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 仿 iOS 开关（纯代码绘制）
 */
public class IOSSwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
    private static final int COLOR_THUMB_BORDER = Color.parseColor("#D0D0D0");

    private boolean isOn;
    private OnSwitchStateChangeListener onSwitchStateChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnSwitchStateChangeListener {
        void onStateSwitched(boolean isOn);
    }

    public IOSSwitchView(Context context) {
        this(context, null);
    }

    public IOSSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** 设置状态（不回调监听） */
    public void setOn(boolean on) {
        isOn = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.onSwitchStateChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Preferred size in pixels, rounded; at density 2 this asks for 102 by 62 px, which
        // resolveSize may shrink or replace according to the measure spec.
        int w = resolveSize((int) (51 * density + 0.5f), widthMeasureSpec);
        int h = resolveSize((int) (31 * density + 0.5f), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float left = getPaddingLeft(), top = getPaddingTop();
        // A radius of half the height makes both ends of the track full semicircles.
        float radius = h / 2;

        // 轨道
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // 滑块
        float gap = Math.max(1f, h / 16);
        float thumbR = radius - gap;
        float cx = isOn ? left + w - radius : left + radius;
        float cy = top + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, thumbR, paint);
        // The thumb is drawn twice, filled and then stroked, so its edge shows against the light
        // off-state track.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(COLOR_THUMB_BORDER);
        canvas.drawCircle(cx, cy, thumbR, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning true claims the gesture from ACTION_DOWN onward, which is needed to receive
        // the later ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        isOn = !isOn;
        if (onSwitchStateChangeListener != null) {
            onSwitchStateChangeListener.onStateSwitched(isOn);
        }
        invalidate();
        return super.performClick();
    }
}
