/*
 * Checks two views. AdapterRankLv rows must show the rank number and the AQI, with the AQI cell
 * coloured by WeatherUtils.aqi2Color. ClockView must start an animation on both its hands once a
 * time is set.
 */
package com.velrelia.qm.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import com.velrelia.qm.R;
import com.velrelia.qm.domain.RankItem;
import com.velrelia.qm.utils.WeatherUtils;
import com.velrelia.qm.view.ClockView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterRankLvTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachLevelHasItsColour() {
        // The values sit on either side of each level boundary, so every colour change is crossed.
        int[] aqis = {50, 51, 100, 101, 150, 151, 200, 201, 300, 301};
        List<RankItem> items = new ArrayList<>();
        for (int i = 0; i < aqis.length; i++) {
            items.add(new RankItem(i + 1 + "", "城市" + i, "省" + i, aqis[i] + ""));
        }
        AdapterRankLv adapter = new AdapterRankLv(context, items);
        for (int i = 0; i < aqis.length; i++) {
            // Both convertView and parent are null, so each row is inflated on its own.
            View row = adapter.getView(i, null, null);
            TextView aqi = (TextView) row.findViewById(R.id.tv_item_rank_aqi);
            assertEquals(aqis[i] + "", aqi.getText().toString());
            assertEquals(i + 1 + "", ((TextView) row.findViewById(R.id.tv_item_rank_number)).getText().toString());
            // The cast requires the AQI background to be a plain ColorDrawable; any other drawable
            // fails the test.
            assertEquals(WeatherUtils.aqi2Color(aqis[i]), ((ColorDrawable) aqi.getBackground()).getColor());
        }
    }

    @Test
    public void clockViewHasBothHands() {
        ClockView clock = new ClockView(context, Robolectric.buildAttributeSet().build());
        // Only the presence of an animation on each hand is checked, not the angle it turns to.
        clock.setClockTime("15:45");
        assertNotNull(clock.findViewById(R.id.iv_main_page_hour).getAnimation());
        assertNotNull(clock.findViewById(R.id.iv_main_page_min).getAnimation());
    }
}
