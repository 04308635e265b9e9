/*
 * Shows the user's invitation code and a share panel. initView hides the panel, builds invite
 * parameters from the stored user's id and nickname, and asks a FeedBackPresenter for share info
 * with this activity as its view. On success, onShareInfoLoaded parses the JSON into a ShareBean
 * and puts the invitation code in the edit field. It then builds a ShareInfo from the server's
 * picture, URL and title and hands it to ShareHelper with the now visible panel. On error the
 * panel is hidden again and the message is shown as a long toast.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.R;
import com.fn.kacha.api.ApiParams;
import com.fn.kacha.entities.ShareBean;
import com.fn.kacha.functions.common.feedback.FeedBackPresenterImpl;
import com.fn.kacha.functions.common.feedback.contract.FeedBackPresenter;
import com.fn.kacha.functions.common.feedback.contract.FeedBackView;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.ShareHelper;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.ShareInfo;
import com.fn.kacha.ui.model.UserInfo;

import java.util.Map;

public class InviteFriendActivity extends BaseActivity implements FeedBackView {

    private EditText inviteCodeEdit;
    private FeedBackPresenter presenter;
    private ShareBean shareBean;
    private View shareLayout;
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_invite_friend);
        setTitleBarColor(R.color.titlebar_bg2);
    }

    @Override
    protected void initView() {
        inviteCodeEdit = (EditText) findView(R.id.et_invite_code);
        shareLayout = (View) findView(R.id.ll_share);
        // Stays hidden until onShareInfoLoaded shows it; onShareInfoError hides it again.
        shareLayout.setVisibility(View.GONE);

        userInfo = UserManager.getInstance(getApplication()).getUserInfo();
        String userId = userInfo.getUserId();
        String nik = userInfo.getNickName();

        Map<String, String> params = ApiParams.buildInviteParams(getApplication(), userId, nik);

        presenter = new FeedBackPresenterImpl(this);
        // The request starts as soon as the views are found; the result returns through
        // onShareInfoLoaded or onShareInfoError.
        presenter.requestShareInfo(params, getString(R.string.network_again_load), "cancel");
    }

    @Override
    protected void initData() {
        initTitleBar();
    }

    @Override
    public void onShareInfoLoaded(String response) {
        Logger.debug("share:==" + response);
        shareLayout.setVisibility(View.VISIBLE);
        shareBean = JSON.parseObject(response, ShareBean.class);
        ShareBean.ContentBean content = shareBean.getContent();
        String code = content.getInvitationCode();
        inviteCodeEdit.setText(code);
        ShareBean.ContentBean.ShareInfoBean shareInfo = content.getShareInfo();
        ShareInfo info = new ShareInfo();
        info.setPic(shareInfo.getPic());
        info.setUrl(shareInfo.getUrl());
        info.setTitle(shareInfo.getTitle());
        // The shared content is the invitation code itself rather than any text from the share
        // info.
        info.setContent(code);
        share(info);
    }

    @Override
    public void onShareInfoError(String error) {
        Logger.debug("share:==" + error);
        shareLayout.setVisibility(View.GONE);
        ToastUtils.showLong(error);
    }

    private void share(ShareInfo shareInfo) {
        // No reference to the helper is kept; everything it uses is given to its constructor.
        new ShareHelper(this, shareInfo, shareLayout, 4);
    }
}
