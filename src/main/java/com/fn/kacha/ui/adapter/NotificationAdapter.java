/*
 * Shows message rows from the adapter's own copy of the list passed to setData, reusing rows
 * through a view holder stored as the tag. Each bind fills the icon, title, content and send time
 * from the entry at that position. The icon is chosen by an exact match of the entry's skip value.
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
import com.fn.kacha.entities.MessageListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Message rows: an icon for the kind of message (its skip: 3 an activity, anything else a
 * notice), the title, the text and the time sent.
 */
public class NotificationAdapter extends BaseAdapter {

    /**
     * Only an exact 3 gives icon_notify_act; every other skip value, 0 included, gives the notice
     * icon.
     */
    private static final int SKIP_ACTIVITY = 3;

    private final Context context;
    private final List<MessageListInfo.ContentEntity> messages = new ArrayList<>();

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<MessageListInfo.ContentEntity> list) {
        // Copies into its own list, so later edits to the caller's list do not alter the rows
        // until setData runs again.
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageListInfo.ContentEntity getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // findViewById runs once per row view; a recycled row reuses its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MessageListInfo.ContentEntity message = messages.get(position);
        // Every field is set on each bind, because a recycled row would otherwise keep the
        // previous message's icon and text.
        holder.iconView.setImageResource(message.getSkip() == SKIP_ACTIVITY
                ? R.drawable.icon_notify_act : R.drawable.icon_notify_notice);
        holder.titleView.setText(message.getTitle());
        holder.contentView.setText(message.getContent());
        holder.timeView.setText(message.getSendTime());
        return convertView;
    }

    private static final class Holder {
        final ImageView iconView;
        final TextView titleView;
        final TextView contentView;
        final TextView timeView;

        Holder(View view) {
            iconView = (ImageView) view.findViewById(R.id.notification_icon);
            titleView = (TextView) view.findViewById(R.id.notification_item_title);
            contentView = (TextView) view.findViewById(R.id.notification_item_content);
            timeView = (TextView) view.findViewById(R.id.notification_item_time);
        }
    }
}
