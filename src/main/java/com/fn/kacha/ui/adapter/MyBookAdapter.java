/*
 * Binds locally stored books to list rows that show a cover, a date and an upload marker, and
 * wires each row's delete, upload, edit, print and share actions. getView loads each book's sorted
 * pages from the database into the shared dataList. It uses the first page's edited path, or its
 * original path when there is none, as the cover. Print and share need a logged-in user and an
 * uploaded book, and print posts an order-creation request whose response opens the order form.
 * The adapter registers with EventBus when built and redraws on each UploadEvent; clean()
 * unregisters it and nulls the context and lists.
 */
package com.fn.kacha.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.db.Book;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.Page;
import com.fn.kacha.entities.OrderCreatInfo;
import com.fn.kacha.tools.FileUtils;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.activity.BookPreviewActivity;
import com.fn.kacha.ui.activity.LoginActivity;
import com.fn.kacha.ui.activity.OrderFormActivity2;
import com.fn.kacha.ui.base.BookManager;
import com.fn.kacha.ui.event.UploadEvent;
import com.fn.kacha.ui.widget.sticker.Cleanable;
import com.fn.kacha.ui.widget.sticker.OrderProgressDialog;
import com.fn.kacha.ui.widget.sticker.ShareDialog;
import com.fn.kacha.ui.widget.sticker.UploadBookModel;
import com.jakewharton.rxbinding.view.RxView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的书籍（列表）适配器
 */

public class MyBookAdapter extends BaseAdapter implements Cleanable {
	/**
	 * Kept as an Activity because initLogin needs startActivityForResult; clean() sets it to null.
	 */
	private Activity mContext;
	/**
	 * Progress dialog for the order request: it is created only when null and reset to null when
	 * the request either fails or answers.
	 */
	private OrderProgressDialog mDialog;
	/**
	 * Holder of the row being bound right now; initBook writes through this field, so getView must
	 * set it first.
	 */
	Holder holder=null;
	/**
	 * Pages of the book most recently bound, refilled by initItemImage and read straight after it
	 * for the cover.
	 */
	private List<Page> dataList = new ArrayList<>();
	/**
	 * Holds the caller's list itself, and setList swaps it for another list.
	 */
	private List<Book> bookList= new ArrayList<>();

	/**
	 * Registers with EventBus, so clean() must be called for the adapter to be unregistered.
	 */
	public MyBookAdapter(Activity context, List<Book> list) {
		this.mContext = context;
		bookList = list;
		EventBus.getDefault().register(this);
	}

	@Override
	public int getCount() {
		// Reports 0 rows once clean() has nulled the list.
		return bookList == null ? 0 : bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false gives the row the parent's layout params without
			// adding it to the parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_book, parent, false);
			holder=new Holder();
			holder.bookDelete=(ImageView)convertView.findViewById(R.id.book_delete);
			holder.itemImage=(ImageView)convertView.findViewById(R.id.item_image);
			holder.bookName=(TextView)convertView.findViewById(R.id.book_name);
			holder.bookDate=(TextView)convertView.findViewById(R.id.book_date);
			holder.bookEdit=(LinearLayout)convertView.findViewById(R.id.book_edit);
			holder.bookPrint=(LinearLayout)convertView.findViewById(R.id.book_print);
			holder.bookShare=(LinearLayout)convertView.findViewById(R.id.book_share);
			holder.uploadBg=(TextView)convertView.findViewById(R.id.upload_bg);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}

		final Book book = bookList.get(position);
		LogUtils.d("bookId===="+book.getId()+"---ShareName=="+book.getShareName()+"--ShareUrl==="+book.getShareUrl()+"--SharePicUrl==="+ book.getSharePicUrl()+"--ShareContent=====-"+book.getShareContent());

