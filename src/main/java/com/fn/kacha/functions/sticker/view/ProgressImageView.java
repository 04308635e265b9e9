/*
 * An ImageView that paints either a loading badge or a dark mask with a circular progress cut-out
 * over its image, chosen by state. In state 2, onDraw paints a badge in the bottom-right corner.
 * In state 1, it paints the mask in an offscreen layer and clears circles and wedges from it with
 * DST_OUT. setProgressAnimated drives animators that update progress, ringWidth, haloWidth and
 * showInnerMask and invalidate on each frame. From zero a ring grows first, then progress sweeps,
 * and an animated arrival at 100 expands a halo that clears the mask.
 */
package com.fn.kacha.functions.sticker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.fn.kacha.R;

/**
 * 描述：  贴纸加载的自定义View
 */

public class ProgressImageView extends ImageView
{
	private Paint				paint;
	private RectF				rect;
	private Bitmap				loadingBitmap;
	private ValueAnimator		progressAnimator;
	private ValueAnimator		resetAnimator;
	private long				animDuration;
	private int				maskColor;
	private int				strokeWidth;								// 进度环的宽度
	private float				radius;
	/**
	 * Animation state read by onDraw: progress runs 0..100, ringWidth is the width of the starting
	 * ring, haloWidth is how far the final cut-out grows past radius, and showInnerMask decides
	 * whether drawMask runs.
	 */
	float						progress;
	float						ringWidth;
	private float				maxRadius;
	float						haloWidth;
	boolean					showInnerMask;
	private boolean			square;
	private int				viewHeight;
	private int				viewWidth;
	private android.graphics.Rect	maskRect;				// 右下角状态图标的显示区域

	/**
	 * With 2 as the default, a new view shows the badge; any value other than 1 or 2 draws only
	 * the image.
	 */
	int	state	= 2;

	public ProgressImageView ( Context context )
	{
		super(context);
		initAttributes(context,null);
	}

	public ProgressImageView ( Context context, AttributeSet attrs )
	{
		super(context,attrs);
		initAttributes(context,attrs);
	}

	public ProgressImageView ( Context context, AttributeSet attrs, int defStyle )
	{
		super(context,attrs,defStyle);
		initAttributes(context,attrs);
	}

	public int getState ()
	{
		return state;
	}

	public void setState ( int state )
	{
		this.state = state;
		invalidate();
	}

