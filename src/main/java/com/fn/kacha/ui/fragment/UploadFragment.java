/*
 * Full-screen dialog that shows upload progress as a pie with a percent label and a stop button,
 * and swallows the back key. onCreateView inflates and wires the views, and onActivityCreated
 * stretches the dialog window to full screen. The caller pushes progress through updateProgress
 * and sets num, which becomes part of the analytics event id. Stop logs that event, cancels OkHttp
 * requests tagged with the host activity and calls UploadBookModel.stopUpload.
 */
package com.fn.kacha.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.fn.kacha.R;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.widget.progress.ProgressPieView;
import com.fn.kacha.ui.widget.sticker.UploadBookModel;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpClientManager;

public class UploadFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener{

    private ProgressPieView mUploadSchedule;
    private ImageView mStopUpload;
    private int num;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog's window exists by now, so it can be sized to match its parent in both
        // directions.
        Window window = getDialog().getWindow();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.color.uploadFragment_bg);
    }
    
    protected void setTransucent() {
        // Below KitKat the status bar is left as it is.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            return;
        }else {
            Utils.setTranslucentStatus(getActivity(), true,R.color.titlebar_bg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload, container, false);
        setTransucent();
        findWidgets(view);
        initListener();
        return view;
    }

    protected void findWidgets(View view) {
        mUploadSchedule = (ProgressPieView) view.findViewById(R.id.pb_upload_schedule);
        mStopUpload = (ImageView) view.findViewById(R.id.iv_stop_upload);
    }


    protected void initComponent() {

    }
    protected void initListener() {
        mStopUpload.setOnClickListener(this);
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_stop_upload:
                // The event id embeds num; for example, num 3 gives "2_3_1_1". setNum must be
                // called before the user can tap stop.
                MobclickAgent.onEvent(getActivity(), "2_"+num+"_1_1");
                // This cancels only requests tagged with the host activity.
                OkHttpClientManager.getInstance().cancelTag(getActivity());
                // A fresh UploadBookModel is built on each tap to call stopUpload.
                UploadBookModel model = new UploadBookModel(getActivity());
                model.stopUpload();
                break;
        }
    }

    /**
     * 更新页面和圆圈进度
     * @param total
     * @param current
     */
    public void updateProgress(long total, long current){
        // Both values are cast to int, and the label prints current followed by "%". For example,
        // total 100 and current 42 draw a 42-of-100 pie labelled 42%.
        mUploadSchedule.setMax((int) total);
        mUploadSchedule.setProgress((int) current);
        mUploadSchedule.setText((int) current + "%");
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true only for the back key, which consumes it; every other key passes through.
        return keyCode == KeyEvent.KEYCODE_BACK; // 拦截物理返回键
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 设置dialog标题隐藏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
