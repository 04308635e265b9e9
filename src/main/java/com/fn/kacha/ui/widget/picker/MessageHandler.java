package com.fn.kacha.ui.widget.picker;

import android.os.Handler;
import android.os.Message;

/**
 * Handling message
 * 
 * 
 */
final class MessageHandler extends Handler {
	final LoopView loopview;

	MessageHandler(LoopView loopview) {
		this.loopview = loopview;
	}

	@Override
	public final void handleMessage(Message message) {
                // Codes: 1000 redraws the view, 2000 runs smoothScroll, 3000 reports the selected
                // item to the view.
                if (message.what == 1000) {
                    loopview.invalidate();
                }
		if (message.what == 2000)
			LoopView.smoothScroll(loopview);
		else if (message.what == 3000) {
			loopview.itemSelected();
		}
		super.handleMessage(message);
	}
}
