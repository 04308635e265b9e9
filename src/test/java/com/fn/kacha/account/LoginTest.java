/*
 * Exercises login, logout and password recovery against StandInServer, whose Accounts registry the
 * tests seed and read back. Ui.start restarts the server and logs out the app's user, and then one
 * account is created. login() goes from Settings' avatar to LoginActivity and submits the form.
 * The tests then check the screen's result, UserUtils' login state, the toasts and what Settings
 * shows. Stopping the server partway turns later requests into network failures.
 */
package com.fn.kacha.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fn.kacha.Launcher;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.activity.FindPassWordActivity;
import com.fn.kacha.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;
import server.StandInServer;

import static com.fn.kacha.Launcher.toast;
import static com.fn.kacha.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in, log out and find password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before every test: the account newuser1 with phone 13800000001 is stored with
     * Accounts.md5 of secret1, so a login typed with secret1 matches it.
     */
    @Before
    public void server() throws Exception {
        start();
        Accounts.create("newuser1", "13800000001", Accounts.md5("secret1"));
    }

    /** Opens the login screen from Settings' avatar and taps log in; the screen closes on success. */
    static Activity login(MainActivity main, String name, String password) throws Exception {
        tap(main, R.id.settings_avatar);
        // While nobody is logged in, the avatar tap starts LoginActivity, and Launcher.next hands
        // back that started screen so its form can be filled in.
        Activity login = Launcher.next(main);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.login_et_username, name);
        type(login, R.id.login_et_password, password);
        tap(login, R.id.tv_fn_login);
        return login;
    }

    @Test
    public void logsInFromSettingsAndTheNameShowsThere() throws Exception {
        MainActivity main = settings();
        Activity login = login(main, "newuser1", "secret1");
        // Success shows as the login screen finishing with RESULT_OK. Settings then shows the
        // account name, and UserUtils holds the server's user id.
        assertTrue(Launcher.await(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("newuser1", text(main, R.id.settings_name));
        assertEquals(Accounts.user("newuser1").userId,
                UserUtils.getInstance(RuntimeEnvironment.getApplication()).getLoginUser().getUserId());
    }

    @Test
    public void wrongPasswordAndBadFieldsShowTheirErrors() throws Exception {
        MainActivity main = settings();
        Activity login = login(main, "newuser1", "wrong12");
        // A rejected password leaves the screen open and nobody logged in.
        assertTrue(toast("用户名或密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.getInstance(login).isLogin());
        assertTrue(Launcher.showsWord(v(login, R.id.iv_delete1), 0xFF333333));
        // The clear icon beside the name field empties it.
        tap(login, R.id.iv_delete1);
        assertEquals("", text(login, R.id.login_et_username));
        assertTrue(Launcher.showsWord(v(login, R.id.titlebar_back), 0xFFD84140));
        tap(login, R.id.titlebar_back);
        assertTrue(login.isFinishing());
        // Each row holds a name, a password and the toast expected: an empty name, a name
        // containing '#', and a password padded with spaces.
        String[][] cases = {{"", "secret1", "请输入用户名"}, {"new#user1", "secret1", "用户名不能包含特殊字符"},
                {"newuser1", " abc12 ", "密码须为6-16位，不能包含中文"}};
        for (String[] c : cases) {
            // a new screen each time: the button takes one tap a second
            Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(again, R.id.login_et_username, c[0]);
            type(again, R.id.login_et_password, c[1]);
            tap(again, R.id.tv_fn_login);
            assertTrue(c[2], toast(c[2]));
        }
        // None of the attempts above logged in, so Settings still shows the default name.
        assertEquals(main.getString(R.string.login_default_user_name), text(main, R.id.settings_name));
        // With the server stopped, the same valid login ends in the network error toast instead of
        // success.
        StandInServer.stop();
        login(main, "newuser1", "secret1");
        assertTrue(toast(main.getString(R.string.network_again_load)));
    }

    @Test
    public void findPasswordSaysWhenTheServerCannotBeReached() throws Exception {
        // The server is down before the screen opens, so both the code request and the reset fail.
        StandInServer.stop();
        FindPassWordActivity a = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        type(a, R.id.find_et_phone, "13800000001");
        tap(a, R.id.find_getyz);
        assertTrue(toast(a.getString(R.string.register_check_code_error)));
        // After the failed code request the get-code button is enabled again, so the user can
        // retry.
        assertTrue(a.findViewById(R.id.find_getyz).isEnabled());
        type(a, R.id.find_et_yz, "1234");
        type(a, R.id.find_et_newcode, "newpass1");
        tap(a, R.id.tv_find_confirm);
        assertTrue(toast(a.getString(R.string.network_again_load)));
        // A failed reset keeps the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void settingsAvatarAsksThenLogsOut() throws Exception {
        MainActivity main = settings();
        // Logs in first and waits for the login screen to close. A second avatar tap then asks for
        // confirmation before logging out.
        assertTrue(Launcher.await(login(main, "newuser1", "secret1")::isFinishing));
        tap(main, R.id.settings_avatar);
        confirm();
        assertFalse(UserUtils.getInstance(main).isLogin());
        assertEquals(main.getString(R.string.login_default_user_name), text(main, R.id.settings_name));
        Bitmap avatar = ((BitmapDrawable) ((ImageView) v(main, R.id.settings_avatar)).getDrawable()).getBitmap();
        // After logout the avatar is the default picture again, checked by its centre pixel
        // 0xFFBBBBBB.
        assertEquals(0xFFBBBBBB, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
    }

    @Test
    public void findsThePasswordByPhoneThenLogsInWithTheNewOneAndByEmail() throws Exception {
        // The server account gets an email address so that the email branch of recovery has one to
        // match.
        Accounts.user("newuser1").email = "u1@mail.example";
        FindPassWordActivity a = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        type(a, R.id.find_et_phone, "13800000001");
        tap(a, R.id.find_getyz);
        assertTrue(toast("验证码已发送"));
        // The code typed is the one Accounts recorded for that phone, so the reset is accepted.
        type(a, R.id.find_et_yz, Accounts.smsCode("13800000001"));
        type(a, R.id.find_et_newcode, "newpass1");
        tap(a, R.id.tv_find_confirm);
        assertTrue(toast("密码已重置"));
        assertTrue(a.isFinishing());
        // The new password works from a fresh Settings screen.
        assertTrue(Launcher.await(login(settings(), "newuser1", "newpass1")::isFinishing));

        a = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        // Switches the screen to recovery by email, which needs only the address.
        tap(a, R.id.tv_loginby_fn);
        type(a, R.id.find_et_fnemail, "u1@mail.example");
        tap(a, R.id.tv_find_confirm);
        assertTrue(toast("重置密码的邮件已发送"));
    }
}
