package com.fn.kacha.order;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.fn.kacha.Launcher;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.ui.activity.DrawInvoiceActivity;
import com.fn.kacha.ui.activity.EditOrderActivity;
import com.fn.kacha.ui.activity.OrderPayActivity2;
import com.fn.kacha.ui.activity.PayOrderActivity;
import com.fn.kacha.ui.activity.SharePayActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Coupons;
import server.Orders;
import server.StandInServer;

import static com.fn.kacha.Launcher.started;
import static com.fn.kacha.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying (unpaid unless a test sets the billing stand-ins paid), invoice, cancel, share, order confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends Steps {

    /** Opens the order confirmation of the uploaded book, once it shows the price of one copy. */
    private static Activity editOrder(String fileId) throws Exception {
        Activity edit = Launcher.launch(new Intent(RuntimeEnvironment.getApplication(), EditOrderActivity.class)
                .putExtra("fileId", fileId).putExtra("orderType", "1"));
        awaitText(edit, R.id.total_price, "39.90");
        return edit;
    }

    @Test
    public void weChatAndAlipayEndUnpaidUntilAlipaySaysPaid() throws Exception {
        Activity pay = payScreen("payer");
        Orders.Order order = Orders.order(pay.getIntent().getStringExtra("OrderId"));
        // Item 0, WeChat, starts the WeChat screen and then toasts that payment failed. Item 1,
        // Alipay, with no result set, toasts the cancel message. Either way the order stays
        // UNPAID.
        choose(pay.findViewById(R.id.order_modeChange), 0);
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        started(pay);
        awaitToast("支付失败");
        choose(pay.findViewById(R.id.order_modeChange), 1);
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        awaitToast(pay.getString(R.string.alipay_result_cancel));
        assertEquals(Orders.UNPAID, order.status);

        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        assertEquals(SharePayActivity.class, started(pay).getClass());
        assertEquals(Orders.PAID, order.status);
    }

    @Test
    public void invoiceTitleIsCheckedAndReachesTheStandIn() throws Exception {
        Activity pay = payScreen("invoicer");
        pay.findViewById(R.id.titlebar_next).performClick();
        Activity invoice = started(pay);
        // The invoice screen shows the same 49.90 as the order.
        assertEquals("¥49.90", text(invoice, R.id.tv_price_drawinvoice));
        invoice.findViewById(R.id.tv_drawinnovice_confirm).performClick();
        awaitToast(invoice.getString(R.string.invoce_content_empty));
        type(invoice, R.id.tv_head_click, "咔嚓科技有限公司");
        invoice.findViewById(R.id.tv_drawinnovice_confirm).performClick();
        assertTrue(Launcher.await(invoice::isFinishing));
        assertEquals(200, shadowOf(invoice).getResultCode());
        assertEquals("咔嚓科技有限公司", Orders.order(pay.getIntent().getStringExtra("OrderId")).invoiceTitle);
    }

    @Test
    public void tapsBeforeTheOrderHasLoadedAskToTryAgainAndTheScreenWorksOnceItHas() throws Exception {
        String orderId = Orders.place(Launcher.signIn("early").userId, "书").orderId;
        // Both pay screens open while the server is down, so both show load_fail.
        StandInServer.stop();
        Activity pay = Launcher.open(PayOrderActivity.class, "orderId", orderId);
        Activity form = Launcher.open(OrderPayActivity2.class, "acitivity", 1, "OrderId", orderId);
        assertTrue(Launcher.await(() -> pay.findViewById(R.id.load_fail).isShown() && form.findViewById(R.id.load_fail).isShown()));
        form.findViewById(R.id.tv_pay_confirm).performClick();
        awaitToast(pay.getString(R.string.order_error_again));
        // Clearing the toast makes the next awaitToast match the toast from the tap on the other
        // screen.
        ShadowToast.reset();
        pay.findViewById(R.id.order_bookimage).performClick();
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        awaitToast(pay.getString(R.string.order_error_again));
        StandInServer.start();
        // Retrying after the restart hides both load_fail and loading_in. Only then does the book
        // image open DrawInvoiceActivity.
        pay.findViewById(R.id.load_fail).performClick();
        assertTrue(Launcher.await(() -> !pay.findViewById(R.id.load_fail).isShown() && !pay.findViewById(R.id.loading_in).isShown()));
        pay.findViewById(R.id.order_bookimage).performClick();
        assertEquals(DrawInvoiceActivity.class, started(pay).getClass());
    }

    @Test
    public void backAndConfirmCancelsTheUnpaidOrder() throws Exception {
        Activity pay = payScreen("canceller");
        pay.onBackPressed();
        confirmDialog(AlertDialog.BUTTON_POSITIVE);
        awaitToast(pay.getString(R.string.item_order_cancel_Ok));
        assertEquals(Orders.CANCELLED, Orders.order(pay.getIntent().getStringExtra("OrderId")).status);
    }

    @Test
    public void confirmationCancelsOnBackOrIsPaidByWeChatAndShared() throws Exception {
        Orders.addBook("book1", Launcher.signIn("editor").userId, "海边", 20);
        Activity edit = editOrder("book1");
        Orders.Order first = Orders.last();
        // On the confirmation screen, back with the negative button still finishes the screen and
        // cancels the order it created.
        edit.onBackPressed();
        confirmDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Launcher.await(edit::isFinishing));
        assertEquals(Orders.CANCELLED, first.status);
        edit = editOrder("book1");
        edit.findViewById(R.id.order_plus).performClick();
        // Two copies: 2 × 39.90 = 79.80. Express item 1 adds 22.00, giving 101.80, which carries
        // over to PayOrderActivity.
        awaitText(edit, R.id.total_price, "79.80");
        edit.findViewById(R.id.tv_noaddress).performClick();
        saveAddress(edit, Launcher.next(edit), 0);
        assertEquals("张三", text(edit, R.id.order_shouhuoren));
        assertTrue(text(edit, R.id.order_adress).endsWith("区长安街1号"));
        choose(edit.findViewById(R.id.mode_choose_root), 1);
        awaitText(edit, R.id.total_price, "101.80");
        edit.findViewById(R.id.pay).performClick();
        Activity pay = started(edit);
        assertEquals(PayOrderActivity.class, pay.getClass());
        awaitText(pay, R.id.total_price, "101.80");

        // With a WeChat result set, the confirm tap starts two activities; the second is the share
        // screen.
        WXAPIFactory.setTestPayResult(0);
        choose(pay.findViewById(R.id.mode_choose_root), 0);
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        started(pay);
        Activity share = started(pay);
        share.findViewById(R.id.iv_share_type_copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().endsWith("/Static/book/book1"));
        share.findViewById(R.id.titlebar_backhome).performClick();
        assertEquals(MainActivity.class.getName(), nextName(share));
    }

    @Test
    public void aCouponThatExpiredOnTheOrderIsDroppedFromThePriceBeforePaying() throws Exception {
        Orders.addBook("book2", Launcher.signIn("late").userId, "雪山", 20);
        Activity edit = editOrder("book2");
        edit.findViewById(R.id.tv_noaddress).performClick();
        saveAddress(edit, Launcher.next(edit), 0);
        choose(edit.findViewById(R.id.mode_choose_root), 0);
        // Express item 0 makes one copy 49.90, which is 39.90 plus 10.00.
        awaitText(edit, R.id.total_price, "49.90");
        Orders.Order order = Orders.last();
        Coupons.addCode("OLD10", "十元券", 1000, 0, "2000-01-01");
        order.couponId = Coupons.give(order.userId, "OLD10");
        order.couponValue = 1000;
        edit.findViewById(R.id.pay).performClick();
        Activity pay = started(edit);
        awaitText(pay, R.id.total_price, "49.90");
        choose(pay.findViewById(R.id.mode_choose_root), 1);
        pay.findViewById(R.id.tv_pay_confirm).performClick();
        assertTrue(Launcher.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("￥49.90", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
