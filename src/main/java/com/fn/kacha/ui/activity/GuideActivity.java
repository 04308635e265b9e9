/*
 * Shows a fixed sequence of full-screen guide images in a ViewPager with a circle indicator, then
 * opens the main screen. Each page is a MyFragment that reads its index from its arguments and
 * asks the host activity for a bitmap fitted to the screen width through getGuidPic. The last page
 * can be left by tapping its image, or by trying to swipe past it, which onPageScrollStateChanged
 * detects with misScrolled. Pressing back twice within two seconds closes the activity.
 */
package com.fn.kacha.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fn.kacha.R;
import com.fn.kacha.tools.IntentUtils;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.widget.XCircleIndicator;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private XCircleIndicator mIndicator;
	/**
	 * Set false when a drag starts, and true when the pager settles or goes idle. Going idle while
	 * it is still false means a drag ended with no settling, as when swiping past the last page.
	 */
	private boolean misScrolled;
	/**
	 * Time of the last back press; starting at 0 makes the first press always show the warning
	 * toast.
	 */
	private long mExitTime=0;
	/**
	 * The order here is the page order, and the length is the page count used by the adapter and
	 * the indicator.
	 */
	private static final int[] resource = {
		R.drawable.guide1,
		R.drawable.guide2,
		R.drawable.guide3,
		R.drawable.guide4,
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_guide);
	}

	@Override
	protected void findWidgets() {
		mViewPager =(ViewPager) findView(R.id.viewpager);
		mIndicator =(XCircleIndicator) findView(R.id.xCircleIndicator);

	}

	@Override
	protected void initComponent() {
		MyFragmentStatePager adapter = new MyFragmentStatePager(getSupportFragmentManager());
		// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(adapter);
		mIndicator.initData(adapter.getCount(),0);
		mIndicator.setCurrentPage(0);
	}

	@Override
	protected void initListener() {
		mViewPager.addOnPageChangeListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t=10000 against 0 shows the toast and stores 10000; a press at
			// t=11500 is only 1500 ms later, which is not over 2000, so the activity finishes.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtils.custom(getString(R.string.toast_exit_alert));
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// Leaves only when idle on the last page and no settling happened since the drag
				// began, meaning the user pushed past the end.
				if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1 && !misScrolled) {
					IntentUtils.startMainActivity(this,0);
					finish();
				}
				misScrolled = true;
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				misScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				misScrolled = true;
				break;
			default:
				break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if(mIndicator!=null){
			mIndicator.setCurrentPage(position);
		}
	}


	/**
	 * Builds a fresh MyFragment per position; the state adapter drops fragments that move out of
	 * range.
	 */
	private class MyFragmentStatePager extends FragmentStatePagerAdapter {

		public MyFragmentStatePager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new MyFragment(position);
		}

		@Override
		public int getCount() {
			return resource.length;
		}
	}


	/**
	 * The position goes into the arguments Bundle so a fragment recreated through the empty
	 * constructor still finds its index.
	 */
	@SuppressLint("ValidFragment")
	public static class MyFragment extends Fragment{
		private int position;
		public MyFragment() {
		}
		public MyFragment(int position) {
			Bundle args=new Bundle();
			args.putInt("position",position);
			setArguments(args);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			position=getArguments().getInt("position");
			View view = inflater.inflate(R.layout.fragment_guide, container,false);
			final ImageView imageView = (ImageView) view.findViewById(R.id.image);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			// Assumes the host is GuideActivity, since the decoding helper lives there.
			final Bitmap bitMap=((GuideActivity) getActivity()).getGuidPic(resource[position]);
			imageView.setImageBitmap(bitMap);


			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the image leaves the guide only on the last page.
					if (position == resource.length - 1) {
						IntentUtils.startMainActivity(getActivity(),0);
						getActivity().finish();
					}
				}
			});

			return view;
		}
	}

	/*加载适应大小的引导页图片*/
	private Bitmap getGuidPic(int resource) {
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inDither=false;
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeResource(getResources(), resource,options);
		float newwidth;
		float newheight;
		float SCwidth= ScreenUtils.getScreenWidth(GuideActivity.this);
		float SCheight= ScreenUtils.getScreenHeight(GuideActivity.this);
		Bitmap newBitmap;
		Bitmap source;//原始图片
		BitmapFactory.Options opts=new BitmapFactory.Options();
		opts.inPreferredConfig= Bitmap.Config.RGB_565;
		source = BitmapFactory.decodeResource(getResources(), resource, opts);

		// A source as wide as the screen is stretched to the exact screen size. Otherwise it is
		// scaled by screen width over source width, keeping its aspect: a 540x960 source on a
		// 1080-wide screen scales by 2.0 to 1080x1920.
		if (options.outWidth==SCwidth){
			newwidth=SCwidth;
			newheight=SCheight;
		}else {
			if(options.outHeight==SCheight){
				float scaleWidth = SCwidth / source.getWidth();
				newheight = source.getHeight()* scaleWidth;
				newwidth=source.getWidth()* scaleWidth;
			}else{
				float scaleWidth = SCwidth / source.getWidth();
				newwidth = source.getWidth() * scaleWidth;
				newheight = source.getHeight() * scaleWidth;
			}
		}
		// The float sizes are truncated to ints here.
		newBitmap = Bitmap.createScaledBitmap(source, (int) newwidth, (int) newheight, false);
		// createScaledBitmap can return the source itself when the size is unchanged, so the
		// source is recycled only when a new bitmap was made.
		if (newBitmap != source&&!source.isRecycled()) {
			source.recycle();   //释放Bitmap的native内存
		}
		return newBitmap;
	}
}
