/*
 * Hosts two swipeable pages in one ViewPager: the breath page first and the walk page second. Both
 * fragment instances are created once with the activity. The adapter hands them out by position
 * from the array, so the page count is the array length.
 */
package com.velrelia.qm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velrelia.qm.R;
import com.velrelia.qm.fragment.BreathFragment;
import com.velrelia.qm.fragment.WalkFragment;

/**
 * 呼吸报告：呼吸和步行两页
 */
public class BreathReportNew extends BaseActivity {

    private Fragment[] fragments = {new BreathFragment(), new WalkFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breath_report_new);
        ViewPager vpBreath = (ViewPager) findViewById(R.id.vp_breath);
        vpBreath.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives the BreathFragment and position 1 gives the WalkFragment.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
    }
}
