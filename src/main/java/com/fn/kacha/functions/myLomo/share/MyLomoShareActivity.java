/*
 * Shows a user's own cards in an overlapping pager next to a numbered piano strip, and fetches
 * share info for the card in view. onCreate maps the intent to the card list, filters it and
 * passes it to CardsReadyAction. setupViews and setupViewPager read cards and need at least one
 * entry. Tapping a piano item selects it and scrolls the pager there. requestShareInfo posts the
 * id of the card at currentIndex. Network requests carry the class's simple name as a tag, and
 * onDestroy cancels them by that tag along with the share dialog.
 */
package com.fn.kacha.functions.myLomo.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.common.RequestParams;
import com.fn.kacha.entities.UserCards;
import com.fn.kacha.functions.lomoPreview.PreviewPageFactory;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.ui.model.ShareInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.piano.PianoView;
import com.jakewharton.rxbinding.support.v4.view.RxViewPager;
import com.jakewharton.rxbinding.view.RxView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class MyLomoShareActivity extends com.fn.kacha.common.CommonActivity implements PianoView.PianoItemListener {

    private ViewPager viewPager;

    private ImageView backButton;
    private ImageView funcButton;
    TextView countView;
    TextView timeView;
    private TextView totalView;

    PianoView pianoView;


    List<UserCards.ContentEntity> cards;

    int currentIndex = 0;
    com.fn.kacha.functions.share.ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which only runs later, in
        // setupViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Observable.just runs synchronously inside onCreate. If the filter rejects the cards, the
        // action never runs.
        Observable.just(getIntent()).map(new IntentToCardsFunc(this))
                .filter(new CardsFilter(this))
                .subscribe(new CardsReadyAction(this));
    }

    private String formatTime(long time) {
        // Builds a new formatter on every call. The pattern puts two spaces between the date and
        // the time.
        return new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(new Date(time));
    }

    final void setupViews() {
        // The layout is set here rather than in onCreate, so it exists only when this method is
        // reached.
        setContentView(R.layout.activity_my_lomo_share);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        backButton = (ImageView) findViewById(R.id.titlebar_back);
        funcButton = (ImageView) findViewById(R.id.titlebar_func);

        countView = (TextView) findViewById(R.id.count);
        timeView = (TextView) findViewById(R.id.time);
        totalView = (TextView) findViewById(R.id.total);
        // piano view
        pianoView = (PianoView) findViewById(R.id.pianoview);

        pianoView.setScrollPianoStartDelayTime(400);
        pianoView.setPianoItemListenerListener(this);
        pianoView.setAdapter(new PianoNumberAdapter());
        // set init value for views
        countView.setText("1");
        // createTime is treated as seconds and multiplied by 1000 for milliseconds, so 1500000000
        // becomes 1500000000000. cards.get(0) needs a non-empty list.
        timeView.setText(formatTime(Long.valueOf(cards.get(0).getCreateTime()) * 1000));
        totalView.setText(String.format(getString(R.string.share_total), cards.size()));

        RxView.clicks(backButton).subscribe(aVoid -> {
            finish();
        });
        RxView.clicks(funcButton).subscribe(aVoid -> {
            requestShareInfo();
        });

        // The pager comes last because its setup selects a piano item, and the piano adapter has
        // to be in place first.
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager.setOffscreenPageLimit(10);
        viewPager.setPageMargin(-getResources().getDisplayMetrics().widthPixels / 3);
        viewPager.setPageTransformer(true, new SharePageTransformer(this));
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            // Each page fragment is built from the card's getBPic value, with the card's index.
            fragments.add(PreviewPageFactory.newInstance(cards.get(i).getBPic(), i));
        }
        viewPager.setAdapter(new SharePagerAdapter(this,
                getSupportFragmentManager(), fragments));

        // No debounce is used here, so every page selection reaches SharePageSelectedAction.
        RxViewPager.pageSelections(viewPager)
                .subscribe(new SharePageSelectedAction(this));
        int current = getIntent().getIntExtra("position", 0);
        // With the default position 0 the pager already shows the first page, so only the piano
        // needs selecting. Any other position moves both.
        if (current != 0) {
            viewPager.setCurrentItem(current);
            pianoView.selectItem(current);
        } else {
            pianoView.selectItem(0);
        }
    }

    final void requestShareInfo() {
        UserInfo info = UserManager.getInstance(getApplicationContext()).getUserInfo();
        // Without stored user info, uid stays null and is passed as null.
        String uid = null;
        if(info != null){
            uid = info.getUserId();
        }
        // currentIndex must lie within cards, or get throws.
        String cid = cards.get(currentIndex).getCardId();
        Map<String, String> params = RequestParams.cardShareParams(
                getApplicationContext(), uid, cid);
        // The tag is the class's simple name, which is what onDestroy passes to cancelTag.
        PostFormBuilder okBuilder = (PostFormBuilder) OkHttpUtils.post()
                .url("https://api.example:8088").tag(MyLomoShareActivity.class
                        .getSimpleName());
        // ok http post

        okBuilder.params(params).build().execute(new ShareInfoCallback(this));
    }

    /**
     * Copies content, pic, title and url from the response's content entity. That entity is
     * dereferenced without a null check.
     */
    ShareInfo toShareInfo(CardsShareInfo shareInfo) {
        ShareInfo info = new ShareInfo();
        CardsShareInfo.ContentEntity content = shareInfo.getContent();
        info.setContent(content.getContent());
        info.setPic(content.getPic());
        info.setTitle(content.getTitle());
        info.setUrl(content.getUrl());
        return info;
    }

    @Override
    protected void onDestroy() {
        if(shareDialog != null){
            shareDialog.dismiss();
            shareDialog = null;
        }
        // Cancels requests still running under this activity's tag before teardown.
        OkHttpUtils.getInstance().cancelTag(MyLomoShareActivity.class
                .getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onPianoScrollStop() {
    }

    @Override
    public void onPianoItemClick(int cur) {
        // The piano and the pager are moved together, the pager with a smooth scroll.
        pianoView.selectItem(cur);
        viewPager.setCurrentItem(cur, true);

    }

    class PianoNumberAdapter extends com.fn.kacha.functions.myLomo.share.PianoAdapter {

        /**
         * The width of each piano item. It stays 0 until setOffset is called.
         */
        private float offset;

        @Override
        public int getCount() {
            return cards == null ? 0 : cards.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NumberViewHolder holder;
            // With offset 120.7 and a padding of 10 px, w is 120 and itemSize is 100. On a
            // density-3 screen, a piano item width of 100 gives h = 100 + 30 = 130.
            int w = (int) offset;
            int h = (int) pianoView.getPianoItemWidth() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int padding = getResources().getDimensionPixelSize(R.dimen.piano_item_padding);
            int itemSize = w - getResources().getDimensionPixelSize(R.dimen.piano_item_padding) * 2;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        MyLomoShareActivity.this).inflate(
                        R.layout.item_piano, parent, false);
                // Size and translation are set only when a view is first inflated, so a recycled
                // view keeps the w it was created with.
                convertView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                convertView.setTranslationY(w);
                holder = new NumberViewHolder(convertView);
                holder.applyLayout(itemSize, padding);
                convertView.setTag(holder);
            } else {
                holder = (NumberViewHolder) convertView.getTag();
            }
            // Labels are one-based, so position 0 shows "1".
            holder.numberView.setText(String.valueOf(position + 1));
            return convertView;
        }

        @Override
        public void setOffset(float width) {
            offset = width;
        }

        class NumberViewHolder {

            private TextView numberView;

            public NumberViewHolder(View itemView) {
                numberView = (TextView) itemView.findViewById(R.id.number);
            }

            /**
             * Makes the number view a square of side size with equal margins, so horizontally it
             * fills size + 2 × padding, which is w.
             */
            public void applyLayout(int size, int padding) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) numberView.getLayoutParams();
                layoutParams.width = size;
                layoutParams.height = size;

                layoutParams.topMargin = padding;
                layoutParams.leftMargin = padding;
                layoutParams.rightMargin = padding;
                layoutParams.bottomMargin = padding;
                numberView.setLayoutParams(layoutParams);
            }
        }
    }
}
