/*
 * Feeds a list of city names to a grid, one text cell per name. Recycled cells are reused. The
 * inflated layout's root view must be a TextView, because getView casts it directly.
 */
package com.velrelia.qm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelia.qm.R;

import java.util.List;

/**
 * 热门城市网格
 */
public class AdapterPopularCityGridView extends BaseAdapter {

    private Context mContext;
    private List<String> mCities;

    public AdapterPopularCityGridView(Context context, List<String> cities) {
        this.mContext = context;
        this.mCities = cities;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since plain strings carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tv_corner, null);
        }
        ((TextView) convertView).setText(mCities.get(position));
        return convertView;
    }
}
