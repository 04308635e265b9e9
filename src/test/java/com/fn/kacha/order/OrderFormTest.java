package com.fn.kacha.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fn.kacha.Launcher;
import com.fn.kacha.R;
import com.fn.kacha.tools.PrintorShareBookUtils;
import com.fn.kacha.ui.activity.OrderFormActivity2;
import com.fn.kacha.ui.activity.OrderPayActivity2;
import com.fn.kacha.ui.activity.SharePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Orders;
import server.StandInServer;

import static com.fn.kacha.Launcher.started;
import static com.fn.kacha.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order form (count, express, promotion, pay), the delivery address with its region picker, promotions. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest extends Steps {

    @Test
    public void printedBookIsOrderedWithCountExpressAndPromotionThenGoesToPay() throws Exception {
        OrderFormActivity2 form = print("buyer");
        assertEquals("39.90", text(form, R.id.order_singleprice));
        // Paying with no address saved is refused with a toast; the address screen is then opened
        // and saved.
        form.findViewById(R.id.order_pay).performClick();
        awaitToast(form.getString(R.string.adress_blank_first));
        form.findViewById(R.id.layout_noadress).performClick();
        // A rows value of 0 keeps the picker's first province.
        saveAddress(form, Launcher.next(form), 0);

        form.findViewById(R.id.order_plus).performClick();
        awaitText(form, R.id.order_printnum, "2");
        form.findViewById(R.id.order_plus).performClick();
        awaitText(form, R.id.order_printnum, "3");
        // The line total for 3 copies is 3 × 39.90 = 119.70. One reduce brings it to 2 copies, 2 ×
        // 39.90 = 79.80, with no express charge yet.
        assertEquals("119.70", text(form, R.id.order_totalprice));
        form.findViewById(R.id.order_reduce).performClick();
        awaitText(form, R.id.order_heji, "79.80");
        // Paying is refused until an express is chosen.
        form.findViewById(R.id.order_pay).performClick();
        awaitToast(form.getString(R.string.mode_express_choose));

        // Express item 1 adds 22.00, taking 79.80 to 101.80. KACHA5 then takes 5.00 off, giving
        // 96.80.
        choose(form.findViewById(R.id.order_modeChange), 1);
        awaitText(form, R.id.order_heji, "101.80");
        EditText sale = (EditText) form.findViewById(R.id.order_saleinput);
        sale.setText("KACHA5");
        sale.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitText(form, R.id.order_heji, "96.80");
        // An invalid code only gives a toast; the price stays 96.80, as the pay intent's
        // finalPrice shows.
        sale.setText("NOPE");
        sale.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitToast("促销码无效");

        form.findViewById(R.id.order_pay).performClick();
        // The form finishes once it has started the pay screen.
        assertTrue(Launcher.await(form::isFinishing));
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderPayActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("96.80", pay.getStringExtra("finalPrice"));
        Orders.Order order = Orders.order(pay.getStringExtra("OrderId"));
        assertTrue(order.submitted);
        assertEquals("张三 13800000002 长安街1号 2 2", order.address.realName + " " + order.address.phone + " "
                + order.address.address + " " + order.bookNum + " " + order.express);
    }

    @Test
    public void aRefusedOrderClosesItsLoadingDialogWithTheReasonAndTheNextScreenGetsItsOwn() throws Exception {
        String userId = Launcher.signIn("nobook").userId;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrintorShareBookUtils.getOrderCreateInfo(host, "missing", userId);
        awaitToast("作品不存在");
        // The loading dialog of the refused request must be closed. The next print must show a new
        // dialog rather than reuse this one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        print("buyer");
        assertNotSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void orderWithNothingToPayGoesToSharing() throws Exception {
        // The promotion is large enough that the total drops to 0.00.
        Orders.addPromotion("FREE", "免单", 100000);
        OrderFormActivity2 form = addressed("lucky");
        EditText sale = (EditText) form.findViewById(R.id.order_saleinput);
        sale.setText("FREE");
        sale.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitText(form, R.id.order_heji, "0.00");
        form.findViewById(R.id.order_pay).performClick();
        // With a zero total, paying starts SharePayActivity instead of a pay screen.
        assertEquals(SharePayActivity.class, started(form).getClass());
    }

    @Test
    public void addressNeedsNameAndRightPhoneAndItsRegionComesFromThePicker() throws Exception {
        OrderFormActivity2 form = print("buyer");
        form.findViewById(R.id.layout_noadress).performClick();
        Activity screen = Launcher.next(form);
        // Saving with an empty name is refused first.
        screen.findViewById(R.id.titlebar_next).performClick();
        awaitToast(screen.getString(R.string.adress_name_empty));
        type(screen, R.id.ed_adress_person, "张三");
        // A seven-digit phone passes the name check but is refused after the region is picked.
        type(screen, R.id.ed_adress_phone, "1380000");
        type(screen, R.id.ed_adress_detail, "长安街1号");
        pickRegion(screen, 1);
        // The city field shows the picked province, city and district joined without spaces.
        assertEquals("上海市上海市黄浦区", text(screen, R.id.ed_adress_city));
        screen.findViewById(R.id.titlebar_next).performClick();
        awaitToast(screen.getString(R.string.register_phone_unlegal_warning));

        // Fills the fields again with a valid phone and the province three rows down, then hands
        // the result to the form. The form shows the name, the phone and the region joined to the
        // street.
        saveAddress(form, screen, 3);
        assertEquals("张三 13800000002 收货地址：浙江省杭州市上城区长安街1号", text(form, R.id.order_shouhuoren) + " "
                + text(form, R.id.order_phone) + " " + text(form, R.id.order_adress));
    }

    @Test
    public void promotionCodesAreAddedAndListed() throws Exception {
        OrderFormActivity2 form = print("promoter");
        form.findViewById(R.id.order_go_sale).performClick();
        // The promotion screen's intent is captured and launched by hand after the server stops,
        // so its first load fails with the network toast.
        Intent opened = shadowOf(form).getNextStartedActivity();
        StandInServer.stop();
        Activity sale = Launcher.launch(opened);
        awaitToast(sale.getString(R.string.network_access_err));
        sale.findViewById(R.id.add_saleinfo).performClick();
        // An empty code is refused locally before any request is made.
        awaitToast(sale.getString(R.string.sale_input_empty));
        type(sale, R.id.ed_saleinfo, "NOPE");
        StandInServer.start();
        sale.findViewById(R.id.add_saleinfo).performClick();
        awaitToast("促销码不存在");
        type(sale, R.id.ed_saleinfo, "KACHA5");
        StandInServer.stop();
        sale.findViewById(R.id.add_saleinfo).performClick();
        awaitToast(sale.getString(R.string.network_access_err));
        StandInServer.start();
        sale.findViewById(R.id.add_saleinfo).performClick();
        // Once the server is back, the added code's name appears on the screen.
        assertTrue(Launcher.await(() -> Launcher.texts(sale).contains("新用户立减")));
    }
}
