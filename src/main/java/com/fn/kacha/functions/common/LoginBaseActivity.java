package com.fn.kacha.functions.common;

import android.view.View;

import com.fn.kacha.ui.base.BaseActivity;

/**
 * Base of the login screens: the layout is inflated first and the BaseActivity hooks run on
 * setupActivity; a tap on the root layout hides the keyboard; a finished login returns to the
 * screen that asked, with RESULT_OK.
 */
public abstract class LoginBaseActivity extends BaseActivity {

    protected void inflateLayout(int res) {
        setContentView(res);
    }

    protected void setupActivity() {
        setupHooks();
    }

    protected void setRootLayout(View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
    }

    /**
     * The presenter has stored the user by now. The user info reply and the launching extras
     * ("upload", "entrance") are handed over for subclasses; the screen that asked reads only
     * the result.
     */
    protected void finishLogin(String userInfo, boolean upload, int entrance) {
        setResult(RESULT_OK);
        finish();
    }
}
