/*
 * Gives fragments a shared start-up path: a subclass inflates its root view and passes it to
 * createView, which stores it and runs findWidgets, title bar wiring, initListener and
 * initComponent in that order. The title bar's menu button opens the menu of the host
 * MainActivity, the back button calls doBackEvent and the right button calls doNextEvent.
 * openFragment adds fragments to the activity's content_frame with a back-stack entry, as
 * BaseActivity.openFragment does, so finishFragment and the activity's back handling pop them.
 */
package com.fn.kacha.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.tools.ToastUtils;

/**
 * Fragment 的父类基类。
 * */
public abstract class BaseFragment extends Fragment {

    /**
     * Root view set by createView; findView, the title helpers and getTitlebarHeight all search
     * inside it, so they need createView to have run first.
     */
    protected View mView;
    /**
     * Filled by initTitlebar, and null when the layout has no titlebar_text.
     */
    protected TextView title;
    /**
     * Filled by initTitlebar, and null when the layout has no titlebar_next.
     */
    protected TextView confirm;

    protected abstract void findWidgets();

    protected abstract void initComponent();

    /**
     * title and confirm are still null during findWidgets and are set from initListener onward.
     */
    protected View createView(View mView) {
        this.mView = mView;
        findWidgets();
        initTitlebar();
        initListener();
        initComponent();
        return this.mView;
    }

    @SuppressWarnings("unchecked")
    protected <T> T findView(int id) {
        return (T) mView.findViewById(id);
    }

    protected void initListener() {

    }

    protected void showErrorMessage(String msg) {
        ToastUtils.custom(msg);
    }

    /**
     * Called by the right title button, with no throttling, unlike BaseActivity.
     */
    protected void doNextEvent() {
    }

    /**
     * Pops the top of the activity's back stack by default.
     */
    protected void doBackEvent() {
        finishFragment();
    }

    /**
     * The menu click casts the host activity to MainActivity, so a layout with titlebar_menu needs
     * that host.
     */
    private void initTitlebar() {
        ImageView menu = (ImageView) mView.findViewById(R.id.titlebar_menu);
        ImageView info = (ImageView) mView.findViewById(R.id.titlebar_info);
        ImageView back = (ImageView) mView.findViewById(R.id.titlebar_back);
        title = (TextView) mView.findViewById(R.id.titlebar_text);
        confirm = (TextView) mView.findViewById(R.id.titlebar_next);
        if (menu!=null) {
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).showMenu();
                }
            });
        }
        if (info!=null) {
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        if (back!=null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBackEvent();
                }
            });
        }
        if (confirm!=null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNextEvent();
                }
            });
        }
    }

    protected void setTitleText(String title) {
        TextView mTitle = findView(R.id.titlebar_text);
        if (mTitle!=null)
            mTitle.setText(title);
    }
    protected void setConfirmText(String next) {
        TextView mConfirm = findView(R.id.titlebar_next);
        if (mConfirm!=null)
            mConfirm.setText(next);
    }

    public int getTitlebarHeight() {
        View titlebar = findView(R.id.titlebar_layout);
        return titlebar != null ? titlebar.getHeight() : 0;
    }

    protected void hideNextBt() {
        TextView mNext = findView(R.id.titlebar_next);
        if (mNext!=null)
            mNext.setVisibility(View.INVISIBLE);
    }

    /***
     * 更换Fragment
     *
     * @param newfragment 新Fragment实例
     */
    public void openFragment(Fragment newfragment) {
        openFragment(null, newfragment);
    }

    /***
     * 更换Fragment
     *
     * @param args        新Fragment参数
     * @param newfragment 新Fragment实例
     */
    public void openFragment(Bundle args, Fragment newfragment) {
        if ((newfragment != null) && (!newfragment.isAdded())) {
            // Needs the fragment to be attached, because it uses getActivity() to reach the
            // activity's fragment manager.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (args != null)
                newfragment.setArguments(args);
            fragmentTransaction.setCustomAnimations(R.anim.slider_in_right,
                    R.anim.slider_out_right, R.anim.slider_in_right,
                            R.anim.slider_out_right);
            // Adds to the activity's content_frame rather than a container in this fragment, and
            // tags the fragment with its class's simple name.
            fragmentTransaction.add(R.id.content_frame, newfragment,
                    newfragment.getClass().getSimpleName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Pops whatever entry is on top of the activity's back stack, which may belong to a different
     * fragment than this one.
     */
    public void finishFragment(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