		// initItemImage must run before the cover block below, because that block reads the
		// dataList it refills for this book.
		initItemImage(book);	//初始化封面
		initBook(book); 		//初始化书本信息
		// Rows whose book has no pages get no cover, name or date: the recycled view keeps
		// whatever it showed before. The click handlers below are bound for every book.
		if(dataList!= null && dataList.size()>0){
			String path;
			// The edited image wins. A first page with a null edit path and an original path
			// "a.jpg" gets "a.jpg" as its cover.
			if(dataList.get(0).getEditPath()==null){
				path=dataList.get(0).getOriginPath();
			}else {
				path=dataList.get(0).getEditPath();
			}
			File file = new File(path);

			// A missing file on disk falls back to the sort_empty drawable, so a stale path shows
			// no broken image.
			if (file.exists()) {
				// thumbnail(0.1f) shows a tenth-size preview while the full bitmap loads.
				Glide.with(mContext).load(path).asBitmap().thumbnail(0.1f).into(holder.itemImage);	//加载封面
			} else {
				holder.itemImage.setImageResource(R.drawable.sort_empty);
			}

			holder.bookName.setText(mContext.getString(R.string.book_name));
			// HH is the 24-hour clock, so a book saved at 3:05 pm shows as 15:05.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String date = format.format(book.getDate());
			holder.bookDate.setText(date);
		}

			// The delete icon gets a plain listener that holds this row's position.
			setListener(holder, position);

