/*
 * Lists the saved weather alarms and lets the user add, edit or delete them. Each alarm is stored
 * as a Gson JSON string in the SETTINGS column of AlermDBHelper, and loadAlarms parses every row
 * into alarmList and installs a fresh adapter. Tapping a row opens ClockDetaiActivity in "update"
 * mode with that alarm's JSON, and the add icon opens it in "add" mode. A long press deletes by
 * alarm name after confirmation. Because onResume reloads the list, changes made in the detail
 * screen appear on return.
 */
package com.velrelia.qm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrelia.qm.R;
import com.velrelia.qm.adapter.AdapterAlermLv;
import com.velrelia.qm.db.AlermDBHelper;
import com.velrelia.qm.domain.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气闹钟：闹钟列表
 */
public class ClockActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvClock;
    /**
     * Rebuilt from the database on every load; list positions from the click handlers index into
     * it, so it must match the adapter currently set.
     */
    private List<Alarm> alarmList = new ArrayList<>();
    private AlermDBHelper alermDBHelper;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_main);
        alermDBHelper = new AlermDBHelper(this);
        ((TextView) findViewById(R.id.tv_common_middle)).setText("天气闹钟");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_common_left);
        ImageView ivAdd = (ImageView) findViewById(R.id.iv_common_right);
        ivBack.setImageResource(R.drawable.back2x);
        ivAdd.setImageResource(R.drawable.add2x);
        ivBack.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        lvClock = (ListView) findViewById(R.id.lv_clock_main);
        lvClock.setEmptyView(findViewById(R.id.empty_view));
        lvClock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClockActivity.this, ClockDetaiActivity.class);
                intent.putExtra("jumpMethod", "update");
                // The whole alarm goes across as JSON, so the detail screen receives its current
                // settings.
                intent.putExtra("alarmOriSettings", gson.toJson(alarmList.get(position)));
                startActivity(intent);
            }
        });
        lvClock.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(ClockActivity.this).setTitle("删除闹钟").setMessage("确定要删除这个闹钟吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rows are deleted by alarm name, then the list and adapter are
                                // rebuilt so positions match the database again.
                                alermDBHelper.deleteAlermSettings(alarmList.get(position).getAlermName());
                                loadAlarms();
                            }
                        }).setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the detail screen.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAlarms();
    }

    /**
     * 从数据库读取全部闹钟
     */
    private void loadAlarms() {
        alarmList = new ArrayList<>();
        Cursor cursor = alermDBHelper.select();
        while (cursor.moveToNext()) {
            // Each row's SETTINGS text is one alarm serialized as JSON and is parsed back into an
            // Alarm.
            alarmList.add(gson.fromJson(cursor.getString(cursor.getColumnIndex(AlermDBHelper.SETTINGS)), Alarm.class));
        }
        cursor.close();
        lvClock.setAdapter(new AdapterAlermLv(this, alarmList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_left:
                finish();
                break;
            case R.id.iv_common_right:
                Intent intent = new Intent(this, ClockDetaiActivity.class);
                intent.putExtra("jumpMethod", "add");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
