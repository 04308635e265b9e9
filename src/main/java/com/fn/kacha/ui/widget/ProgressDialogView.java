package com.fn.kacha.ui.widget;

import android.app.Activity;

import com.fn.kacha.R;
import com.fn.kacha.tools.LogUtils;

public class ProgressDialogView {
	/**
	 * One dialog is shared by all activities. Showing is skipped while one exists.
	 */
	private static CustomProgressDialog mLoadingDialog;
	
	public static void showProgressDialog(Activity activity){
		if (!activity.isFinishing() && mLoadingDialog == null) {
			mLoadingDialog = CustomProgressDialog.createDialog(activity);
			mLoadingDialog.setMessage(activity
					.getString(R.string.waiting));
			mLoadingDialog.show();
		}
	}
	
	public static void closeProgressDialog(){
		// dismiss may throw IllegalArgumentException. It is caught and logged. The dialog is let go
		// in any case, also when back already closed it, so the next one can show.
		try{
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
	    }catch(IllegalArgumentException e)
		{
			LogUtils.wtf(e);	
	    }
		mLoadingDialog = null;
	}
}
