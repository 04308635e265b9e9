/*
 * Shows one card at a time from a CardsEditHelper and turns each tap into a call on it. The helper
 * calls showCard back after every change, so the screen is always redrawn in full from the
 * helper's state rather than patched per edit. setHelper and onViewCreated both call showCard, and
 * showCard returns until the view exists, so the two may arrive in either order. Captions and
 * templates are picked in dialogs, a new picture comes back through onActivityResult, and crops
 * are handed to UCrop. Finishing runs the helper's save on an IO thread and passes the resulting
 * list to LomoPreviewActivity.
 */
package com.fn.kacha.functions.lemoEdit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fn.kacha.R;
import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.lomoPreview.LomoPreviewActivity;
import com.fn.kacha.tools.FileUtils;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.widget.LoadingDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The card editor's fragment: the current card as it will look (picture, template frame, caption),
 * the tools (crop, caption, template, another picture, undo), paging between the cards, and "下一步",
 * which renders the cards and opens the preview. All edits go through {@link CardsEditHelper}.
 */
public class CardsEditFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code of the gallery pick; onActivityResult acts only on this code.
     */
    private static final int REQUEST_PICK_IMAGE = 21;
    /**
     * Longest caption in characters, enforced by the input filter of the caption dialog.
     */
    private static final int MAX_CAPTION = 30;

    /**
     * Set by setHelper and null until then; taps other than back reach it only after onClick has
     * checked it.
     */
    private CardsEditHelper helper;
    /**
     * Non-null only between onCreateView and onDestroyView; showCard uses it to tell whether the
     * views exist yet.
     */
    private View root;
    private TextView titleView;
    private LinearLayout cardFrame;
    private ImageView pictureView;
    private TextView overlayCaption;
    private View captionArea;
    private TextView captionView;
    private TextView dateView;
    private TextView templateButton;
    private TextView undoButton;
    private View prevButton;
    private View nextCardButton;
    /**
     * Created anew by each finishEditing and dismissed by its result, by its error or by
     * onDestroyView.
     */
    private LoadingDialog loadingDialog;

    public static CardsEditFragment newInstance() {
        return new CardsEditFragment();
    }

    /**
     * May be called before or after the view is made; in the first case showCard returns early and
     * onViewCreated draws the card later.
     */
    void setHelper(CardsEditHelper helper) {
        this.helper = helper;
        showCard();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.lomo_fragment_card_edit, container, false);
        titleView = (TextView) root.findViewById(R.id.edit_title);
        cardFrame = (LinearLayout) root.findViewById(R.id.edit_card_frame);
        pictureView = (ImageView) root.findViewById(R.id.edit_picture);
        overlayCaption = (TextView) root.findViewById(R.id.edit_overlay_caption);
        captionArea = root.findViewById(R.id.edit_caption_area);
        captionView = (TextView) root.findViewById(R.id.edit_caption);
        dateView = (TextView) root.findViewById(R.id.edit_date);
        templateButton = (TextView) root.findViewById(R.id.tool_template);
        undoButton = (TextView) root.findViewById(R.id.tool_undo);
        prevButton = root.findViewById(R.id.edit_prev);
        nextCardButton = root.findViewById(R.id.edit_next_card);
        // Every control that reacts to a tap goes through onClick; the picture and both caption
        // views also serve as shortcuts to cropping and caption editing.
        int[] clickable = {R.id.edit_back, R.id.edit_next, R.id.edit_prev, R.id.edit_next_card,
                R.id.tool_crop, R.id.tool_text, R.id.tool_template, R.id.tool_replace, R.id.tool_undo,
                R.id.edit_picture, R.id.edit_caption_area, R.id.edit_overlay_caption};
        for (int id : clickable) {
            root.findViewById(id).setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCard();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the dialog of a render still running so it does not outlive the view.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // With root cleared, later showCard calls from the helper do nothing until a new view
        // exists.
        root = null;
        super.onDestroyView();
    }

    /** Shows the helper's current card; does nothing before the view exists. */
    void showCard() {
        if (root == null) {
            return;
        }
        // With no cards only the title and the empty picture are set; the other views keep
        // whatever they showed before.
        if (helper == null || helper.getCount() == 0) {
            titleView.setText("0/0");
            pictureView.setImageResource(R.drawable.sort_empty);
            return;
        }
        int index = helper.getCurrentIndex();
        // The index is zero-based, so the first of five cards reads "1/5".
        titleView.setText((index + 1) + "/" + helper.getCount());
        // Prev is off on the first card and next on the last; select would ignore the out-of-range
        // index in any case.
        prevButton.setEnabled(index > 0);
        nextCardButton.setEnabled(index < helper.getCount() - 1);
        prevButton.setAlpha(index > 0 ? 1f : 0.3f);
        nextCardButton.setAlpha(index < helper.getCount() - 1 ? 1f : 0.3f);

        String path = helper.getDisplayPath();
        // The display path is the crop when its file exists, else the picture; a missing file
        // shows the empty placeholder.
        if (path != null && new File(path).exists()) {
            // Both caches are bypassed, so the file is read from disk each time and a file
            // replaced under the same path shows its new content.
            Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop().error(R.drawable.image_default).into(pictureView);
        } else {
            pictureView.setImageResource(R.drawable.sort_empty);
        }

        int template = helper.getTemplate();
        String caption = helper.getCaption();
        // Every template except TYPE_FULL puts a white frame round the picture and a caption strip
        // below it; TYPE_FULL shows the picture edge to edge with the caption over it, matching
        // what render draws.
        boolean framed = template != TemplateCatalog.TYPE_FULL;
        int frame = framed ? getResources().getDimensionPixelSize(R.dimen.lomo_card_frame) : 0;
        cardFrame.setPadding(frame, frame, frame, frame);
        cardFrame.setBackgroundColor(Color.WHITE);
        captionArea.setVisibility(framed ? View.VISIBLE : View.GONE);
        overlayCaption.setVisibility(framed ? View.GONE : View.VISIBLE);
        // An empty caption shows the hint instead, drawn in grey in the framed strip.
        overlayCaption.setText(caption.isEmpty() ? getString(R.string.lomo_edit_caption_hint) : caption);
        captionView.setText(caption.isEmpty() ? getString(R.string.lomo_edit_caption_hint) : caption);
        captionView.setTextColor(caption.isEmpty() ? Color.GRAY : Color.rgb(0x33, 0x33, 0x33));
        dateView.setVisibility(template == TemplateCatalog.TYPE_DIARY ? View.VISIBLE : View.GONE);
        // The diary date is always today's, in the same format save uses when it draws the card.
        dateView.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date()));
        templateButton.setText("模板:" + TemplateCatalog.nameOf(template));
        // Undo is dimmed as well as disabled when the current card has nothing to take back.
        undoButton.setEnabled(helper.canUndo());
        undoButton.setAlpha(helper.canUndo() ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is handled before the empty check so the user can leave a session that has no
        // cards.
        if (id == R.id.edit_back) {
            getActivity().onBackPressed();
            return;
        }
        // Every other action needs a card; helper getters such as getCurrentState return null on
        // an empty list.
        if (helper == null || helper.getCount() == 0) {
            ToastUtils.show("没有可编辑的卡片");
            return;
        }
        if (id == R.id.edit_next) {
            finishEditing();
        } else if (id == R.id.edit_prev) {
            // The helper ignores an index outside the list, so prev and next do nothing at either
            // end.
            helper.select(helper.getCurrentIndex() - 1);
        } else if (id == R.id.edit_next_card) {
            helper.select(helper.getCurrentIndex() + 1);
        } else if (id == R.id.tool_crop || id == R.id.edit_picture) {
            startCrop();
        } else if (id == R.id.tool_text || id == R.id.edit_caption_area || id == R.id.edit_overlay_caption) {
            editCaption();
        } else if (id == R.id.tool_template) {
            chooseTemplate();
        } else if (id == R.id.tool_replace) {
            pickImage();
        } else if (id == R.id.tool_undo) {
            helper.undo();
        }
    }

    private void startCrop() {
        String source = helper.getCurrentState() == null ? null : helper.getCurrentState().getEditPath();
        // A card whose picture file is gone cannot be cropped.
        if (source == null || !new File(source).exists()) {
            ToastUtils.show(getString(R.string.workshop_choose_photo_not_exists));
            return;
        }
        // UCrop delivers its result to the hosting activity, not to this fragment; the 1:1 ratio
        // and the CARD_WIDTH limit match the square picture area that render fills.
        String target = FileUtils.getCropedTemple(getActivity());
        // When FileUtils gives no target, a time-stamped file in the cache folder is used instead.
        if (target == null) {
            target = new File(getActivity().getCacheDir(), "crop" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        // Cropping starts again from the card's picture, so repeated crops do not shrink it.
        UCrop.of(Uri.fromFile(new File(source)), Uri.fromFile(new File(target)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(CardsEditHelper.CARD_WIDTH, CardsEditHelper.CARD_WIDTH)
                .start(getActivity());
    }

    private void editCaption() {
        final EditText input = new EditText(getActivity());
        // Limits typing to MAX_CAPTION characters, and the cursor is placed after the existing
        // text.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CAPTION)});
        input.setText(helper.getCaption());
        input.setSelection(input.getText().length());
        input.setHint(R.string.lomo_edit_caption_hint);
        new AlertDialog.Builder(getActivity())
                .setTitle("卡片文字")
                .setView(input)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The helper is read when OK is tapped; setCaption trims the text and
                        // records nothing when it is unchanged.
                        if (helper != null) {
                            helper.setCaption(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .create().show();
    }

    private void chooseTemplate() {
        new AlertDialog.Builder(getActivity())
                .setTitle("选择模板")
                .setSingleChoiceItems(TemplateCatalog.templateNames, helper.getTemplate(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on the first choice; picking the current template
                        // changes nothing because setTemplate ignores it.
                        dialog.dismiss();
                        if (helper != null) {
                            helper.setTemplate(which);
                        }
                    }
                })
                .create().show();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // ActivityNotFoundException, thrown when no app handles the pick, is a RuntimeException
        // and so ends in the toast.
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (RuntimeException e) {
            ToastUtils.show("没有可用的相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, is ignored silently; a URI that yields no file
        // shows the missing-photo toast.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            String path = resolvePath(data.getData());
            if (path != null && helper != null) {
                helper.onImageSelected(path);
            } else {
                ToastUtils.show(getString(R.string.workshop_choose_photo_not_exists));
            }
        }
    }

    /** The file of a picked picture: its path in the media store, or a copy in the edit folder. */
    private String resolvePath(Uri uri) {
        // A file URI already names the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // For content URIs the media store's DATA column is tried first, and its path is used
            // only when that file exists.
            cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            Logger.e("query picked image: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Otherwise the content is copied into a time-stamped file in the edit folder, so the card
        // gets a real file path it can crop and render.
        File copy = new File(FileUtils.getEditDir(getActivity()), "picked" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            // openInputStream may return null, and the pick then fails.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Renders the cards off the main thread, then opens the preview with them. */
    private void finishEditing() {
        // The activity and the helper are captured in final locals, so the background step and the
        // callbacks use the ones current at the tap.
        final Activity activity = getActivity();
        loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setMessage("正在生成卡片...");
        // Not cancelable, so back cannot dismiss it while the cards are being rendered.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        final CardsEditHelper editHelper = helper;
        // The application context is handed to save; subscribeOn moves the map step onto the IO
        // scheduler and observeOn brings the result back to the main thread.
        Observable.just(activity.getApplicationContext())
                .subscribeOn(Schedulers.io())
                .map(new Func1<android.content.Context, List<Cards>>() {
                    @Override
                    public List<Cards> call(android.content.Context context) {
                        return editHelper.save(context);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Cards>>() {
                    @Override
                    public void call(List<Cards> cards) {
                        // The dialog is dismissed first, so it closes even if the fragment has
                        // been detached in the meantime.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A detached fragment cannot start the preview or read its resources, so
                        // the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // Null means save could not render or write one of the cards.
                        if (cards == null) {
                            ToastUtils.show(getString(R.string.edit_draw_abort_hint));
                            return;
                        }
                        Intent intent = new Intent(activity, LomoPreviewActivity.class);
                        // Copied into an ArrayList so it can go in as a Serializable extra under
                        // the key "data".
                        intent.putExtra("data", (Serializable) new ArrayList<>(cards));
                        startActivity(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Logger.error(throwable);
                        // OutOfMemoryError gets its own message; every other failure shares the
                        // abort message.
                        ToastUtils.show(getString(throwable instanceof OutOfMemoryError
                                ? R.string.edit_draw_oom_error : R.string.edit_draw_abort_hint));
                    }
                });
    }
}
