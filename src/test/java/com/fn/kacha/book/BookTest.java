/*
 * Builds photo books end to end. setUp writes folders of JPEGs into external storage. Each test
 * then either picks pictures through AlbumActivity and AlbumPictureActivity or stores a ready
 * 24-page book with book(), and drives the preview, sort, image editor, upload and share screens.
 * DBController holds the shared state: the screens write books and pages there, and the tests read
 * them back with pages(). Results between screens are forwarded by hand with receiveResult, and
 * the upload and print tests run against the server started by Launcher.server and check its Books
 * and Orders records.
 */
package com.fn.kacha.book;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fn.kacha.Launcher;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.db.*;
import com.fn.kacha.entities.OrderCreatInfo;
import com.fn.kacha.ui.activity.*;
import com.fn.kacha.ui.widget.DragGridView;
import com.fn.kacha.ui.widget.NumberSeekBar;
import com.fn.kacha.ui.widget.sticker.*;
import com.fn.kacha.wxapi.WXEntryActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import server.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Making a photo book from the phone's pictures, editing its pages, uploading, sharing and printing it. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    /**
     * The application context used for database calls, intents and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The 26 Trip files, where index i is IMG_i; book() uses the first 24.
     */
    private List<File> trip;

    @Before
    public void setUp() throws Exception {
        // Mounted storage and granted read/write permissions let the album screens list the
        // folders written below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Launcher.relaunch();
        // Three folders, which folder() waits for: 26 Trip and 2 Other pictures of 800×600, and 1
        // Small picture of 300×200 that the picker refuses.
        trip = pictures("Trip", 26, 800, 600);
        pictures("Other", 2, 800, 600);
        pictures("Small", 1, 300, 200);
    }

    /** Writes n JPEGs of the size, each of its own colour, into a folder of the device storage, newest first. */
    private static List<File> pictures(String folder, int n, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = new File(dir, String.format("IMG_%02d.jpg", i));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Each picture gets its own colour, and the channels stay within 0–255 for every i
            // used here; for example i = 25 gives (215, 75, 1325 % 256 = 45).
            bitmap.eraseColor(Color.rgb(40 + i * 7, 200 - i * 5, i * 53 % 256));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Each file is one minute older than the one before, so IMG_00 is the newest; the
            // picking test relies on grid position 5 matching trip.get(5).
            file.setLastModified(1500000000000L - i * 60000L);
            files.add(file);
        }
        return files;
    }

    /** A book of the first 24 Trip pictures, stored the way the picture screen stores one. */
    private Book book() {
        Book book = new Book();
        // nanoTime gives each stored book a distinct name.
        book.setName(String.valueOf(System.nanoTime()));
        book.setDate(new Date());
        book.setHasUpload(false);
        DBController.getInstance(app).addBook(book);
        List<Page> pages = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            Page page = new Page();
            page.setOriginPath(trip.get(i).getPath());
            page.setBook(book);
            // Positions 0–23 follow the Trip order, so pictures 24 and 25 stay out of the book.
            page.setPosition(i);
            pages.add(page);
        }
        DBController.getInstance(app).addPages(pages);
        return book;
    }

    private List<Page> pages(Book book) {
        // The book's pages as stored, in position order.
        return DBController.getInstance(app).getSortedPages(book.getId());
    }

    private BookPreviewActivity preview(Book book) throws Exception {
        // Starts the preview for the stored book, passing its id in the bookId extra.
        return (BookPreviewActivity) Launcher.launch(new Intent(app, BookPreviewActivity.class).putExtra("bookId", book.getId()));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AlbumPictureActivity folder(Activity albums, String name) throws Exception {
        ListView list = (ListView) albums.findViewById(R.id.album_list);
        // The folder list fills in later; it has three rows, one per folder written in setUp.
        assertTrue(Launcher.await(() -> list.getAdapter().getCount() == 3));
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are bound afresh from the adapter, so folders outside the visible part can be
            // matched too.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.dir_item_name))) {
                list.performItemClick(row, i, i);
            }
        }
        // The tapped folder's picture screen is the next started activity.
        return (AlbumPictureActivity) Launcher.next(albums);
    }

    private static void pick(Activity screen, int position) {
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.picker_gridview);
        // Scrolls first and idles so that a holder exists for the position;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        grid.scrollToPosition(position);
        Launcher.idle(50);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_item_selector).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        // Uses down time 0 and the current uptime as event time, with a single pointer at (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger put down at (x, y), held, moved by (dx, dy) and lifted. */
    private static void drag(View view, float x, float y, float dx, float dy, long hold) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // hold is how long the finger rests before moving: 800 ms in the sort drag and 0 in the
        // editor's drags.
        Launcher.idle(hold);
        // Four moves at quarter steps; for example dx = 30 gives x + 7.5, + 15, + 22.5 and + 30.
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        Launcher.idle(100);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work run before the next assertion.
        Launcher.idle(100);
    }

    @Test
    public void pickingPicturesMakesTheBookWhichThePreviewShows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start button asks AlbumActivity for a new book. Peeking leaves the intent in place
        // for Launcher.next.
        main.findViewById(R.id.button_start).performClick();
        assertEquals(AlbumActivity.MODEL_NEW_BOOK, shadowOf(main).peekNextStartedActivity().getIntExtra("model", 0));
        AlbumActivity albums = (AlbumActivity) Launcher.next(main);
        AlbumPictureActivity small = folder(albums, "Small");
        // The single 300×200 picture is refused with the too-small warning.
        pick(small, 0);
        assertEquals(small.getString(R.string.workshop_choose_photo_small_warning), ShadowToast.getTextOfLatestToast());

        AlbumPictureActivity pictures = folder(albums, "Trip");
        // All 26 Trip pictures are listed.
        assertEquals(26, ((RecyclerView) pictures.findViewById(R.id.picker_gridview)).getAdapter().getItemCount());
        View done = pictures.findViewById(R.id.titlebar_next);
        // With 23 picks the done button is still disabled; the 24th pick, made next, lets done
        // make the book.
        for (int i = 0; i < 23; i++) {
            pick(pictures, i);
        }
        assertEquals("已选择 23 张", Launcher.text(pictures, R.id.picker_text));
        assertFalse(done.isEnabled());
        pick(pictures, 23);
        done.performClick();
        BookPreviewActivity preview = (BookPreviewActivity) Launcher.started(pictures);
        // The newly made book comes first in the sorted list. Its 24 pages keep the pick order, so
        // page 5 is Trip picture 5.
        Book book = DBController.getInstance(app).getSortedBooks().get(0);
        assertEquals(24, pages(book).size());
        assertEquals(trip.get(5).getPath(), pages(book).get(5).getOriginPath());
        // Making the book closes both picking screens.
        assertTrue(pictures.isFinishing() && albums.isFinishing());

        // the preview flips through the spreads and opens editing and sorting
        ViewPager pager = (ViewPager) preview.findViewById(R.id.flipviewpager);
        NumberSeekBar seek = (NumberSeekBar) preview.findViewById(R.id.numberSeekBar);
        // 24 pages give 14 pager items. The seek bar names item 0 the cover, item 13 the end, and
        // item 2 the spread 2-3.
        assertEquals(14, pager.getAdapter().getCount());
        assertEquals(preview.getString(R.string.book_cover), seek.getProgressText());
        seek.setProgress(2);
        // Gives the pager time to follow the seek bar.
        Launcher.idle(1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("2-3", seek.getProgressText());
        seek.setProgress(13);
        assertEquals(preview.getString(R.string.book_end), seek.getProgressText());
        // Jumps without animation. The child whose left edge sits at the scroll offset is the
        // spread on screen; the pager's other children are its neighbours.
        pager.setCurrentItem(2, false);
        Launcher.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).findViewById(R.id.item_layout_leftView).performClick();
            }
        }
        // Tapping the left page of item 2 opens the editor at position 2 for this book.
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("position", -1));
        assertEquals((long) book.getId(), edit.getLongExtra("currentBookId", -1));
        // Sort opens with the same book id.
        preview.findViewById(R.id.sort).performClick();
        assertEquals((long) book.getId(), shadowOf(preview).getNextStartedActivity().getLongExtra("currentBookId", -1));
    }

    @Test
    public void turningThePreviewShowsItsTipOverTheSameSpread() throws Exception {
        // Launcher.turnPreview takes the built controller rather than the activity, so the turn is
        // done through the controller.
        Launcher.turnPreview(Robolectric.buildActivity(BookPreviewActivity.class,
                new Intent(app, BookPreviewActivity.class).putExtra("bookId", book().getId())).setup());
    }

    private static View cell(GridView grid, int position) {
        // A GridView's children are only its visible cells, so the position is made relative to
        // the first visible one.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /**
     * Runs on a 360×800 dp screen, because cell() can only reach cells that are on screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void sortingMovesAddsAndDeletesPagesAndThePreviewFollows() throws Exception {
        Book book = book();
        BookPreviewActivity preview = preview(book);
        preview.findViewById(R.id.sort).performClick();
        SortActivity sort = (SortActivity) Launcher.next(preview);
        Launcher.idle(100);
        DragGridView grid = (DragGridView) sort.findViewById(R.id.dragGridView);
        // With 24 pages, deleting one is refused with the minimum-pages warning.
        assertTrue(Launcher.showsWord(cell(grid, 3).findViewById(R.id.delete), Color.WHITE));
        cell(grid, 3).findViewById(R.id.delete).performClick();
        assertEquals(sort.getString(R.string.sort_delete_photo_min_warning), ShadowToast.getTextOfLatestToast());

        View from = cell(grid, 5), to = cell(grid, 3);
        // Holds cell 5 for 800 ms and then drags it onto cell 3's place.
        drag(grid, from.getX() + 20, from.getY() + 20, to.getX() - from.getX(), to.getY() - from.getY(), 800);

        // The last cell, bound afresh, is the add cell, which opens AlbumActivity in add-pages
        // mode.
        grid.getAdapter().getView(grid.getCount() - 1, null, grid).findViewById(R.id.content).performClick();
        AlbumActivity albums = (AlbumActivity) Launcher.next(sort);
        assertEquals(AlbumActivity.MODEL_ADD_PAGES, albums.getIntent().getIntExtra("model", 0));
        AlbumPictureActivity pictures = folder(albums, "Other");
        pick(pictures, 0);
        pick(pictures, 1);
        pictures.findViewById(R.id.titlebar_next).performClick();
        Launcher.idle(100);
        // Results are passed back by hand: the picture screen's result goes to AlbumActivity,
        // which finishes, and then AlbumActivity's result goes to the sort screen.
        shadowOf(albums).receiveResult(shadowOf(albums).getNextStartedActivityForResult().intent,
                shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(sort).receiveResult(shadowOf(sort).getNextStartedActivityForResult().intent,
                shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        // The grid shows the two added pictures once it holds 29 cells.
        assertTrue(Launcher.await(() -> grid.getAdapter().getCount() == 29));
        Launcher.idle(100);
        // With more pages than the minimum, this deletion goes through, as the final count shows.
        cell(grid, 4).findViewById(R.id.delete).performClick();

        // Saving writes the new order: 24 + 2 added − 1 deleted = 25 pages, with the moved picture
        // before Trip 2 and an Other picture last. The preview then has 15 items.
        sort.findViewById(R.id.titlebar_next).performClick();
        assertTrue(Launcher.await(sort::isFinishing));
        List<Page> pages = pages(book);
        assertEquals(25, pages.size());
        assertEquals(trip.get(3).getPath(), pages.get(1).getOriginPath());
        assertEquals(trip.get(2).getPath(), pages.get(2).getOriginPath());
        assertTrue(pages.get(24).getOriginPath().contains("Other"));
        assertEquals(15, ((ViewPager) preview.findViewById(R.id.flipviewpager)).getAdapter().getCount());
    }

    @Test
    public void sortingWithoutABookClosesOnBack() throws Exception {
        // Opened with no book id, the sort screen still closes on back.
        Activity sort = Launcher.open(SortActivity.class);
        sort.onBackPressed();
        assertTrue(sort.isFinishing());
    }

    @Test
    public void myBooksListsTheStoredBookAfterARelaunchAndDeletesIt() throws Exception {
        Book book = book();
        // The relaunch comes after the book is stored; the list below must still find it.
        Launcher.relaunch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        // Menu entry 1, My books, is chosen with a row bound from the adapter.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Launcher.idle(500);
        ListView books = (ListView) main.findViewById(R.id.listView);
        // Waits until the list shows exactly one row.
        assertTrue(Launcher.await(() -> books.getAdapter() != null && books.getChildCount() == 1));
        View row = books.getChildAt(0);
        // The row shows the book's date as yyyy/MM/dd HH:mm and the default book name, not the
        // stored nanoTime name.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(book.getDate()), text(row, R.id.book_date));
        assertEquals(main.getString(R.string.book_name), text(row, R.id.book_name));
        row.findViewById(R.id.book_edit).performClick();
        // Edit starts a screen with this book's id in the bookId extra.
        assertEquals((long) book.getId(), shadowOf(main).getNextStartedActivity().getLongExtra("bookId", -1));

        assertTrue(Launcher.showsWord(row.findViewById(R.id.book_delete), Color.WHITE));
        // Delete asks first. After the confirmation the list is empty, the empty view shows, and
        // the book and its pages are gone from the database.
        row.findViewById(R.id.book_delete).performClick();
        confirm();
        assertEquals(0, books.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, pages(book).size());
        assertTrue(DBController.getInstance(main).getAllBooks().isEmpty());
    }

    @Test
    public void aRowRecycledForABookWithoutPagesDeletesThatBook() throws Exception {
        Book book = book();
        Book empty = new Book();
        empty.setName("empty");
        // One minute newer than the full book, so the newest-first list puts it at position 0.
        empty.setDate(new Date(book.getDate().getTime() + 60000));
        DBController.getInstance(app).addBook(empty);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Launcher.idle(500);
        ListView books = (ListView) main.findViewById(R.id.listView);
        assertTrue(Launcher.await(() -> books.getAdapter() != null && books.getAdapter().getCount() == 2));
        // the list newest first: the empty book's row is the full book's, bound again
        View row = books.getAdapter().getView(0, books.getAdapter().getView(1, null, books), books);
        // Deleting through the rebound row removes only the empty book; the full book and its 24
        // pages stay.
        row.findViewById(R.id.book_delete).performClick();
        confirm();
        List<Book> left = DBController.getInstance(app).getAllBooks();
        assertEquals(1, left.size());
        assertEquals(book.getId(), left.get(0).getId());
        assertEquals(24, pages(book).size());
    }

    private ImageEditActivity edit(Book book, int position) throws Exception {
        // The editor reads the position and currentBookId extras.
        return (ImageEditActivity) Launcher.launch(new Intent(app, ImageEditActivity.class)
                .putExtra("position", position).putExtra("currentBookId", book.getId()));
    }

    /** The page picture once it is decoded and laid out. */
    private static ImageView picture(FNCanvas canvas) {
        // Returns null until the first child is an ImageView with a width, so callers wait on it.
        View first = canvas.getChildAt(0);
        return first instanceof ImageView && first.getWidth() > 0 ? (ImageView) first : null;
    }

    private static void type(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText(text);
        // Confirms the text dialog and lets its result reach the canvas.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Launcher.idle(100);
    }

    @Test
    public void theEditorCropsRotatesDecoratesAndSavesAPage() throws Exception {
        Book book = book();
        BookPreviewActivity preview = preview(book);
        // The preview's adapter before editing, compared again after saving.
        Object shown = ((ViewPager) preview.findViewById(R.id.flipviewpager)).getAdapter();
        ImageEditActivity edit = edit(book, 2);
        FNCanvas canvas = (FNCanvas) edit.findViewById(R.id.editBackground);
        NumberSeekBar seek = (NumberSeekBar) edit.findViewById(R.id.seekBar);
        // The title shows position 2 as -2-, and seek position 0 shows the first-page name.
        assertEquals("-2-", Launcher.text(edit, R.id.titlebar_text));
        seek.setProgress(0);
        assertTrue(Launcher.await(() -> edit.getString(R.string.sort_first_page).equals(Launcher.text(edit, R.id.titlebar_text))));
        seek.setProgress(2);
        assertTrue(Launcher.await(() -> "-2-".equals(Launcher.text(edit, R.id.titlebar_text))));
        assertTrue(Launcher.await(() -> picture(canvas) != null));
        View picture = picture(canvas);
        int left = picture.getLeft();
        // Dragging 30 px to the right moves the picture; the check allows 10 px of slack.
        drag(canvas, left + 50, picture.getTop() + 50, 30, 0, 0);
        assertTrue(picture.getLeft() > left + 20);

        // crop: the square the crop screen returns replaces the 4:3 picture; rotate turns it
        edit.findViewById(R.id.edit_crop).performClick();
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop screen receives the original file of page 2.
        assertEquals(trip.get(2).getPath(), crop.getStringExtra("path"));
        Activity cropper = Launcher.launch(crop);
        cropper.findViewById(R.id.titlebar_next).performClick();
        assertTrue(Launcher.await(cropper::isFinishing));
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The cropped picture comes back square.
        assertTrue(Launcher.await(() -> picture(canvas) != null && picture(canvas).getWidth() == picture(canvas).getHeight()));
        Object cropped = picture(canvas).getDrawable();
        edit.findViewById(R.id.edit_rotate).performClick();
        // Rotating replaces the drawable.
        assertTrue(Launcher.await(() -> picture(canvas) != null && picture(canvas).getDrawable() != cropped));

        // a shape sticker is added, moved and removed, then added again
        edit.findViewById(R.id.edit_element).performClick();
        Launcher.idle(100);
        // The element pager's first page is a grid of shapes; its first cell's image is dark grey,
        // 0xFF222222, at the centre.
        GridView shapes = (GridView) ((ViewPager) edit.findViewById(R.id.viewpager)).getChildAt(0);
        ImageView cell = (ImageView) shapes.getChildAt(0);
        assertTrue(Launcher.await(() -> cell.getDrawable() != null));
        Bitmap shape = ((GlideBitmapDrawable) cell.getDrawable().getCurrent()).getBitmap();
        assertEquals(0xFF222222, shape.getPixel(shape.getWidth() / 2, shape.getHeight() / 2));
        // The tap goes to a freshly bound cell view, and the sticker lands as the canvas's last
        // child.
        shapes.getAdapter().getView(0, null, shapes).performClick();
        Launcher.idle(100);
        ImageSticker sticker = (ImageSticker) canvas.getChildAt(canvas.getChildCount() - 1);
        PointF at = sticker.getProperty().getCenterPoint();
        drag(canvas, at.x, at.y, 0, 40, 0);
        // The sticker's centre follows the 40 px drag to within 1 px.
        assertEquals(at.y + 40, sticker.getProperty().getCenterPoint().y, 1);
        // 12 dp in pixels, for example 12 at density 1 or 24 at density 2. A tap that far in from
        // the sticker's top-left corner removes the sticker.
        int handle = (int) (12 * edit.getResources().getDisplayMetrics().density);
        drag(canvas, sticker.getLeft() + handle, sticker.getTop() + handle, 0, 0, 0);
        assertNull(sticker.getParent());
        shapes.getAdapter().getView(0, null, shapes).performClick();
        assertTrue(Launcher.showsWord(edit.findViewById(R.id.element_grid_cancel), Color.WHITE));
        edit.findViewById(R.id.element_grid_cancel).performClick();
        // Cancel removes the element panel, pager included.
        assertNull(edit.findViewById(R.id.viewpager));

        // text: emoji are refused with a message, "你好" becomes a text sticker
        edit.findViewById(R.id.edit_text).performClick();
        type("好😀");
        // Text containing an emoji is refused with the no-emoji toast.
        assertEquals(edit.getString(R.string.edit_no_emogi), ShadowToast.getTextOfLatestToast());
        type("你好");
        // Plain text becomes a TextSticker, the canvas's last child.
        assertEquals("你好", ((TextSticker) canvas.getChildAt(canvas.getChildCount() - 1)).getmText());

        edit.findViewById(R.id.titlebar_next).performClick();
        assertTrue(Launcher.await(edit::isFinishing));
        Launcher.idle(100);
        Page page = pages(book).get(2);
        Bitmap saved = BitmapFactory.decodeFile(page.getEditPath());
        // The saved page is 1100×1100, square like the crop, and its bytes differ from the
        // original file.
        assertEquals(1100, saved.getWidth());
        assertEquals(1100, saved.getHeight());
        assertFalse(Arrays.equals(Files.readAllBytes(new File(page.getEditPath()).toPath()), Files.readAllBytes(trip.get(2).toPath())));
        // Saving makes the preview build a new adapter.
        assertNotSame(shown, ((ViewPager) preview.findViewById(R.id.flipviewpager)).getAdapter());

        // page 5: rotated, then discarded; spaces alone add no text
        ImageEditActivity again = edit(book, 5);
        FNCanvas canvas5 = (FNCanvas) again.findViewById(R.id.editBackground);
        assertTrue(Launcher.await(() -> picture(canvas5) != null));
        ImageView five = picture(canvas5);
        again.findViewById(R.id.edit_rotate).performClick();
        // The 800×600 picture, turned a quarter, is taller than it is wide.
        assertTrue(Launcher.await(() -> five.getHeight() > five.getWidth()));
        again.findViewById(R.id.edit_text).performClick();
        type("   ");
        // the seek bar's first value, 300 ms after the start, loads the page again
        assertTrue(Launcher.await(() -> picture(canvas5) != null && canvas5.getChildCount() == 1));
        // Discarding after the confirmation closes the editor and leaves page 5 with no edit file.
        again.onBackClick(null);
        confirm();
        assertTrue(again.isFinishing());
        assertNull(pages(book).get(5).getEditPath());
    }

    @Test
    public void aTurnStillUnderWayWhenThePageChangesIsDropped() throws Exception {
        ImageEditActivity edit = edit(book(), 2);
        FNCanvas canvas = (FNCanvas) edit.findViewById(R.id.editBackground);
        // Real time passes beyond the 300 ms after start at which the page loads.
        Thread.sleep(400);
        assertTrue(Launcher.await(() -> picture(canvas) != null));
        edit.findViewById(R.id.edit_rotate).performClick();
        // the turn is done on the io thread and its result waits for the main thread
        Thread.sleep(300);
        // Switches to page 3 while the turn's result is still waiting. The page then shows
        // unturned, wider than tall, and no log entry contains the rotation text.
        canvas.setPosition(3);
        assertTrue(Launcher.await(() -> picture(canvas) != null));
        Launcher.idle(100);
        assertTrue(picture(canvas).getWidth() > picture(canvas).getHeight());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("旋转图片"));
        }
    }

    @Test
    public void leavingTheEditorWhileTheSeekBarSettlesLoadsNoPage() throws Exception {
        // Exceptions escaping on this thread are collected instead of ending the test, so one
        // thrown late by a delayed page load shows up as a failure here.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ActivityController<ImageEditActivity> editor = Robolectric.buildActivity(ImageEditActivity.class,
                new Intent(app, ImageEditActivity.class).putExtra("position", 2).putExtra("currentBookId", book().getId())).setup();
        ((NumberSeekBar) editor.get().findViewById(R.id.seekBar)).setProgress(4);
        // The editor is destroyed right after the seek bar moves, before its delayed load runs.
        editor.pause().stop().destroy();
        // Lets real time pass so the delayed work comes due, and then lets the looper run it.
        Thread.sleep(500);
        Launcher.idle(100);
        // The old handler is put back before the assertion, so later tests run with it.
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void theShareScreenWithoutABookShowsThePlaceholderCover() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView cover = (ImageView) share.findViewById(R.id.iv_my_book_cover);
        // Without a book the cover still gets a drawable, and tapping share leaves the screen
        // open.
        assertTrue(Launcher.await(() -> cover.getDrawable() != null));
        share.findViewById(R.id.tv_share_my_book).performClick();
        assertFalse(share.isFinishing());
    }

    /**
     * Native graphics, so the JPEG that draw() writes holds real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUploadDrawsAPageWhoseEditFileIsGoneFromItsWholePictureCentred() throws Exception {
        Page page = pages(book()).get(0);
        // The edit path names a file that does not exist; draw() writes the page to that path from
        // the original picture.
        page.setEditPath(new File(app.getCacheDir(), "gone.jpg").getPath());
        page.update();
        new DrawModel(Collections.singletonList(page), app).draw();
        Bitmap drawn = BitmapFactory.decodeFile(page.getEditPath());
        // OR with 0x030303 sets the two low bits of each channel, so JPEG near-whites count as
        // white; for example 0xFFFDFEFC | 0x030303 = 0xFFFFFFFF. The point (550, 20) near the top
        // stays white, while the centre of the 1100-wide page is picture.
        assertEquals(Color.WHITE, drawn.getPixel(550, 20) | 0x030303);
        assertNotEquals(Color.WHITE, drawn.getPixel(550, 550) | 0x030303);
    }

    private static android.app.Fragment progress(Activity screen) {
        // The upload progress fragment, found by its tag; null once it has been removed.
        return screen.getFragmentManager().findFragmentByTag("UploadFragment");
    }

    @Test
    public void anUploadWhoseNetworkIsLostWhilePreparingClosesItsProgress() throws Exception {
        Launcher.server();
        Launcher.signIn("reader");
        BookPreviewActivity preview = preview(book());
        // Upload asks for confirmation before it starts.
        preview.findViewById(R.id.titlebar_next).performClick();
        Launcher.idle(100);
        confirm();
        // There is no active network from here on.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Polls for the network error toast up to 20 times.
        for (int i = 0; i < 20 && !Launcher.toast(preview.getString(R.string.network_access_err)); i++) ;
        Launcher.idle(100);
        assertEquals(preview.getString(R.string.network_access_err), ShadowToast.getTextOfLatestToast());
        // The error also removes the progress fragment.
        assertNull(progress(preview));
    }

    @Test
    public void aLoggedOutUploadLogsInFirstThenUploadsSharesAndPrints() throws Exception {
        Launcher.server();
        Book book = book();
        BookPreviewActivity preview = preview(book);
        preview.findViewById(R.id.titlebar_next).performClick();
        Launcher.idle(100);
        // While logged out, upload starts LoginActivity for a result. Signing in on the server and
        // returning RESULT_OK lets the upload ask for its confirmation.
        Intent login = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Accounts.User user = Launcher.signIn("reader");
        shadowOf(preview).receiveResult(login, Activity.RESULT_OK, null);
        confirm();
        // Stop closes the progress with its message; the upload can then start again
        for (int i = 0; i < 20 && !Launcher.await(() -> progress(preview) != null); i++) ;
        progress(preview).getView().findViewById(R.id.iv_stop_upload).performClick();
        assertTrue(Launcher.toast(preview.getString(R.string.preview_picture_upload_stop)));
        assertNull(progress(preview));
        preview.findViewById(R.id.titlebar_next).performClick();
        Launcher.idle(100);
        confirm();
        // The second upload runs to the end: the preview finishes and the share screen follows.
        for (int i = 0; i < 20 && !Launcher.await(preview::isFinishing); i++) ;
        ShareActivity share = (ShareActivity) Launcher.next(preview);
        book = DBController.getInstance(app).getBook(book.getId());
        // The stored book is marked uploaded, and its server file id leads to a server record with
        // 24 pages owned by the signed-in user.
        assertTrue(book.getHasUpload());
        Books.Book uploaded = Books.book(book.getServerFileId());
        assertEquals(24, uploaded.pageCount);
        assertEquals(user.userId, uploaded.userId);

        share.findViewById(R.id.tv_share_my_book).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_type_copy_link).performClick();
        // Copy link puts the server's share URL on the clipboard.
        assertEquals(uploaded.shareUrl, ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        share.findViewById(R.id.titlebar_backhome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Back home starts MainActivity with gohome set to the string "4".
        assertEquals("4", home.getStringExtra("gohome"));

        // the login screen started for a result stays in the list of all started screens
        shadowOf(share).clearNextStartedActivities();
        share.findViewById(R.id.tv_share_print_book).performClick();
        // Printing creates an order on the server before starting the order form, which carries
        // that order in orderCreate.
        assertTrue(Launcher.await(() -> shadowOf(share).peekNextStartedActivity() != null));
        Intent form = shadowOf(share).getNextStartedActivity();
        assertEquals(OrderFormActivity2.class.getName(), form.getComponent().getClassName());
        Orders.Order order = Orders.order(((OrderCreatInfo) form.getSerializableExtra("orderCreate")).getContent().getOrderId());
        assertEquals(user.userId, order.userId);
        assertEquals(uploaded.fileId, order.fileId);
        // The order form, launched on its own, loads the book's cover.
        ImageView cover = (ImageView) Launcher.launch(form).findViewById(R.id.order_bookimage);
        assertTrue(Launcher.await(() -> cover.getDrawable() != null));
        // WXEntryActivity finishes as soon as it is launched.
        assertTrue(Launcher.launch(new Intent(app, WXEntryActivity.class)).isFinishing());
    }
}
