/*
 * Hosts a two-tab picker where cards and photos are chosen, keeps a running selection, and then
 * hands that selection off for loading. Two fragments share one container and are switched by
 * showing one and hiding the other. Each tab click first passes the target fragment the other
 * fragment's selected count. Selection changes arrive as ImageSelectEvent posts on the main thread
 * and toggle one entry in two parallel lists: one holds paths, the other the picked items. On the
 * next action the static item list is mapped on an IO thread while a loading dialog is shown.
 */
package com.fn.kacha.functions.customizationBook;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.db.Cards;
import com.fn.kacha.tools.Prefs;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.CloseEvent;
import com.fn.kacha.ui.event.ImageSelectEvent;
import com.fn.kacha.ui.model.ImageItem;
import com.fn.kacha.ui.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomizationBookActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton photoTab, cardTab;
    public LinearLayout titleBar;
    public TextView titleText;
    public LinearLayout bottomLayout;
    public TextView pickerText1, pickerText2, pickerCount;

    private CardListFragment cardFragment;
    private PhotoListFragment photoFragment;
    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    private Fragment currentFragment;

    private Button[] tabButtons;
    /**
     * Tab index applied in initData when nonzero; 0 is the card tab and 1 the photo tab, matching
     * the order of tabButtons and fragments.
     */
    private static int savedTab = 0;
    /**
     * Static so other classes can read it through getSelectedItems; kept index-aligned with
     * selectedPaths, so entry i in each list is the same pick.
     */
    public static List<Object> selectedItems = new ArrayList<>();

    /**
     * Read from the launching Intent (default 0), stored under the maxSize preference and shown in
     * pickerCount.
     */
    public int selectCount = 0; //最大可选图片数量
    private List<String> selectedPaths = new ArrayList<>();
    int orderType;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_customization_book);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        photoTab = (RadioButton) findView(R.id.tab_photo);
        cardTab = (RadioButton) findView(R.id.tab_card);
        titleBar = (LinearLayout) findViewById(R.id.titlebar1);
        titleText = (TextView) findViewById(R.id.titlebar2);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        pickerCount = (TextView) findView(R.id.picker_count);
        pickerText1 = (TextView) findView(R.id.picker_text1);
        pickerText2 = (TextView) findView(R.id.picker_text2);
    }

    @Override
    protected void initData() {
        // The static list outlives this activity, so picks from an earlier session are dropped
        // before a new one starts.
        if (selectedItems.size() > 0 || selectedItems != null) {
            selectedItems.clear();
        }
        if (selectedPaths.size() > 0) {
            selectedPaths.clear();
        }

        // Index order here (card 0, photo 1) must match the fragments array and the indexes
        // onClick passes to selectTab.
        tabButtons = new Button[]{cardTab, photoTab};
        cardTab.setOnClickListener(this);
        photoTab.setOnClickListener(this);
        cardFragment = new CardListFragment();
        photoFragment = new PhotoListFragment();
        fragments = new Fragment[]{cardFragment, photoFragment};

        fragmentManager = getSupportFragmentManager();
        List<Fragment> list = fragmentManager.getFragments();
        //销毁已存在的碎片
        if (list != null) {
            // Each removal is its own committed transaction; clearing fragments the manager
            // already holds keeps restored copies from stacking under the new ones in the
            // container.
            for (Fragment item : list) {
                fragmentManager.beginTransaction().remove(item).commit();
            }
        }

        // Both fragments go into the same container with the card fragment shown; the photo one is
        // hidden in a second transaction, so the card tab is what appears first.
        fragmentManager.beginTransaction()
                .add(R.id.container, cardFragment).addToBackStack(null)
                .add(R.id.container, photoFragment).addToBackStack(null)
                .show(cardFragment)
                .commit();
        //隐藏photo
        fragmentManager.beginTransaction()
                .hide(photoFragment)
                .commitAllowingStateLoss();

        // onClick compares taps against this to ignore the tab that is already showing.
        currentFragment = cardFragment;
        if (savedTab != 0) {
            selectTab(savedTab);
        }

        // orderType defaults to 1 and selectCount to 0 when the extras are absent; orderType is
        // passed to the card fragment here and to the target fragment on each tab switch.
        orderType = getIntent().getIntExtra("orderType", 1);
        selectCount = getIntent().getIntExtra("selectCount", 0);
        Prefs.putInt("maxSize", selectCount);
        pickerCount.setText("可选"+selectCount);
        cardFragment.setOrderType(orderType);
        showBottomBar(false);
    }

    public void setBottomBar(boolean show){
        showBottomBar(show);
    }

    /**
     * Shows fragments[index], hides every other fragment with one transaction each, and marks only
     * tabButtons[index] as selected; index must be 0 or 1 or the final array access throws.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (index == i) {
                currentFragment = fragments[i];
                fragmentManager.beginTransaction()
                        .show(fragments[i])
                        .commitAllowingStateLoss();
            } else {
                tabButtons[i].setSelected(false);
                fragmentManager.beginTransaction()
                        .hide(fragments[i])
                        .commitAllowingStateLoss();
            }
        }
        tabButtons[index].setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_card:
                if (currentFragment != cardFragment) {
                    currentFragment = cardFragment;
                    // Before switching, the target fragment is told how many items are selected in
                    // the other fragment, read from that fragment's adapter.
                    cardFragment.setPhotoCount(photoFragment.adapter.getSelectedList().size());
                    cardFragment.setOrderType(orderType);
                    selectTab(0);
                }
                break;
            case R.id.tab_photo:
                if (currentFragment != photoFragment) {
                    currentFragment = photoFragment;
                    photoFragment.setCardCount(cardFragment.adapter.getSelectedList().size());
                    photoFragment.setOrderType(orderType);
                    selectTab(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles one pick. A path already in selectedPaths is removed from both lists at the same
     * index and the method returns; otherwise the path and item are appended. Example: picking
     * photo A and then card B gives paths [A, B]; picking A again removes index 0 from both lists,
     * leaving [B]. If one event carries both an image and a card and the image is removed, the
     * method returns before the card is checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectEvent event) {
        ImageItem pht = event.getImageItem();
        if (pht != null) {
            //是否被选中
            if (selectedPaths.size() > 0 && selectedPaths.contains(pht.getPath())) {
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (pht.getPath().equals(selectedPaths.get(i))) {
                        selectedPaths.remove(i);
                        selectedItems.remove(i);
                        return;
                    }
                }
            } else { //未被选中
                selectedPaths.add(pht.getPath());
                selectedItems.add(pht);
            }
        }
        Cards card = event.getCard();
        if (card != null) {
            if (selectedPaths.size() > 0 && selectedPaths.contains(card.getOriginPath())) {
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (card.getOriginPath().equals(selectedPaths.get(i))) {
                        selectedPaths.remove(i);
                        selectedItems.remove(i);
                        return;
                    }
                }
            } else {
                selectedPaths.add(card.getOriginPath());
                selectedItems.add(card);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        if (event.isClose()) {
            finish();
        }
    }

    /**
     * Returns the live static list itself, so changes made by callers show up here.
     */
    public static List<Object> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Runs the base class's next-action handling first, then starts loading the current selection.
     */
    @Override
    protected void onNext() {
        super.onNext();
        loadImages();
    }
    private static final String GALLERY_NAME = "相册工坊";


    private void saveSelection(List<Object> objects) {
        CardImageLoader cardLoader = new CardImageLoader(getApplicationContext(), orderType, objects);
        cardLoader.setOnStartListener(new LoadStartCallback(this));
        cardLoader.load(new LoadResultCallback(this), AndroidSchedulers.mainThread());
    }


    /**
     * The dialog is shown before the work starts and cannot be cancelled. The selection is mapped
     * by PathMapper on an IO thread, with a folder named GALLERY_NAME at the root of external
     * storage as the destination, and LoadResultSubscriber receives the result.
     */
    private void loadImages() {
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.setMessage("加载中...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        String destinationPath = Environment.getExternalStorageDirectory().getPath() + File.separator + GALLERY_NAME;
        Observable.just(selectedItems)
                .subscribeOn(Schedulers.io())
                .map(new PathMapper(this, destinationPath))
                .subscribe(new LoadResultSubscriber(this));
    }

    private String getFileName(String imagePath) {
        return imagePath.substring(imagePath.lastIndexOf(File.separator) + 1,
                imagePath.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so it is not left attached to a destroyed window;
        // unregistering pairs with the register call in onCreate so events stop reaching this
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

}
