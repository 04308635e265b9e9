// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, not served): a view
// holding the content above and the menu behind it. showMenu() slides the content aside (by the
// width less the behind offset) and shows the menu; showContent() slides it back and hides the
// menu. A horizontal swipe opens/closes it as the touch mode allows (FULLSCREEN: anywhere that
// does not scroll sideways itself; MARGIN: from the edge; NONE: never); a tap on the slid-aside
// content closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static final int ANIM_MS = 250;
    private static final int MARGIN_DP = 48;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private boolean menuShowing;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Any int is stored, and any value but RIGHT acts as LEFT in this stub. The library also has
     * LEFT_RIGHT (2) and throws IllegalStateException for any mode other than LEFT, RIGHT or
     * LEFT_RIGHT.
     */
    public void setMode(int mode) {
        this.mode = mode;
        applyBehindOffset();
        if (menuShowing) {
            ViewCompat.setTranslationX(above, openTranslation());
        }
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    /** How much of the content stays in view while the menu shows, in px. */
    public void setBehindOffset(int px) {
        behindOffset = px;
        applyBehindOffset();
        if (menuShowing) {
            ViewCompat.setTranslationX(above, openTranslation());
        }
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    /** Width of the shadow along the content's edge, drawn as elevation. */
    public void setShadowWidth(int px) {
        shadowWidth = px;
        ViewCompat.setElevation(above, px);
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    /** How far the menu fades while the content covers it (0 none .. 1 fully). */
    public void setFadeDegree(float degree) {
        // This stub clamps out-of-range degrees into 0..1, where the library throws
        // IllegalStateException for a degree outside that range.
        fadeDegree = Math.max(0f, Math.min(1f, degree));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
    }

    public void setContent(View content) {
        above.removeAllViews();
        above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return above.getChildCount() > 0 ? above.getChildAt(0) : null;
    }

    /**
     * Puts this menu into the activity: with SLIDING_CONTENT its content view becomes the content
     * above (called again after a new setContentView, it takes the new content).
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host;
        if (slideStyle == SLIDING_WINDOW) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            host = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        // This stub moves an already attached menu to the new host, so calling this again is
        // allowed. The library throws IllegalStateException when the menu already has a parent.
        // This stub also treats any slideStyle other than SLIDING_WINDOW as SLIDING_CONTENT, where
        // the library throws IllegalArgumentException.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        above.removeAllViews();
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            above.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (above.getBackground() == null) {
            // the content covers the menu while closed
            android.util.TypedValue tv = new android.util.TypedValue();
            boolean resolved = activity.getTheme()
                    .resolveAttribute(android.R.attr.windowBackground, tv, true);
            if (resolved && tv.resourceId != 0) {
                above.setBackgroundResource(tv.resourceId);
            } else if (resolved && tv.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
                    && tv.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
                above.setBackgroundColor(tv.data);
            } else {
                above.setBackgroundColor(0xFFFFFFFF);
            }
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        applyBehindOffset();
        behind.setVisibility(VISIBLE);
        ViewCompat.animate(behind).alpha(1f).setDuration(ANIM_MS).start();
        ViewCompat.animate(above).translationX(openTranslation()).setDuration(ANIM_MS).start();
    }

    public void showContent() {
        menuShowing = false;
        ViewCompat.animate(behind).alpha(1f - fadeDegree).setDuration(ANIM_MS).start();
        ViewCompat.animate(above).translationX(0f).setDuration(ANIM_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!menuShowing) {
                    behind.setVisibility(INVISIBLE);
                }
            }
        }).start();
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int openTranslation() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int distance = Math.max(0, width - behindOffset);
        return mode == RIGHT ? -distance : distance;
    }

    /** The menu is laid out in the part the slid-aside content leaves free. */
    private void applyBehindOffset() {
        if (mode == RIGHT) {
            behind.setPadding(behindOffset, 0, 0, 0);
        } else {
            behind.setPadding(0, 0, behindOffset, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = false;
                // a touch on the slid-aside content closes the menu
                return menuShowing && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                    boolean opening = mode == RIGHT ? dx < 0 : dx > 0;
                    if (menuShowing ? !opening : opening && canOpenFrom(downX, downY, dx)) {
                        tracking = true;
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return menuShowing && isOnContent(ev.getX());
            // The content never follows the finger in this stub: a swipe that passed the checks in
            // onInterceptTouchEvent just toggles the menu on release. The library instead drags
            // the content with the touch and settles it open or closed.
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    toggle();
                } else if (menuShowing && isOnContent(ev.getX())) {
                    showContent();
                }
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return true;
        }
    }

    private boolean isOnContent(float x) {
        float left = above.getLeft() + ViewCompat.getTranslationX(above);
        return x >= left && x < left + above.getWidth();
    }

    private boolean canOpenFrom(float x, float y, float dx) {
        if (touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_MARGIN) {
            int margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
            return mode == RIGHT ? x > getWidth() - margin : x < margin;
        }
        return !canScrollSideways(above, (int) x, (int) y, dx > 0 ? -1 : 1);
    }

    /** Whether a view under the point can itself scroll in the swipe's direction. */
    private static boolean canScrollSideways(View v, int x, int y, int direction) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int sx = v.getScrollX();
            int sy = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + sx - child.getLeft();
                int cy = y + sy - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()
                        && canScrollSideways(child, cx, cy, direction)) {
                    return true;
                }
            }
        }
        return ViewCompat.canScrollHorizontally(v, direction);
    }
}
