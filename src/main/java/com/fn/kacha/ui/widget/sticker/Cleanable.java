/*
 * Contract for objects that release their views, adapters and references in one clean call.
 */
package com.fn.kacha.ui.widget.sticker;

public interface Cleanable {
    void clean();
}
