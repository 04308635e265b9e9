/*
 * Shows the notification message list with loading, failure and empty states. initData reads the
 * isNewMessage extra, shows the loading view, and creates the adapter and a NotificationPresenter.
 * initListeners starts the first load with this activity as the view. The view supplies
 * buildRequestParams and receives onMessagesLoaded or onRequestError. Tapping an item routes it by
 * its skip code, and tapping the failure view shows loading and requests again. When the activity
 * is opened with isNewMessage set to 1, each result posts an AdvertEvent: 0 after a successful
 * response and 1 after an error.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.api.ApiParams;
import com.fn.kacha.entities.MessageListInfo;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.Navigator;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.ui.adapter.NotificationAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.AdvertEvent;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.presenter.notification.NotificationPresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class NotificationActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, NotificationPresenter.NotificationView, View.OnClickListener {

    private RelativeLayout emptyLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout loadFailLayout;
    private ListView listView;
    private NotificationAdapter adapter;
    private NotificationPresenter presenter;
    private MessageListInfo messageList;
    private ImageView loadingImage;
    /**
     * Equals 1 only when the launching intent set isNewMessage to 1; the default is 0.
     */
    private int newMessageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_notification);
    }

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.listView);
        loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_in);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_view);
        loadingImage = (ImageView) findViewById(R.id.pb_loading);
    }

    @Override
    protected void initData() {
        newMessageFlag = getIntent().getIntExtra("isNewMessage", 0);
        showLoading();
        setTitleText(getString(R.string.notification_title));
        adapter = new NotificationAdapter(this);
        listView.setAdapter(adapter);

        presenter = new NotificationPresenter(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setOnItemClickListener(this);
        loadFailLayout.setOnClickListener(this);
        // Uses the presenter made in initData; the first request starts here.
        presenter.loadMessages(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position indexes the loaded content directly, since no header is added to
        // this list.
        MessageListInfo.ContentEntity entity = messageList.getContent().get(i);
        UserInfo userInfo = UserManager.getInstance(this).getUserInfo();
        // Skip 1 opens order detail with the url field as orderId, for a logged-in user only. Skip
        // 2 and 3 open the detail screen with type 1024 or 1536, the two values
        // NotificationdetailActivity checks for. Skip 5 opens coupons, or login when no user is
        // stored. Any other value does nothing.
        switch (messageList.getContent().get(i).getSkip()) {
            case 1:
                if (userInfo != null){
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("orderId", entity.getUrl());
                    startActivity(intent);
                }   break;
            case 2:
                Navigator.openNotificationDetail(this, 1024, entity);
                break;
            case 3:
                Navigator.openNotificationDetail(this, 1536, entity);
                break;
            case 5:
                if (userInfo != null){
                    Navigator.launch(this, MyCouponsActivity.class);
                }else {
                    Navigator.launch(this, LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public Map<String, String> buildRequestParams() {
        UserInfo info = UserManager.getInstance(this).getUserInfo();
        // With no stored user, an empty id is sent along with the device token.
        String userId = info == null ? "" : info.getUserId();
        return ApiParams.buildMessageListParams(this, userId, MainActivity.deviceToken);
    }

    @Override
    public void onMessagesLoaded(String result) {
        if (newMessageFlag == 1){
            EventBus.getDefault().post(new AdvertEvent(0));
        }
        // All state views are hidden before parsing; showEmpty may then bring the empty view back.
        hideStateViews();
        messageList = JsonUtils.parse(result, MessageListInfo.class);
        // A null result, null content or an empty list all show the empty view, and the adapter
        // keeps its previous data.
        if (messageList != null && messageList.getContent() != null && messageList.getContent().size() > 0) {
            adapter.setData(messageList.getContent());
        } else {
            showEmpty();
        }
    }

    @Override
    public void onRequestError() {
        if (newMessageFlag == 1){
            EventBus.getDefault().post(new AdvertEvent(1));
        }
        showLoadFailed();
    }

    public void showLoadFailed() {
        loadFailLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void hideStateViews() {
        loadFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void showEmpty() {
        loadFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        ((AnimationDrawable) loadingImage.getBackground()).start();
    }

    @Override
    public void onClick(View v) {
        showLoading();
        presenter.loadMessages(this);
    }
}
