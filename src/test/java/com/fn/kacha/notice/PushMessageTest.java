/*
 * Feeds push messages to the app through PushAgent.deliver and follows the screens the application
 * starts in reply. With MainActivity in front, a notice opens DialogActivity, whose confirm leads
 * to the message centre. With the process reported as cached, the same notice raises a
 * notification whose click opens the centre. With no screen alive, an advert whose picture is on
 * the server raises a notification whose click goes through a welcome screen and MainActivity to
 * AdvertActivity. The skip field picks the path: 2 for a notice and 4 for an advert.
 */
package com.fn.kacha.notice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.fn.kacha.Launcher;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.SummerApplication;
import com.fn.kacha.ui.activity.AdvertActivity;
import com.fn.kacha.ui.activity.DialogActivity;
import com.fn.kacha.ui.activity.NotificationActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: a notice in front asks to open the message centre; an advert behind raises a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The Robolectric application is shared by all three tests, which deliver messages through it
     * and read its started activities and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Launcher.server();
    }

    private void deliver(String extra) throws Exception {
        // The message body is fixed, and only the extra JSON changes per test; delivery must be
        // accepted, and a short idle then lets the handling run before the checks.
        assertTrue(PushAgent.getInstance(app).deliver(new UMessage(new JSONObject(
                "{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"custom\":\"\"},\"extra\":" + extra + "}"))));
        Launcher.idle(10);
    }

    @Test
    public void aNoticeInFrontShowsTheDialogWhoseConfirmOpensTheCentre() throws Exception {
        // MainActivity is set up so the app counts as being in front when the notice arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        deliver("{\"skip\":\"2\",\"title\":\"春节发货安排已公布\"}");

        // The dialog is started by the application itself, not by a screen, so it is read off the
        // application's started activities.
        Activity dialog = Launcher.launch(shadowOf(app).getNextStartedActivity());
        assertTrue(dialog instanceof DialogActivity);
        assertEquals("春节发货安排已公布", Launcher.text(dialog, R.id.message));
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(dialog.isFinishing());
        // Confirming closes the dialog and starts the centre.
        assertTrue(Launcher.next(dialog) instanceof NotificationActivity);
    }

    @Test
    public void aNoticeWhileTheAppIsBehindRaisesANotificationWhoseClickOpensTheCentre() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A single process entry for the package marked cached makes the app look as if it runs
        // behind, so the notice goes to the notification manager instead of a dialog.
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(behind));
        deliver("{\"skip\":\"2\",\"title\":\"春节发货安排已公布\"}");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        // Sending the content intent starts the next screen through the application, which is read
        // after a short idle.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        Launcher.idle(10);
        assertTrue(Launcher.launch(shadowOf(app).getNextStartedActivity()) instanceof NotificationActivity);
    }

    @Test
    public void anAdvertBehindRaisesANotificationWhoseClickOpensTheAdvert() throws Exception {
        // In the background: no screen of the app is alive (earlier tests leave theirs on the stack).
        Field screens = SummerApplication.class.getDeclaredField("activities");
        // The list is a private static field of SummerApplication, so it is reached by reflection
        // before being cleared.
        screens.setAccessible(true);
        ((List<?>) screens.get(null)).clear();
        // start_guide is set to false in first_pref before launch, so the path checked below runs
        // from the welcome screen to MainActivity.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("start_guide", false).commit();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A 40 by 30 JPEG is stored on the server; its returned path goes in the pic field and
        // must come back byte for byte in the advert's picPath file.
        String pic = StandInServer.storeFile("summer.jpg", jpeg.toByteArray());
        deliver("{\"skip\":\"4\",\"title\":\"夏日特惠\",\"text\":\"照片书八折\",\"pic\":\"" + pic + "\"}");

        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is not raised at once, hence the wait for exactly one.
        assertTrue(Launcher.await(() -> shadowOf(manager).size() == 1));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("夏日特惠", shadowOf(notification).getContentTitle().toString());
        notification.contentIntent.send();
        Launcher.idle(10);

        Activity welcome = Launcher.launch(shadowOf(app).getNextStartedActivity());
        // The welcome screen moves on only after idle time, so a second passes before reading what
        // it started.
        Launcher.idle(1000);
        Activity main = Launcher.next(welcome);
        assertTrue(main instanceof MainActivity);
        // MainActivity in turn starts the advert with its title and picture path.
        Activity advert = Launcher.next(main);
        assertTrue(advert instanceof AdvertActivity);
        assertEquals("夏日特惠", Launcher.text(advert, R.id.advert_title));
        File picture = new File(advert.getIntent().getStringExtra("picPath"));
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(picture.toPath()));
    }
}
