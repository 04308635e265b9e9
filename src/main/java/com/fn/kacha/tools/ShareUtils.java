/*
 * Connects six share icons inside a given view to Umeng social sharing for one Book. The
 * four-argument constructor finds the icons and makes this object their click listener. It also
 * registers content built from the book for each platform on the service held by ProviderLogin;
 * the one-argument constructor does none of this. A click logs a MobclickAgent event, then either
 * posts the share through that service or copies the book's share URL to the clipboard. A share
 * that succeeds, and every copy-link click, reports the user id, the book's server file id and a
 * numeric share type through URLBuilder.shareCallbackParams.
 */
package com.fn.kacha.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.db.Book;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.provider.ProviderLogin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

@SuppressWarnings("deprecation")
public class ShareUtils implements View.OnClickListener {

    // 微信的点击view(微信，朋友圈)，新浪微博，qq和空间,复制链接
    private ImageView shareWX, shareMoments, shareSinaWb, shareQQ, shareQzone, shareCopyLink;

    /**
     * Supplies the title, text, picture and link for every platform, and the server file id sent
     * with each share callback.
     */
    protected Book shareInfo;
    private Activity context;
    private View view;
    /**
     * Placed into every analytics event id right after the leading "4_", so different screens log
     * separate events.
     */
    private int num;

    // 友盟分享
    private ProviderLogin mController;

    public ShareUtils(Activity context) {
        this.context = context;
    }

    public ShareUtils(Activity context, Book shareInfo, View view, int num) {
        this.shareInfo = shareInfo;
        this.context = context;
        this.view = view;
        this.num = num;
        // The order matters: mController must exist before setBookShareContent registers content,
        // and the views must be found before listeners are attached.
        mController = ProviderLogin.getInstance(context);
        initViews();
        initListener();
        setBookShareContent(this.shareInfo);
    }

    private void initViews() {
        shareWX = (ImageView) view.findViewById(R.id.iv_share_type_weixin);
        shareMoments = (ImageView) view.findViewById(R.id.iv_share_type_moments);
        shareSinaWb = (ImageView) view.findViewById(R.id.iv_share_type_sina);
        shareQQ = (ImageView) view.findViewById(R.id.iv_share_type_qq);
        shareQzone = (ImageView) view.findViewById(R.id.iv_share_type_qzone);
        shareCopyLink = (ImageView) view.findViewById(R.id.iv_share_type_copy_link);
    }

    protected void initListener() {
        shareWX.setOnClickListener(this);
        shareMoments.setOnClickListener(this);
        shareSinaWb.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        shareCopyLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Event ids take the form "4_<num>_<index>_0"; with num 2, tapping Sina logs "4_2_3_0".
        // Here QQ space uses index 4 and QQ friends index 5, while getShareType gives QQ "4" and
        // QZONE "5", so the two numberings differ for these two platforms.
        switch (v.getId()) {
            case R.id.iv_share_type_weixin: // 微信
                MobclickAgent.onEvent(context, "4_" + num + "_1_0");
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_share_type_moments: // 朋友圈
                MobclickAgent.onEvent(context, "4_" + num + "_2_0");
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_share_type_sina: // 新浪微博
                MobclickAgent.onEvent(context, "4_" + num + "_3_0");
                performShare(SHARE_MEDIA.SINA);
                break;
            case R.id.iv_share_type_qzone: // qq空间
                MobclickAgent.onEvent(context, "4_" + num + "_4_0");
                performShare(SHARE_MEDIA.QZONE);
                break;

            case R.id.iv_share_type_qq: // qq好友
                MobclickAgent.onEvent(context, "4_" + num + "_5_0");
                performShare(SHARE_MEDIA.QQ);
                break;

            case R.id.iv_share_type_copy_link: // 复制链接
                MobclickAgent.onEvent(context, "4_" + num + "_6_0");
                ClipboardManager clip = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The link is copied and the toast shown only when a book is set; the callback
                // below still runs, with share type "6".
                if (shareInfo != null) {
                    clip.setText(shareInfo.getShareUrl());
                    ToastUtils.custom(context.getString(R.string.share_copy_link_already));
                }
                doShareCallback(getShareType(SHARE_MEDIA.GENERIC));
                break;
            default:
                break;
        }
    }


