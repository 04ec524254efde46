/*
 * Draws a vertical index of a hot-cities label plus A to Z, splitting the height into equal cells,
 * and tracks which cell a finger is over. Each time a press or drag enters a new cell, it reports
 * that label to the sliding listener, shows it in the optional hint TextView and highlights it.
 * Lifting or cancelling clears the highlight and hides the hint.
 */
package com.velrelia.qm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引栏（热门、A-Z）
 */
public class LetterView extends View {

    private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnSlidingListener onSlidingListener;
    private TextView textView;      // 触摸时显示当前字母的提示框
    /**
     * -1 means no cell is touched; any other value is an index into LETTERS.
     */
    private int choose = -1;        // 当前触摸的字母下标
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSlidingListener {
        void sliding(String letter);
    }

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
        this.onSlidingListener = onSlidingListener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each of the 27 labels gets the same share of the height.
        float itemHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so subtracting top and bottom centres the text box in the cell; the
        // result is added to each cell's top to get the baseline.
        float baseOffset = (itemHeight - fm.bottom - fm.top) / 2;  // 文字在格子内竖直居中
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(LETTERS[i], width / 2f, itemHeight * i + baseOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight();
        // Maps the finger's y to a cell: with a height of 540, y = 100 gives 100 / 540 * 27 = 5,
        // which is "E". The clamps below keep drags above or below the view on the first or last
        // label.
        int index = height > 0 ? (int) (event.getY() / height * LETTERS.length) : 0;
        if (index < 0) index = 0;
        if (index >= LETTERS.length) index = LETTERS.length - 1;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of cell triggers the callback, so dragging within one label fires
                // once.
                if (index != choose) {
                    choose = index;
                    String letter = LETTERS[index];
                    if (onSlidingListener != null) {
                        onSlidingListener.sliding(letter);
                    }
                    if (textView != null) {
                        textView.setText(letter);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
