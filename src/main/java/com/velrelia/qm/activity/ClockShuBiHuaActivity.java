/*
 * Runs a four-choice quiz over twenty fixed phrases and closes the screen only once the right
 * number is tapped. onCreate fills two maps, one from index to phrase and one from phrase to its
 * number, and then calls setQA. setQA draws a phrase, shows it, and puts its number on one of the
 * four buttons at random, with offset numbers on the other three. The slot it picks is kept in
 * answerIndex, which onClick checks: a correct tap calls finish(), and any other tap draws a new
 * question.
 */
package com.velrelia.qm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.velrelia.qm.R;
import com.velrelia.qm.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Random;

public class ClockShuBiHuaActivity extends BaseActivity implements View.OnClickListener {

	private Context cxt;
	private View v;
	private Random random;
	/**
	 * Keys run from 0 to 19, the same range setQA draws with nextInt(20), so adding a phrase also
	 * means widening that bound.
	 */
	private HashMap<Integer, String> chengYuBianHao;
	/**
	 * Every phrase in chengYuBianHao has a key here. A missing key would make get return null, and
	 * unboxing it into currentBiHua in setQA would throw.
	 */
	private HashMap<String, Integer> chengYuBiHua;
	
	int vHeight = 0;
	ViewGroup.LayoutParams lp;
	int deviceHeight;
	
	
	public TextView tvQuestion;
	public TextView tvA;
	public TextView tvB;
	public TextView tvC;
	public TextView tvD;
	
	private int current;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_shubihua);
		tvQuestion = (TextView) findViewById(R.id.tv_shubihua_question);
		tvA = (TextView) findViewById(R.id.tv_shubihua_choose_a);
		tvB = (TextView) findViewById(R.id.tv_shubihua_choose_b);
		tvC = (TextView) findViewById(R.id.tv_shubihua_choose_c);
		tvD = (TextView) findViewById(R.id.tv_shubihua_choose_d);
		cxt = this;
	    deviceHeight = DeviceUtils.getDeviceHeight(cxt);
	    
	    chengYuBianHao = new HashMap<Integer, String>();
	    chengYuBianHao.put(0, "无霾生活");
	    chengYuBianHao.put(1, "晴空万里");
	    chengYuBianHao.put(2, "天下太平");
	    chengYuBianHao.put(3, "绿意盎然");
	    chengYuBianHao.put(4, "和风细雨");
	    chengYuBianHao.put(5, "鸟语花香");
	    chengYuBianHao.put(6, "草长莺飞");
	    chengYuBianHao.put(7, "风光旖旎");
	    chengYuBianHao.put(8, "碧空如洗");
	    chengYuBianHao.put(9, "朝飞暮卷");
	    chengYuBianHao.put(10, "风轻云淡");
	    chengYuBianHao.put(11, "秋高气爽");
	    chengYuBianHao.put(12, "银装素裹");
	    chengYuBianHao.put(13, "春暖花开");
	    chengYuBianHao.put(14, "朔风凛冽");
	    chengYuBianHao.put(15, "雪虐风饕");
	    chengYuBianHao.put(16, "疾风骤雨");
	    chengYuBianHao.put(17, "云雾缭绕");
	    chengYuBianHao.put(18, "严寒酷暑");
	    chengYuBianHao.put(19, "魑魅魍魉");
	    
	    chengYuBiHua = new HashMap<String, Integer>();
	    chengYuBiHua.put("无霾生活",40);
	    chengYuBiHua.put("晴空万里",30);
	    chengYuBiHua.put("天下太平",16);
	    chengYuBiHua.put("绿意盎然",46);
	    chengYuBiHua.put("和风细雨",28);
	    chengYuBiHua.put("鸟语花香",30);
	    chengYuBiHua.put("草长莺飞",26);
	    chengYuBiHua.put("风光旖旎",35);
	    chengYuBiHua.put("碧空如洗",37);
	    chengYuBiHua.put("朝飞暮卷",37);
	    chengYuBiHua.put("风轻云淡",28);
	    chengYuBiHua.put("秋高气爽",34);
	    chengYuBiHua.put("银装素裹",47);
	    chengYuBiHua.put("春暖花开",33);
	    chengYuBiHua.put("朔风凛冽",37);
	    chengYuBiHua.put("雪虐风饕",46);
	    chengYuBiHua.put("疾风骤雨",39);
	    chengYuBiHua.put("云雾缭绕",41);
	    chengYuBiHua.put("严寒酷暑",45);
	    chengYuBiHua.put("魑魅魍魉",66);
	    random = new Random();
	    // The maps and random must be built before this first call, since setQA reads all three.
	    setQA();
	    Log.e("qqqqqq", current+"");
	    
	    tvA.setOnClickListener(this);
		tvB.setOnClickListener(this);
		tvC.setOnClickListener(this);
		tvD.setOnClickListener(this);
		
		
	}
	
	private int a = 0;
	private int b = 0;
	private int fuHao = 0;
	public void setQA()
	{
		// nextInt(20) yields 0 to 19, so it always hits a filled key.
		current = random.nextInt(20);
		currentChengyu = chengYuBianHao.get(current);
		tvQuestion.setText(currentChengyu);
		currentBiHua = chengYuBiHua.get(currentChengyu);
		Log.e("wwwwww", current+":"+currentChengyu+":"+currentBiHua);
		// The slot from 0 to 3 maps to buttons A to D. The offsets 0, +3, -3 and +5 all differ, so
		// the four buttons never show the same number. For example, 16 with slot 2 gives A 13, B
		// 19, C 16 and D 21.
		answerIndex = random.nextInt(4);
		if(answerIndex == 0)
		{
			tvA.setText(currentBiHua+"");
			tvB.setText((currentBiHua+3)+"");
			tvC.setText((currentBiHua-3)+"");
			tvD.setText((currentBiHua+5)+"");
		}else if(answerIndex == 1)
		{
			tvB.setText(currentBiHua+"");
			tvA.setText((currentBiHua+3)+"");
			tvC.setText((currentBiHua-3)+"");
			tvD.setText((currentBiHua+5)+"");
		}else if(answerIndex == 2)
		{
			tvC.setText(currentBiHua+"");
			tvB.setText((currentBiHua+3)+"");
			tvA.setText((currentBiHua-3)+"");
			tvD.setText((currentBiHua+5)+"");
		}else if(answerIndex == 3)
		{
			tvD.setText(currentBiHua+"");
			tvB.setText((currentBiHua+3)+"");
			tvC.setText((currentBiHua-3)+"");
			tvA.setText((currentBiHua+5)+"");
		}
	}
	/**
	 * Written by setQA and read by onClick, it always holds the slot of the question now on
	 * screen.
	 */
	int answerIndex = 0;
	int currentBiHua = 0;
	String currentChengyu;
	
	@Override
	public void onClick(View v) {
		// Only the button whose slot equals answerIndex closes the activity. A wrong tap replaces
		// both the question and the slot, so the next answer may sit on a different button.
		switch(v.getId()){
		case R.id.tv_shubihua_choose_a:
			if (answerIndex == 0)
			{
				finish();
			}else
			{
				setQA();
			}
			break;
		case R.id.tv_shubihua_choose_b:
			if (answerIndex == 1)
			{
				finish();
			}else
			{
				setQA();
			}
			break;
		case R.id.tv_shubihua_choose_c:
			if (answerIndex == 2)
			{
				finish();
			}else
			{
				setQA();
			}
			break;
		case R.id.tv_shubihua_choose_d:
			if (answerIndex == 3)
			{
				finish();
			}else
			{
				setQA();
			}
			break;
		}
	}
	

}
