package com.fn.kacha.functions.customizationBook;

import com.fn.kacha.db.Cards;
import com.fn.kacha.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Maps the picks (cards and photos) to cards with files, photos being copied into the
 * destination folder; see {@link CardImageLoader#toCards}.
 */
public class PathMapper implements Func1<List<Object>, List<Cards>> {

    private final CustomizationBookActivity activity;
    private final String destinationPath;

    public PathMapper(CustomizationBookActivity activity, String destinationPath) {
        this.activity = activity;
        this.destinationPath = destinationPath;
    }

    @Override
    public List<Cards> call(List<Object> objects) {
        // A copy, so picks made while mapping do not disturb the loop.
        List<Object> picks = new ArrayList<>(objects);
        return CardImageLoader.toCards(picks, destinationPath, FileUtils.getCacheDir(activity));
    }
}
