package com.fn.kacha.ui.event;

import com.fn.kacha.db.Cards;
import com.fn.kacha.ui.model.ImageItem;

/**
 * A picture or a card was tapped in a picker: it is selected, or deselected if it already was.
 * One of the two is set.
 */
public class ImageSelectEvent {

    private ImageItem imageItem;
    private Cards card;

    public ImageSelectEvent(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    public ImageSelectEvent(Cards card) {
        this.card = card;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public Cards getCard() {
        return card;
    }
}
