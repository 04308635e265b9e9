/*
 * Shows the Lomo card share screen by placing a LomoCardFragment in R.id.content. initFragment
 * first looks for a fragment already in that container and keeps it. Only a newly created fragment
 * is committed and paired with a LomoCardPresenter, which also receives this activity.
 */
package com.fn.kacha.functions.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.fn.kacha.R;
import com.fn.kacha.ui.base.BaseActivity;

/**
 * 描述：分享Lomo界面
 */
public class ShareLomoCardActivity extends BaseActivity
{
    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_share_lomo_card);
    }

    @Override
    protected void initView ()
    {

    }

    @Override
    protected void initFragment ()
    {
        LomoCardFragment fragment = (LomoCardFragment) getSupportFragmentManager()
                .findFragmentById( R.id.content );

        if ( null == fragment )
        {
            fragment = LomoCardFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, fragment);
            transaction.commit();
            new LomoCardPresenter(fragment, this);
        }
    }
}
