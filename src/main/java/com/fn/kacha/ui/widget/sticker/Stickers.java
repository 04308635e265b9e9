/*
 * Contract for canvas sticker views: property model access and an editable toggle.
 */
package com.fn.kacha.ui.widget.sticker;

public interface Stickers {

    void setProperty(PropertyModel propertyModel);

    PropertyModel getProperty();

    void setEditable(boolean isEditable);
}
