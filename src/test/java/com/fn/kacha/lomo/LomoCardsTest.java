/*
 * Drives the lomo card screens under Robolectric against the server brought up before each test.
 * The screens covered are the card editor, a recreated editor, the sticker list and a sticker's
 * progress mask, the preview's tag picking and publishing, the drafts and share pagers, the
 * original screen and the test screen. Cards come from Fixtures, which writes one coloured JPEG
 * per card into DCIM/Camera, so pictures the server received can be compared byte for byte with
 * the local files. stepsInStep is shared by the drafts and share tests to check that pager, piano
 * strip and counter follow each other whichever one moves.
 */
package com.fn.kacha.lomo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.baidu.location.*;
import com.fn.kacha.*;
import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.drafts.DraftsPreviewActivity;
import com.fn.kacha.functions.lemoEdit.*;
import com.fn.kacha.functions.lemoEdit.widget.TestActivity;
import com.fn.kacha.functions.lomoPreview.LomoPreviewActivity;
import com.fn.kacha.functions.original.OriginalActivity;
import com.fn.kacha.functions.share.*;
import com.fn.kacha.functions.sticker.ChooseStickerActivity;
import com.fn.kacha.functions.sticker.view.ProgressImageView;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.activity.LoginActivity;
import com.fn.kacha.ui.widget.piano.PianoView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import server.*;

import static com.fn.kacha.Launcher.find;
import static com.fn.kacha.Launcher.open;
import static com.fn.kacha.Launcher.text;
import static com.fn.kacha.lomo.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Lomo cards: editor, stickers, preview with tags and publishing, drafts, share, original, test screen. */
@RunWith(RobolectricTestRunner.class)
public class LomoCardsTest {

