package com.fn.kacha.functions.lemoEdit;

/**
 * The card templates, by position: a full-bleed picture with the caption laid over it, a white
 * frame with the caption under the picture, and a white frame with the caption and the date.
 */
public final class TemplateCatalog {

    public static final int TYPE_FULL = 0;
    public static final int TYPE_FRAME = 1;
    public static final int TYPE_DIARY = 2;

    public static final int[] templateTypes = {TYPE_FULL, TYPE_FRAME, TYPE_DIARY};
    public static final String[] templateNames = {"满版", "白边", "日记"};

    /** Slot of the caption in a template's data map. */
    public static final int SLOT_CAPTION = 0;

    private TemplateCatalog() {
    }

    public static String nameOf(int position) {
        return position >= 0 && position < templateNames.length ? templateNames[position] : templateNames[0];
    }
}
