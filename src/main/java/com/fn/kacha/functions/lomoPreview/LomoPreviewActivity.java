/*
 * Shows the edited cards passed in the "data" intent extra as an overlapping, swipeable preview,
 * with a tag picker that holds at most three tags. It is the view side of the preview contract.
 * initData hands the card list to a new LomoPreviewPresenter and starts it, and the contract
 * methods render cards, labels and the chosen tags. Clicks, page selections and label rendering go
 * to small action classes that each receive this activity. The tag count is shown as "n/3", and
 * the add button is greyed once three tags are present.
 */
package com.fn.kacha.functions.lomoPreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.db.Cards;
import com.fn.kacha.db.Label;
import com.fn.kacha.functions.lomoPreview.publish.CardsPublisher;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.ui.activity.LoginActivity;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.widget.tag.FlowLayout;
import com.jakewharton.rxbinding.support.v4.view.RxViewPager;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LomoPreviewActivity extends BaseActivity implements LomoPreviewContract.PreviewView {

    private ImageView backButton;
    private ImageView nextButton;

    private ViewPager viewPager;
    FlowLayout addTagLayout;
    FlowLayout tagsLayout;
    TextView tagHintView;
    TextView tagCountView;
    private TextView tagAddButton;

    LomoPreviewContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setLayout(R.layout.activity_lomo_preview);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findView(R.id.topbar_back);
        nextButton = (ImageView) findView(R.id.topbar_next);


        viewPager = (ViewPager) findView(R.id.viewpager);


        addTagLayout = (FlowLayout) findView(R.id.addTag);

        tagsLayout = (FlowLayout) findView(R.id.tags);
        com.zhy.autolayout.utils.AutoUtils.auto(tagsLayout);
        tagHintView = (TextView) findView(R.id.tag_hint);
        tagAddButton = (TextView) findView(R.id.tag_add);
        tagCountView = (TextView) findView(R.id.tag_count);

        // The pager is configured here, before showCards gives it an adapter.
        initViewPager();
        RxView.clicks(tagAddButton).subscribe(new TagAddClickAction(this));

        RxView.clicks(backButton).subscribe(aVoid -> {
            showDiscardDialog();
        });
        RxView.clicks(nextButton).subscribe(new NextClickAction(this));
    }

    private void initViewPager() {
        // Keeps up to ten pages on each side of the current one alive, so the neighbours that
        // overlap into view stay rendered.
        viewPager.setOffscreenPageLimit(10);

        // The negative margin is a third of the screen width, so on a 1080 px screen it is -360
        // px. Pages then overlap and neighbours show at both sides for the transformer to style.
        viewPager.setPageMargin(-getResources().getDisplayMetrics().widthPixels / 3);
        viewPager.setPageTransformer(true, new PreviewPageTransformer(this));
    }

    /**
     * Both the top-bar back button and the system back key open this dialog. Confirming goes to
     * DiscardEditListener, and the null cancel listener only closes the dialog.
     */
    final void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.attention)).setMessage("是否放弃编辑?")
                .setPositiveButton(getString(R.string.confirm), new DiscardEditListener(this))
                .setNegativeButton(getString(R.string.cancel), null)
                .create().show();
    }

    @Override
    protected void injectDependencies() {
    }

    @Override
    protected void initData() {

        //获取数据
        try {
            // The cast is unchecked. Any exception in this block is only logged, and the activity
            // then stays open with no presenter.
            List<Cards> data = (List<Cards>) getIntent()
                    .getSerializableExtra("data");
            // A missing extra shows an error toast and finishes. No presenter is made, so
            // onDestroy has nothing to release.
            if(data != null){
                new LomoPreviewPresenter(data, this).start();
            }
            else {
                ToastUtils.show("数据错误");
                finish();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void showCards(List<Cards> list) {
        // Each card gets one fragment, built from its edit path and its index in the list.
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            fragments.add(PreviewPageFactory.newInstance(list.get(i).getEditPath(), i));
        }
        viewPager.setAdapter(new PreviewPagerAdapter(this,
                getSupportFragmentManager(), fragments));

        // Debounce passes on a selection only after 500 ms with no newer one, so a fast swipe
        // across several pages reports just the last. Debounce emits off the main thread, which is
        // why observeOn brings it back before PageSelectedAction runs.
        RxViewPager.pageSelections(viewPager).debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new PageSelectedAction(this));
    }

    @Override
    public void showLabels(List<Label> list) {
        // A null or empty list leaves the label area as it is.
        if (list == null || list.size() < 1) {
            return;
        }
        // Posting through observeOn runs LabelsAction on the main thread, whichever thread called
        // showLabels.
        Observable.just(list).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LabelsAction(this));
    }

    @Override
    public Context getViewContext() {
        // Returns the application context, not the activity, so whatever keeps this context does
        // not hold the activity.
        return getApplicationContext();
    }

    @Override
    public void addTag(final String string) {
        if (tagHintView.getVisibility() == View.VISIBLE) {
            tagHintView.setVisibility(View.INVISIBLE);
        }

        // tagsLayout only supplies layout params to the inflater. Because attachToRoot is false,
        // the tag is added to addTagLayout alone.
        TextView tag = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.tag_textview, tagsLayout, false);
        tag.setText(string);
        tag.setOnClickListener(new AddedTagClickListener(this));
        addTagLayout.addView(tag);

        // Adding the third tag, for example, shows "3/3", and the check below then greys the
        // button because 3 > 2.
        tagCountView.setText(addTagLayout.getChildCount() + "/3");

        if (addTagLayout.getChildCount() > 2) {
            showTagAddDisabled();
        } else {
            showTagAddNormal();
        }
    }

    @Override
    public void removeTag(final String string) {
        // Compares the displayed text of each TextView child with the given string and removes the
        // matching ones.
        for (int index = 0; index < addTagLayout.getChildCount(); index++) {
            View view = addTagLayout.getChildAt(index);
            if (view instanceof TextView) {
                if (((TextView) view).getText().toString().equals(string)) {
                    addTagLayout.removeView(view);
                }
            }
        }

        // The hint only returns once no tag is left.
        if (addTagLayout.getChildCount() == 0) {
            tagHintView.setVisibility(View.VISIBLE);
        }
        tagCountView.setText(addTagLayout.getChildCount() + "/3");
        refreshTagAddState();
    }

    /**
     * Uses the same threshold as addTag: three or more tags grey the add button, and fewer restore
     * it.
     */
    final void refreshTagAddState() {
        if (addTagLayout.getChildCount() > 2) {
            showTagAddDisabled();
        } else {
            showTagAddNormal();
        }
    }

    @Override
    public void updateSelection(Set<String> set) {
        // The set is emitted on a new thread, but observeOn comes before map. That makes both
        // SelectionMapFunc and SelectionAction run on the main thread.
        Observable.just(set).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .map(new SelectionMapFunc(this)).subscribe(new SelectionAction(this));
    }

    @Override
    public void showSelectedTags(Set<String> set) {
        // clear old tags
        addTagLayout.removeAllViews();
        // Rebuilds the chosen row from the set, and the old views were cleared first. A set's
        // iteration order decides the order of the tags.
        for (String tag : set) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.tag_textview, tagsLayout, false);
            textView.setText(tag);
            textView.setOnClickListener(new SelectedTagClickListener(this));
            addTagLayout.addView(textView);
        }

        tagCountView.setText(addTagLayout.getChildCount()+ "/3");
        // Uses the same cap as addTag, with three or more tags disabling the add button. The hint
        // below is hidden whenever the set is non-empty.
        if (set.size() > 2){
            showTagAddDisabled();
        } else {
            // set bg to normal
            showTagAddNormal();
        }
        if (set.size() > 0) {
            tagHintView.setVisibility(View.INVISIBLE);
        } else {
            tagHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTagAddNormal() {
        tagAddButton.setBackgroundResource(R.drawable.bg_tag_add_normal);
        tagAddButton.setTextColor(getResources().getColor(R.color.titlebar_bg1));
    }

    @Override
    public void showTagAddDisabled() {
        tagAddButton.setBackgroundResource(R.drawable.bg_tag_add_disable);
        tagAddButton.setTextColor(getResources().getColor(R.color.dark_gray));
    }

    @Override
    public void publishCards(List<Cards> list) {
        // A user who is not logged in is sent to LoginActivity, and this call publishes nothing.
        boolean hasLogin = UserManager.getInstance(this).isLogin();
        if(!hasLogin){
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            new CardsPublisher(this, list).start();
        }
    }

    @Override
    public void setPresenter(LomoPreviewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter, when initData made one, is released before the activity's own teardown;
     * without the card list there is none.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity directly; it only
        // closes through the discard dialog.
        showDiscardDialog();
    }
}