	/**
	 * 初始化属性
	 */
	private void initAttributes ( Context context, AttributeSet attrs )
	{
		animDuration = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ProgressImageView);
		try
		{
			// The defaults are a 8px stroke, a derived radius and a black mask at alpha 180.
			progress = a.getInteger(R.styleable.ProgressImageView_piv_a_progress,0);
			strokeWidth = a.getDimensionPixelOffset(R.styleable.ProgressImageView_piv_c_stroke_width,8);
			radius = a.getDimensionPixelOffset(R.styleable.ProgressImageView_piv_d_radius,0);
			square = a.getBoolean(R.styleable.ProgressImageView_piv_e_square,false);
			maskColor = a.getColor(R.styleable.ProgressImageView_piv_b_mask_color,Color.argb(180,0,0,0));
			paint = new Paint();
			paint.setColor(maskColor);
			paint.setAntiAlias(true);
		}
		finally
		{
			a.recycle();
		}
		Drawable drawable = context.getResources().getDrawable(R.drawable.kacha_loding_state);
		if(drawable instanceof BitmapDrawable)
		{
			loadingBitmap = ((BitmapDrawable) drawable).getBitmap();
		}
	}

	/**
	 * 更新View的bounds
	 */
	private void updateBounds ()
	{
		// Sizes are cached from the first pass with a non-zero width and height; before layout the
		// method returns early.
		if(viewWidth==0)
		{
			viewWidth = getWidth();
		}
		if(viewHeight==0)
		{
			viewHeight = getHeight();
		}
		if(viewWidth==0||viewHeight==0) return;
		// A radius of 0 means derive it as a quarter of the shorter side, which is 40 for 200 x
		// 160. maxRadius is half the diagonal, about 128 here, so a circle that large reaches
		// every corner.
		if(radius==0)
		{
			radius = 0.25f*Math.min(viewWidth,viewHeight);
		}
		if(maxRadius==0)
		{
			maxRadius = (float) (0.5*Math.sqrt(viewWidth*viewWidth+viewHeight*viewHeight));
		}
		// The arc box is the circle inset by strokeWidth. For the example above with stroke 8 it
		// is (68, 48, 132, 112), which leaves an 8px clear ring around the wedge.
		if(rect==null)
		{
			rect = new RectF(viewWidth/2f-radius+strokeWidth,viewHeight/2f
			                                                -radius+strokeWidth,viewWidth/2f+radius
			                                                                    -strokeWidth,viewHeight/2f+radius
			                                                                                 -strokeWidth);
		}
	}

	@Override
	protected void onDraw ( Canvas canvas )
	{
		super.onDraw(canvas);
		updateBounds();
		switch (state)
		{
			case 1:
				// The layer keeps the DST_OUT clears inside the mask drawn here, so they do not
				// cut into the image drawn by super.onDraw.
				int layer = canvas
						.saveLayer(0,0,getWidth(),getHeight(),null,Canvas.ALL_SAVE_FLAG);
				// 绘制背景
				if(progress<100)
				{
					drawBackground(canvas);
					if(progress==0)
					{
						drawResetRing(canvas);
					}
					else
					{
						drawProgressRing(canvas);
					}
				}
				if(showInnerMask)
				{
					drawMask(canvas);
				}
				canvas.restoreToCount(layer);
				break;
			case 2:
				maskRect = new Rect();
				// The badge is a square a quarter of the width, anchored at the bottom-right of
				// the cached size.
				int size = getWidth()/4;
				maskRect.left= viewWidth-size;
				maskRect.top = viewHeight - size;
				maskRect.right = viewWidth;
				maskRect.bottom = viewHeight;
				canvas.drawBitmap(loadingBitmap,null,maskRect,paint);
				break;
		}
	}

	private void drawBackground ( Canvas canvas )
	{
		canvas.drawRect(0,0,viewWidth,viewHeight,paint);
	}

	/**
	 * 绘制进度环
	 */
	private void drawProgressRing ( Canvas canvas )
	{
		// Clears the whole circle, then re-masks the unfinished part as a pie wedge inside the
		// inset box. Angles start at 3 o'clock and run clockwise, so at progress 25 the wedge
		// starts at 0 and sweeps 270, leaving 12 to 3 o'clock clear.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawCircle(viewWidth/2f,viewHeight/2f,radius,paint);
		paint.setXfermode(null);
		canvas.drawArc(rect,progress*3.6f+-90f,360f-progress*3.6f,true,paint);
	}

	/**
	 * 绘制开始加载动画的环
	 */
	private void drawResetRing ( Canvas canvas )
	{
		// Clears the circle, then refills a disc smaller by ringWidth, so only a ring ringWidth
		// wide is transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawCircle(viewWidth/2f,viewHeight/2f,radius,paint);
		paint.setXfermode(null);
		canvas.drawCircle(viewWidth/2f,viewHeight/2f,radius-ringWidth,paint);
	}

	/**
	 * 绘制蒙层
	 */
	private void drawMask ( Canvas canvas )
	{
		// Repaints the whole mask and cuts a circle of radius + haloWidth; once haloWidth reaches
		// maxRadius the cut covers the whole view.
		canvas.drawRect(0,0,viewWidth,viewHeight,paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawCircle(viewWidth/2f,viewHeight/2f,radius+haloWidth,paint);
		paint.setXfermode(null);
	}

	private void startRingAnimation ( final int endProgress )
	{
		if(resetAnimator!=null)
		{
			resetAnimator.cancel();
		}
		// ringWidth grows from 0 to strokeWidth. Past 60% of it (4.8 with stroke 8) the inner mask
		// is turned on, and at the end the sweep starts from the current progress.
		resetAnimator = ValueAnimator.ofFloat(0,strokeWidth);
		resetAnimator.setInterpolator(new DecelerateInterpolator());
		resetAnimator.setDuration(getContext().getResources().getInteger(
				android.R.integer.config_shortAnimTime));
		resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate ( ValueAnimator animation )
			{
				ringWidth = (Float) animation.getAnimatedValue();
				if(ringWidth>=strokeWidth*0.6f)
				{
					showInnerMask = true;
				}
				invalidate();
			}
		});
		resetAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd ( Animator animation )
			{
				animateProgress(progress,endProgress);
			}
		});
		resetAnimator.start();
	}

	/**
	 * 执行进度动画
	 */
	private void animateProgress ( float oldProgress, float newProgress )
	{
		if(progressAnimator!=null)
		{
			progressAnimator.cancel();
		}
		final boolean reverse = oldProgress>newProgress;// 进度是否减小
		progressAnimator = ValueAnimator.ofFloat(oldProgress,newProgress);
		progressAnimator.setInterpolator(new DecelerateInterpolator());
		progressAnimator.setDuration(animDuration);
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate ( ValueAnimator animation )
			{
				progress = (Float) animation.getAnimatedValue();
				// When progress falls, haloWidth is clamped to it so the cut-out shrinks too, and
				// below 5 the inner mask is hidden again.
				if(reverse&&progress<haloWidth)
				{
					haloWidth = progress;
				}
				if(reverse&&progress<5)
				{
					showInnerMask = false;
				}
				invalidate();
			}
		});
		if(newProgress==100)
		{
			// A jump that ends at 100 finishes with the completion animation, as a small step does.
			progressAnimator.addListener(new AnimatorListenerAdapter()
			{
				// cancel also fires onAnimationEnd, so this flag stops a replaced sweep from
				// starting the completion.
				boolean	cancelled;

				@Override
				public void onAnimationCancel ( Animator animation )
				{
					cancelled = true;
				}

				@Override
				public void onAnimationEnd ( Animator animation )
				{
					if(!cancelled)
					{
						animateComplete();
					}
				}
			});
		}
		progressAnimator.start();
	}

	/**
	 * 执行完成动作
	 */
	final void animateComplete ()
	{
		if(progressAnimator!=null)
		{
			progressAnimator.cancel();
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0,maxRadius);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(animDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate ( ValueAnimator animation )
			{
				haloWidth = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd ( Animator animation )
			{
				progress = 100;
				invalidate();
			}
		});
		animator.start();
	}

	public int getStrokeWidth ()
	{
		return strokeWidth;
	}

	public void setStrokeWidth ( int strokeWidth )
	{
		this.strokeWidth = strokeWidth;
		this.rect = null;
		invalidate();
	}

	public float getRadius ()
	{
		return radius;
	}

	public void setRadius ( float radius )
	{
		this.radius = radius;
		this.rect = null;
		invalidate();
	}

	public int getMaskColor ()
	{
		return maskColor;
	}

	public void setMaskColor ( int maskColor )
	{
		this.maskColor = maskColor;
		paint.setColor(this.maskColor);
		invalidate();
	}

	public int getProgress ()
	{
		return (int) progress;
	}

	public void setProgress ( int progress )
	{
		setProgressAnimated(progress,true);
	}

	/**
	 * 设置进度
	 */
	public void setProgressAnimated ( int progress, boolean animated )
	{
		// Input is clamped to 0..100. Animated steps of more than 5 are animated: going from 0 to
		// 50 grows the ring, then sweeps 0 to 50. Other steps set the value at once, except that
		// an animated 100 still runs the completion.
		progress = Math.min(Math.max(progress,0),100);
		if(Math.abs(progress-this.progress)>5&&animated)
		{
			if(this.progress==0)
			{
				// 开始动画
				startRingAnimation(progress);
			}
			else
			{
				animateProgress(this.progress,progress);
			}
		}
		else
		{
			if(progress==100&&animated)
			{
				this.progress = 100;
				animateComplete();
			}
			else
			{
				this.progress = progress;
				if(this.progress==0)
				{
					// Resetting ringWidth lets the starting ring begin empty again.
					this.ringWidth = 0;
				}
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure ( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		// When square is set, both sides take the width spec's size, or the height's if that is 0.
		if(square)
		{
			int dimension = MeasureSpec.getSize(widthMeasureSpec);
			if(dimension==0)
			{
				dimension = MeasureSpec.getSize(heightMeasureSpec);
			}
			setMeasuredDimension(dimension,dimension);
		}
	}
}
