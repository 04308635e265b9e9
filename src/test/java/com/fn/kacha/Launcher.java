package com.fn.kacha;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.DaoMaster;
import com.fn.kacha.tools.UserInfoManager;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.widget.NumberSeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts activities the way the system would from their intents, follows the screens they open, and reads what they show.
 */
public final class Launcher {

    private Launcher() {
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Launches the screen with the extras given as name, value pairs. */
    public static Activity open(Class<?> screen, Object... extras) throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        return launch(intent);
    }

    /** A new start of the app's process: the book store is opened afresh from KACHA.db, the stored user read afresh. */
    public static void relaunch() throws Exception {
        Field controller = DBController.class.getDeclaredField("controller");
        controller.setAccessible(true);
        Object open = controller.get(null);
        if (open != null) {
            Field master = DBController.class.getDeclaredField("daoMaster");
            master.setAccessible(true);
            ((DaoMaster) master.get(open)).getDatabase().close();
        }
        controller.set(null, null);
        for (Field user : new Field[]{UserUtils.class.getDeclaredField("mUserUtils"),
                UserManager.class.getDeclaredField("instance"), UserInfoManager.class.getDeclaredField("instance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            user.setAccessible(true);
            user.set(null, null);
        }
    }

    /** Starts the stand-in server, forgetting what earlier tests told it; the app starts afresh too. */
    public static void server() throws Exception {
        relaunch();
        StandInServer.start();
        StandInServer.reset();
    }

    /** Registers a user at the stand-in server (password 123456) and logs the app in as that user. */
    public static Accounts.User signIn(String userName) throws Exception {
        Accounts.User user = Accounts.create(userName,
                String.format("139%08d", Math.abs(userName.hashCode() % 100000000)), Accounts.md5("123456"));
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).loginIn(JSON.toJSONString(user.toReply()));
        return user;
    }

    /** Lets the given time pass on the main looper. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, while background threads work; false after 5 s. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Moves a book preview's seek bar to "4-5" and turns the device to landscape, as Android hands the turn to the
     * screen: its tip shows over the same spread and goes when tapped. Turned back, the seek bar is at "4-5" again.
     */
    public static void turnPreview(ActivityController<? extends Activity> screen) throws Exception {
        ((NumberSeekBar) screen.get().findViewById(R.id.numberSeekBar)).setProgress(3);
        assertTrue(await(() -> ((ViewPager) screen.get().findViewById(R.id.flipviewpager)).getCurrentItem() == 3));
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        View tip = screen.get().findViewById(R.id.promptLayout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(3, ((ViewPager) screen.get().findViewById(R.id.flipviewpager)).getCurrentItem());
        screen.get().findViewById(R.id.hintPrompt).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        assertEquals("4-5", ((NumberSeekBar) screen.get().findViewById(R.id.numberSeekBar)).getProgressText());
    }

    /** Launches the screen the activity started last, or returns null when it started none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /** Waits for the activity to start a screen, then launches it. */
    public static Activity started(Activity from) throws Exception {
        assertTrue(await(() -> shadowOf(from).peekNextStartedActivity() != null));
        return next(from);
    }

    /** The page the main screen shows. */
    public static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the main screen's sliding menu and chooses the entry, which closes the menu. */
    public static void choose(MainActivity main, int entry) {
        page(main).getView().findViewById(R.id.titlebar_menu).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
        idle(500);
        assertFalse(main.getSlidingMenu().isMenuShowing());
    }

    /** Waits for the latest toast to read the text, while the stand-in answers; false after 5 s. */
    public static boolean toast(String text) throws InterruptedException {
        return await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the activity's TextView with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews in the activity's window, in layout order; a laid-out view of no height shows nothing. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.isLaidOut() && view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the button's picture shows a word: pixels of the word's colour in the middle of its shape. */
    public static boolean showsWord(View button, int wordColor) {
        Bitmap art = ((BitmapDrawable) ((ImageView) button).getDrawable()).getBitmap();
        for (int y = art.getHeight() / 4; y < art.getHeight() * 3 / 4; y++) {
            for (int x = art.getWidth() / 4; x < art.getWidth() * 3 / 4; x++) {
                if (art.getPixel(x, y) == wordColor) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
