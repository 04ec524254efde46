/*
 * Shows a random two-number sum, difference or product as a four-choice quiz and closes the screen
 * only on a correct tap. onCreate creates random and calls setQA. setQA draws both operands and
 * the operator, stores the result in current, and spreads it and three offset values over the
 * buttons. The slot it uses is kept in answerIndex for onClick, which calls finish() on a match
 * and otherwise calls setQA again.
 */
package com.velrelia.qm.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrelia.qm.R;
import com.velrelia.qm.utils.DeviceUtils;

import java.util.Random;

public class ClockZuoSuanShuActivity extends BaseActivity implements View.OnClickListener {

	private Context cxt;
	private View v;
	private Random random;
	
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
		setContentView(R.layout.activity_clock_zuosuanshu);
		tvQuestion = (TextView) findViewById(R.id.tv_zuosuanshu_question);
		tvA = (TextView) findViewById(R.id.tv_zuosuanshu_choose_a);
		tvB = (TextView) findViewById(R.id.tv_zuosuanshu_choose_b);
		tvC = (TextView) findViewById(R.id.tv_zuosuanshu_choose_c);
		tvD = (TextView) findViewById(R.id.tv_zuosuanshu_choose_d);
		cxt = this;
	    deviceHeight = DeviceUtils.getDeviceHeight(cxt);
	    
	    random = new Random();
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
		// nextInt(100) gives 0 to 99, and values under 10 are raised by 10. Each operand therefore
		// ends in 10 to 99, with 10 to 19 twice as likely as the rest.
		a = random.nextInt(100);
		if(a < 10)
		{
			a = a+ 10;
		}
		b = random.nextInt(100);
		if(b < 10)
		{
			b = b+ 10;
		}
		// 0, 1 and 2 choose addition, subtraction and multiplication. A difference can be
		// negative, e.g. 12 and 45 give -33, and a product reaches at most 99*99 = 9801.
		fuHao = random.nextInt(3);
		switch(fuHao)
		{
	 	 	case 0:
	 	 		current = a+b;
	 	 		tvQuestion.setText(a+" +"+b+" = ?");
 	 			break;
	 	 	case 1:
 	 			current = a-b;
	 	 		tvQuestion.setText(a+" -"+b+" = ?");
 	 			break;
	 	 	case 2:
 	 			current = a*b;
	 	 		tvQuestion.setText(a+" *"+b+" = ?");
 	 			break;
		}
		// The correct result goes on button A to D by this slot, and the others get +3, -3 and +5.
		// For example, 57 with slot 1 shows A 60, B 57, C 54 and D 62.
		answerIndex = random.nextInt(4);
		if(answerIndex == 0)
		{
			tvA.setText(current+"");
			tvB.setText((current+3)+"");
			tvC.setText((current-3)+"");
			tvD.setText((current+5)+"");
		}else if(answerIndex == 1)
		{
			tvB.setText(current+"");
			tvA.setText((current+3)+"");
			tvC.setText((current-3)+"");
			tvD.setText((current+5)+"");
		}else if(answerIndex == 2)
		{
			tvC.setText(current+"");
			tvB.setText((current+3)+"");
			tvA.setText((current-3)+"");
			tvD.setText((current+5)+"");
		}else if(answerIndex == 3)
		{
			tvD.setText(current+"");
			tvB.setText((current+3)+"");
			tvC.setText((current-3)+"");
			tvA.setText((current+5)+"");
		}
	}
	/**
	 * Shared between setQA, which sets it per question, and onClick, which compares the tapped
	 * button against it.
	 */
	int answerIndex = 0;
	@Override
	public void onClick(View v) {
		// A wrong pick draws fresh operands, operator and slot instead of keeping the same
		// question.
		switch(v.getId()){
		case R.id.tv_zuosuanshu_choose_a:
			if (answerIndex == 0)
			{
				finish();
			}else
			{
				setQA();
			}
			break;
		case R.id.tv_zuosuanshu_choose_b:
			if (answerIndex == 1)
			{
				finish();
			}else
			{
				setQA();
			}
			break;
		case R.id.tv_zuosuanshu_choose_c:
			if (answerIndex == 2)
			{
				finish();
			}else
			{
				setQA();
			}
			break;
		case R.id.tv_zuosuanshu_choose_d:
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
