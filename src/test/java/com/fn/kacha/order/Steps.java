package com.fn.kacha.order;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fn.kacha.Launcher;
import com.fn.kacha.R;
import com.fn.kacha.tools.PrintorShareBookUtils;
import com.fn.kacha.ui.activity.OrderFormActivity2;
import com.fn.kacha.ui.widget.picker.popwindow.LocationPicker;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Scheduler;
import rx.plugins.RxJavaHooks;

import server.Orders;
import server.StandInServer;

import static com.fn.kacha.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps; taps pass the screens' throttleFirst, whose clock (the computation scheduler's) jumps an hour a read. */
abstract class Steps {

    @Before
    public void start() throws Exception {
        Launcher.server();
        // Workers still come from the original scheduler, so scheduled work runs as before; only
        // now() changes.
        RxJavaHooks.setOnComputationScheduler(s -> new Scheduler() {
            long now;

            @Override
            public long now() {
                // Successive reads return 3600000, 7200000 and so on, so any two taps are an hour
                // apart.
                return now += 3600000;
            }

            @Override
            public Worker createWorker() {
                return s.createWorker();
            }
        });
    }

    @After
    public void stop() throws Exception {
        // Passing null puts the default computation scheduler back.
        RxJavaHooks.setOnComputationScheduler(null);
        PayTask.setTestResultStatus(null);
        WXAPIFactory.setTestPayResult(null);
        // Restarted so that a test which left the server stopped does not affect the next test.
        StandInServer.start();
    }

    /** Signs a new user in and opens the order form that printing their uploaded 20-page book opens. */
    static OrderFormActivity2 print(String user) throws Exception {
        String userId = Launcher.signIn(user).userId;
        // The book id is derived from the user id, so each test user gets its own book.
        Orders.addBook("book" + userId, userId, "旅行", 20);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrintorShareBookUtils.getOrderCreateInfo(host, "book" + userId, userId);
        return (OrderFormActivity2) Launcher.started(host);
    }

    /** Fills in and saves the open address screen, and hands its result back. */
    static void saveAddress(Activity form, Activity screen, int rows) throws Exception {
        type(screen, R.id.ed_adress_person, "张三");
        type(screen, R.id.ed_adress_phone, "13800000002");
        type(screen, R.id.ed_adress_detail, "长安街1号");
        pickRegion(screen, rows);
        screen.findViewById(R.id.titlebar_next).performClick();
        assertTrue(Launcher.await(screen::isFinishing));
        // Passes the address screen's result code and intent to the form as the result for request
        // code 1.
        shadowOf(form).callOnActivityResult(1, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Picks the region, the province `rows` down. */
    static void pickRegion(Activity screen, int rows) throws Exception {
        screen.findViewById(R.id.ed_adress_city).performClick();
        assertTrue(Launcher.await(() -> popup() instanceof LocationPicker && popup().isShowing()));
        LocationPicker picker = (LocationPicker) popup();
        // With rows 0, nothing is touched and the first province is confirmed. Otherwise a down at
        // y 200 is followed by moves 12 pixels up each, three per row. For rows 1 the moves reach
        // y 188, 176 and 164, and the up lands at 164. Idling for 1000 ms lets the wheel settle
        // before confirm.
        for (int i = 0; rows > 0 && i <= rows * 3; i++) {
            touch(picker.mProvinceLoop, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 200 - 12 * i);
        }
        if (rows > 0) {
            touch(picker.mProvinceLoop, MotionEvent.ACTION_UP, 200 - 12 * rows * 3);
            Launcher.idle(1000);
        }
        picker.confirmBtn.performClick();
    }

    private static PopupWindow popup() {
        // The latest popup window shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void touch(View view, int action, int y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, at x 50 and the given y. The 100 ms idle lets the
        // view handle the event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
        Launcher.idle(100);
    }

    static void choose(View opener, int item) {
        opener.performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mode_choose_list);
        // The chooser dialog holds one of two list ids, depending on the screen. The click passes
        // that row's own view and position.
        list = list != null ? list : (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.express_choose_list);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    static void confirmDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so the work behind the button click runs before the test continues.
        Launcher.idle(10);
    }

    /** The order form that printing opens, with the address saved and the first express chosen. */
    static OrderFormActivity2 addressed(String user) throws Exception {
        OrderFormActivity2 form = print(user);
        form.findViewById(R.id.layout_noadress).performClick();
        saveAddress(form, Launcher.next(form), 0);
        choose(form.findViewById(R.id.order_modeChange), 0);
        return form;
    }

    /** The pay screen of an order made through the form with the address and the first express (49.90). */
    static Activity payScreen(String user) throws Exception {
        OrderFormActivity2 form = addressed(user);
        // The form must show 49.90 before paying, and the pay screen must show the same final
        // price.
        awaitText(form, R.id.order_heji, "49.90");
        form.findViewById(R.id.order_pay).performClick();
        Activity pay = Launcher.started(form);
        awaitText(pay, R.id.tv_orderpay_finalprice, "49.90");
        return pay;
    }

    static String nextName(Activity from) {
        // Class name of the next started intent.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void awaitText(Activity a, int id, String s) throws InterruptedException {
        // Asserting after the wait makes a timeout report the actual text.
        Launcher.await(() -> s.equals(text(a, id)));
        assertEquals(s, text(a, id));
    }

    static void awaitToast(String s) throws InterruptedException {
        // Waits for the toast, then checks it is the latest one shown.
        Launcher.toast(s);
        assertEquals(s, ShadowToast.getTextOfLatestToast());
    }
}
