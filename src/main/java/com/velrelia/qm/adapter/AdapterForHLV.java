/*
 * Fills a horizontal strip of per-hour weather cells from a list of DayWeatherItem, showing time,
 * rain chance, a weather icon and temperature. Row views are reused through a ViewHolder stored in
 * each view's tag. The first cell is restyled as the current hour, and every other cell is reset
 * to normal styling so recycled views don't carry that look over.
 */
package com.velrelia.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelia.qm.R;
import com.velrelia.qm.domain.DayWeatherItem;
import com.velrelia.qm.utils.WeatherUtils;

import java.util.List;

public class AdapterForHLV extends BaseAdapter {

    private Context cxt;
    private final LayoutInflater mInflater;
    private List<DayWeatherItem> list;

    public AdapterForHLV(Context context,List<DayWeatherItem> weatherList){
        this.cxt=context;
        this.list = weatherList;
        // The inflater is obtained once here and reused by every getView call.
        mInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null){
            // Passing the parent with attach=false lets the item's layout parameters resolve
            // against the strip without adding the view to it twice.
            convertView = mInflater.inflate(R.layout.item_hlv_24, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        DayWeatherItem dwi = list.get(position);
        holder.tvTime.setText(dwi.getTime());
        // The rain rate is displayed as the raw string followed by a percent sign, for example
        // "60" becomes "60%".
        holder.tvRainRate.setText(dwi.getRainRate()+"%");
        // The rain rate must be a plain integer string, or parseInt throws NumberFormatException.
        // For example, "60" is shown at full opacity, while "40" or below is dimmed to half alpha.
        if (Integer.parseInt(dwi.getRainRate()) > 40 ){
            holder.tvRainRate.setAlpha(1f);
        } else {
            holder.tvRainRate.setAlpha(0.5f);
        }
        // The weather text is passed through WeatherUtils.spiltStr before tqToPic maps it to a
        // drawable.
        holder.ivTq.setImageDrawable(WeatherUtils.tqToPic(cxt, WeatherUtils.spiltStr(dwi.getTq())));
        holder.tvTemp.setText(dwi.getTemp());
        // Position 0 gets 17sp text and the fixed label "现在" in place of its time. The else branch
        // restores 16sp because a recycled first-cell view would otherwise keep the larger size.
        if (position == 0){
            holder.tvRainRate.setTextSize(17f);
            holder.tvTemp.setTextSize(17f);
            holder.tvTime.setTextSize(17f);
            holder.tvTime.setText("现在");

        }else {
            holder.tvRainRate.setTextSize(16f);
            holder.tvTemp.setTextSize(16f);
            holder.tvTime.setTextSize(16f);
        }
        return convertView;
    }


    /**
     * Caches the four child views of one cell, so lookups run once per inflated view.
     */
    public class ViewHolder  {
        public View rootView;
        public TextView tvTime;
        public ImageView ivTq;
        public TextView tvTemp;
        public TextView tvRainRate;

        public ViewHolder(View rootView){
            this.rootView = rootView;
            this.tvTime = (TextView) rootView.findViewById(R.id.tv_item_hlv_time);
            this.ivTq = (ImageView) rootView.findViewById(R.id.iv_item_hlv_tq);
            this.tvTemp = (TextView) rootView.findViewById(R.id.tv_item_hlv_temp);
            this.tvRainRate = (TextView) rootView.findViewById(R.id.tv_item_hlv_rain_rate);
        }

    }
}
