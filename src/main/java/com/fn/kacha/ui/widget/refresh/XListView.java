/*
 * A ListView that adds a stretchable pull-to-refresh header row and a load-more footer row. A pull
 * in onTouchEvent grows either the header's height or the footer's bottom margin by the finger
 * distance divided by OFFSET_RADIO. On release past a threshold, startRefresh or startLoadMore
 * sets a busy flag and calls the XListViewListener. The Scroller, run by computeScroll, then
 * animates the stretched part back, and mScrollBack picks which part each frame drives. While a
 * busy flag is set, new triggers are ignored, so the caller must end every request with
 * stopRefresh or stopLoadMore.
 */
package com.fn.kacha.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.fn.kacha.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 带下拉刷新头部和上拉加载尾部的 ListView。
 * <p>
 * 头部是列表的第 0 行（不可点选），所以数据的下标是 position - 1；尾部在数据之后。
 * 下拉超过头部高度后松手开始刷新，上拉超过一段距离后松手或点击尾部开始加载更多，
 * 各自通过 {@link XListViewListener} 通知；请求结束后调用方用 stopRefresh / stopLoadMore 复位。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Both methods run synchronously from touch handling: onRefresh on a release past the header
     * threshold, onLoadMore on a release past the footer threshold or a footer tap, and neither
     * again until the matching stop call.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 旧名字，与 XListViewListener 相同。
     */
    public interface IXListViewListener extends XListViewListener {
    }

    /**
     * Tells computeScroll whether the Scroller's current Y is a header height or a footer bottom
     * margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * Length in milliseconds of the collapse animation.
     */
    private static final int SCROLL_DURATION = 400;
    /** 手指移动的距离换成头尾拉伸的距离时除以它，拉起来有阻尼感 */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Shared by header and footer: READY means releasing now would trigger, LOADING shows the
     * progress bar until the stop call.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Animates a single value in its Y coordinate (header height or footer margin), not the list's
     * scroll position.
     */
    private Scroller mScroller;
    private int mScrollBack;
    /**
     * -1 means no gesture is being tracked; it is reset on up or cancel and re-read on the next
     * event.
     */
    private float mLastY = -1;
    /**
     * Copied from onScroll and counting header and footer rows, so position mTotalItemCount - 1 is
     * the last row, the footer once it is added.
     */
    private int mTotalItemCount;
    /**
     * The outside scroll listener; the list's own listener slot always holds this view.
     */
    private OnScrollListener mScrollListener;
    private XListViewListener mListener;

    // 头部
    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * 60dp in pixels: pulling the header past it arms a refresh, and it is the height held while
     * refreshing.
     */
    private int mHeaderHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 尾部
    private LinearLayout mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private int mFooterState = STATE_NORMAL;
    /**
     * 50dp in pixels: a footer bottom margin beyond it arms a load.
     */
    private int mPullLoadDelta;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mFooterAdded = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Thresholds are rounded from dp; for example, at density 2 the header threshold is 120 px and
     * the load threshold is 100 px.
     */
    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Calls super directly, because this class's override only stores an outside listener.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density + 0.5f);
        mPullLoadDelta = (int) (50 * density + 0.5f);

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
        // 头部容器随内容高度伸缩；内容高度即可见高度，未下拉时为 0
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint);
        mHeaderTime = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = (ProgressBar) mHeaderContent.findViewById(R.id.xlistview_header_progress);
        // Added in the constructor, so the header is in place before any adapter and stays
        // unselectable row 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterContent = inflater.inflate(R.layout.xlistview_footer, mFooterView, false);
        mFooterView.addView(mFooterContent);
        mFooterHint = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint);
        mFooterProgress = (ProgressBar) mFooterContent.findViewById(R.id.xlistview_footer_progress);
        // Only the content is hidden; the footer row itself is added later in setAdapter and shows
        // nothing until setPullLoadEnable(true).
        mFooterContent.setVisibility(View.GONE);
        setHeaderState(STATE_NORMAL);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次，且在第一次设置数据之前，保证它排在数据后面
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 开关下拉刷新；关掉时头部完全收起。
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 开关上拉加载；开着时尾部显示“查看更多”，点它也会加载。
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Disabling clears the busy flag, so a later enable shows the normal hint and accepts
            // a new load.
            mPullLoading = false;
            mFooterContent.setVisibility(View.GONE);
            mFooterContent.setOnClickListener(null);
        } else {
            mFooterContent.setVisibility(View.VISIBLE);
            // Re-enabling while a load is still marked busy keeps showing the loading state.
            setFooterState(mPullLoading ? STATE_LOADING : STATE_NORMAL);
            mFooterContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setXListViewListener(XListViewListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束：头部收起，记下更新时间。
     */
    public void stopRefresh() {
        // The time line changes only when a refresh had actually started; otherwise the call just
        // resets the hint and collapses the header.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time,
                    new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date())));
            mHeaderTime.setVisibility(View.VISIBLE);
        }
        setHeaderState(STATE_NORMAL);
        // With mPullRefreshing now false, resetHeaderHeight animates to 0 instead of holding the
        // full height.
        resetHeaderHeight();
    }

    /**
     * 加载更多结束：尾部回到“查看更多”。
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        setFooterState(STATE_NORMAL);
        resetFooterHeight();
    }

    private void startRefresh() {
        // Repeated releases during a refresh, or any release while disabled, do not call onRefresh
        // again.
        if (mPullRefreshing || !mEnablePullRefresh) {
            return;
        }
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Reached from both a pull release and a footer tap; the flag makes them share one load at a
     * time.
     */
    private void startLoadMore() {
        if (mPullLoading || !mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * Only switches the progress bar and the hint text; heights are handled separately.
     */
    private void setHeaderState(int state) {
        mHeaderState = state;
        switch (state) {
            case STATE_READY:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHint.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_LOADING:
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHint.setText(R.string.xlistview_header_hint_normal);
                break;
        }
    }

    private void setFooterState(int state) {
        mFooterState = state;
        switch (state) {
            case STATE_READY:
                mFooterProgress.setVisibility(View.GONE);
                mFooterHint.setText(R.string.xlistview_footer_hint_ready);
                break;
            case STATE_LOADING:
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterHint.setText(R.string.xlistview_footer_hint_loading);
                break;
            default:
                mFooterProgress.setVisibility(View.GONE);
                mFooterHint.setText(R.string.xlistview_footer_hint_normal);
                break;
        }
    }

    /**
     * The visible height is the requested layout height of the header content, not its measured
     * height.
     */
    private int getHeaderVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Clamped, so an upward drag on an open header stops at 0 rather than going negative.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    /**
     * The delta is already damped; the state flips to READY once the height exceeds mHeaderHeight,
     * and setSelection(0) keeps the growing header pinned in view.
     */
    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        // During a refresh the state stays LOADING whatever the height.
        if (mEnablePullRefresh && !mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        setSelection(0);
    }

    /**
     * 收起头部：刷新中停在完整高度，否则收到 0。
     */
    private void resetHeaderHeight() {
        // A header that is already closed needs no animation.
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below full height is left where it is. An over-pulled
        // one, say 200 px with a 120 px threshold, animates by -80 to 120.
        if (mPullRefreshing && height <= mHeaderHeight) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // Invalidating starts the computeScroll frames that apply the animation.
        invalidate();
    }

    /**
     * The footer content sits in a LinearLayout, so its params are LinearLayout.LayoutParams, and
     * its bottom margin stores the pull distance.
     */
    private int getFooterBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        return lp.bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    /**
     * The state is judged on the unclamped margin. With a 100 px threshold, a margin of 110 is
     * READY and a negative one is NORMAL.
     */
    private void updateFooterHeight(float delta) {
        int margin = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(margin > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(margin);
    }

    /**
     * Animates the margin back to 0; a margin of 0 starts nothing.
     */
    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose down event never reached this method starts from its first seen
        // position.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive means the finger moved down since the last event.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header takes priority while row 0 is visible, and it keeps following the
                // finger once open even if the finger reverses.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // Damped: a 36 px finger move changes the height by 20 px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // Negated so an upward finger move grows the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any other action, including up and cancel, ends the gesture and settles whichever
            // part is stretched.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
                        // startRefresh sets the busy flag before resetHeaderHeight runs, so the
                        // header settles at full height instead of closing.
                        startRefresh();
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1 && getFooterBottomMargin() > 0) {
                    if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Always passes the event on, so normal list scrolling keeps working alongside the
        // stretching.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame writes the animated value into the header or the footer, and postInvalidate
        // asks for the next frame until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of replacing the list's own, which forwards every callback
        // to it.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records the row count used by the footer checks in onTouchEvent.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
