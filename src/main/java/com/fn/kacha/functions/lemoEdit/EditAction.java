package com.fn.kacha.functions.lemoEdit;

import java.io.Serializable;

/**
 * One undoable edit of a card, with the value it replaced: a crop (the previous cropped file or
 * null), a caption (the previous text of that template) or a template change (the previous
 * template position).
 */
public class EditAction implements Serializable {

    public static final int CROP = 1;
    public static final int TEXT = 2;
    public static final int TEMPLATE = 3;

    private final int type;
    private final String previousValue;
    private final int templatePosition;

    public EditAction(int type, String previousValue, int templatePosition) {
        this.type = type;
        this.previousValue = previousValue;
        this.templatePosition = templatePosition;
    }

    public int getType() {
        return type;
    }

    public String getPreviousValue() {
        return previousValue;
    }

    /** The template the edit was made in (for TEMPLATE: the one before the change). */
    public int getTemplatePosition() {
        return templatePosition;
    }
}
