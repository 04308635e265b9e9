/*
 * Draws a crop frame over a picture: a square window inset BORDERDISTANCE pixels from the left and
 * right edges and centred vertically. A translucent black mask surrounds the window and a thin
 * white line outlines it. The square's side follows the view width, not its height.
 */
package com.fn.kacha.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fn.kacha.tools.LogUtils;

/**
 * 图片剪切自定义的View
 * 1.半透明的背景
 * 2.中间是透明的
 * 3.带边框，4个线条
 */
public class ClipView extends View{
    /**像框离屏幕边框的间距**/
	//边距  用于绘制边框
	public static int BORDERDISTANCE = 50;
	private float outputW = 1100;
	//画笔
	private Paint mPaint = new Paint();
	
	//屏幕管理器
	private DisplayMetrics dm = new DisplayMetrics();
	
	 public ClipView(Context context) {
		 this(context, null);
	}
	 
	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * The context must be an Activity, or the cast throws ClassCastException. Screen metrics are
	 * read into dm here.
	 */
	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//获取屏幕尺寸
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//获取模式
		int type = MeasureSpec.getMode(widthMeasureSpec);
		
		//如果模式为未指定
		if (type == MeasureSpec.UNSPECIFIED) {
			//直接执行父类方法
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//如果模式为精确值或表示最大
		} else if(type == MeasureSpec.EXACTLY || type == MeasureSpec.AT_MOST){
			//获取宽度
			int width = MeasureSpec.getSize(widthMeasureSpec);
			//获取高度
			int height = MeasureSpec.getSize(heightMeasureSpec);
			LogUtils.e("");
			//宽度和高度各加2
			setMeasuredDimension(width + 2, height + 2);
		}

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 1.实现半透明的背景 2. 边框是透明的 3. 画边框

		// 获取view的宽度和高度
		int width = this.getWidth();
		int height = getHeight();
		
		//边框的长度
		int borderLength = width - BORDERDISTANCE * 2;
		LogUtils.e("borderLength" + borderLength);
		mPaint.setColor(0xAA000000);
		//绘制边框上面需要蒙上半透明背景
		canvas.drawRect(0, 0, width, (height - borderLength) / 2, mPaint);
		
		//绘制边框以下的半透明背景
		canvas.drawRect(0, (height + borderLength) / 2, width, height, mPaint);
		//绘制边框左边的半透明背景
		canvas.drawRect(0, (height - borderLength) / 2, BORDERDISTANCE, (height + borderLength) / 2, mPaint);
		//绘制边框右边的半透明背景
		canvas.drawRect(BORDERDISTANCE+borderLength, (height - borderLength) / 2, width, (height + borderLength) / 2, mPaint);
		//绘制白色边框
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setStrokeWidth(2);
		//画边框线
		canvas.drawLine(BORDERDISTANCE, (height - borderLength) / 2, width - BORDERDISTANCE, (height - borderLength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + borderLength) / 2, width - BORDERDISTANCE, (height + borderLength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - borderLength) / 2, BORDERDISTANCE, (height + borderLength) / 2, mPaint);
		canvas.drawLine(width - BORDERDISTANCE, (height - borderLength) / 2, width - BORDERDISTANCE, (height + borderLength) / 2, mPaint);
		
	}

}
