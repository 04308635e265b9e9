/*
 * Runs LoopView messages on the handler's thread: an invalidate message redraws the view, a
 * smooth-scroll message calls LoopView.smoothScroll, and an item-selected message calls
 * itemSelected.
 */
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
                if (message.what == LoopView.MSG_INVALIDATE) {
                    loopview.invalidate();
                }
		// This test is separate from the invalidate test, so a message value that matched both
		// constants would do both.
		if (message.what == LoopView.MSG_SMOOTH_SCROLL)
			LoopView.smoothScroll(loopview);
		else if (message.what == LoopView.MSG_ITEM_SELECTED) {
			loopview.itemSelected();
		}
		super.handleMessage(message);
	}
}
