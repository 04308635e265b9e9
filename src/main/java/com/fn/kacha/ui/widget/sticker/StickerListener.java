package com.fn.kacha.ui.widget.sticker;

/**
 * works when stickerView got interactions with user.
 */

public interface StickerListener {

    /**
     * Receives the sticker view that the user's interaction started on.
     */
    void onDown(Stickers stickersView);
}
