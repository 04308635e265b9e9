/*
 * Bottom-sheet dialog for typing text and choosing black or white colour and vertical or
 * horizontal direction for a text sticker. The constructor picks the mode: given a canvas it adds
 * a new TextSticker on confirm, given a sticker it prefills the fields and reconfigures that
 * sticker. The layout is inflated in the constructor, but views are looked up and click handlers
 * wired in onCreate, after setContentView. Each choice group keeps its selection in one "chosen"
 * button field that the click handlers swap and the confirm handler reads.
 */
package com.fn.kacha.ui.widget.sticker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fn.kacha.R;
import com.fn.kacha.tools.RuleCheckUtils;
import com.fn.kacha.tools.ToastUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

public class TextModeChangeDialog extends Dialog implements Cleanable {

    private View mContent;
    private Button mWhite;
    private Button mBlack;
    private Button mHorizental;
    private Button mVertical;
    private EditText mInput;
    private Button mConfirm;

    /**
     * Holds whichever colour button is selected; confirm compares it only against mBlack, so any
     * other value yields Color.WHITE.
     */
    private Button mChoosedColorButtom = null;
    /**
     * Holds the selected direction button; only mVertical maps to direction 0, anything else
     * yields 1.
     */
    private Button mChoosedDirectionButton = null;
    private Context mContext;
    private FNCanvas mCanvas;

    public final static int MODE_EDIT = 0;
    public final static int MODE_ADD = 1;
    /**
     * Set only by the public constructors; decides the confirm branch and whether init prefills
     * from an existing sticker.
     */
    private int mMode;

    private TextSticker mTextSticker;


