package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.tools.Navigator;

import java.io.File;
import java.util.Map;

/**
 * Shows the picture of an advert push, downloaded to "picPath" beforehand. "notify_map" holds the
 * push's extras: its "title" is shown and its "url", when present, opens on a tap on the picture.
 * "id" (the raw push message) is carried but not used here.
 */
public class AdvertActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView pictureView;
    private TextView titleView;
    private TextView closeView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        pictureView = (ImageView) findViewById(R.id.advert_image);
        titleView = (TextView) findViewById(R.id.advert_title);
        closeView = (TextView) findViewById(R.id.advert_close);
        bindData();
        pictureView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private void bindData() {
        Map<String, String> notifyMap = (Map<String, String>) getIntent().getSerializableExtra("notify_map");
        String title = notifyMap == null ? null : notifyMap.get("title");
        url = notifyMap == null ? null : notifyMap.get("url");
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        // Without a downloaded picture the placeholder stays.
        String picPath = getIntent().getStringExtra("picPath");
        if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
            Glide.with(this).load(new File(picPath)).placeholder(R.drawable.advert_placeholder).into(pictureView);
        } else {
            pictureView.setImageResource(R.drawable.advert_placeholder);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advert_image:
                if (!TextUtils.isEmpty(url)) {
                    Navigator.openUrl(this, url);
                    finish();
                }
                break;
            case R.id.advert_close:
                finish();
                break;
        }
    }
}
