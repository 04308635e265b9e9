/*
 * Drives the message centre, a message's detail screen and the invite screen against the server
 * that setUp brings up, with messages put on the server through Notices. centre opens the list and
 * waits until it holds the expected number of rows. tap clicks a row and returns the intent that
 * click started, so a test can check where a message leads without opening that screen. The
 * failure test stops the server to bring up the retry view, then restarts it before retrying.
 */
package com.fn.kacha.notice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fn.kacha.Launcher;
import com.fn.kacha.R;
import com.fn.kacha.ui.activity.InviteFriendActivity;
import com.fn.kacha.ui.activity.MyCouponsActivity;
import com.fn.kacha.ui.activity.NotificationActivity;
import com.fn.kacha.ui.activity.NotificationdetailActivity;
import com.fn.kacha.ui.activity.OrderDetailActivity;
import com.fn.kacha.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.Accounts;
import server.Notices;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, a message's detail screen and invite a friend. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() throws Exception {
        // The centre and the invite screen load from the server, so it must be up before each
        // test.
        Launcher.server();
    }

    /** Opens the centre once it lists {@code count} messages. */
    private static Activity centre(int count) throws Exception {
        Activity centre = Launcher.open(NotificationActivity.class);
        ListView list = (ListView) centre.findViewById(R.id.listView);
        // The list fills after a load, so waiting on the count makes sure the rows exist before
        // any tap.
        assertTrue(Launcher.await(() -> list.getAdapter().getCount() == count));
        return centre;
    }

    private static Intent tap(Activity centre, int position) {
        ListView list = (ListView) centre.findViewById(R.id.listView);
        // The row's view comes from the adapter and the position doubles as the id, as for a real
        // tap; the intent this starts is then read off the centre.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void theCentreListsTheUsersMessagesAndEachTapOpensItsScreen() throws Exception {
        Accounts.User user = Launcher.signIn("notice_user");
        // Two messages for this user, one with a null user that goes to everyone, and one for
        // another user, so the centre must show three.
        Notices.addMessage(user.userId, Notices.SKIP_COUPONS, "优惠券到账", "10元券已放入账户", "");
        Notices.addMessage(null, Notices.SKIP_NOTICE, "发货通知", "春节期间暂停发货", "");
        Notices.addMessage(user.userId, Notices.SKIP_ORDER, "订单已发货", "您的照片书已发出", "8001");
        Notices.addMessage("another-user", Notices.SKIP_NOTICE, "别人的消息", "不该出现", "");

        // Rows come newest first: the order message added last is row 0 and the coupon message
        // added first is row 2.
        Activity centre = centre(3);
        assertTrue(Launcher.texts(centre).containsAll(Arrays.asList("订单已发货", "发货通知", "优惠券到账")));
        assertFalse(Launcher.texts(centre).contains("别人的消息"));
        Intent order = tap(centre, 0);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The order message's last field becomes the orderId extra.
        assertEquals("8001", order.getStringExtra("orderId"));
        Intent notice = tap(centre, 1);
        assertEquals(NotificationdetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(1024, notice.getIntExtra("type", 0));
        assertEquals(MyCouponsActivity.class.getName(), tap(centre, 2).getComponent().getClassName());
    }

    @Test
    public void theCentreShowsTheEmptyStateAndRetriesAFailedLoad() throws Exception {
        // With the server stopped, the first load fails and the failure view is shown.
        StandInServer.stop();
        Activity centre = Launcher.open(NotificationActivity.class);
        View failed = centre.findViewById(R.id.load_fail);
        assertTrue(Launcher.await(() -> failed.getVisibility() == View.VISIBLE));

        // The server is back before the tap, so the retry reaches it; no messages are stored, so
        // the empty view shows and the failure view hides.
        Launcher.server();
        failed.performClick();
        View empty = centre.findViewById(R.id.empty_view);
        assertTrue(Launcher.await(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void theDetailShowsAMessageAndOpensAnActivitysPage() throws Exception {
        // The activity message carries this page as its last field, and the detail screen must
        // hand it on unchanged to the web screen.
        String page = "https://app.example:8088/Static/summer.html";
        Notices.addMessage(null, Notices.SKIP_NOTICE, "系统公告", "春节期间暂停发货", "");
        Notices.addMessage(null, Notices.SKIP_ACTIVITY, "夏日活动", "照片书八折", page);
        Activity centre = centre(2);

        // Row 0 is the activity message, since it was added last.
        Activity activity = Launcher.launch(tap(centre, 0));
        assertEquals("夏日活动", Launcher.text(activity, R.id.notify_detail_title));
        assertEquals("照片书八折", Launcher.text(activity, R.id.notify_detail_text));
        activity.findViewById(R.id.layout_details).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));

        Activity notice = Launcher.launch(tap(centre, 1));
        assertEquals("系统公告", Launcher.text(notice, R.id.notify_detail_title));
        // A plain notice has no page, so its details row stays hidden.
        assertEquals(View.GONE, notice.findViewById(R.id.layout_details).getVisibility());
    }

    @Test
    public void inviteAFriendShowsTheCodeTheServerGaveAndTheSharePanel() throws Exception {
        Accounts.User user = Launcher.signIn("invite_user");
        Activity invite = Launcher.open(InviteFriendActivity.class);
        View share = invite.findViewById(R.id.ll_share);
        // The share panel shows once the code has loaded; the code shown must be the six-character
        // one the server gave this user.
        assertTrue(Launcher.await(() -> share.getVisibility() == View.VISIBLE));
        assertEquals(6, user.invitationCode.length());
        assertEquals(user.invitationCode, Launcher.text(invite, R.id.et_invite_code));
    }
}
