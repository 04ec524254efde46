/*
 * Shows city search results as a list of names. The list can be swapped through changeData, which
 * makes the list view redraw. getCount treats a null list as empty, and getItem returns the City
 * itself so callers can read its fields.
 */
package com.velrelia.qm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelia.qm.R;
import com.velrelia.qm.domain.City;

import java.util.List;

/**
 * 城市搜索结果
 */
public class AdapterSearchResultLv extends BaseAdapter {

    private Context mContext;
    private List<City> mCities;

    public AdapterSearchResultLv(Context context, List<City> cities) {
        this.mContext = context;
        this.mCities = cities;
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged so the ListView asks again for count
     * and rows; passing null leaves the list showing zero rows.
     */
    public void changeData(List<City> cities) {
        this.mCities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_lv_search_result, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
        tvName.setText(mCities.get(position).getCityName());
        return convertView;
    }
}
