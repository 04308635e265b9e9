/*
 * Handles a click on the add-tag button. With no presenter it does nothing. When the presenter's
 * canAddTag says no, it shows the limit toast. Otherwise it opens a dialog with a single-line
 * input capped at MAX_TAG_LENGTH characters, and the confirm button passes the typed text to the
 * presenter's addTag.
 */
package com.fn.kacha.functions.lomoPreview;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.widget.EditText;

import com.fn.kacha.R;
import com.fn.kacha.tools.ToastUtils;

import rx.functions.Action1;

/**
 * The "add tag" button: asks for a tag of up to 8 characters. With three tags chosen it only says
 * so.
 */
public class TagAddClickAction implements Action1<Void> {

    /**
     * The length filter drops characters typed past this count, so a tag that reaches addTag from
     * this dialog has at most 8 characters.
     */
    static final int MAX_TAG_LENGTH = 8;
    private final LomoPreviewActivity activity;

    public TagAddClickAction(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        if (activity.presenter == null) {
            return;
        }
        if (!activity.presenter.canAddTag()) {
            ToastUtils.show(LomoPreviewPresenter.TAG_LIMIT_MESSAGE);
            return;
        }
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TAG_LENGTH)});
        input.setHint("输入标签");
        new AlertDialog.Builder(activity)
                .setTitle("添加标签")
                .setView(input)
                .setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked again because the presenter field may be null by the time the
                        // dialog is confirmed; the text is passed as typed, an empty string
                        // included.
                        if (activity.presenter != null) {
                            activity.presenter.addTag(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create().show();
    }
}
