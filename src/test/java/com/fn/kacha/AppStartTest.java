/*
 * Robolectric tests of app start-up: the splash screen handing over to the guide or the main
 * screen, the guide's pictures and pages across a recreate, and the guide's last-page tap and
 * back-key exit. The first test depends on its own order, since its second launch reads the guide
 * flag that the first launch saved in shared preferences. Screens are followed through Launcher's
 * helpers, which launch each intent an activity started.
 */
package com.fn.kacha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.fn.kacha.ui.activity.GuideActivity;
import com.fn.kacha.ui.activity.WelcomeActivity;
import com.fn.kacha.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start: the splash, the guide on the first launch, the main screen on later ones. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Goes through the launcher intent as the system would: nothing is started before the main
     * looper passes 1000 ms, then the splash finishes and the screen it started is launched and
     * returned.
     */
    private Activity startFromLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity welcome = Launcher.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(welcome instanceof WelcomeActivity);
        assertNull("the splash stays for a second", Launcher.next(welcome));
        Launcher.idle(1000);
        assertTrue(welcome.isFinishing());
        return Launcher.next(welcome);
    }

    @Test
    public void firstLaunchShowsGuideThenLaterLaunchesTheMainScreen() throws Exception {
        Activity first = startFromLauncher();
        assertTrue(first instanceof GuideActivity);
        // The guide flag reads as true when missing, so false here proves the first launch stored
        // it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("start_guide", true));

        // A second pass through the splash reads the stored flag and goes to the main screen,
        // whose content frame holds the home page.
        Activity second = startFromLauncher();
        assertTrue(second instanceof MainActivity);
        assertTrue(((MainActivity) second).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void guidePicturesKeepTheirShapeAndTheGuideComesBackWhenRecreated() throws Exception {
        // the pictures are 360x640: as high as this screen, wider than it
        RuntimeEnvironment.setQualifiers("w300dp-h640dp-mdpi");
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        Bitmap picture = ((BitmapDrawable) ((ImageView) guide.get().findViewById(R.id.image)).getDrawable()).getBitmap();
        // At mdpi 300dp is 300 px; a 360x640 picture scaled to that width keeps its shape at 640 ×
        // 300 / 360 = 533.3, cut to 533.
        assertEquals(300, picture.getWidth());
        assertEquals(533, picture.getHeight());
        // Recreating the activity must rebuild the four-page pager and its picture, not leave an
        // empty view.
        guide.recreate();
        assertEquals(4, ((ViewPager) guide.get().findViewById(R.id.viewpager)).getAdapter().getCount());
        assertNotNull(((ImageView) guide.get().findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void guideLastPageOpensMainScreenAndBackTwiceExits() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // false jumps to the last page without a scroll animation; the idle lets the pager settle
        // before its children are clicked.
        pager.setCurrentItem(3, false);
        Launcher.idle(100);
        // Only the last page's picture opens the main screen; the pager also holds its neighbour.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.image).performClick();
        }
        // The click must have started the main screen and finished the guide.
        Intent next = org.robolectric.Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The first back press only warns with a toast and keeps the guide open; a second press
        // right after it finishes the guide.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.toast_exit_alert), ShadowToast.getTextOfLatestToast());
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
