/*
 * Tests of BaseActivity through three small subclasses. OldStyle sets its layout with onCreateView
 * and records the older hook names. NewStyle sets its layout with setContentLayout and records the
 * newer ones. WithFrame uses a layout with a content frame and a title bar for the fragment and
 * back-button test. Each hook only appends its own name, so the list after setup shows which hooks
 * ran and in what order.
 */
package com.fn.kacha.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fn.kacha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Both styles of BaseActivity run their hooks once each, in the order their users rely on; back and its button. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class OldStyle extends BaseActivity {
        /**
         * Filled by the hooks during onCreate, then read by the test.
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The hooks are expected to run from this call, after super.onCreate.
            onCreateView(R.layout.activity_welcome);
        }

        @Override
        protected void findWidgets() {
            calls.add("findWidgets");
        }

        @Override
        protected void initComponent() {
            calls.add("initComponent");
        }

        @Override
        protected void initListener() {
            calls.add("initListener");
        }

        @Override
        protected void asyncRetrive() {
            calls.add("asyncRetrive");
        }
    }

    public static class NewStyle extends BaseActivity {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentLayout(R.layout.activity_welcome);
        }

        @Override
        protected void initViews() {
            calls.add("initViews");
        }

        @Override
        protected void bindClicks() {
            calls.add("bindClicks");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void initListeners() {
            calls.add("initListeners");
        }

        @Override
        protected void initFragment() {
            calls.add("initFragment");
        }
    }

    public static class WithFrame extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentLayout(R.layout.activity_user_setting);
        }
    }

    @Test
    public void backTakesOffAnOpenedFragmentFirstAndTheBackPictureGreys() {
        WithFrame activity = Robolectric.buildActivity(WithFrame.class).setup().get();
        // Passing false must disable the title bar's back button.
        activity.setbackBtColor(false);
        assertFalse(activity.findViewById(R.id.titlebar_back).isEnabled());

        activity.openFragment(new Fragment());
        // Idling runs the fragment transaction before back is pressed.
        ShadowLooper.idleMainLooper();
        // The first back only removes the opened fragment and leaves the activity running. The
        // second back finishes it.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderStyleRunsItsHooksOnceInOrder() {
        OldStyle activity = Robolectric.buildActivity(OldStyle.class).setup().get();
        // Each older hook runs exactly once, in this order.
        assertEquals(Arrays.asList("findWidgets", "initComponent", "initListener", "asyncRetrive"), activity.calls);
    }

    @Test
    public void newerStyleRunsViewsClicksDataListenersThenFragments() {
        NewStyle activity = Robolectric.buildActivity(NewStyle.class).setup().get();
        // Each newer hook runs exactly once: views, clicks, data, listeners, then fragments.
        assertEquals(Arrays.asList("initViews", "bindClicks", "initData", "initListeners", "initFragment"), activity.calls);
    }
}
