/*
 * Hosts one OriginalFragment in R.id.content and passes each key press to it. initFragment reuses
 * a fragment already in that container. Only when none exists does it create one, commit it and
 * build an OriginalPresenter around it. onKeyDown hands the key to the fragment before the base
 * class handles it.
 */
package com.fn.kacha.functions.original;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.fn.kacha.R;
import com.fn.kacha.ui.base.BaseActivity;

/**
 * 原图界面
 */
public class OriginalActivity extends BaseActivity
{
	private OriginalFragment		fragment;

	@Override
	protected void onCreate (@Nullable Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_original);
	}

	@Override
	protected void initView ()
	{
	}

	@Override
	protected void initFragment ()
	{
		fragment = (OriginalFragment) getSupportFragmentManager().findFragmentById(R.id.content );

		if ( null == fragment )
		{
			fragment = OriginalFragment.newInstance();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.content, fragment);
			transaction.commit();
			new OriginalPresenter(fragment);
		}
	}

	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event )
	{
		fragment.handleKeyDown(keyCode,event);
		return super.onKeyDown(keyCode,event);
	}
}
