/*
 * Shows cards passed in the launching Intent as a vertical list and lets one card be re-cropped
 * through UCrop. On the finish action it either opens a preview or starts BookCustomizer,
 * depending on orderType. A returning crop updates the card list in place, using the adapter's
 * selected position to pick the card. Event bus posts close this screen or record a reorder, and
 * that flag is passed to BookCustomizer.
 */
package com.fn.kacha.functions.customizationBook.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.customizationBook.BookCustomizer;
import com.fn.kacha.tools.ClipboardUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.activity.BookPreviewActivity1;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.CloseEvent;
import com.fn.kacha.ui.event.ResultEvent;
import com.fn.kacha.ui.event.SortEvent;
import com.fn.kacha.ui.model.ImageItem;
import com.yalantis.ucrop.UCrop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class CropActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CropCardAdapter adapter;
    private TextView tipsText;

    private int orderType;
    /**
     * Replaced in initData by the list from the cardList extra; handleCropResult edits its entries
     * in place, and onNext passes it on.
     */
    List<Cards> cards = new ArrayList<>();
    /**
     * Only ever switched on here, by a SortEvent reporting a sort; it is forwarded to
     * BookCustomizer for orderType 3.
     */
    private boolean sortEnabled = false;
    private int mode;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_crop);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        tipsText = (TextView) findView(R.id.tips);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.sort_title));
        setRightText(getString(R.string.finish));
        orderType = getIntent().getIntExtra("orderType", 1);
        cards = (List<Cards>) getIntent().getSerializableExtra("cardList");
        // Defaults to 320 when absent; onBackClick posts a ResultEvent only when it is 1792.
        mode = getIntent().getIntExtra("mode", 320);
        // The tips text is shown only for orderType 3; for values outside 1 to 3, its visibility
        // stays as the layout sets it.
        if (orderType == 1 || orderType == 2) {
            tipsText.setVisibility(View.GONE);
        } else if (orderType == 3) {
            tipsText.setVisibility(View.VISIBLE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CropCardAdapter(this, cards, orderType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackClick(View v) {
        // show() does not block, so with mode 1792 the ResultEvent is posted as soon as back is
        // tapped. The model extra picks what is sent: 320 sends the cards extra, 1792 sends the
        // photos extra, and any other value sends nothing.
        new AlertDialog.Builder(this).setMessage(getString(R.string.dialog_back_message))
                .setPositiveButton(getString(R.string.dialog_back_confirm), new BackConfirmListener(this))
                .setNegativeButton(getString(R.string.dialog_back_cancle), new BackCancelListener(this)).create().show();
        if (mode == 1792) {
            if (getIntent().getIntExtra("model", 320) == 320) {
                List<Cards> list = (List<Cards>) getIntent().getSerializableExtra("cards");
                EventBus.getDefault().post(new ResultEvent(320, list, null));
            } else if (getIntent().getIntExtra("model", 320) == 1792) {
                List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra("photos");
                EventBus.getDefault().post(new ResultEvent(1792, null, list));
            }
        }
    }

    /**
     * 过滤
     *
     * @param cards
     */
    private void filterCards(List<Cards> cards) {
        // Each card passes through CardEditFilter, and the accepted ones go to CardListSubscriber
        // on the caller's thread, since no scheduler is set.
        Observable.from(cards)
                .filter(new CardEditFilter(this))
                .subscribe(new CardListSubscriber(this));
    }

    @Override
    protected void onNext() {
        super.onNext();
        // orderType 1 or 2 opens the preview with the current list, 3 hands the list and sort flag
        // to BookCustomizer, and other values do nothing.
        if (orderType == 1 || orderType == 2) {
            Intent intent = new Intent(this, BookPreviewActivity1.class);
            intent.putExtra("cardList", (Serializable) cards);
            intent.putExtra("orderType", orderType);
            startActivity(intent);
        } else if (orderType == 3) {
            new BookCustomizer(this, cards, orderType, sortEnabled).start();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two checks are independent: a successful crop needs both RESULT_OK and the UCrop
        // request code, while an error result is handled whatever the request code.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        String resultPath = UCrop.getOutput(result);
        if (resultPath != null) {
            // The crop goes to the card the adapter last marked as selected, which must still be a
            // valid index into cards.
            int position = adapter.getSelectedPosition();
            // For entries that are not cards, the earlier edited file is deleted before its path
            // is replaced; card entries keep their old file.
            if (!cards.get(position).isCard()){
                if (ClipboardUtils.exists(cards.get(position).getEditPath())){
                    ClipboardUtils.delete(cards.get(position).getEditPath());
                }
            }
            cards.get(position).setEditPath(resultPath);
            if (!TextUtils.isEmpty(cards.get(position).getUploader()))
                cards.get(position).setUploader("");
            cards.get(position).setDate(new Date());
            // Only the changed row is redrawn.
            adapter.notifyItemChanged(position);
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        // A toast appears only when UCrop actually returns an error object.
        if (cropError != null) {
            ToastUtils.show(getString(R.string.photo_delete_hint));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        if (event.isClose()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SortEvent event) {
        if (event.isSorted()) {
            sortEnabled = event.isSorted();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
