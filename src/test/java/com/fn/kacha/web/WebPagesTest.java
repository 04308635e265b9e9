/*
 * Robolectric tests that open three web-page activities, each with the extras it expects, and
 * check the URL their WebView last loaded, the title bar text, and that the title bar's back
 * button finishes the activity. open builds and runs each activity through its startup lifecycle.
 * assertShowsAndBackCloses holds the checks the three pages share. The first test also drives the
 * WebView's chrome client by hand to check when the progress bar hides.
 */
package com.fn.kacha.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fn.kacha.Launcher;
import com.fn.kacha.R;
import com.fn.kacha.common.Constants;
import com.fn.kacha.ui.activity.OrderDetilShareActivity;
import com.fn.kacha.ui.activity.RegisterProtocolActivity;
import com.fn.kacha.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages: each shows its title and its page, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Robolectric's setup() takes the activity through create, start and resume before returning
     * it. A null key sends no extra, which is how the registration agreement page is opened.
     */
    private static <T extends Activity> T open(Class<T> screen, String key, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) {
            intent.putExtra(key, url);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The back click comes last, after the page and title are checked, because isFinishing is read
     * after it. getLastLoadedUrl is compared exactly, so a page that rewrites or extends its URL
     * fails here.
     */
    private static void assertShowsAndBackCloses(Activity page, String url, String title) {
        WebView web = Launcher.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(title, Launcher.text(page, R.id.titlebar_text));
        page.findViewById(R.id.titlebar_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPageLoadsItsUrlAndHidesTheProgressBarOnceLoaded() {
        String url = "https://app.example:8088/Static/help.html";
        WebActivity page = open(WebActivity.class, "url", url);
        View progress = page.findViewById(R.id.progressbar);
        WebView web = Launcher.find(page.getWindow().getDecorView(), WebView.class);
        // The chrome client is called by hand because Robolectric's WebView loads nothing, so no
        // title or progress callbacks arrive on their own.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Right after progress 100 the bar is still expected to be visible. It must be gone only
        // once Launcher.idle(1000) has run, so hiding it at once, or later than that idle allows,
        // fails one of the two checks.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Launcher.idle(1000);
        assertEquals(View.GONE, progress.getVisibility());
        assertShowsAndBackCloses(page, url, "帮助");
    }

    @Test
    public void registrationAgreementShowsTheAgreementPage() {
        RegisterProtocolActivity page = open(RegisterProtocolActivity.class, null, null);
        // No URL is passed in, so this checks the address the activity picks itself.
        assertShowsAndBackCloses(page, "https://app.example:8088/Static/registerAgree.html",
                page.getString(R.string.register_protocol_text));
    }

    @Test
    public void orderSharePageShowsThePageItWasGiven() {
        String url = "https://api.example:8088/Static/orderShare.html";
        // This page reads its URL under Constants.EXTRA_URL, not under the plain "url" key that
        // WebActivity is given.
        OrderDetilShareActivity page = open(OrderDetilShareActivity.class, Constants.EXTRA_URL, url);
        assertShowsAndBackCloses(page, url, page.getString(R.string.sort_title));
    }
}
