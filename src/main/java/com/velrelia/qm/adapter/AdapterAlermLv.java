/*
 * Binds a list of alarms to clock rows whose text, icon, colours and switch position follow each
 * alarm's on/off flag. getView reuses row views through ViewHolder tags and installs a fresh
 * switch listener on every bind. When the switch is toggled, the listener writes the new flag back
 * into the shared list item, saves the whole alarm as JSON through AlermDBHelper under its name,
 * and calls notifyDataSetChanged so the row redraws in the matching style.
 */
package com.velrelia.qm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrelia.qm.R;
import com.velrelia.qm.db.AlermDBHelper;
import com.velrelia.qm.domain.Alarm;
import com.velrelia.qm.view.IOSSwitchView;

import java.util.List;

public class AdapterAlermLv extends BaseAdapter{

    private Context context;
    private List<Alarm> alermList;
    /**
     * Holds the alarm for the row currently being bound; getView nulls it before returning, so it
     * is only meaningful during a bind or inside a listener callback.
     */
    private Alarm alerm;
    private Gson gson = new Gson();
    /**
     * Replaced with a new helper on every getView call; listeners use whichever helper was most
     * recently assigned.
     */
    private AlermDBHelper alermDBHelper ;

    public AdapterAlermLv(Context context, List<Alarm> alermList){
        this.context = context;
        this.alermList = alermList;
    }

    @Override
    public int getCount() {
        return alermList.size();
    }

    @Override
    public Object getItem(int position) {
        return alermList.get(position);
    }

    /**
     * The id is simply the row index.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new AlermDBHelper is created on each bind, before the row view is inflated or reused.
        alerm = alermList.get(position);
        alermDBHelper= new AlermDBHelper(context);
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups happen
        // only once per inflated view.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_lv_clock, null);
            holder.ivClock = (ImageView) convertView.findViewById(R.id.iv_item_alerm);
            holder.tvAlermName = (TextView) convertView.findViewById(R.id.tv_item_alerm_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_alerm_time);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_item_alerm_desc);
            holder.swIOS = (IOSSwitchView) convertView.findViewById(R.id.sw_item_alerm);
            holder.tvTimes = (TextView) convertView.findViewById(R.id.tv_item_alerm_times);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set every styled field, so a recycled row never keeps the colours or icon
        // of its previous alarm; enabled rows are black, disabled rows light grey.
        if (alerm.isSwStatus()){
            holder.tvAlermName.setText(alerm.getDesc());
            holder.tvTime.setText(alerm.getTime());
            holder.tvTimes.setText(alerm.getLoopMode());
            holder.ivClock.setImageDrawable(context.getResources().getDrawable(R.drawable.naozhong2x));
            holder.tvAlermName.setTextColor(Color.BLACK);
            holder.tvTime.setTextColor(Color.BLACK);
            holder.tvDesc.setTextColor(Color.BLACK);
            holder.swIOS.setOn(true);
            holder.tvTimes.setTextColor(Color.BLACK);
        }else {
            holder.tvAlermName.setText(alerm.getDesc());
            holder.tvTime.setText(alerm.getTime());
            holder.tvTimes.setText(alerm.getLoopMode());
            holder.ivClock.setImageDrawable(context.getResources().getDrawable(R.drawable.naozhong_shallow2x));
            holder.tvAlermName.setTextColor(Color.LTGRAY);
            holder.tvTime.setTextColor(Color.LTGRAY);
            holder.tvDesc.setTextColor(Color.LTGRAY);
            holder.swIOS.setOn(false);
            holder.tvTimes.setTextColor(Color.LTGRAY);
        }
        // The listener is reattached on each bind so that a recycled switch acts on the current
        // position rather than the row it was first created for.
        holder.swIOS.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateSwitched(boolean isOn) {
                // The item is fetched again by the captured position because the alerm field has
                // been nulled or reassigned by later binds.
                alerm=alermList.get(position);
                alerm.setSwStatus(isOn);
                String JsonString=gson.toJson(alerm);
                Log.e("adapter",JsonString);
                // The full serialized alarm is stored, keyed by getAlermName, so every field of
                // the row item is written back along with the flag.
                alermDBHelper.updateAlermSettings(alerm.getAlermName(),JsonString);
                notifyDataSetChanged();
            }
        });
        alerm = null;
        return convertView;
    }
    class ViewHolder{
        ImageView ivClock;
        TextView tvAlermName;
        TextView tvTime;
        TextView tvDesc;
        IOSSwitchView swIOS;
        TextView tvTimes;
    }

}