			/**
			 *   书籍上传点击事件
			 */
			RxView.clicks(holder.uploadBg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					// Without a login, a click opens the login screen instead of uploading.
					if (!UserUtils.getInstance(mContext).isLogin()) {
						initLogin();
					} else {
	                    if (book.getName() != null) {
		                    // Upload starts only for a named book for which
		                    // BookManager.initManager returns true.
		                    if (BookManager.initManager(mContext, book.getName())) {
			                    UploadBookModel ubm = new UploadBookModel(mContext, book, UploadBookModel.UPLOAD_MY_BOOK, 2);
			                    ubm.ableUpload();
		                    }
	                    }
                    }
				}
			});
			/**
			 *   编辑点击事件
			 */
			RxView.clicks(holder.bookEdit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					// Editing opens the preview screen for the book, identified by its id.
					Intent intent = new Intent(mContext, BookPreviewActivity.class);
					intent.putExtra("bookId", book.getId());
					mContext.startActivity(intent);
				}
			});
			/**
			 *   打印点击事件
			 */
			RxView.clicks(holder.bookPrint).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					MobclickAgent.onEvent(mContext, "3_2_1_0");
					if (!UserUtils.getInstance(mContext).isLogin()) {
						initLogin();
					} else {
						// A book not yet uploaded gets only an alert. The order request below uses
						// the book's server file id.
						if (!book.getHasUpload()) {
							new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.tips)).setMessage(mContext.getString(R.string.my_book_print_alert_message)).setPositiveButton(mContext.getString(R.string.my_book_confirm_text),
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									}).create().show();
							return;
						}

						// The order is requested with the book's server file id and the logged-in
						// user's id.
						GoOrderCreatInfo(book.getServerFileId(), UserUtils.getInstance(mContext).getLoginUser().getUserId());
					}
				}
			});
			/**
			 *   分享点击事件
			 */
			RxView.clicks(holder.bookShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					if (!UserUtils.getInstance(mContext).isLogin()) {
						initLogin();
					} else {
						if (!book.getHasUpload()) {
							new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.tips)).setMessage(mContext.getString(R.string.my_book_share_alert_message)).setPositiveButton(mContext.getString(R.string.my_book_confirm_text),
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									}).create().show();
							return;
						}

						// A book with id -1 is not shared, and nothing is shown.
						if (book.getId() == -1) {
							return;
						}
						// The dialog is shown before setShareInfo fills it from the book.
						ShareDialog dialog = new ShareDialog(mContext, R.style.dialog);
						dialog.show();
						dialog.setShareInfo(book, 3);
					}
				}
			});

			return convertView;
		}
	private void setListener(Holder holder, int position) {
		holder.bookDelete.setOnClickListener(new MyOnClickListener(position));
	}

	/**
	 * The upload overlay is shown only for books whose hasUpload flag is false.
	 */
	private void initBook(Book book) {
	if (book.getHasUpload()) {
			holder.uploadBg.setVisibility(View.INVISIBLE);
		} else {
			holder.uploadBg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Queries the database on every row bind.
	 */
	private void initItemImage(Book book) {
		dataList = DBController.getInstance(mContext).getSortedPages(book);
	}

	/**
	 * Captures the row position at bind time; the confirm handler uses it to find the book.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int position;
		MyOnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("注意").setMessage(mContext.getString(R.string.my_book_delete_alert_title)).setPositiveButton(
						mContext.getString(R.string.next_confirm), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MobclickAgent.onEvent(mContext, "5_1_1_0");
								// Deletion runs files first, then the database row. The list is
								// then reloaded in stored order, and the view is refreshed at the
								// end, since setList does not notify.
								Book book = bookList.get(position);
								cleanBook(book);
								DBController.getInstance(mContext).deleteBook(book);
								bookList.remove(position);
								List<Book> mList = DBController.getInstance(mContext).getSortedBooks();
								MyBookAdapter.this.setList(mList);
								dialog.dismiss();
								MyBookAdapter.this.notifyDataSetChanged();
							}
						}).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							}
						}).create().show();
		}
	}

	/**
	 * Request code 1 sends the login result back to the hosting activity's onActivityResult.
	 */
	private void initLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivityForResult(intent, 1);
	}

	/**
	 * Only swaps the list; callers call notifyDataSetChanged themselves.
	 */
	public void setList(List<Book> list) {
		bookList = list;
	}

	@Override
	public void clean() {//页面结束 清除数据
		EventBus.getDefault().unregister(this);
		this.mContext = null;
		dataList = null;
		bookList = null;
	}

	private void cleanBook(Book book) {
		 // The work runs on the io scheduler. The base dir is read now, as clean() may null
		 // mContext before the work runs.
		 final String baseDir = BookManager.getBaseDir(mContext);
		 Observable.just(book).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Action1<Book>() {
			@Override
			public void call(Book book) {
				// Each page's edited file is deleted, with empty edit paths skipped, and then the
				// directory named after the book under the base dir is deleted.
				List<Page> pages = book.getPages();
				for (int i = 0; i < pages.size(); i++) {
							if (!TextUtils.isEmpty(pages.get(i).getEditPath())) {
							FileUtils.delFile(pages.get(i).getEditPath());
						}
				}
			String s = baseDir + File.separator + book.getName();
				File file = new File(s);
				FileUtils.deleteDir(file);
				}
		});
	}

	/**
	 * EventBus calls this on the main thread because of the method name, so it can refresh the
	 * list views.
	 */
	public void onEventMainThread(UploadEvent uploadEvent) {
		notifyDataSetChanged();
	}



	/**
	 * Without a network, only a toast is shown and no request or dialog is made.
	 */
	private void GoOrderCreatInfo(final String fileId, String userId){
		if (!NetworkUtils.isNetworkAvailable(mContext))
		{
			ToastUtils.custom(mContext.getString(R.string.network_access_err));
		}
		else
		{
			if (mDialog == null) {
				mDialog = OrderProgressDialog.createDialog(mContext);
				mDialog.setMessage("加载中...");
				mDialog.setCancelable(false);
				mDialog.show();
			}
			// Request parameters are built for the "Order/OrderCreate" action with the user and
			// file ids.
			Map<String,String> map= URLBuilder.getOrderCreatParams(mContext,"Order/OrderCreate", userId, fileId);
			// The request is tagged "cancel", so it can be matched by that tag.
			OkHttpRequest.Builder builder =new OkHttpRequest.Builder()
					.url("https://api.example:8088/")
					.params(map)
					.tag("cancel");
			builder. post(new Utils.MyResultCallback<OrderCreatInfo>()
			{
				@Override
				public void onError(Request request, Exception e)
				{
					LogUtils.e("点击打印：==："+ e.toString()+"99999999999999");
					// Dismissing and nulling the dialog lets the next print click create a new
					// one.
					if (mDialog != null) {
						if (mDialog.isShowing()) mDialog.dismiss();
						mDialog = null;
					}

				}
				@Override
				public void onResponse(OrderCreatInfo response)
				{
					if (response != null)
					{
						// Only code "1" opens the order form, passing the response and file id. A
						// null response or any other code just closes the dialog.
						if ("1".equals(response.getCode()))
						{
							Intent intent = new Intent(mContext, OrderFormActivity2.class);
							intent.putExtra("orderCreate", response);
							intent.putExtra("fileId",fileId);
							mContext.startActivity(intent);
						}
					}
					if (mDialog != null) {
						if (mDialog.isShowing()) mDialog.dismiss();
						mDialog = null;
					}
				}
			});
		}
	}


	/**
	 * Caches the row's views so a recycled row skips its findViewById lookups.
	 */
	private static class Holder {
		ImageView bookDelete,itemImage;
		TextView bookName,bookDate,uploadBg;
		LinearLayout  bookEdit,bookPrint,bookShare;
	}
}
