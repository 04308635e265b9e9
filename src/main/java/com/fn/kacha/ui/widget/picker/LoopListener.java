/*
 * Callback that receives the index of the item chosen on a picker wheel.
 */
package com.fn.kacha.ui.widget.picker;

public interface LoopListener {
    public void onItemSelect(int item);
}
