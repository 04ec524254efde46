/*
 * Shows the walk screen as one bar chart in a list, built like the breath screen but with six
 * random bar heights instead of stored data. The bars share the same six level labels and colors.
 * Each call to onCreateView generates new values, so the chart changes whenever the view is
 * recreated.
 */
package com.velrelia.qm.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.velrelia.qm.R;
import com.velrelia.qm.domain.BarChartItem;
import com.velrelia.qm.domain.ChartItem;

import java.util.ArrayList;
import java.util.List;

public class WalkFragment extends Fragment {
    View view;
    ListView lv;
    private LinearLayout llWalk;
    /**
     * Always attaches the chart, since generateDataBar needs no loaded data.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //隐藏状态栏
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.fragment_walk,null);
        lv = (ListView) view.findViewById(R.id.lvBarChartWalk);
        llWalk = (LinearLayout) view.findViewById(R.id.ll_frg_walk);
        llWalk.setBackgroundColor(getResources().getColor(R.color.breath_mainly));
        list = new ArrayList<>();

        list.add(new BarChartItem(generateDataBar(1),getActivity().getApplicationContext()));
        cda= new ChartDataAdapter(getActivity().getApplicationContext(),list);
        lv.setAdapter(cda);
        return view;
    }

    /**
     * Bar colors by position, best to worst level; the order must match the x indices and the
     * labels from getDesc.
     */
    public static final int[] LEVEL_COLORS = {
            Color.rgb(52, 170, 6), Color.rgb(255, 151, 6), Color.rgb(255, 90, 0), Color.rgb(229, 46, 64),
            Color.rgb(237, 33, 255), Color.rgb(163, 0, 19)
    };

    ArrayList<ChartItem> list;
    ChartDataAdapter cda;


    /**
     * Adapts ChartItem objects to the list, delegating row creation and view type to each item.
     */
    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

        public ChartDataAdapter(Context context, List<ChartItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItem(position).getView(position, convertView, getContext());
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getItemType();
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every getItemViewType result to lie between 0 and 2.
            return 3; // we have 3 different item-types
        }
    }
    /**
     * Produces six bars, one per level, with values drawn fresh on every call.
     */
    private BarData generateDataBar(int cnt) {

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            // Heights range from 20 to 29; for example Math.random() 0.73 gives 7.3, truncated to
            // 7, plus 20 is 27.
            entries.add(new BarEntry((int) (Math.random() * 10) + 20, i));
        }

        // No value formatter is set here, so bar values use the chart's default number format.
        BarDataSet d = new BarDataSet(entries, "天数");
        d.setColors(LEVEL_COLORS);
        d.setHighlightEnabled(false);
        d.setBarSpacePercent(50f);
        d.setBarShadowColor(Color.GRAY);

        // The six labels from getDesc become the x labels for bar indices 0 to 5.
        BarData cd = new BarData(getDesc(), d);
        return cd;
    }
    /**
     * Short level labels in the same order as the bars and LEVEL_COLORS.
     */
    private ArrayList<String> getDesc(){
        ArrayList<String> m = new ArrayList<>();
        m.add("优");
        m.add("良");
        m.add("轻度");
        m.add("中度");
        m.add("重度");
        m.add("严重");
        return m;
    }
}
