/*
 * Keeps two parallel lists, the cards and one BasicCard edit state per card, plus the index of the
 * current card, which every getter and edit uses. Each edit first pushes an EditAction onto the
 * current state so undo can reverse it, then marks the session unsaved and calls refresh to redraw
 * the bound fragment. save walks both lists, draws each card with render, writes it into the
 * drafts folder and repoints the card at the new file; the static loadSavedCards lists that folder
 * back. After release the fragment is detached, so later edits redraw nothing.
 */
package com.fn.kacha.functions.lemoEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.fn.kacha.db.Cards;
import com.fn.kacha.entities.BasicCard;
import com.fn.kacha.tools.BitmapUtils;
import com.fn.kacha.tools.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The card editor's logic. It keeps the cards and, for each, its edit state ({@link BasicCard}:
 * crop, template, caption per template, undo stack), tells the edit fragment what to show, and
 * renders the finished cards into the drafts folder ({@link #getCardsDir}), where the custom book's
 * card tab finds them.
 */
public class CardsEditHelper {

    /** Rendered card width in pixels; the picture is a square of this width less the frame. */
    static final int CARD_WIDTH = 1200;
    /**
     * Width of the white border in framed templates: left, top, right, and between the picture and
     * the caption strip.
     */
    static final int FRAME = 60;
    /**
     * Height added below the CARD_WIDTH square in framed templates, so a framed card is 1200 by
     * 1440 pixels.
     */
    static final int CAPTION_HEIGHT = 240;
    /**
     * Folder name inside the app's private files folder.
     */
    private static final String CARDS_DIR = "lomo_cards";

    /**
     * Cleared by release; refresh checks it, so edits made after release redraw nothing.
     */
    private CardsEditFragment view;
    private final List<Cards> cards = new ArrayList<>();
    /**
     * states.get(i) belongs to cards.get(i); setCards adds them in pairs, which keeps both lists
     * the same length.
     */
    private final List<BasicCard> states = new ArrayList<>();
    /**
     * Reset to 0 whenever the cards are replaced, and select keeps it inside the list.
     */
    private int current = 0;
    /**
     * True at the start and after a save; every edit sets it to false.
     */
    private boolean saved = true;

    /**
     * The list may mix Cards and BasicCard items, and setCards skips anything else; the fragment
     * is handed this helper at once so it can draw the first card.
     */
    public CardsEditHelper(CardsEditFragment fragment, List data) {
        this.view = fragment;
        setCards(data);
        if (fragment != null) {
            fragment.setHelper(this);
        }
    }

    // ---------------------------------------------------------------- drafts folder

    /** The folder of the finished cards (made if missing). */
    public static File getCardsDir(Context context) {
        // A folder that could not be made shows up later as a null listFiles result, which
        // loadSavedCards turns into an empty list.
        File dir = new File(context.getFilesDir(), CARDS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The finished cards on this phone, newest first. */
    public static List<Cards> loadSavedCards(Context context) {
        File[] files = getCardsDir(context).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName().toLowerCase(Locale.US);
                // Only non-empty .jpg and .png files count, in any letter case.
                return file.isFile() && file.length() > 0 && (name.endsWith(".jpg") || name.endsWith(".png"));
            }
        });
        List<Cards> cards = new ArrayList<>();
        if (files == null) {
            return cards;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a sorts by modification time, newest first; a file written at
                // 5 s comes before one written at 3 s.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Each file serves as both the origin and the edit path, and its modification time
            // becomes the card's date.
            Cards card = new Cards(file.getAbsolutePath());
            card.setEditPath(file.getAbsolutePath());
            card.setCard(true);
            card.setDate(new Date(file.lastModified()));
            cards.add(card);
        }
        return cards;
    }

    // ---------------------------------------------------------------- the activity's calls

    public boolean isSaved() {
        return saved;
    }

    /** Ends the session: drops the crop files and the link to the fragment. */
    public void release() {
        // Each state's crop file is deleted as far as deleteCropFile treats it as a crop output.
        for (BasicCard state : states) {
            deleteCropFile(state.getCropedPath());
        }
        view = null;
    }

    /** Replaces the cards being edited (e.g. by the list a card screen sent back). */
    public void updateCards(List list) {
        if (list == null) {
            return;
        }
        // Cards items get fresh states, so their crop and undo history start empty, while
        // BasicCard items keep theirs; the view returns to the first card.
        setCards(list);
        saved = false;
        refresh();
    }

    /** Takes the cropped file for the current card; undo brings back the previous crop. */
    public void onCropResult(String path) {
        BasicCard state = getCurrentState();
        if (state == null || path == null) {
            return;
        }
        // The previous crop path, possibly null, is pushed first so undo can return to it.
        state.addAction(new EditAction(EditAction.CROP, state.getCropedPath(), state.getTempletePosition()));
        state.setCropedPath(path);
        saved = false;
        refresh();
    }

    /** Puts another picture in the current card; its earlier edits no longer apply. */
    public void onImageSelected(String path) {
        BasicCard state = getCurrentState();
        if (state == null || TextUtils.isEmpty(path)) {
            return;
        }
        // The old crop file is deleted before clean; then the state and the card both take the new
        // picture as their origin and edit path.
        deleteCropFile(state.getCropedPath());
        state.clean();
        state.setOriginPath(path);
        state.setEditPath(path);
        Cards card = cards.get(current);
        card.setOriginPath(path);
        card.setEditPath(path);
        card.setUploader("");
        saved = false;
        refresh();
    }

    // ---------------------------------------------------------------- the fragment's calls

    public int getCount() {
        return cards.size();
    }

    public int getCurrentIndex() {
        return current;
    }

    public Cards getCurrentCard() {
        // These getters return null only for an empty list; otherwise current always indexes a
        // valid entry, because setCards resets it and select bounds-checks it.
        return cards.isEmpty() ? null : cards.get(current);
    }

    public BasicCard getCurrentState() {
        return states.isEmpty() ? null : states.get(current);
    }

    public List<Cards> getCards() {
        return cards;
    }

    public void select(int index) {
        // An out-of-range index or the current index does nothing, not even a redraw.
        if (index >= 0 && index < cards.size() && index != current) {
            current = index;
            refresh();
        }
    }

    /** The file to show and to crop for the current card: its crop, else its picture. */
    public String getDisplayPath() {
        BasicCard state = getCurrentState();
        return state == null ? null : displayPathOf(state);
    }

    static String displayPathOf(BasicCard state) {
        // A crop path whose file is gone falls back to the edit path, then to the origin path.
        if (!TextUtils.isEmpty(state.getCropedPath()) && new File(state.getCropedPath()).exists()) {
            return state.getCropedPath();
        }
        return state.getEditPath() != null ? state.getEditPath() : state.getOriginPath();
    }

    /** The caption of the current card in its current template ("" when none). */
    public String getCaption() {
        BasicCard state = getCurrentState();
        return state == null ? "" : captionOf(state);
    }

    static String captionOf(BasicCard state) {
        // Captions are kept per template, in the SLOT_CAPTION slot of that template's data map; a
        // template that was never given a caption yields "".
        Map<Integer, String> data = state.getTempleteData(state.getTempletePosition());
        String text = data == null ? null : data.get(TemplateCatalog.SLOT_CAPTION);
        return text == null ? "" : text;
    }

    public void setCaption(String text) {
        BasicCard state = getCurrentState();
        if (state == null) {
            return;
        }
        String old = captionOf(state);
        // The text is trimmed before comparing, so retyping "Hi" as " Hi " records no edit and no
        // undo step.
        String value = text == null ? "" : text.trim();
        if (old.equals(value)) {
            return;
        }
        // The old caption is stored with its template, so undo puts the text back under the
        // template it was typed in.
        state.addAction(new EditAction(EditAction.TEXT, old, state.getTempletePosition()));
        putCaption(state, state.getTempletePosition(), value);
        saved = false;
        refresh();
    }

    private static void putCaption(BasicCard state, int template, String text) {
        Map<Integer, String> data = state.getTempleteData(template);
        // A new map is stored instead of changing the one getTempleteData returned.
        Map<Integer, String> copy = data == null ? new HashMap<Integer, String>() : new HashMap<>(data);
        copy.put(TemplateCatalog.SLOT_CAPTION, text);
        state.setTempleteData(copy, template);
    }

    public int getTemplate() {
        BasicCard state = getCurrentState();
        return state == null ? 0 : state.getTempletePosition();
    }

    public void setTemplate(int position) {
        BasicCard state = getCurrentState();
        // Positions out of range and the current template are ignored, and no undo step is
        // recorded.
        if (state == null || position < 0 || position >= TemplateCatalog.templateTypes.length
                || position == state.getTempletePosition()) {
            return;
        }
        // Only the previous position is recorded; undo returns to it, and a caption copied into
        // the new template stays with that template.
        state.addAction(new EditAction(EditAction.TEMPLATE, null, state.getTempletePosition()));
        String caption = captionOf(state);
        state.setTempletePosition(position);
        // A template with no caption of its own takes the one typed in the previous template.
        if (captionOf(state).isEmpty() && !caption.isEmpty()) {
            putCaption(state, position, caption);
        }
        saved = false;
        refresh();
    }

    public boolean canUndo() {
        BasicCard state = getCurrentState();
        return state != null && !state.isStackEmpty();
    }

    /** Takes back the current card's last edit. */
    public void undo() {
        BasicCard state = getCurrentState();
        if (state == null || state.isStackEmpty()) {
            return;
        }
        // The top action is read, then popped, then reversed according to its type.
        EditAction action = state.getActionStack().peek();
        state.popAction();
        switch (action.getType()) {
            case EditAction.CROP:
                // The crop being undone is deleted before the previous path is restored; that path
                // may be null, meaning no crop.
                deleteCropFile(state.getCropedPath());
                state.setCropedPath(action.getPreviousValue());
                break;
            case EditAction.TEXT:
                // Writes the old text back under the template recorded with it.
                putCaption(state, action.getTemplatePosition(), action.getPreviousValue());
                break;
            case EditAction.TEMPLATE:
                state.setTempletePosition(action.getTemplatePosition());
                break;
            default:
                break;
        }
        // An undo also counts as an unsaved change.
        saved = false;
        refresh();
    }

    /**
     * Renders every card into the drafts folder and points each card at its new file (the older
     * draft file of the card is removed). Runs off the main thread.
     *
     * @return the cards, or null when a card could not be rendered
     */
    public List<Cards> save(Context context) {
        File dir = getCardsDir(context);
        // One date string serves the whole pass, so every diary card of a save shows the same day,
        // in the format the fragment shows.
        String date = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
        for (int i = 0; i < cards.size(); i++) {
            Cards card = cards.get(i);
            BasicCard state = states.get(i);
            // The index keeps apart two cards written in the same millisecond.
            File out = new File(dir, "card_" + System.currentTimeMillis() + "_" + i + ".jpg");
            Bitmap bitmap = render(displayPathOf(state), state.getTempletePosition(), captionOf(state), date);
            // The pass stops at the first card that cannot be rendered or written; cards handled
            // before it already point at their new files.
            if (bitmap == null) {
                return null;
            }
            boolean ok = BitmapUtils.writeImageToDisk(bitmap, out.getAbsolutePath());
            // Recycled right after writing, so only one full card bitmap is held at a time.
            bitmap.recycle();
            if (!ok) {
                return null;
            }
            String old = card.getEditPath();
            // Only an earlier draft inside the drafts folder is deleted; a card whose edit path is
            // a gallery picture keeps that picture.
            if (old != null && new File(old).getParentFile() != null
                    && new File(old).getParentFile().equals(dir) && !old.equals(out.getAbsolutePath())) {
                FileUtils.delFile(old);
            }
            card.setEditPath(out.getAbsolutePath());
            card.setCard(true);
            card.setUploader("");
            card.setDate(new Date());
        }
        saved = true;
        return cards;
    }

    /**
     * Draws one card: the picture centre-cropped to a square, framed by the template, with its
     * caption (and, for the diary template, the date).
     */
    static Bitmap render(String picturePath, int template, String caption, String date) {
        boolean framed = template != TemplateCatalog.TYPE_FULL;
        int width = CARD_WIDTH;
        // A framed card is 1200 wide and 1440 tall; a TYPE_FULL card is a 1200 square.
        int height = framed ? CARD_WIDTH + CAPTION_HEIGHT : CARD_WIDTH;
        Bitmap card = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        // Framed, the picture fills 60 to 1140 on both axes, a 1080 square; full, it fills the
        // whole 1200 square.
        RectF pictureRect = framed
                ? new RectF(FRAME, FRAME, width - FRAME, width - FRAME)
                : new RectF(0, 0, width, width);

        Bitmap picture = decodeForSize(picturePath, CARD_WIDTH);
        if (picture != null) {
            // Rotated by the file's recorded degree first, so the square is taken from the upright
            // picture.
            picture = BitmapUtils.rotateBitmap(BitmapUtils.readPicDegree(picturePath), picture);
            int side = Math.min(picture.getWidth(), picture.getHeight());
            // Centre crop: a 2000 by 1500 picture gives side 1500, left 250 and top 0, and that
            // square is scaled into pictureRect.
            int left = (picture.getWidth() - side) / 2, top = (picture.getHeight() - side) / 2;
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(picture, new Rect(left, top, left + side, top + side), pictureRect, paint);
            picture.recycle();
        } else {
            // A missing or undecodable picture leaves a light grey square, and the card is still
            // rendered.
            Paint grey = new Paint();
            grey.setColor(Color.LTGRAY);
            canvas.drawRect(pictureRect, grey);
        }

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(56);
        if (!framed) {
            if (!TextUtils.isEmpty(caption)) {
                Paint band = new Paint();
                band.setColor(Color.argb(110, 0, 0, 0));
                // Full template: a translucent black band over the bottom 160 pixels (1040 to
                // 1200) holds the white caption, centred with its baseline at 1140.
                canvas.drawRect(0, height - 160, width, height, band);
                text.setColor(Color.WHITE);
                text.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(caption, width / 2f, height - 60, text);
            }
        } else {
            text.setColor(Color.rgb(0x33, 0x33, 0x33));
            // 1200 + (240 - 60) / 2 + 20 = 1310, inside the strip between the picture's bottom at
            // 1140 and the card's bottom at 1440.
            float baseline = width + (CAPTION_HEIGHT - FRAME) / 2f + 20;
            // Diary puts the caption at the left frame edge and the date, in red, right-aligned at
            // the right frame edge on the same baseline; other framed templates centre the
            // caption.
            if (template == TemplateCatalog.TYPE_DIARY) {
                text.setTextAlign(Paint.Align.LEFT);
                if (!TextUtils.isEmpty(caption)) {
                    canvas.drawText(caption, FRAME, baseline, text);
                }
                Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                datePaint.setTextSize(44);
                datePaint.setColor(Color.rgb(0xE8, 0x50, 0x4F));
                datePaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(date, width - FRAME, baseline, datePaint);
            } else if (!TextUtils.isEmpty(caption)) {
                text.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(caption, width / 2f, baseline, text);
            }
        }
        return card;
    }

    private static Bitmap decodeForSize(String path, int target) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        int[] size = BitmapUtils.decodeFileDrawableSize(path);
        int sample = 1;
        // Doubles the sample size while the short side, halved once more, still reaches the
        // target, so the decoded short side stays at or above it: 4000 by 3000 with target 1200
        // stops at 2 (3000 / 4 = 750 < 1200) and decodes 2000 by 1500.
        while (Math.min(size[0], size[1]) / (sample * 2) >= target) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- internals

    private void setCards(List data) {
        cards.clear();
        states.clear();
        current = 0;
        if (data == null) {
            return;
        }
        for (Object item : data) {
            Cards card = null;
            // A Cards item is kept as it is and gets a new empty state; a BasicCard becomes its
            // own state, and a new Cards is built from its paths and marked as a card.
            if (item instanceof Cards) {
                card = (Cards) item;
            } else if (item instanceof BasicCard) {
                BasicCard basic = (BasicCard) item;
                card = new Cards(basic.getOriginPath());
                card.setEditPath(basic.getEditPath());
                card.setCard(true);
            }
            // Items of any other type are dropped.
            if (card == null) {
                continue;
            }
            BasicCard state = item instanceof BasicCard ? (BasicCard) item : new BasicCard();
            if (state.getOriginPath() == null) {
                state.setOriginPath(card.getOriginPath());
            }
            // A missing edit path falls back to the card's edit path, then to its origin path, so
            // displayPathOf has a file to return.
            if (state.getEditPath() == null) {
                state.setEditPath(card.getEditPath() != null ? card.getEditPath() : card.getOriginPath());
            }
            cards.add(card);
            states.add(state);
        }
    }

    /**
     * Redraws the fragment only while one is bound.
     */
    private void refresh() {
        if (view != null) {
            view.showCard();
        }
    }

    /** Crop outputs live in the crop folder; only those are ours to delete. */
    private void deleteCropFile(String path) {
        if (!TextUtils.isEmpty(path) && path.contains("croped_temp") && new File(path).exists()) {
            FileUtils.delFile(path);
        }
    }
}
