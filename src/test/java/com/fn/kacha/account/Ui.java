package com.fn.kacha.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fn.kacha.Launcher;
import com.fn.kacha.MainActivity;
import com.fn.kacha.tools.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.fn.kacha.Launcher.page;

/** What the account tests do on the screens: type, tap, open Settings. */
final class Ui {

    /** The view with the id; on the main screen, in the page shown (the menu reuses some ids). */
    static View v(Activity a, int id) {
        return a instanceof MainActivity ? page((MainActivity) a).getView().findViewById(id) : a.findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) v(a, id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        v(a, id).performClick();
        Launcher.idle(0);
    }

    /** Starts the stand-in afresh and logs out whoever an earlier test left logged in. */
    static void start() throws Exception {
        Launcher.server();
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).loginOut();
    }

    /** Confirms the latest alert dialog. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle(0);
    }

    /** Starts the main screen and opens Settings (menu entry 3). */
    static MainActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.choose(main, 3);
        return main;
    }
}
