/*
 * Shows the cards from the "cardsList" extra in a drag-to-reorder grid. SortAdapter both fills the
 * grid and receives its change callbacks. Saving posts SortEvent(true) and returns the list;
 * leaving with unsaved changes asks for confirmation first.
 */
package com.fn.kacha.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fn.kacha.R;
import com.fn.kacha.db.Cards;
import com.fn.kacha.ui.adapter.SortAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.SortEvent;
import com.fn.kacha.ui.widget.DragGridView;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SortActivity1 extends BaseActivity {


    private DragGridView gridView;
    private SortAdapter sortAdapter;
    private List<Cards> cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_sort);
    }

    @Override
    protected void initViews() {
        gridView = (DragGridView) findViewById(R.id.dragGridView);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.sort_title_text));
        setRightText(getString(R.string.save));

        // The same list object is handed to the adapter here and returned to the caller in
        // onRightClick.
        cards = (List<Cards>) getIntent().getSerializableExtra("cardsList");

        sortAdapter = new SortAdapter(this, cards);
        gridView.setAdapter(sortAdapter);
        // The adapter is also the grid's change listener, so each drag reaches it directly.
        gridView.setOnChangeListener(sortAdapter);
    }

    @Override
    protected void onRightClick() {
        // Nothing is saved when sortAdapter is null; once saved, the new order goes back to the
        // caller under "cardsList" (request 2048 of BookPreviewActivity1) and the screen closes.
        if (sortAdapter != null)
            sortAdapter.save(new SortAdapter.OnFinishListener() {
                @Override
                public void onFinish() {
                    EventBus.getDefault().post(new SortEvent(true));
                    setResult(RESULT_OK, new Intent().putExtra("cardsList", (Serializable) cards));
                    finish();
                }
            });
    }


    @Override
    public void onBackClick(View view) {
        // Confirming the dialog closes without saving; Cancel, which has no listener, only closes
        // the dialog and keeps the screen.
        if (sortAdapter.isChanged()){
            new AlertDialog.Builder(this).setTitle(getString(R.string.attention))
                    .setMessage(getString(R.string.edit_giveup_loss_data)).setPositiveButton(getString(R.string.next_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton(getString(R.string.cancel), null).create().show();
        }else{
            finish();
        }
    }
}
