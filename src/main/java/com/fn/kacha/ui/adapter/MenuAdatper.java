/*
 * Inflates one row per menu entry with its icon and title, and marks the row at mPosition as
 * selected. The entry list is held as given, not copied. setPosition only stores the index, so the
 * list must be redrawn, for example through notifyDataSetChanged, before the mark moves.
 */
package com.fn.kacha.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.ui.model.Menu;

import java.util.List;

/**
 * The sliding menu's entries; the selected one is marked.
 */
public class MenuAdatper extends BaseAdapter {
    private Context mContext;
    private List<Menu> mList;
    private int mPosition = 0;

    public MenuAdatper(Context context, List<Menu> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getSelectPosition() {
        return mPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Menu getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused, but with no holder the icon and title views are looked up again on
            // every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false);
        }
        Menu menu = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.menu_icon);
        TextView title = (TextView) convertView.findViewById(R.id.menu_title);
        icon.setImageResource(menu.getIcon());
        title.setText(menu.getTitle());
        // The state is set true or false on every bind, which clears the mark from a recycled row.
        // The row's drawables can then react to the selected state.
        convertView.setSelected(position == mPosition);
        return convertView;
    }
}
