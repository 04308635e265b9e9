/*
 * Full-screen activity that lists stickers in a four-column grid and acts as the view of a sticker
 * presenter. onCreate builds the views, then creates a StickerListPresenter, starts it and
 * attaches this view. The presenter reports back through hideLoading, showToast and showStickers,
 * and onDestroy stops it before the activity is torn down.
 */
package com.fn.kacha.functions.sticker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fn.kacha.R;
import com.fn.kacha.entities.ElementInfo;
import com.fn.kacha.tools.ToastUtils;

import java.util.List;

/**
 * 描述： 选择贴纸的界面
 */
public class ChooseStickerActivity extends AppCompatActivity implements StickerContract.StickerView
{
	private StickerContract.StickerPresenter presenter;
	private FrameLayout loadingLayout;
	private RecyclerView stickerRecycler;
	private ImageView backButton;

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		setContentView(R.layout.activity_choose_sticker);
		loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
		stickerRecycler = (RecyclerView) findViewById(R.id.sticker_recycler);
		backButton = (ImageView) findViewById(R.id.titlebar_back);
		GridLayoutManager layoutManager = new GridLayoutManager(this,4);
		stickerRecycler.setLayoutManager(layoutManager);
		// The presenter is started before the view is attached; keep this order in step with what
		// StickerListPresenter expects.
		presenter = new StickerListPresenter(this);
		presenter.start();
		presenter.attachView(this);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onDestroy ()
	{
		presenter.stop();
		super.onDestroy();
	}

	@Override
	public void setPresenter ( StickerContract.StickerPresenter presenter )
	{
		this.presenter = presenter;
	}

	@Override
	public void hideLoading ()
	{
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void showToast ( String msg )
	{
		// A null or empty message is ignored, so no blank toast appears.
		if(!TextUtils.isEmpty(msg))
		{
			ToastUtils.show(msg);
		}
	}

	@Override
	public void showStickers ( List<ElementInfo.ContentPic> list )
	{
		// Each call builds a fresh adapter over the given list and replaces the previous one; the
		// adapter also receives the presenter.
		StickerAdapter adapter = new StickerAdapter(list,this,presenter);
		stickerRecycler.setAdapter(adapter);
	}
}
