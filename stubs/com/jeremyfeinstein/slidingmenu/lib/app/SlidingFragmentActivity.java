// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, not served): an
// activity whose content sits above a sliding menu. It extends AppCompatActivity (a support
// FragmentActivity) so AppCompat themes and widgets work. The menu is put around the content on
// each setContentView (and in onPostCreate if there was none); Back closes an open menu first.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSlidingMenu().getParent() == null) {
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getSlidingMenu().attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getSlidingMenu().attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getSlidingMenu().attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
    }

    /** Views in the menu are found too, also before the menu is in the window. */
    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        if (v == null && slidingMenu != null && slidingMenu.getParent() == null) {
            v = slidingMenu.findViewById(id);
        }
        return v;
    }

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    @Override
    public void onBackPressed() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            showContent();
        } else {
            super.onBackPressed();
        }
    }
}
