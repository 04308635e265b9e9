/*
 * Runs the coupon screens under Robolectric against the in-process server that Launcher starts.
 * setUp starts the server, signs in one user and registers two codes, so it must run before any
 * give, addBook or open. Each test then opens a screen, taps its views and waits on the screen's
 * texts, its toasts or the server's order total. The add helper sleeps before every entry, so
 * consecutive add calls in one test are always more than a second apart.
 */
package com.fn.kacha.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fn.kacha.Launcher;
import com.fn.kacha.R;
import com.fn.kacha.ui.activity.EditOrderActivity;
import com.fn.kacha.ui.activity.MyCouponsActivity;
import com.fn.kacha.ui.activity.NoticeCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Coupons;
import server.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My coupons, the invalid ones, an order's coupons and the coupons a notice opens. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * Id of the user signed in by setUp; give and addBook use it to attach coupons and orders to
     * the signed-in user.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        Launcher.server();
        userId = Launcher.signIn("coupon_user").userId;
        // Only the dates differ in kind: TEN runs to 2099 and OLD ended in 2020, and
        // anExpiredCoupon shows that OLD appears only on the invalid list. Choosing TEN for an
        // order lowers its total by 1000.
        Coupons.addCode("TEN", "十元券", 1000, 0, "2099-12-31");
        Coupons.addCode("OLD", "过期券", 500, 0, "2020-01-01");
    }

    /** Types a code into the screen's top field and taps add, after the add button's 1 s throttle. */
    private static void add(Activity screen, String code) throws Exception {
        // Sleeping 1100 ms rather than 1000 ms puts the tap just past the throttle window, even
        // for the first call after the screen opens.
        Thread.sleep(1100);
        ((EditText) screen.findViewById(R.id.ed_saleinfo)).setText(code);
        screen.findViewById(R.id.add_saleinfo).performClick();
    }

    @Test
    public void myCouponsAddsAKnownCodeAndTellsWhatIsWrongWithOthers() throws Exception {
        final Activity mine = Launcher.open(MyCouponsActivity.class);
        // The add section must be visible before typing; after a successful add the last assertion
        // expects it gone.
        assertTrue(Launcher.await(() -> mine.findViewById(R.id.sale_ll).getVisibility() == View.VISIBLE));
        // Three rejections come before the accepted code: an empty field, a code with a character
        // that is not allowed, and a well-formed code the server does not know. The first two are
        // read straight from the latest toast; the unknown code is checked through Launcher.toast
        // instead.
        add(mine, "");
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
        add(mine, "TEN!");
        assertEquals("优惠码格式不正确", ShadowToast.getTextOfLatestToast());
        add(mine, "NINE");
        assertTrue(Launcher.toast("优惠码不存在"));
        add(mine, "TEN");
        assertTrue(Launcher.await(() -> Launcher.texts(mine).contains("十元券")));
        assertEquals(View.GONE, mine.findViewById(R.id.sale_ll).getVisibility());
    }

    @Test
    public void anExpiredCouponShowsOnlyAmongTheInvalidOnes() throws Exception {
        // Twelve usable copies of TEN plus one expired coupon; the row count below subtracts
        // header and footer views, so it must come out at exactly 12.
        for (int i = 0; i < 12; i++) {
            Coupons.give(userId, "TEN");
        }
        Coupons.give(userId, "OLD");
        final Activity mine = Launcher.open(MyCouponsActivity.class);
        ListView usable = (ListView) mine.findViewById(R.id.lv_coupons);
        assertTrue(Launcher.await(() -> usable.getCount() - usable.getHeaderViewsCount() - usable.getFooterViewsCount() == 12));
        // The list's normal header hint text must not appear among the screen's texts.
        assertFalse(Launcher.texts(mine).contains(mine.getString(R.string.xlistview_header_hint_normal)));
        assertFalse(Launcher.texts(mine).contains("过期券"));
        // The tagged view inside root_layout opens the invalid-coupon screen, and Launcher.next
        // returns the activity started from mine.
        mine.findViewById(R.id.root_layout).findViewWithTag("list_refresh_link").performClick();
        final Activity invalid = Launcher.next(mine);
        assertTrue(Launcher.await(() -> Launcher.texts(invalid).contains("过期券")));
        assertTrue(Launcher.texts(invalid).contains("已过期"));
        assertFalse(Launcher.texts(invalid).contains("十元券"));
    }

    @Test
    public void aCouponChosenForAnOrderLowersItsPriceAndNoCouponRaisesItAgain() throws Exception {
        Coupons.give(userId, "TEN");
        Orders.addBook("book1", userId, "旅行", 20);
        // The orderType extra is passed as the string "1", not as an int.
        final Activity form = Launcher.launch(new Intent(RuntimeEnvironment.getApplication(), EditOrderActivity.class)
                .putExtra("fileId", "book1").putExtra("orderType", "1"));
        assertTrue(Launcher.await(() -> Launcher.texts(form).contains("点击可选取优惠券")));
        form.findViewById(R.id.coupons_choose_root).performClick();
        final Activity coupons = Launcher.next(form);
        // The coupon screen receives the order id, and the test reads that order from the server
        // so it can compare total() before and after a coupon is chosen.
        Orders.Order order = Orders.order(coupons.getIntent().getStringExtra("orderId"));
        int price = order.total();
        final ListView list = (ListView) coupons.findViewById(R.id.lv_coupons);
        assertTrue(Launcher.await(() -> Launcher.texts(coupons).contains("十元券")));
        // Data rows follow the header views, so the first coupon sits at position
        // getHeaderViewsCount().
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Tapping a coupon finishes the coupon screen at once, before the form's text changes.
        assertTrue(coupons.isFinishing());
        assertTrue(Launcher.await(() -> Launcher.texts(form).contains("已使用优惠券")));
        // Example: if the order totals price, choosing TEN leaves price - 1000.
        assertEquals(price - 1000, order.total());

        // The second tap on the same view also has to clear the throttle, so the test sleeps as
        // add does.
        Thread.sleep(1100);
        form.findViewById(R.id.coupons_choose_root).performClick();
        Activity again = Launcher.next(form);
        // With a coupon already applied, the reopened screen carries ShowOrHide 2. Tapping
        // not_coupons then clears the choice and restores the full price.
        assertEquals(2, again.getIntent().getIntExtra("ShowOrHide", 0));
        again.findViewById(R.id.not_coupons).performClick();
        assertTrue(Launcher.await(() -> Launcher.texts(form).contains("点击可选取优惠券")));
        assertEquals(price, order.total());
    }

    @Test
    public void aNoticeOpensTheUsersCouponsOnAScreenOfTheirOwn() throws Exception {
        Coupons.give(userId, "TEN");
        final Activity screen = Launcher.open(NoticeCouponActivity.class);
        assertTrue(Launcher.await(() -> Launcher.texts(screen).contains("十元券")));
        // The title bar's back view finishes the notice screen.
        screen.findViewById(R.id.titlebar_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
