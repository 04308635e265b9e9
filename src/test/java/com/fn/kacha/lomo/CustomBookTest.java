/*
 * Drives the custom-book flow under Robolectric: the order-type web page, the count picker, the
 * crop list, the page preview, the sort screen and the upload to the test server, then the photo
 * picker and the full-size picture viewer. Screens are chained by taking the next started intent
 * from a shadow and launching it with Launcher. Where a screen returns a result, receiveResult
 * hands it back to the screen that asked. Picture files and card lists come from the statically
 * imported Fixtures. The picker and shoot helpers build on the files already written to the camera
 * folder during a test.
 */
package com.fn.kacha.lomo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.*;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fn.kacha.*;
import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.customizationBook.*;
import com.fn.kacha.functions.customizationBook.crop.CropActivity;
import com.fn.kacha.functions.customizationBook.web.OrderTypeWebActivity;
import com.fn.kacha.functions.lemoEdit.LomoCardsEditActivity;
import com.fn.kacha.ui.activity.*;
import com.fn.kacha.ui.adapter.*;
import com.fn.kacha.ui.model.ImageFolder;
import com.fn.kacha.ui.model.ImageItem;
import com.fn.kacha.ui.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import server.*;

import static com.fn.kacha.Launcher.open;
import static com.fn.kacha.Launcher.text;
import static com.fn.kacha.lomo.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A custom book of lomo cards or photos: order type, picking, crop list, preview, page order, upload; the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class CustomBookTest {

    @Before
    public void setUp() throws Exception {
        Launcher.server();
    }

    @Test
    public void orderTypePageKeepsItsAddressAndOpensThePickerWithTheChosenCount() throws Exception {
        // The first open carries orderType and url; the second open at the next step passes no
        // extras, yet it must load the same address.
        Activity page = open(OrderTypeWebActivity.class, "orderType", 1, "url", "https://api.example:8088/Static/type1");
        WebView web = (WebView) page.findViewById(R.id.webView);
        // Reporting full progress through the page's chrome client and idling 1000 ms must leave
        // the progress bar gone.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        Launcher.idle(1000);
        assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());

        page = open(OrderTypeWebActivity.class);
        assertEquals("https://api.example:8088/Static/type1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // ll_start reveals the count buttons; btn1 reads 24 and starts the picker with selectCount
        // 24 and the orderType from the first open.
        click(page, R.id.ll_start);
        assertEquals("24张图", text(page, R.id.btn1));
        click(page, R.id.btn1);
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomizationBookActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(24, picker.getIntExtra("selectCount", 0));
        assertEquals(1, picker.getIntExtra("orderType", 0));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void pickerTakesAsManyPhotosAsTheBookHasPagesThenListsThemForCropping() throws Exception {
        // Thirty pictures give more than the 24 the book allows, so the 25th tap below is refused
        // with a toast and the count stays at 24.
        for (int i = 0; i < 30; i++) {
            write(camera(), "p" + i + ".jpg", i, 500, 500);
        }
        Activity picker = open(CustomizationBookActivity.class, "selectCount", 24, "orderType", 1);
        assertEquals("可选24", text(picker, R.id.picker_count));
        click(picker, R.id.tab_photo);
        View photos = null;
        // Keeps the view of the last PhotoListFragment found; if there is none, photos stays null
        // and the next line throws.
        for (Fragment fragment : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
            photos = fragment instanceof PhotoListFragment ? fragment.getView() : photos;
        }
        RecyclerView grid = (RecyclerView) photos.findViewById(R.id.pick_recycler);
        Launcher.await(() -> grid.getAdapter().getItemCount() == 30);
        for (int i = 0; i < 25; i++) {
            item(grid, i).performClick();
        }
        assertEquals("最多只能选择24张", ShadowToast.getTextOfLatestToast());
        assertEquals("已选24张", text(picker, R.id.picker_text1));

        // Next starts the crop list, which must hold all 24 picks.
        click(picker, R.id.titlebar_next);
        Activity crop = Launcher.started(picker);
        assertTrue(crop instanceof CropActivity);
        assertEquals(24, ((RecyclerView) crop.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cropReplacesACardsPictureAndFinishOpensThePreviewWhileBackAsksFirst() throws Exception {
        ArrayList<Cards> cards = cards(3);
        // Saves the first card's edit path before cropping, so the test can check that only that
        // card received a new file.
        String before = cards.get(0).getEditPath();
        Activity list = open(CropActivity.class, "cardList", cards, "orderType", 1);
        item((RecyclerView) list.findViewById(R.id.recycler_view), 0).findViewById(R.id.crop_button).performClick();
        Intent crop = shadowOf(list).getNextStartedActivity();
        // The crop intent is launched as an activity, and its result code and intent are fed back
        // to the list as that activity's answer.
        Activity cropper = Launcher.launch(crop);
        shadowOf(list).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        click(list, R.id.titlebar_next);
        // Idling lets the list start the preview after Next is tapped.
        Launcher.idle(10);
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(BookPreviewActivity1.class.getName(), preview.getComponent().getClassName());
        List<Cards> sent = (List<Cards>) preview.getSerializableExtra("cardList");
        assertEquals(3, sent.size());
        // The first card now points to a new, non-empty file, while the second keeps its old path.
        assertNotEquals(before, sent.get(0).getEditPath());
        assertTrue(new File(sent.get(0).getEditPath()).length() > 0);
        assertEquals(cards.get(1).getEditPath(), sent.get(1).getEditPath());

        // Back only asks for confirmation; the list finishes after confirm().
        click(list, R.id.titlebar_back);
        assertFalse(list.isFinishing());
        confirm();
        assertTrue(list.isFinishing());
    }

    @Test
    public void turningTheCardBookPreviewShowsItsTipOverTheSameSpread() throws Exception {
        // Launcher.turnPreview receives a preview already set up with 24 cards and orderType 1.
        Launcher.turnPreview(Robolectric.buildActivity(BookPreviewActivity1.class,
                new Intent(RuntimeEnvironment.getApplication(), BookPreviewActivity1.class).putExtra("cardList", cards(24)).putExtra("orderType", 1)).setup());
    }

    @Test
    public void previewShowsTheCardsReordersThemAndUploadsTheBookInThatOrder() throws Exception {
        // Signing in stores the uploaded book under this user, where Books.booksOf reads it back.
        Accounts.User user = Launcher.signIn("lomo");
        ArrayList<Cards> cards = cards(24);
        Activity preview = open(BookPreviewActivity1.class, "cardList", cards, "orderType", 1);
        FlipViewPager pager = (FlipViewPager) preview.findViewById(R.id.flipviewpager);
        assertEquals(24, ((BookPreviewAdapter) pager.getAdapter()).getDataCount());

        click(preview, R.id.sort);
        // The sort screen is started for a result with request code 2048.
        assertEquals(2048, shadowOf(preview).getNextStartedActivityForResult().requestCode);
        Intent sort = shadowOf(preview).getNextStartedActivity();
        Activity sorter = Launcher.launch(sort);
        DragGridView grid = (DragGridView) sorter.findViewById(R.id.dragGridView);
        SortAdapter order = (SortAdapter) grid.getAdapter();
        // cards are only reordered: no delete on a card, no add cell
        assertEquals(View.GONE, order.getView(3, null, grid).findViewById(R.id.delete).getVisibility());
        assertEquals(View.INVISIBLE, order.getView(order.getCount() - 1, null, grid).getVisibility());
        // Dragging the second card behind the third: the grid tells its adapter so.
        order.onChange(3, 4);
        click(sorter, R.id.titlebar_next);
        Launcher.idle(10);
        assertTrue(sorter.isFinishing());
        // The sorter's result goes back to the preview, so the new order is what gets uploaded.
        shadowOf(preview).receiveResult(sort, shadowOf(sorter).getResultCode(), shadowOf(sorter).getResultIntent());

        click(preview, R.id.titlebar_next);
        // The upload runs before the order form starts, so the test waits for the started intent
        // and then reads the stored book.
        Launcher.await(() -> shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals(OrderFormActivity2.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        Books.Book book = Books.booksOf(user.userId).get(0);
        assertEquals(24, book.pageCount);
        assertArrayEquals(bytes(cards.get(0).getEditPath()), book.pages.get(0));
        assertArrayEquals(bytes(cards.get(2).getEditPath()), book.pages.get(1));
        assertArrayEquals(bytes(cards.get(1).getEditPath()), book.pages.get(2));
    }

    /** The photo picker, opened on three pictures in the camera folder beside any written before. */
    private static Activity picker() throws Exception {
        // Each call writes three more pictures into the camera folder, alongside any the test
        // wrote before it.
        for (int i = 0; i < 3; i++) {
            write(camera(), "p" + i + ".jpg", i, 500, 500);
        }
        // Read permission and mounted storage are set before the picker opens, since the picker
        // scans external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return open(PhotoPickerActivity.class);
    }

    /** Takes a 600x800 shot with the grid's camera cell and hands it back to the picker; answers the shot's file. */
    private static File shoot(Activity picker, RecyclerView grid) throws Exception {
        // The test device has no media store to turn the shot's file address into a content one.
        picker.getApplicationInfo().targetSdkVersion = 30;
        item(grid, 0).performClick();
        Intent shot = shadowOf(picker).getNextStartedActivity();
        // The picture is written to the file named in the camera intent's EXTRA_OUTPUT. The picker
        // then gets RESULT_OK with no data intent, so it has only that file to go by.
        File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        write(photo.getParentFile(), photo.getName(), 5, 600, 800);
        shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, null);
        return photo;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void photoPickerTakesAShotAndPicksRefusesASmallPictureAndHandsThePicksToTheEditor() throws Exception {
        // With its old modified time, the small picture sorts last: it is at position 4 of the
        // five cells, after the camera cell and the three pictures.
        write(camera(), "small.jpg", 9, 300, 300).setLastModified(1000);
        Activity picker = picker();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.pp_gridView);
        // Five cells: the camera cell at 0, three 500x500 pictures and the small picture.
        assertTrue(Launcher.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5));
        item(grid, 4).performClick();
        assertEquals(picker.getString(R.string.workshop_choose_photo_small_warning1), dialogMessage());

        File photo = shoot(picker, grid);
        // The shot counts as picked already, so two taps bring the total to 3, and the shot comes
        // first in the list handed to the editor.
        item(grid, 2).performClick();
        item(grid, 3).performClick();
        assertEquals("已选择 3 张", text(picker, R.id.picker_text));

        // back to the folder list and into a folder again: its grid comes back with its title and Done
        click(picker, R.id.titlebar_back);
        // On the folder list, Done is hidden.
        assertFalse(picker.findViewById(R.id.titlebar_next).isShown());
        ListView folders = (ListView) picker.findViewById(R.id.pp_listView);
        // Opens the last folder in the list; its grid must come back with the folder's name as the
        // title and with Done shown.
        int last = folders.getCount() - 1;
        folders.performItemClick(null, last, last);
        Launcher.idle(100);
        assertTrue(picker.findViewById(R.id.bottom_layout).isShown() && picker.findViewById(R.id.titlebar_next).isShown());
        assertEquals(((ImageFolder) folders.getItemAtPosition(last)).getName(), text(picker, R.id.titlebar_text));
        click(picker, R.id.titlebar_next);
        // The editor is started through the application, so the test reads the application's
        // shadow rather than the picker's.
        assertTrue(Launcher.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LomoCardsEditActivity.class.getName(), editor.getComponent().getClassName());
        List<Cards> picked = (List<Cards>) editor.getSerializableExtra("data");
        assertEquals(3, picked.size());
        assertEquals(photo.getPath(), picked.get(0).getOriginPath());
    }

    @Test
    public void aShotTakenInAFolderBringsBackAllPicturesWhoseTapsPickThem() throws Exception {
        Activity picker = picker();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.pp_gridView);
        // Without the small picture there are four cells: the camera cell and three pictures.
        assertTrue(Launcher.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4));
        click(picker, R.id.titlebar_back);
        ((ListView) picker.findViewById(R.id.pp_listView)).performItemClick(null, 1, 1);
        Launcher.idle(100);

        shoot(picker, grid);
        // the grid shows all pictures again, the shot first; a tap on the last picks it
        item(grid, 4).performClick();
        // Two picked: the shot, counted automatically, and the tapped picture.
        assertEquals("已选择 2 张", text(picker, R.id.picker_text));
    }

    @Test
    public void originalPictureOpensAtTheChosenPictureAndFollowsTheSelectedCount() throws Exception {
        // The viewer's images are built from the origin paths of three fixture cards.
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        for (Cards card : cards(3)) {
            images.add(new ImageItem(card.getOriginPath()));
        }
        org.robolectric.android.controller.ActivityController<OriginalPictureActivity> screen = Robolectric.buildActivity(OriginalPictureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OriginalPictureActivity.class).putExtra("imageList", images)
                        .putExtra("selectedImageCount", 1).putExtra("currentPosition", 2)).setup();
        Activity original = screen.get();
        assertEquals(2, ((ViewPager) original.findViewById(R.id.original_image)).getCurrentItem());
        assertEquals("1", text(original, R.id.selected_pages));
        // A local broadcast with the action selectedImageCount and a count of 2 updates the label.
        LocalBroadcastManager.getInstance(original).sendBroadcast(new Intent("selectedImageCount").putExtra("count", 2));
        Launcher.idle(10);
        assertEquals("2", text(original, R.id.selected_pages));
        // closed, neither the screen nor its pager's adapter listens for the count any more
        screen.pause().stop().destroy();
        // LocalBroadcastManager.sendBroadcast returns false when no registered receiver matches
        // the action, so false means both receivers were unregistered.
        assertFalse(LocalBroadcastManager.getInstance(original).sendBroadcast(new Intent("selectedImageCount")));
    }
}
