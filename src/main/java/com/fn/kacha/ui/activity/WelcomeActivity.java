/*
 * Splash screen: it clears leftover files through BookManager and starts a Umeng update check
 * limited to Wi-Fi. After one second it routes to the guide on first launch or to the main
 * activity otherwise, then finishes.
 */
package com.fn.kacha.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.fn.kacha.R;
import com.fn.kacha.tools.IntentUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.base.BookManager;
import com.umeng.update.UmengUpdateAgent;

public class WelcomeActivity extends BaseActivity {

    private ImageView loadingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreateView(R.layout.activity_welcome);
    }

    @Override
    protected void findWidgets() {
        loadingImage = (ImageView) findView(R.id.iv_welcome_image);
    }

    @Override
    protected void initComponent() {
        BookManager.cleanJunkFile(this);
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.update(this);
        // The Handler is created on the thread running initComponent, so the delayed routing runs
        // on that thread's looper one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
                // A missing key reads as true, so a fresh install sees the guide. The flag is then
                // written false, so later launches go to the main screen and pass along any
                // notify_bundle extra.
                boolean isFirstIn=preferences.getBoolean("start_guide", true);
                if(isFirstIn){
                    IntentUtils.startGuideActivity(WelcomeActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("start_guide", false);
                    editor.putInt("versionCode", 4);
                    editor.apply();
                }else{
                    IntentUtils.startMainActivity(WelcomeActivity.this,0, getIntent().getBundleExtra("notify_bundle"));
                }
                finish();
            }
        }, 1000);
    }
}
