/*
 * Binds a list of RankItem entries to a ranking list, each row showing rank, city, province and
 * AQI text, and recycles rows through a ViewHolder kept in the view's tag. The AQI text is also
 * parsed as an integer to choose the AQI cell's background color from six bands.
 */
package com.velrelia.qm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelia.qm.R;
import com.velrelia.qm.domain.RankItem;

import java.util.List;

public class AdapterRankLv extends BaseAdapter {

    private Context context;
    private List<RankItem> rankList;
    private RankItem rankItem;

    public AdapterRankLv(Context context, List<RankItem> rankList){
        this.context = context;
        this.rankList = rankList;
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        rankItem = rankList.get(position);
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed; otherwise the holder from the
        // tag is reused, and every field is rewritten below so no old values remain.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context,R.layout.item_lv_city_rank,null);

            holder.tvRank = (TextView) convertView.findViewById(R.id.tv_item_rank_number);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tv_item_rank_city);
            holder.tvProvince = (TextView) convertView.findViewById(R.id.tv_item_rank_province);
            holder.tvAqi = (TextView) convertView.findViewById(R.id.tv_item_rank_aqi);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvRank.setText(rankItem.getRank());
        holder.tvCity.setText(rankItem.getCity());
        holder.tvProvince.setText(rankItem.getProvince());
        holder.tvAqi.setText(rankItem.getAqi());
        // The AQI string must parse as an integer or parseInt throws NumberFormatException; the
        // bands use inclusive upper bounds of 50, 100, 150, 200 and 300, so e.g. 120 fails the
        // first two checks and takes the qingdu color, and anything above 300 takes yanzhong.
        int aqi = Integer.parseInt(rankItem.getAqi());
        if (aqi <= 50){
            holder.tvAqi.setBackgroundColor(context.getResources().getColor(R.color.you));
        }else if (aqi <= 100){
            holder.tvAqi.setBackgroundColor(context.getResources().getColor(R.color.liang));
        }else if (aqi <= 150){
            holder.tvAqi.setBackgroundColor(context.getResources().getColor(R.color.qingdu));
        }else if (aqi <= 200){
            holder.tvAqi.setBackgroundColor(context.getResources().getColor(R.color.zhongdu));
        }else if (aqi <= 300){
            holder.tvAqi.setBackgroundColor(context.getResources().getColor(R.color.zhongzhongdu));
        }else {
            holder.tvAqi.setBackgroundColor(context.getResources().getColor(R.color.yanzhong));
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvRank;
        TextView tvCity;
        TextView tvProvince;
        TextView tvAqi;
    }
}