    /**
     * Both public constructors chain here, so mContent exists before onCreate calls
     * setContentView.
     */
    private TextModeChangeDialog(Context context, int themeResId) {
        super(context, R.style.dialog_nodim);
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_config, null);
    }

    /**
     * Add mode: mTextSticker stays null and the new sticker goes onto this canvas.
     */
    public TextModeChangeDialog(@NonNull Context context, FNCanvas canvas) {
        this(context, R.style.dialog_nodim);
        mContext = context;
        mMode = TextModeChangeDialog.MODE_ADD;
        mCanvas = canvas;
    }

    /**
     * Edit mode: mCanvas stays null, so confirm never touches a canvas in this mode.
     */
    public TextModeChangeDialog(@NonNull Context context, @NonNull TextSticker textSticker) {
        this(context, R.style.dialog_nodim);
        mContext = context;
        mTextSticker = textSticker;
        mMode = TextModeChangeDialog.MODE_EDIT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContent);
        // init must follow setContentView, because the Dialog's findViewById searches the content
        // set there.
        init();
        setWindow();
    }

    private void setWindow() {
        Window window = getWindow();
        // Full width, anchored to the bottom edge and sliding in with its own animation.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomAnimation);
    }

    private void init() {
        mWhite = (Button) findViewById(R.id.text_white);
        mBlack = (Button) findViewById(R.id.text_black);
        mHorizental = (Button) findViewById(R.id.text_horizental);
        mVertical = (Button) findViewById(R.id.text_vertical);
        mInput = (EditText) findViewById(R.id.input);
        mConfirm = (Button) findViewById(R.id.confirm);

        // Defaults are black and horizontal; in edit mode the prefill block at the end of init
        // overrides them.
        mBlack.setSelected(true);
        mChoosedColorButtom = mBlack;
        mHorizental.setSelected(true);
        mChoosedDirectionButton = mHorizental;

        setCanceledOnTouchOutside(true);

        // Besides recording an analytics event, the handler deselects the previously chosen button
        // before selecting this one, so only one colour is selected at a time; the black handler
        // below does the same.
        RxView.clicks(mWhite)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MobclickAgent.onEvent(mContext, "1_2_3_4");
                        if (mChoosedColorButtom == null) {
                            mChoosedColorButtom = mWhite;
                            mWhite.setSelected(true);
                        }else {
                            mChoosedColorButtom.setSelected(false);
                            mChoosedColorButtom = mWhite;
                            mWhite.setSelected(true);
                        }
                    }
                });

        RxView.clicks(mBlack)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MobclickAgent.onEvent(mContext, "1_2_3_3");
                        if (mChoosedColorButtom == null) {
                            mChoosedColorButtom = mBlack;
                            mBlack.setSelected(true);
                        }else {
                            mChoosedColorButtom.setSelected(false);
                            mChoosedColorButtom = mBlack;
                            mBlack.setSelected(true);
                        }
                    }
                });

        // The direction buttons follow the same single-selection pattern using
        // mChoosedDirectionButton.
        RxView.clicks(mHorizental)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MobclickAgent.onEvent(mContext, "1_2_3_2");
                        if (mChoosedDirectionButton == null) {
                            mChoosedDirectionButton = mHorizental;
                            mHorizental.setSelected(true);
                        }else {
                            mChoosedDirectionButton.setSelected(false);
                            mChoosedDirectionButton = mHorizental;
                            mHorizental.setSelected(true);
                        }
                    }
                });

        RxView.clicks(mVertical)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MobclickAgent.onEvent(mContext, "1_2_3_1");
                        if (mChoosedDirectionButton == null) {
                            mChoosedDirectionButton = mVertical;
                            mVertical.setSelected(true);
                        }else {
                            mChoosedDirectionButton.setSelected(false);
                            mChoosedDirectionButton = mVertical;
                            mVertical.setSelected(true);
                        }
                    }
                });

        // Confirm reads the trimmed text, validates it, maps the chosen buttons to a colour and a
        // direction code, then applies them according to mMode.
        RxView.clicks(mConfirm)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String text = mInput.getText().toString().trim();
                        // Empty or whitespace-only input closes the dialog without changes, e.g. "
                        // " trims to "".
                        if (TextUtils.isEmpty(text)) {
                            dismiss();
                        }else {
                            if (RuleCheckUtils.containsEmoji(text)) {
                                // The dialog stays open after the toast so the user can remove the
                                // emoji and confirm again.
                                ToastUtils.custom(mContext.getString(R.string.edit_no_emogi));
                                return;
                            }
                            int color;
                            int direction;
                            if (mChoosedColorButtom == mBlack) {
                                color = Color.BLACK;
                            }else {
                                color = Color.WHITE;
                            }
                            if (mChoosedDirectionButton == mVertical) {
                                // Codes 0 for vertical and 1 for horizontal match the values read
                                // back from getDirection when prefilling.
                                direction = 0; // vertical
                            }else {
                                direction = 1; // horizontal
                            }
                            if (mMode == TextModeChangeDialog.MODE_ADD) {
                                // The new sticker is added to the canvas and the page is flagged
                                // as changed. The loop then turns off editing on every other child
                                // that implements Stickers, leaving only the new one editable;
                                // children that are not stickers are skipped.
                                TextSticker textSticker = new TextSticker(getContext());
                                textSticker.configCurrentText(text, color, direction);
                                mCanvas.addView(textSticker);
                                mCanvas.setCurrentPageChanged();
                                int count = mCanvas.getChildCount();
                                for (int i = 0; i < count; i++) {
                                    View view = mCanvas.getChildAt(i);
                                    if (view != textSticker) {
                                        if (view instanceof Stickers) {
                                            ((Stickers) view).setEditable(false);
                                        }
                                    }
                                }
                            }else if (mMode == TextModeChangeDialog.MODE_EDIT) {
                                // Returns without dismissing, so the dialog stays open if no
                                // sticker was given.
                                if (mTextSticker == null) return;
                                mTextSticker.configCurrentText(text, color, direction);
                            }
                            dismiss();
                        }
                    }
                });

        // Prefill from the sticker being edited, with the cursor at the end of its text, e.g.
        // "abc" puts the selection at 3. A direction other than 0 or 1, or a colour that is not
        // exactly white or black, keeps the horizontal or black default.
        if (mMode == MODE_EDIT) {
            mInput.setText(mTextSticker.getmText());
            mInput.setSelection(mTextSticker.getmText().length());
            int direction = mTextSticker.getDirection();
            if (direction == 0) {
                mVertical.setSelected(true);
                mHorizental.setSelected(false);
                mChoosedDirectionButton = mVertical;
            }else if (direction == 1){
                mHorizental.setSelected(true);
                mVertical.setSelected(false);
                mChoosedDirectionButton = mHorizental;
            }
            int color = mTextSticker.getTextColor();
            if (color == Color.WHITE) {
                mChoosedColorButtom = mWhite;
                mWhite.setSelected(true);
                mBlack.setSelected(false);
            }else if (color == Color.BLACK) {
                mChoosedColorButtom = mBlack;
                mBlack.setSelected(true);
                mWhite.setSelected(false);
            }
        }
    }


    /**
     * Drops the sticker and canvas references; confirm depends on them, so call this only after
     * the dialog is finished.
     */
    @Override
    public void clean() {
        mTextSticker = null;
        mCanvas = null;
    }
}
