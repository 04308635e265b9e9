/*
 * Fills in RegisterActivity's form and checks the result on the server in Accounts, along with the
 * toasts, the get-code button's countdown and how it recovers after a failed request. Ui.start
 * restarts the server and logs out before each test. form() builds a fresh screen for each attempt
 * with the name, phone and password already typed in.
 */
package com.fn.kacha.account;

import android.widget.CheckBox;

import com.fn.kacha.Launcher;
import com.fn.kacha.R;
import com.fn.kacha.ui.activity.RegisterActivity;
import com.fn.kacha.ui.activity.RegisterPhoneActivity;
import com.fn.kacha.ui.activity.RegisterProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Accounts;
import server.StandInServer;

import static com.fn.kacha.Launcher.toast;
import static com.fn.kacha.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void server() throws Exception {
        start();
    }

    /**
     * Builds a new activity on each call, because the field-rule test taps register on several
     * forms in a row.
     */
    private static RegisterActivity form(String name, String phone, String password) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_register_username, name);
        type(a, R.id.et_register_phone, phone);
        type(a, R.id.et_register_password, password);
        return a;
    }

    @Test
    public void registersWithTheCodeTheServerSent() throws Exception {
        RegisterActivity a = form("newuser1", "13800000001", "secret1");
        // Requesting a code disables the button and shows its 60-second countdown text.
        tap(a, R.id.tv_getyz);
        assertTrue(toast("验证码已发送"));
        assertFalse(a.findViewById(R.id.tv_getyz).isEnabled());
        assertEquals("60秒后重新获取", text(a, R.id.tv_getyz));
        // The code typed is the one the server recorded for that phone.
        type(a, R.id.et_register_yz, Accounts.smsCode("13800000001"));
        tap(a, R.id.tv_register);
        assertTrue(toast("注册成功"));
        // The server stores the password as Accounts.md5 of the plain text.
        assertEquals(Accounts.md5("secret1"), Accounts.user("newuser1").password);
        // Advancing the clock by 61 s, past the 60-second countdown, enables the button again.
        Launcher.idle(61000);
        assertTrue(a.findViewById(R.id.tv_getyz).isEnabled());
    }

    @Test
    public void fieldRulesAndRefusalsShowTheirMessages() throws Exception {
        // Each attempt uses a new form. An empty name, a two-character name and a five-character
        // password each get their own toast.
        tap(form("", "13800000001", "secret1"), R.id.tv_register);
        assertTrue(toast("请输入用户名"));
        tap(form("ab", "13800000001", "secret1"), R.id.tv_register);
        assertTrue(toast("用户名须为4-14位，不能包含特殊字符"));
        tap(form("newuser1", "13800000001", "12345"), R.id.tv_register);
        assertTrue(toast("密码须为6-16位，不能包含中文"));
        RegisterActivity a = form("newuser1", "13800000001", "secret1");
        // A wrong code is refused and no account is created.
        type(a, R.id.et_register_yz, "0000");
        tap(a, R.id.tv_register);
        assertTrue(toast("验证码错误"));
        assertNull(Accounts.user("newuser1"));
        // From here on the server is down, so code requests fail.
        StandInServer.stop();
        // the user closes the waiting dialog with back before the failure comes
        a.findViewById(R.id.tv_getyz).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(toast(a.getString(R.string.register_check_code_error)));
        // The failure enables the button again even though its dialog was already dismissed.
        assertTrue(a.findViewById(R.id.tv_getyz).isEnabled());
        // the next request shows its waiting dialog again
        a.findViewById(R.id.tv_getyz).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog closes by itself once this request fails too.
        assertTrue(Launcher.await(() -> !ShadowDialog.getLatestDialog().isShowing()));

        ((CheckBox) a.findViewById(R.id.check_agree)).setChecked(false);
        // While the protocol checkbox is unchecked, the register button is disabled.
        assertFalse(a.findViewById(R.id.tv_register).isEnabled());
        // The protocol link starts RegisterProtocolActivity.
        tap(a, R.id.tv_fn_register_protocol);
        assertEquals(RegisterProtocolActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerPhoneScreenOpensWithItsLayout() throws Exception {
        // The phone registration screen shows its heading text and hides the third-party login
        // row.
        RegisterPhoneActivity a = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        assertTrue(Launcher.texts(a).contains("手机号注册"));
        assertFalse(a.findViewById(R.id.ll_three_login).isShown());
    }
}
