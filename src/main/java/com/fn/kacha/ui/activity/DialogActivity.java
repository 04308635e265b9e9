/*
 * Shows a full-screen confirm/cancel dialog for a push notification, with a fixed title and the
 * message taken from the "title" entry of the "notify_map" intent extra. The "id" extra, when not
 * empty, is a JSON string rebuilt into a UMessage so that UTrack can record the outcome. Cancel
 * and the back key record a dismissal, while confirm opens NotificationActivity and records a
 * click. Tracking errors, such as an id that is not valid JSON, are printed, and the dialog still
 * closes.
 */
package com.fn.kacha.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fn.kacha.R;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义推送消息通知的对话框
 */
public class DialogActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * This empty map is replaced by the intent extra in bindData.
     */
    private Map<String, String> notifyMap = new HashMap<>();

    private String notifyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dialog);

        initViews();
        bindData();
        bindListeners();
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        cancelView = (TextView) findViewById(R.id.cancle);
        confirmView = (TextView) findViewById(R.id.confirm);
    }

    protected void bindData() {
        // The window is stretched to match its parent in both directions after the content view is
        // set.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        notifyMap = (Map<String, String>) getIntent().getSerializableExtra("notify_map");

        titleView.setText(getString(R.string.notification_dialog_title_text));
        messageView.setText(notifyMap.get("title"));

        notifyId = getIntent().getStringExtra("id");
    }

    protected void bindListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                try {
                    if (!TextUtils.isEmpty(notifyId)) {
                        JSONObject keyJson = new JSONObject(notifyId);
                        UTrack.getInstance(getApplicationContext()).trackMsgDismissed(new UMessage(keyJson));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.confirm:
                Intent intent = new Intent(this, NotificationActivity.class);
                // Opens NotificationActivity in a new task with isNewMessage set to 1, before the
                // click is tracked and this dialog finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isNewMessage", 1);
                startActivity(intent);
                try {
                    if (!TextUtils.isEmpty(notifyId)) {
                        JSONObject keyJson = new JSONObject(notifyId);
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(new UMessage(keyJson));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is tracked the same way as cancel, and then the default handling closes the
            // dialog.
            if (!TextUtils.isEmpty(notifyId)) {
                JSONObject keyJson = new JSONObject(notifyId);
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(new UMessage(keyJson));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }
}
