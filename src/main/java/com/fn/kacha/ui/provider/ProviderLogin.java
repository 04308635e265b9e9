/*
 * Sets up one shared social-SDK service with WeChat, WeChat Moments, QQ, QZone and Sina sign-in
 * handlers. It routes activity results to the matching sign-in handler and revokes a platform's
 * authorization. getInstance builds the service once and keeps the activity from that first call
 * for the handlers. Logout runs on a new thread and reports success through the caller's Handler.
 */
package com.fn.kacha.ui.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.fn.kacha.base.Constant;
import com.fn.kacha.tools.UserUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ProviderLogin {
	private UMSocialService umSocialService;
	private static ProviderLogin mController;
	private Activity mContext;
	
	private ProviderLogin(Activity context )
	{
		this.mContext = context;
		init();
	}
	
	/**
	 * Later calls return the existing instance and ignore their activity argument.
	 */
	public static synchronized ProviderLogin getInstance(Activity context)
	{
		if(mController == null)
		{
			mController = new ProviderLogin(context);
		}
		return mController ;
	}
	

	public UMSocialService getUmSocialService() {
		return umSocialService;
	}



	private void init() {
		umSocialService =UMServiceFactory.getUMSocialService("com.umeng.share");
		addWXPlatform();
		addQQPlatform();
		// Sina only gets an SSO handler set on the config, while the other platforms register
		// themselves through addToSocialSDK.
		umSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
	}
	
	private void addWXPlatform()
	{
		String appId = "YOUR_WX_APP_ID";//微信app id
        String appSecret = "YOUR_WX_APP_SECRET";  
        //微信官方分享
        UMWXHandler wxHandler = new UMWXHandler(mContext,appId,appSecret);
        wxHandler.addToSocialSDK();
        
        //微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext,appId,appSecret);
        // This second handler uses the same credentials as the first and differs only by posting
        // to Moments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
	}
	
	private void addQQPlatform()
	{
		String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler umqqSsoHandler = new UMQQSsoHandler(mContext,appId,appKey);
        umqqSsoHandler.addToSocialSDK();
        
        QZoneSsoHandler mQZoneSsoHandler = new QZoneSsoHandler(mContext,appId,appKey);
        mQZoneSsoHandler.addToSocialSDK();
	}
	
	
	
	
	/**
	 * Must be called from the hosting activity's onActivityResult so the SDK can finish a sign-in.
	 * Request codes with no registered handler are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(umSocialService != null)
		{
			UMSsoHandler ssoHandler = umSocialService.getConfig().getSsoHandler(requestCode); 
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	
	/**
	 * 解除第三方平台授权
	 * @param platform
	 */
	public void loginOut(final SHARE_MEDIA platform,final FragmentActivity mContext,final Handler handler) {
		new Thread() {
			public void run() {
				// deleteOauth is started from a fresh thread, and its callback uses the given
				// Handler to carry the result to that Handler's own thread.
				umSocialService.deleteOauth(mContext,platform,
						new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int status,
									SocializeEntity entity) {
								Message msg = handler.obtainMessage();
								String showText;
								// Only status 200 counts as success. Then the local user is logged
								// out and USER_LOGIN_OUT is sent. Any other status sends no
								// message.
								if (status != 200) {
									showText = "解除" + platform.toString()
											+ "平台授权失败[" + status + "]";
								} else {
									showText = "解除" + platform.toString()
											+ "平台授权成功";
									UserUtils.getInstance(mContext).loginOut();
									msg.what = Constant.USER_LOGIN_OUT;
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}
	
	
	
}
