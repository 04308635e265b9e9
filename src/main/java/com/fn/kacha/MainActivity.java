package com.fn.kacha;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.activity.AdvertActivity;
import com.fn.kacha.ui.activity.NotificationActivity;
import com.fn.kacha.ui.fragment.MenuFragment;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.provider.ProviderLogin;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The main screen: the sliding menu (MenuFragment) behind, the chosen page in content_frame.
 */
public class MainActivity extends SlidingFragmentActivity {

    /** The push service's device token, set when the push agent registers. */
    public static String deviceToken;

    /** One request code for the permissions asked for, so the request and its result meet. */
    public static final int PERMISSION_REQUEST_CODE = 100;
    public static final int LOCATION_PERMISSION_REQUEST = PERMISSION_REQUEST_CODE;

    /** The menu entry that IntentUtils.startMainActivity asks for. */
    public static final String EXTRA_MENU_INDEX = "menu_index";

    public interface OnLoginListener {
        void onLoginSuccess(String username);
    }

    private MenuFragment menuFragment;
    private OnLoginListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.menu_frame);
        menuFragment = MenuFragment.getInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

        SlidingMenu menu = getSlidingMenu();
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setBehindOffsetRes(R.dimen.menu_behind_offset);
        SummerApplication.push(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The menu's views exist only once the activity has started.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Opens the menu entry asked for ("gohome" opens Home), and hands a notification's
     * notify_bundle on: type 16 to the advert, any other type to the message centre.
     */
    private void handleIntent(Intent intent) {
        int index = intent.hasExtra("gohome") ? 0 : intent.getIntExtra(EXTRA_MENU_INDEX, 0);
        menuFragment.openItem(index);
        Bundle notify = intent.getBundleExtra("notify_bundle");
        if (notify != null) {
            intent.removeExtra("notify_bundle");
            Intent next;
            if (notify.getInt("type", 48) == 16) {
                next = new Intent(this, AdvertActivity.class);
                next.putExtra("picPath", notify.getString("picPath"));
                next.putExtra("notify_map", notify.getSerializable("notify_map"));
                next.putExtra("id", notify.getString("id"));
            } else {
                next = new Intent(this, NotificationActivity.class);
            }
            startActivity(next);
        }
    }

    public void switchContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        showContent();
    }

    public void setListener(OnLoginListener listener) {
        this.loginListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ProviderLogin.getInstance(this).onActivityResult(requestCode, resultCode, data);
        UserInfo user = UserUtils.getInstance(this).getLoginUser();
        if (user != null && loginListener != null) {
            loginListener.onLoginSuccess(user.getUserName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SummerApplication.pop(this);
    }
}
