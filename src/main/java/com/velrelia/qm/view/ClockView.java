/*
 * Shows a clock face by rotating hour and minute hand images inflated from view_clock around their
 * bottom-centre pivot. setClockTime parses an HH:mm string, passes the hour through
 * TimeUtils.TwentyFourTo12 and applies 10 ms rotations that stay at their end angle. The
 * constructor starts the hands at 12:30.
 */
package com.velrelia.qm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrelia.qm.R;
import com.velrelia.qm.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 我的时钟
 */
public class ClockView extends FrameLayout {


    private ImageView ivMin;
    private ImageView ivHour;
    private String time;
    private int hourInt;
    private int minInt;

    /**
     * Only stores the string, and the hands do not move until setClockTime is called.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_clock, this);

        ivMin = (ImageView) findViewById(R.id.iv_main_page_min);
        ivHour = (ImageView) findViewById(R.id.iv_main_page_hour);

        setClockTime("12:30");

    }


    public void setClockTime(String time) {


        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");


        String timeStr;
        try {
            // Parsing and then re-formatting yields two-digit fields for the substrings below. An
            // unparseable string returns early and leaves the hands where they were.
            timeStr = formatter.format(formatter.parse(time));
        } catch (ParseException e) {
            return;
        }

        Log.e("lalalala", "当前时间：" + timeStr);
        hourInt = Integer.parseInt(timeStr.substring(0, 2));
        minInt = Integer.parseInt(timeStr.substring(3, 5));
        hourInt = TimeUtils.TwentyFourTo12(hourInt, 12);


        // For example, 3:30 gives an hour angle of (3+0.5)/12*360 = 105 degrees and a minute angle
        // of 30/60*360 = 180 degrees.
        float hourDegree = (hourInt + minInt / 60.0f) / 12.0f * 360;
        float minDegree = minInt / 60.0f * 360;

        // The pivot is at 50% of the image width and 100% of its height, the bottom centre.
        RotateAnimation roMin = new RotateAnimation(0, minDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        roMin.setDuration(10);
        roMin.setFillAfter(true);


        RotateAnimation roHour = new RotateAnimation(0, hourDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        roHour.setDuration(10);
        roHour.setFillAfter(true);


        if (ivMin != null) {
            ivMin.startAnimation(roMin);
        }

        if (ivHour != null) {
            ivHour.startAnimation(roHour);
        }

    }


}
