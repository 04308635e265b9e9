/*
 * Shows one notification taken from the launch intent's content extra and lays it out according to
 * the type extra. Type 1024 hides the details row and uses the notice icon. Type 1536 shows the
 * details row with its divider and uses the activity icon. Both types fill the title, summary and
 * send time from the entity, while any other type fills none of them. Tapping the details row
 * opens the entity's URL through Navigator.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.entities.MessageListInfo;
import com.fn.kacha.tools.Navigator;
import com.fn.kacha.ui.base.BaseActivity;

public class NotificationdetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private TextView summaryView;
    private ImageView iconView;
    private LinearLayout detailsLayout;
    private MessageListInfo.ContentEntity entity;
    private View dividerView;
    /**
     * Defaults to 0 when the extra is missing, which matches neither branch in initData.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_notification_detail);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.notify_detail_image);
        titleView = (TextView) findViewById(R.id.notify_detail_title);
        timeView = (TextView) findViewById(R.id.notify_detail_time);
        summaryView = (TextView) findViewById(R.id.notify_detail_text);
        contentView = (TextView) findViewById(R.id.notify_detail_content);
        detailsLayout = (LinearLayout) findViewById(R.id.layout_details);
        dividerView = (View) findViewById(R.id.divider);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        // The entity must be present for type 1024 or 1536, because those branches read it at
        // once.
        entity = (MessageListInfo.ContentEntity) getIntent().getSerializableExtra("content");

        if (type == 1024) {
            setTitleText(getString(R.string.notification_message_title));
            detailsLayout.setVisibility(View.GONE);
            iconView.setBackgroundResource(R.drawable.icon_notify_notice);
            titleView.setText(entity.getTitle());
            // The message content goes into the summary view; contentView is not filled anywhere
            // in this activity.
            summaryView.setText(entity.getContent());
            timeView.setText(entity.getSendTime());
        }
        if (type == 1536) {
            setTitleText(getString(R.string.notification_activity_title));
            detailsLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(R.drawable.icon_notify_act);
            titleView.setText(entity.getTitle());
            summaryView.setText(entity.getContent());
            timeView.setText(entity.getSendTime());
        }

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The details row is hidden for type 1024, so there its URL cannot be opened.
        detailsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the same url field that the list screen passes as orderId for skip 1.
        Navigator.openUrl(this, entity.getUrl());
    }
}