    /**
     * Each test needs the server up before a screen loads, since stickers, tags, publishing and
     * share links are all read from it.
     */
    @Before
    public void setUp() throws Exception {
        Launcher.server();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void editorKeepsTextAndCropTakesPicturesAndCardsBackFeedsTheCityAndAsksBeforeDropping() throws Exception {
        // The fix is installed just before the editor opens and cleared just after, so only this
        // editor's start-up sees city code 131 and later tests get no fixed location.
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setCity("北京市");
        fix.setCityCode("131");
        LocationClient.setTestLocation(fix);
        Activity editor = open(LomoCardsEditActivity.class, "from", 0, "data", cards(3));
        LocationClient.setTestLocation(null);
        // The code from the fix must already sit on the application's shared edit manager once
        // start-up is over.
        assertEquals("131", ((SummerApplication) editor.getApplication()).lomoEditManager.getCityCode());
        // The editor's own last permission request is answered with a denial, reusing its request
        // code so the editor matches it; a denial must bring up the authority dialog.
        editor.onRequestPermissionsResult(shadowOf(editor).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(editor.getString(R.string.get_device_authority_message), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Dropping the activities queued so far makes the next getNextStartedActivity return the
        // one the crop tool starts.
        shadowOf(editor).clearNextStartedActivities();

        click(editor, R.id.tool_text);
        // The text tool's dialog holds an EditText; the caption typed here must still be shown
        // after the crop and the move to the preview.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("海边的日落");
        confirm();
        click(editor, R.id.tool_crop);
        Intent crop = shadowOf(editor).getNextStartedActivity();
        // The crop intent is launched as a real screen and its own result code and intent are
        // handed back, so the editor gets exactly what the cropper set, which enables undo.
        Activity cropper = Launcher.launch(crop);
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(editor.findViewById(R.id.tool_undo).isEnabled());
        click(editor, R.id.edit_next);
        // The preview is started only after a wait, so the started intent is read once it shows
        // up.
        assertTrue(Launcher.await(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(LomoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        List<Cards> made = (List<Cards>) preview.getSerializableExtra("data");
        // Edited pictures are written to the directory CardsEditHelper gives, so the first card's
        // edit path must sit there rather than in DCIM/Camera.
        assertEquals(CardsEditHelper.getCardsDir(editor), new File(made.get(0).getEditPath()).getParentFile());
        assertEquals("海边的日落", text(editor, R.id.edit_overlay_caption));

        // A picture from the picker replaces the card's (its edits go), a card list replaces the cards.
        click(editor, R.id.tool_replace);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(pick, 5, new Intent().putExtra("path", write(camera(), "o.jpg", 7, 300, 200).getPath()));
        // The caption falls back to the hint, showing that the card's text edit went with the old
        // picture.
        assertEquals(editor.getString(R.string.lomo_edit_caption_hint), text(editor, R.id.edit_overlay_caption));
        shadowOf(editor).receiveResult(pick, 8, new Intent().putExtra("data", cards(2)));
        // Two cards replace the three, so the title counts from the first of two.
        assertEquals("1/2", text(editor, R.id.edit_title));

        // Back does not close at once: the dialog warns of lost edits, and the editor only
        // finishes after the positive button.
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.edit_giveup_loss_data), dialogMessage());
        assertFalse(editor.isFinishing());
        confirm();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aRecreatedEditorTakesACardListBack() throws Exception {
        // A controller is used so the activity can be recreated; after recreate, screen.get()
        // returns the new instance.
        org.robolectric.android.controller.ActivityController<LomoCardsEditActivity> screen = Robolectric.buildActivity(LomoCardsEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LomoCardsEditActivity.class).putExtra("data", cards(3))).setup();
        screen.recreate();
        Activity editor = screen.get();
        // Result code 8 with a two-card list must still replace the cards in the recreated editor,
        // giving 1/2.
        shadowOf(editor).callOnActivityResult(0, 8, new Intent().putExtra("data", cards(2)));
        assertEquals("1/2", text(editor, R.id.edit_title));
    }

    @Test
    public void stickersListWhatTheServerHolds() throws Exception {
        Activity screen = open(ChooseStickerActivity.class);
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.sticker_recycler);
        // The adapter is set only once the sticker list has arrived, so waiting on it waits for
        // the load.
        assertTrue(Launcher.await(() -> grid.getAdapter() != null));
        assertEquals(Lomo.stickers().size(), grid.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The loading layout must be hidden once the list is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void aStickerWhoseDownloadEndsInOneJumpIsUncovered() throws Exception {
        // A bare view laid out at 100 by 100, put into state 1 and drawn once, so the progress
        // changes start from a drawn state.
        ProgressImageView sticker = new ProgressImageView(RuntimeEnvironment.getApplication());
        sticker.layout(0, 0, 100, 100);
        sticker.setState(1);
        sticker.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        sticker.setProgress(50);
        // Two seconds of idle time let any movement towards 50 settle before the one jump to 100.
        Launcher.idle(2000);
        sticker.setProgress(100);
        Launcher.idle(2000);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        sticker.draw(canvas);
        // the mask's hole has grown past the corners
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // A centred circle reaches the corners of a 100 by 100 square at 50 × √2 ≈ 70.7, so a last
        // circle wider than 75 clears them.
        assertTrue(drawn.getDrawnCircle(drawn.getCirclePaintHistoryCount() - 1).radius > 75);
    }

    @Test
    public void previewTakesThreeTagsAtMostAndPublishesTheCardsWithThemAfterLogin() throws Exception {
        // Logged out first, so the first next tap leads to login rather than publishing.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).loginOut();
        ArrayList<Cards> cards = cards(3);
        Activity preview = open(LomoPreviewActivity.class, "data", cards);
        assertEquals(3, ((ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
        ViewGroup pool = (ViewGroup) preview.findViewById(R.id.tags);
        ViewGroup chosen = (ViewGroup) preview.findViewById(R.id.addTag);
        // The pool fills from the server; the test waits until eight tags are shown.
        assertTrue(Launcher.await(() -> pool.getChildCount() == 8));
        // Four picks in a row: the fourth is refused with a toast, leaving three chosen.
        for (int i = 0; i < 4; i++) {
            pool.getChildAt(i).performClick();
        }
        assertEquals("最多只能选择3个标签", ShadowToast.getTextOfLatestToast());
        assertTrue(Launcher.await(() -> chosen.getChildCount() == 3));
        // Tapping a chosen tag removes it, so the counter shows 2/3 and pool tag 3, refused
        // before, can now be added.
        chosen.getChildAt(0).performClick();
        assertEquals("2/3", text(preview, R.id.tag_count));
        pool.getChildAt(3).performClick();
        assertTrue(Launcher.await(() -> chosen.getChildCount() == 3));

        click(preview, R.id.topbar_next);
        assertEquals(LoginActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        Accounts.User user = Launcher.signIn("lomo");
        click(preview, R.id.topbar_next);
        // After sign-in the second next tap publishes; the wait ends when the server holds all
        // three cards.
        assertTrue(Launcher.await(() -> Lomo.cardsOf(user.userId).size() == 3));
        List<Lomo.Card> published = Lomo.cardsOf(user.userId);
        assertEquals(Arrays.asList("美食", "日落", "海边"), published.get(0).labels);
        // The server lists the cards in reverse of the pager order: its first card holds the third
        // local picture and its last the first.
        assertArrayEquals(bytes(cards.get(2).getEditPath()), published.get(0).picture);
        assertArrayEquals(bytes(cards.get(0).getEditPath()), published.get(2).picture);
        // The preview finishes on its own once publishing is done.
        assertTrue(Launcher.await(preview::isFinishing));
    }

    @Test
    public void previewWithoutCardsClosesAndGoesQuietly() throws Exception {
        // Without a data extra the preview finishes during setup; the rest of the lifecycle must
        // still run through without failing.
        org.robolectric.android.controller.ActivityController<LomoPreviewActivity> screen = Robolectric.buildActivity(LomoPreviewActivity.class).setup();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** Pager, piano strip and counter of a card pager stay on one card whichever is moved. */
    private static void stepsInStep(Activity screen, int start) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        PianoView piano = (PianoView) screen.findViewById(R.id.pianoview);
        // All three must agree on the start first; the counter is one-based, so position 1 shows
        // 2.
        assertEquals(start, pager.getCurrentItem());
        assertEquals(start, piano.getSelectedPosition());
        assertEquals(String.valueOf(start + 1), text(screen, R.id.count));
        ((ViewGroup) piano.getChildAt(0)).getChildAt(2).performClick();
        // Tapping the third piano key scrolls the pager; half a second of idle time lets the
        // scroll end before the pager is read.
        Launcher.idle(500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3", text(screen, R.id.count));
        // Moving the pager back to 0 must update piano and counter the other way round.
        pager.setCurrentItem(0);
        assertEquals(0, piano.getSelectedPosition());
        assertEquals("1", text(screen, R.id.count));
    }

    @Test
    public void draftsPageThroughTheCardsWithThePianoStripInStep() throws Exception {
        // Three cards opened at position 1, so everything must start on the second card.
        Activity drafts = open(DraftsPreviewActivity.class, "cards", cards(3), "position", 1);
        assertEquals("共3张", text(drafts, R.id.total));
        stepsInStep(drafts, 1);
    }

    /** Also the lomo card screen, which lists the published cards and opens them here. */
    @Test
    public void shareStepsThroughTheUsersPublishedCardsAndShowsTheShareLinkOfTheCurrentOne() throws Exception {
        Accounts.User user = Launcher.signIn("lomo");
        List<byte[]> pictures = new ArrayList<byte[]>();
        for (Cards card : cards(3)) {
            pictures.add(bytes(card.getEditPath()));
        }
        // Three pictures are published on the server under city 131 with one tag, giving the
        // screen three cards to count.
        Lomo.publish(user.userId, "131", Arrays.asList("旅行"), pictures);
        Activity lomo = open(ShareLomoCardActivity.class);
        assertTrue(Launcher.await(() -> text(lomo, R.id.lomo_published_count).equals("已发布 3 张卡片")));
        click(lomo, R.id.lomo_open_share);
        // The share pager is the screen the lomo screen started, launched here.
        Activity share = Launcher.next(lomo);
        stepsInStep(share, 0);
        ((ViewPager) share.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The share action is on the title bar, and the dialog shows up only after a wait.
        click(share, R.id.titlebar_func);
        assertTrue(Launcher.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog));
        String url = ((ShareDialog) ShadowDialog.getLatestDialog()).getShareInfo().getUrl();
        // The link is read back from the server and must name the bPic of the second published
        // card, the page the pager was moved to.
        assertTrue(new String(StandInServer.file(url), "UTF-8").contains(Lomo.cardsOf(user.userId).get(1).bPic));
    }

    @Test
    public void originalTurnsPagesByVolumeKey() throws Exception {
        Activity original = open(OriginalActivity.class, "data", cards(3));
        assertEquals("1/3", text(original, R.id.original_counter));
        // Volume down moves one page forward, from 1/3 to 2/3.
        original.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("2/3", text(original, R.id.original_counter));
    }

    @Test
    public void testScreenShowsTheFirstCardsEditedPicture() throws Exception {
        ImageView image = (ImageView) open(TestActivity.class, "data", cards(2)).findViewById(R.id.showImage);
        assertTrue(Launcher.await(() -> image.getDrawable() instanceof BitmapDrawable));
        // Every card picture from Fixtures is 500 wide, so this width shows the first card's
        // edited picture was loaded without being scaled down.
        assertEquals(500, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
