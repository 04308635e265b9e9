package com.fn.kacha.ui.event;

import com.fn.kacha.db.Cards;
import com.fn.kacha.ui.model.ImageItem;
import java.util.List;

/**
 * Hands the cards (model 320) or the photos (model 1792) of the crop screen back to the screen
 * that opened it.
 */
public class ResultEvent {

    private int model; // 320 cards, 1792 photos
    private List<Cards> cards;
    private List<ImageItem> photos;

    public ResultEvent(int model, List<Cards> cards, List<ImageItem> photos) {
        this.model = model;
        this.cards = cards;
        this.photos = photos;
    }

    public int getModel() {
        return model;
    }

    public List<Cards> getCards() {
        return cards;
    }

    public List<ImageItem> getPhotos() {
        return photos;
    }
}
