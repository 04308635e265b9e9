package com.fn.kacha.order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fn.kacha.Launcher;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.activity.LoginActivity;
import com.fn.kacha.ui.activity.OrderDetailActivity;
import com.fn.kacha.ui.activity.OrderListActivity;
import com.fn.kacha.ui.activity.OrderPayActivity2;
import com.fn.kacha.ui.activity.PayOrderActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Orders;
import server.StandInServer;

import static com.fn.kacha.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (the menu page and the list screen) and an order's detail with confirm receipt. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends Steps {

    /**
     * Id of the last order twelveOrders places. It is the only sent order, and it shows as the
     * first row of the list.
     */
    private String newest;

    /** Signs in a user with 12 orders at the stand-in, the newest one sent. */
    private void twelveOrders() throws Exception {
        String userId = Launcher.signIn("orderer").userId;
        // Each pass overwrites newest, so after the loop it holds the twelfth order, which is the
        // only one marked sent.
        for (int i = 0; i < 12; i++) {
            newest = Orders.place(userId, "书" + i).orderId;
        }
        Orders.markSent(newest, "YT123456");
    }

    /**
     * The list count includes one header and one footer besides the order rows, so twelve orders
     * give a count of 14. Asserting after the wait makes a timeout report the real row count.
     */
    private static void awaitRows(ListView list, int n) throws InterruptedException {
        Launcher.await(() -> list.getCount() - 2 == n);
        assertEquals(n, list.getCount() - 2);
    }

    /**
     * Taps the parent of the footer's hint view, which is the footer itself, to load the next
     * page.
     */
    private static void more(Activity a) {
        ((View) a.findViewById(R.id.xlistview_footer_hint).getParent()).performClick();
    }

    @Test
    public void myOrdersPageListsLoadsMoreRefreshesAndRetries() throws Exception {
        // Signed out first, so the menu page shows its login button, and that button must open
        // LoginActivity.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity main = Launcher.launch(intent.putExtra(MainActivity.EXTRA_MENU_INDEX, 2));
        main.findViewById(R.id.order_login_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextName(main));

        // The server is stopped after seeding, so the first load fails and shows load_fail.
        // Tapping load_fail after the restart retries the load.
        twelveOrders();
        StandInServer.stop();
        // the pulls below are a finger's: the screen is in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Reuses the same intent, which still carries menu index 2.
        main = Launcher.launch(intent);
        ListView list = (ListView) main.findViewById(R.id.lv_my_order_list);
        assertTrue(Launcher.await(main.findViewById(R.id.load_fail)::isShown));
        StandInServer.start();
        main.findViewById(R.id.load_fail).performClick();
        awaitRows(list, 10);
        more(main);
        awaitRows(list, 12);
        // Once all twelve rows are in, the header's normal pull hint is not among the screen's
        // texts.
        assertFalse(Launcher.texts(main).contains(main.getString(R.string.xlistview_header_hint_normal)));
        // A pull refreshes the list back to its first page of ten.
        pull(list);
        awaitRows(list, 10);

        ClipboardManager clip = (ClipboardManager) main.getSystemService(Activity.CLIPBOARD_SERVICE);
        // An HTML clip is put first, so the assert below shows the express button replaced it with
        // the plain value given to markSent.
        clip.setPrimaryClip(ClipData.newHtmlText("copied", "网页", "<b>网页</b>"));
        // Adapter position 1 is the first order row, because position 0 is the header. That row is
        // the newest, sent order.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_my_order_express).performClick();
        confirmDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("YT123456", clip.getText().toString());
        // Row 1, the sent order, opens its detail. Row 2, an order that was only placed, opens
        // OrderPayActivity2 from this page.
        list.performItemClick(null, 1, 1);
        assertEquals(OrderDetailActivity.class.getName(), nextName(main));
        list.performItemClick(null, 2, 2);
        assertEquals(OrderPayActivity2.class.getName(), nextName(main));
    }

    /**
     * Drags a finger 400 pixels down the list: down at y 20, moves to 220 and then 420, up at 420.
     * The tests rely on this to trigger a refresh.
     */
    private static void pull(ListView list) {
        touch(list, MotionEvent.ACTION_DOWN, 20);
        touch(list, MotionEvent.ACTION_MOVE, 220);
        touch(list, MotionEvent.ACTION_MOVE, 420);
        touch(list, MotionEvent.ACTION_UP, 420);
    }

    @Test
    public void aRefreshFillsAnEmptyListAndAFailedOneKeepsThePagesLoaded() throws Exception {
        // A new user has no orders yet, so both screens first show their empty view.
        String userId = Launcher.signIn("newcomer").userId;
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity main = Launcher.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_MENU_INDEX, 2));
        Activity screen = Launcher.launch(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        assertTrue(Launcher.await(() -> main.findViewById(R.id.empty_view).isShown() && screen.findViewById(R.id.empty_view).isShown()));
        // Twenty orders make exactly two full pages.
        for (int i = 0; i < 20; i++) {
            Orders.place(userId, "书" + i);
        }
        for (Activity a : new Activity[]{main, screen}) {
            ListView list = (ListView) a.findViewById(R.id.lv_my_order_list);
            pull(list);
            awaitRows(list, 10);
            more(a);
            awaitRows(list, 20);
            // With the server down, a refresh fails and the header returns to its normal hint. The
            // twenty loaded rows stay, as the count check at the end confirms.
            StandInServer.stop();
            pull(list);
            awaitText(a, R.id.xlistview_header_hint, a.getString(R.string.xlistview_header_hint_normal));
            StandInServer.start();
            // Clearing toasts lets awaitToast see the toast from this pass rather than one left
            // from the other screen's pass.
            ShadowToast.reset();
            // With all twenty rows loaded, asking for more only shows the all-loaded toast and
            // adds no rows.
            more(a);
            awaitToast("已全部加载");
            assertEquals(20, list.getCount() - 2);
        }
    }

    @Test
    public void orderListScreenPagesTheSameOrders() throws Exception {
        twelveOrders();
        Activity screen = Launcher.launch(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.lv_my_order_list);
        awaitRows(list, 10);
        more(screen);
        awaitRows(list, 12);
        // On this screen, row 2 opens PayOrderActivity, not the OrderPayActivity2 that the menu
        // page opens.
        list.performItemClick(null, 2, 2);
        assertEquals(PayOrderActivity.class.getName(), nextName(screen));
    }

    @Test
    public void sentOrderDetailConfirmsReceipt() throws Exception {
        twelveOrders();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        Activity detail = Launcher.launch(intent.putExtra("orderId", newest));
        awaitText(detail, R.id.tv_orderpay_status, detail.getString(R.string.item_order_status_shipped));
        assertEquals("收货地址: 北京市长安街1号", text(detail, R.id.order_adress));
        detail.findViewById(R.id.tv_pay_confirm).performClick();
        awaitText(detail, R.id.tv_orderpay_status, detail.getString(R.string.item_order_status_Ok));
        assertEquals(Orders.RECEIVED, Orders.order(newest).status);
        detail.onBackPressed();
        assertEquals(200, shadowOf(detail).getResultCode());
    }
}
