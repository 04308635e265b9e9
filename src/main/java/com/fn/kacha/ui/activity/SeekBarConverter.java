package com.fn.kacha.ui.activity;

import com.fn.kacha.R;
import com.fn.kacha.ui.widget.NumberSeekBar;

/**
 * Label of the card book preview's seek bar for a progress value, spread by spread: progress 0 is
 * the cover, 1 is "-1-", p is pages "2p-2 - 2p-1", and the last step is the end page. With an odd
 * number of cards the last spread holds one page, shown as "-n-".
 */
public class SeekBarConverter implements NumberSeekBar.ProgressTextConverter {

    private final BookPreviewActivity1 activity;

    public SeekBarConverter(BookPreviewActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public String onProgressChanged(int progress) {
        int pages = activity.adapter == null ? 0 : activity.adapter.getDataCount();
        int page = progress * 2 - 1;
        if (page == -1) {
            return activity.getString(R.string.book_cover);
        } else if (page == 1) {
            return "-" + page + "-";
        } else if (pages % 2 != 0 && page == pages) {
            return "-" + (page - 1) + "-";
        } else if (page == pages + 1 || page == pages + 2) {
            return activity.getString(R.string.book_end);
        } else {
            return (page - 1) + "-" + page;
        }
    }
}
