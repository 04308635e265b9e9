package com.fn.kacha.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.kacha.Launcher;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.tools.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests do on the screens: type, tap, read toasts, open Settings. */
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

    /** Waits for the toast, while the stand-in answers. */
    static boolean toast(String text) throws InterruptedException {
        return Launcher.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
        page(main).getView().findViewById(R.id.titlebar_menu).performClick();
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        Launcher.idle(500);
        return main;
    }

    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
