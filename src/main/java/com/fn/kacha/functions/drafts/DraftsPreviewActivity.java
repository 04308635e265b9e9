/*
 * Shows a full-screen preview of the cards passed in the intent under "cards": a swipeable pager
 * of page fragments with a numbered strip (PianoView), a 1-based counter and the card's date.
 * onCreate reads the list and, only when it is non-empty, sets the layout and builds the views;
 * otherwise the activity stays without content. setupPager builds one fragment per card and
 * listens for page selections, so the strip, counter and date follow the pager, while a tap on the
 * strip drives the pager. The cards field is shared by the header, the pager listener and the
 * strip adapter.
 */
package com.fn.kacha.functions.drafts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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
import com.fn.kacha.db.Cards;
import com.fn.kacha.functions.lomoPreview.PreviewPageFactory;
import com.fn.kacha.ui.widget.piano.PianoAdapter;
import com.fn.kacha.ui.widget.piano.PianoView;
import com.jakewharton.rxbinding.support.v4.view.RxViewPager;
import com.jakewharton.rxbinding.view.RxView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DraftsPreviewActivity extends AppCompatActivity implements PianoView.PianoItemListener {

    /**
     * Stays null when the extra is missing or empty, since initViews then never runs.
     */
    List<Cards> cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // No scheduler is set, so the chain runs at once during onCreate and initViews completes
        // before onCreate returns.
        Observable.just(getIntent()).
                map(new Func1<Intent, List<Cards>>() {
                    @Override
                    public List<Cards> call(Intent intent) {
                        return (List<Cards>) getIntent().getSerializableExtra("cards");
                    }
                }).filter(new Func1<List<Cards>, Boolean>() {
            @Override
            public Boolean call(List<Cards> list) {
                // initViews reads cards.get(0), so an empty list has to stop here rather than
                // reach it.
                return list != null && list.size() > 0;
            }
        }).subscribe(new Action1<List<Cards>>() {
            @Override
            public void call(List<Cards> list) {
                DraftsPreviewActivity.this.cards = list;
                DraftsPreviewActivity.this.initViews();
            }
        });
    }

    private String formatDate(long date) {
        // Gives year/month/day, two spaces, then 24-hour hour:minute. A new formatter is made on
        // each call, using the default locale and time zone.
        return new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(new Date(date));
    }

    private ImageView backButton;
    TextView countView;
    TextView timeView;
    private TextView totalView;
    PianoView pianoView;
    private ViewPager pager;

    final void initViews() {
        setContentView(R.layout.activity_drafts_preview);
        pager = (ViewPager) findViewById(R.id.viewpager);
        backButton = (ImageView) findViewById(R.id.titlebar_back);
        countView = (TextView) findViewById(R.id.count);
        totalView = (TextView) findViewById(R.id.total);

        timeView = (TextView) findViewById(R.id.time);
        pianoView = (PianoView) findViewById(R.id.pianoview);
        pianoView.setScrollPianoStartDelayTime(200);
        pianoView.setPianoItemListenerListener(this);
        pianoView.setAdapter(new PreviewAdapter());
        // The counter is 1-based and starts on the first card; the page-selection listener keeps
        // it current afterwards.
        countView.setText("1");
        timeView.setText(formatDate(cards.get(0).getDate().getTime()));
        totalView.setText(String.format(getString(R.string.share_total), cards.size()));
        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        setupPager();
    }


    int currentPosition = 0;

    private void setupPager() {
        // Keeps up to 10 pages alive on each side, so the neighbours pulled in by the negative
        // margin below are already built.
        pager.setOffscreenPageLimit(10);
        // A negative margin overlaps adjacent pages so that they peek in at the sides; on a 1080
        // px wide screen it is -360 px.
        pager.setPageMargin(-getResources().getDisplayMetrics().widthPixels / 3);
        pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages shrink by 10% for each page of distance from the centre, capped at full
                // size: position 0 gives 1.0, 0.5 gives 0.95 and -1 gives 0.9.
                float scale = Math.min(1 - Math.abs(position) * 0.1f, 1.f);
                float alpha = scale;
                // Any page a whole page or more from the centre is made invisible, whatever its
                // scale.
                if (position >= 1.0f || position <= -1.0f || scale <= 0.0f) {
                    alpha = 0.0f;
                }
                page.setAlpha(alpha);
                page.setScaleX(scale);
                page.setScaleY(scale);

            }
        });
        // All fragments are built up front, one per card with its edit path and index, and getItem
        // returns them from this list.
        final List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            fragments.add(PreviewPageFactory.newInstance(cards.get(i).getEditPath(), i));
        }
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        RxViewPager.pageSelections(pager).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                pianoView.selectItem(position);
                countView.setText((position + 1) + "");
                timeView.setText(formatDate(cards.get(position).getDate().getTime()));
            }
        });
        // Defaults to 0. A non-zero start moves the pager, and the page change also reaches the
        // selection listener, which updates the counter and date.
        int position = getIntent().getIntExtra("position", 0);
        if (position != 0) {
            pager.setCurrentItem(position);
            pianoView.selectItem(position);
        } else {
            pianoView.selectItem(0);
        }
    }

    @Override
    public void onPianoItemSelected(int position) {
        pianoView.selectItem(position);
        pager.setCurrentItem(position, true);
    }

    @Override
    public void onPianoScrollEnd() {

    }

    /**
     * Feeds the strip one item per card, labelled 1 to n, and getItem returns the position itself.
     */
    class PreviewAdapter extends PianoAdapter {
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

        /**
         * The last value passed to setScrollOffset, truncated and used as the item width in
         * getView; it is 0 until the strip sets it.
         */
        private float offset;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NumberHolder holder;
            int width = (int) offset;
            // Item height is the strip's item width plus 10 dp converted to pixels; at density 3
            // that adds 30 px.
            int height = (int)
                    pianoView.getPianoItemWidth()
                            + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int padding = getResources().getDimensionPixelSize(R.dimen.piano_item_padding);
            // Side of the square number view, which is the item width less padding on both sides;
            // a width of 120 with 10 px padding gives 100.
            int textViewSize = width - getResources().getDimensionPixelSize(R.dimen.piano_item_padding) * 2;
            // Size, translation and holder are applied only to newly inflated views. A recycled
            // view keeps the size it was given at creation, even if the offset has changed since.
            if (convertView == null) {
                convertView = LayoutInflater.from(DraftsPreviewActivity.this).inflate(R.layout.item_piano, parent, false);
                convertView.setLayoutParams(new RelativeLayout.LayoutParams(width,
                        height));
                // Shifts the new item down by its own width.
                convertView.setTranslationY(width);
                holder = new NumberHolder(convertView);
                holder.applyLayoutParams(textViewSize, padding);
                convertView.setTag(holder);

            } else {
                holder = (NumberHolder) convertView.getTag();
            }
            // Labels are 1-based, matching the counter text.
            holder.numberView.setText((position + 1) + "");
            return convertView;
        }

        @Override
        public void setScrollOffset(float scrollOffset) {
            offset = scrollOffset;
        }

        class NumberHolder {
            private TextView numberView;

            public NumberHolder(View convertView) {
                numberView = (TextView) convertView.findViewById(R.id.number);
            }

            public void applyLayoutParams(int textViewWidth, int padding) {
                // The cast requires the number view's parent in item_piano to be a RelativeLayout.
                // The view is made a square with equal margins on all sides.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) numberView.getLayoutParams();
                layoutParams.width = textViewWidth;
                layoutParams.height = textViewWidth;
                layoutParams.topMargin = padding;
                layoutParams.leftMargin = padding;
                layoutParams.rightMargin = padding;
                layoutParams.bottomMargin = padding;
                numberView.setLayoutParams(layoutParams);
            }
        }
    }
}
