/*
 * Saves a set of pages to the database on a background task while a non-cancelable progress dialog
 * is shown. When the task ends, it closes the dialog and hands the saved pages to a listener on
 * the UI thread.
 */
package com.fn.kacha.ui.provider;

import android.app.Activity;
import android.os.AsyncTask;

import com.fn.kacha.R;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.Page;
import com.fn.kacha.ui.widget.CustomProgressDialog;

import java.util.Arrays;

public class ProviderBookHandle {

	private CustomProgressDialog mDialog;
	private Activity mActivity;
	
	public interface onBookHandleListener{
		void onBookHandled(Object obj);
	}
	
	private onBookHandleListener mBookListener;
	
	
	public ProviderBookHandle(Activity activity){
		mActivity = activity;
		mDialog=CustomProgressDialog.createDialog(mActivity);
		mDialog.setCancelable(false);
	}
	
	/**
	 * Nothing runs, and the listener is never called, while the activity is finishing. The
	 * listener is replaced on every call, so a task that finishes later reports to whichever
	 * listener was set last.
	 */
	public void setOnBookHandle(onBookHandleListener listener,Page ...pages)
    {
		mBookListener = listener;
		if(!mActivity.isFinishing())
		{
			// The dialog is let go when a task ends, so a second call makes it again.
			if (mDialog == null) {
				mDialog = CustomProgressDialog.createDialog(mActivity);
				mDialog.setCancelable(false);
			}
			mDialog.setMessage(mActivity.getString(R.string.making_book_text));
			mDialog.show();
			new BookPagesTask().execute(pages);
		}
    }
	

	private class BookPagesTask extends AsyncTask< Page, Integer, Object> {

		@Override
		protected Object doInBackground(Page... params) {
			DBController.getInstance(mActivity).addPages(Arrays.asList(params));
			// The same page array is returned, so the listener receives a Page[] typed as Object.
			return params ;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			if(mBookListener != null){
				mBookListener.onBookHandled(result);
			}
		}
	}

}