    private void performShare(SHARE_MEDIA platform) {
        // postShare sends the content that setBookShareContent registered earlier for this
        // platform on the same service.
        mController.getUmSocialService().postShare(context, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {

                // Only result code 200 triggers the server callback; any other code, and onStart,
                // does nothing.
                if (eCode == 200) {
                    doShareCallback(getShareType(platform));
                }
            }
        });
    }

    // 获取sharetype
    protected String getShareType(SHARE_MEDIA platform) {

        // Any platform not listed in the switch yields an empty share type, which is then passed
        // on to the callback unchanged.
        String shareType = "";
        switch (platform) {
            case WEIXIN:
                shareType = "1";
                break;
            case WEIXIN_CIRCLE:
                shareType = "2";

                break;
            case SINA:
                shareType = "3";

                break;
            case QQ:
                shareType = "4";
                break;
            case QZONE:
                shareType = "5";

                break;
            case GENERIC: // 复制链接
                shareType = "6";
                break;
            default:
                break;
        }
        return shareType;
    }

    // 分享成功回调
    protected void doShareCallback(String shareType) {
        // With no logged-in user the callback is still made, with an empty user id.
        String userId = "";
        UserInfo userInfo = UserUtils.getInstance(context).getLoginUser();
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        URLBuilder.shareCallbackParams(context, userId,
                shareInfo.getServerFileId(),
                shareType);
    }

    private void setBookShareContent(Book info) {
        // info must not be null, because its fields are read straight away to build every
        // platform's content.
        LogUtils.e(info.toString());
        String title = info.getShareName();
        String content = info.getShareContent();
        String picUrl = info.getSharePicUrl();
        String contentUrl = info.getShareUrl();
        LogUtils.e("picUrl" + picUrl + "contentUrl" + contentUrl);

        UMImage media;
        // A null or empty picture URL falls back to the launcher icon decoded as a bitmap. The
        // single UMImage built here is attached to all five platforms.
        if (TextUtils.isEmpty(picUrl)) {
            media = new UMImage(context, BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher));
        } else {
            media = new UMImage(context, picUrl);
        }

        //微信share
        mController.getUmSocialService().setShareMedia(getWXShareContent(content, title, contentUrl, media));
        //微信朋友圈
        mController.getUmSocialService().setShareMedia(getWXCircleShareContent(content, title, contentUrl, media));
        //新浪微博
        mController.getUmSocialService().setShareMedia(getSinaShareContent(content, title, contentUrl, media));
        //qq标准分享
        mController.getUmSocialService().setShareMedia(getQQShareContent(content, title, contentUrl, media));
        //qqzone
        mController.getUmSocialService().setShareMedia(getQzoneShareContent(content, title, contentUrl, media));

    }

    /**
     * 获取微信share对象
     *
     * @param content
     * @param title
     * @param contentUrl
     * @param media
     * @return
     */
    private WeiXinShareContent getWXShareContent(String content, String title, String contentUrl, UMImage media) {
        // WeChat friends content carries the text, title, target link and image, matching the
        // circle and QQ builders.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(contentUrl);
        weixinContent.setShareMedia(media);
        return weixinContent;
    }

    /**
     * 获取微信朋友圈share
     *
     * @param content
     * @param title
     * @param contentUrl
     * @param media
     * @return
     */
    private CircleShareContent getWXCircleShareContent(String content, String title, String contentUrl, UMImage media) {
        // Moments content gets the same four values as WeChat friends, only in a different setter
        // order.
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareMedia(media);
        circleMedia.setTargetUrl(contentUrl);
        return circleMedia;
    }

    /**
     * 获取新浪分享对象
     *
     * @param content
     * @param title
     * @param contentUrl
     * @param media
     * @return
     */
    private SinaShareContent getSinaShareContent(String content, String title, String contentUrl, UMImage media) {
        SinaShareContent sinaMedia = new SinaShareContent();
        sinaMedia.setTargetUrl(contentUrl);
        // Sina's text is the content with the link appended directly and no separator: content
        // "abc" and link "u" give "abcu". The link is also set as the target URL and as the app
        // web site.
        sinaMedia.setShareContent(content + contentUrl);
        sinaMedia.setTitle(title);
        sinaMedia.setAppWebSite(contentUrl);
        sinaMedia.setShareImage(media);
        return sinaMedia;
    }

    /**
     * 获取qqzone分享对象
     *
     * @param content
     * @param title
     * @param contentUrl
     * @param media
     * @return
     */
    private QZoneShareContent getQzoneShareContent(String content, String title, String contentUrl, UMImage media) {
        // Qzone attaches the picture with setShareImage rather than setShareMedia, as the Sina
        // builder also does.
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTargetUrl(contentUrl);
        qzone.setShareContent(content);
        qzone.setTitle(title);
        qzone.setShareImage(media);
        return qzone;
    }

    /**
     * 获取qq分享的对象
     *
     * @param content
     * @param title
     * @param contentUrl
     * @param media
     * @return
     */
    private QQShareContent getQQShareContent(String content, String title, String contentUrl, UMImage media) {
        // QQ friends content gets the link, text, title and image from the same shared arguments.
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTargetUrl(contentUrl);
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(title);
        qqShareContent.setShareMedia(media);
        return qqShareContent;
    }

}
