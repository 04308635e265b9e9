package com.fn.kacha.functions.myLomo.share;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Action1;

/**
 * A page selection: remembers it for the share request, updates the 1-based counter and the
 * card's time, and raises its piano key.
 */
public class SharePageSelectedAction implements Action1<Integer> {

    private final MyLomoShareActivity activity;

    public SharePageSelectedAction(MyLomoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer position) {
        if (activity.cards == null || position < 0 || position >= activity.cards.size()) {
            return;
        }
        activity.currentIndex = position;
        activity.countView.setText(String.valueOf(position + 1));
        String time = activity.cards.get(position).getCreateTime();
        try {
            // createTime is in seconds.
            activity.timeView.setText(new SimpleDateFormat("yyyy/MM/dd  HH:mm")
                    .format(new Date(Long.valueOf(time) * 1000)));
        } catch (NumberFormatException e) {
            activity.timeView.setText("");
        }
        activity.pianoView.selectItem(position);
    }
}
