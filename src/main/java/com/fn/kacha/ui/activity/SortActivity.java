/*
 * Lets the user reorder the pages of one book in a drag grid and save the order. The book id
 * arrives as the intent extra currentBookId, and its sorted pages feed a SortAdapter that is both
 * the grid adapter and the drag-change listener. Saving goes through the adapter's asynchronous
 * saveState, and a successful save posts an EditEvent and closes the screen. Pages picked in the
 * album screen are appended through onActivityResult, and back asks for confirmation when the
 * adapter reports edits.
 */
package com.fn.kacha.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fn.kacha.R;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.Page;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.adapter.SortAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.base.BookManager;
import com.fn.kacha.ui.event.EditEvent;
import com.fn.kacha.ui.model.ImageItem;
import com.fn.kacha.ui.widget.DragGridView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscriber;

/**
 * 图片排序, 接受另一个Activity传入的参数 currentBookId
 */
public class SortActivity extends BaseActivity {
    private DragGridView mDragGridview;

    /**
     * This stays null when no valid book id was passed, and doNextEvent and onBackClick both check
     * for that.
     */
    private SortAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_sort);
    }

    @Override
    protected void findWidgets() {
        mDragGridview = (DragGridView) findViewById(R.id.dragGridView);
    }

    @Override
    protected void initComponent() {

        setTitleText(getString(R.string.sort_title_text));
        setNextText(getString(R.string.save));

        Intent intent = getIntent();
        if(intent != null) {
            // -1 marks an absent id; in that case no adapter is created and the grid stays empty.
            long id = intent.getLongExtra("currentBookId", -1);
            if (id != -1) {
                List<Page> pages = DBController.getInstance(this).getSortedPages(id);
                mAdapter = new SortAdapter(this, pages);
                mDragGridview.setAdapter(mAdapter);
                // The same adapter is set as the change listener, so drag moves are reported to
                // the object that backs the grid.
                mDragGridview.setOnChangeListener(mAdapter);
            }
        }
    }


    @Override
    protected void doNextEvent() {
        if(mAdapter != null) {
            // The subscriber decides the outcome. true posts an EditEvent and finishes, false
            // leaves the screen open with no message, and an error is logged and shown as a toast
            // while the screen stays open.
            mAdapter.saveState(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    unsubscribe();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.wtf("saving state error :",e);
                    ToastUtils.custom(getString(R.string.sort_photo_save_warning));
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if(aBoolean){
                        EventBus.getDefault().post(new EditEvent(0, true));
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onBackClick(View v) {
        // When the adapter reports edits, back asks before closing; the negative button just
        // dismisses the dialog. Without an adapter there is nothing to lose.
        if (mAdapter != null && mAdapter.isEdit()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.attention))
                    .setMessage(getString(R.string.edit_giveup_loss_data))
                    .setPositiveButton(getString(R.string.next_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create()
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. The returned imageList is wrapped
        // into Page objects by BookManager and appended through the adapter.
        if (resultCode == AlbumActivity.RESULT_ADD_PAGES) {
            @SuppressWarnings("unchecked")
            List<ImageItem> selectedImage = (List<ImageItem>) data.getSerializableExtra("imageList");
            List<Page> wrapped = BookManager.wrapPages(this, selectedImage);
            mAdapter.addPages(wrapped);
        }
    }
}
