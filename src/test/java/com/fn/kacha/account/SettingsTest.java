/*
 * Covers the logged-in user's settings: changing the avatar and nickname through UserInfoActivity,
 * the camera permission flow, feedback, and Settings' mail, about and call rows. Before each test
 * the server is restarted and newuser1 is signed in through Launcher.signIn; its Accounts.User is
 * kept to check what the server received, and UserSettingActivity is opened. Results from the
 * album, crop and camera are handed back by hand with receiveResult. Permission grants are set on
 * the shadow application before the step that needs them.
 */
package com.fn.kacha.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;

import com.fn.kacha.Launcher;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.activity.FeedBackActivity;
import com.fn.kacha.ui.activity.UserInfoActivity;
import com.fn.kacha.ui.activity.UserSettingActivity;
import com.fn.kacha.ui.fragment.AboutBookFragment;
import com.fn.kacha.ui.fragment.AboutUsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import server.Accounts;

import static com.fn.kacha.Launcher.page;
import static com.fn.kacha.Launcher.toast;
import static com.fn.kacha.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user's settings screen (user info, feedback) and Settings' mail and about rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The server's record of the signed-in user; the tests read its pic, nickName and userId after
     * each change.
     */
    private Accounts.User user;
    /**
     * Opened fresh after sign-in, so it shows the signed-in account.
     */
    private UserSettingActivity settings;

    @Before
    public void signIn() throws Exception {
        start();
        user = Launcher.signIn("newuser1");
        settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
    }

    @Test
    public void changesTheAvatarFromTheAlbumAndTheNickname() throws Exception {
        assertEquals("newuser1", text(settings, R.id.user_setting_name));
        tap(settings, R.id.rl_user_setting_info);
        // The info row starts UserInfoActivity, which Launcher.next returns.
        Activity info = Launcher.next(settings);
        assertTrue(info instanceof UserInfoActivity);

        // Storage permissions are granted first, so choosing the album goes straight to the pick
        // intent.
        shadowOf(info.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        tap(info, R.id.user_info_avatar);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.express_choose_list)).performItemClick(null, 1, 1);
        // Item 1 of the avatar chooser starts an ACTION_PICK. Its result is a content Uri, after
        // which the crop intent follows.
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns a 150×150 bitmap in its data extra. After that, the server's pic is set
        // and the local login user holds the same value.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        assertTrue(toast("头像已更新"));
        assertFalse(user.pic.isEmpty());
        assertEquals(user.pic, UserUtils.getInstance(info).getLoginUser().getPic());

        // A new nickname saved from the title bar updates the server record and, once the info
        // screen finishes, the name on the settings screen.
        type(info, R.id.et_user_info_name, "Kacha Fan");
        tap(info, R.id.titlebar_next);
        assertTrue(toast("修改成功"));
        assertTrue(info.isFinishing());
        assertEquals("Kacha Fan", user.nickName);
        assertEquals("Kacha Fan", text(settings, R.id.user_setting_name));
    }

    @Test
    public void theCameraAsksForItsOwnPermissionAndAnEmptyShotIsRefused() throws Exception {
        tap(settings, R.id.rl_user_setting_info);
        Activity info = Launcher.next(settings);
        tap(info, R.id.user_info_avatar);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.express_choose_list)).performItemClick(null, 0, 0);
        // Item 0 asks for the camera, and with no grant the screen requests CAMERA alone.
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, asked.requestedPermissions);
        // a denial asks again for the camera; once the user says never, it asks no more
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A denial while a rationale would still be shown makes the screen ask again. Once the
        // rationale is off, a denial leaves the last request as it was, which assertSame checks.
        shadowOf(info.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        info.onRequestPermissionsResult(2, asked.requestedPermissions, denied);
        asked = shadowOf(info).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, asked.requestedPermissions);
        shadowOf(info.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", false);
        info.onRequestPermissionsResult(2, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(info).getLastRequestedPermission());

        // the camera comes back without writing its file: no picture to crop
        shadowOf(info.getApplication()).grantPermissions("android.permission.CAMERA");
        // The test device has no media store to turn the shot's file address into a content one.
        info.getApplicationInfo().targetSdkVersion = 30;
        ShadowBitmapFactory.setAllowInvalidImageData(false); // an empty file decodes to nothing, as on a device
        Launcher.idle(1000);
        tap(info, R.id.user_info_avatar);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.express_choose_list)).performItemClick(null, 0, 0);
        // With CAMERA granted, item 0 now starts ACTION_IMAGE_CAPTURE.
        Intent shot = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A RESULT_OK with no data, together with an empty file, leaves nothing to crop, so the
        // failure toast shows.
        shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(toast("选择图片失败"));
    }

    @Test
    public void sendsFeedbackWithAContactAndSettingsMailsTheAddress() throws Exception {
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The contact must be a phone number, a QQ number or an email; 12ab is none of these, so
        // it gets the refusal toast.
        type(a, R.id.feedback_msg, "打印很清楚");
        type(a, R.id.feedback_contact, "12ab");
        tap(a, R.id.titlebar_next);
        assertTrue(toast("请输入正确的手机号、QQ或Email"));

        // Opened from the user settings screen, feedback with a valid email is accepted and the
        // screen finishes. The server's FEEDBACK list then holds the user's id and the contact.
        tap(settings, R.id.rl_user_setting_feedback);
        a = (FeedBackActivity) Launcher.next(settings);
        type(a, R.id.feedback_msg, "打印很清楚");
        type(a, R.id.feedback_contact, "u1@mail.example");
        tap(a, R.id.titlebar_next);
        assertTrue(toast("感谢您的反馈！"));
        assertTrue(a.isFinishing());
        assertEquals(user.userId, Accounts.FEEDBACK.get(0).get("userId"));
        assertEquals("u1@mail.example", Accounts.FEEDBACK.get(0).get("contact"));

        // Settings' feedback row starts a mail chooser rather than the feedback screen.
        MainActivity main = settings();
        tap(main, R.id.ll_setting_feedback);
        assertMailTo(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void opensTheAboutPagesWithTheirCallAndMailRows() {
        MainActivity main = settings();
        tap(main, R.id.ll_setting_about_book);
        // The about-book page loads the usage agreement from the server's static path into its
        // WebView.
        assertTrue(page(main) instanceof AboutBookFragment);
        assertEquals("https://app.example:8088/Static/useAgree.html",
                shadowOf((WebView) v(main, R.id.wv_about_book_protocol)).getLastLoadedUrl());
        // Back returns to Settings so that the about-us row can be tapped.
        tap(main, R.id.titlebar_back);

        tap(main, R.id.ll_setting_about_us);
        assertTrue(page(main) instanceof AboutUsFragment);
        // Calling asks for a confirmation first. Without CALL_PHONE, the confirmed tap only
        // requests the permission and starts no CALL intent.
        tap(main, R.id.phone_linear);
        confirm();
        // the call needs its permission: asked first, the call placed on the next tap after a grant
        assertArrayEquals(new String[]{"android.permission.CALL_PHONE"},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNotEquals("android.intent.action.CALL", shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        Launcher.idle(1000);
        // After the grant, the same tap and confirmation place the call to the number on the row.
        tap(main, R.id.phone_linear);
        confirm();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        tap(main, R.id.email_linear);
        // The mail row goes through the same chooser as Settings' feedback row.
        assertMailTo(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Unwraps the chooser's EXTRA_INTENT and checks that it is an ACTION_SEND addressed to the
     * service mailbox alone.
     */
    private static void assertMailTo(Intent chooser) {
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"service@kacha.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
