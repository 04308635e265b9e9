/*
 * Plain holder of two image views and two text views, kept on a reused item view.
 */
package com.fn.kacha.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView dir_item_image, choose;
    TextView dir_item_name, dir_item_count;

}
