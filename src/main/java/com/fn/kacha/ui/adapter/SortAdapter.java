/*
 * Backs a drag-to-reorder grid for either a book's pages or a list of cards. The input becomes a
 * list of SortModel rows in a fixed layout: type 0 placeholders at positions 0 and 2, the cover
 * picture at 1, further pictures (type 1) from 3 on, and one type 2 add cell last.
 * getItemViewType, setHintText, the drag code and the delete code all assume this layout. As
 * DragGridView.OnChangeListener the adapter answers isPositionCanDrag and applies moves in
 * onChange, and addPages appends new pages. save writes the order out: the card list is reordered
 * in place, while book pages are deleted and reinserted in the database off the main thread. The
 * edit flag marks any change until a save completes.
 */
package com.fn.kacha.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fn.kacha.R;
import com.fn.kacha.base.Constant;
import com.fn.kacha.db.Book;
import com.fn.kacha.db.Cards;
import com.fn.kacha.db.DBController;
import com.fn.kacha.db.Page;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.activity.AlbumActivity;
import com.fn.kacha.ui.model.SortModel;
import com.fn.kacha.ui.widget.DragGridView;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 书籍排序 param: list<Page>, or the list<Cards> of SortActivity1 (shown as pages; save() puts
 * that list in the new order)
 */
public class SortAdapter extends BaseAdapter implements DragGridView.OnChangeListener {

    /**
     * Indices of the two placeholder rows; the cover picture sits between them at 1.
     */
    public static final int COVER_POSITION = 0;
    public static final int BOTTOM_COVER_POSITION = 2;

    private Context mContext;
    private List<SortModel> mModelList;
    /**
     * Pages as received, or the pages built for cards; saving reads the book id from the first one
     * and deletes all of them from the database.
     */
    private List<Page> mOriginData;
    /**
     * Set by every delete, move and add; cleared only when a save finishes.
     */
    private boolean edit = false;
    /** The cards being sorted (SortActivity1), each shown through a Page; null for a book. */
    private List<Cards> mCards;
    /**
     * Maps each wrapper page to its card by identity, so save can turn the shown order back into
     * cards even if two pages compare equal.
     */
    private Map<Page, Cards> mCardOfPage;

    public interface OnFinishListener {
        void onFinish();
    }

    public SortAdapter(Context context, List<?> list) {
        this.mContext = context;
        // wrapCards must run first: it fills mOriginData and, for cards, mCards, which
        // transformDataSource and getView read.
        this.mOriginData = wrapCards(list);
        transformDataSource();
    }

    /**
     * A list of Cards is shown through Pages carrying the same pictures; a list of Pages is used
     * as it is.
     */
    @SuppressWarnings("unchecked")
    private List<Page> wrapCards(List<?> list) {
        // The kind is judged by the first element only. A null list becomes a new empty page list
        // and an empty list is kept as a page list, so mCards stays null for both.
        if (list == null || list.isEmpty() || !(list.get(0) instanceof Cards)) {
            return list == null ? new ArrayList<Page>() : (List<Page>) list;
        }
        mCards = (List<Cards>) list;
        mCardOfPage = new IdentityHashMap<>();
        List<Page> pages = new ArrayList<>();
        for (Cards card : mCards) {
            Page page = new Page();
            page.setOriginPath(card.getOriginPath());
            page.setEditPath(card.getEditPath());
            mCardOfPage.put(page, card);
            pages.add(page);
        }
        return pages;
    }

    /**
     * 数据转换
     */
    private void transformDataSource() {
        // Trace for pages A, B, C: the loop gives [A, B, C], the add cell makes [A, B, C, add],
        // then placeholders go in at 0 and 2, giving [P, A, P, B, C, add].
        mModelList = new ArrayList<>();
        SortModel content;

        for (int i = 0; i < mOriginData.size(); i++) {
            content = new SortModel();
            content.setType(1);
            content.setContent(mOriginData.get(i));
            mModelList.add(content);
        }

        addDummyData();
    }

    /**
     * 添加新的PAGE
     */
    private void addNewPages(List<Page> pages) {

        // The add cell is the last row; taking it off first lets the new pages go after the last
        // picture, and dummyAdding puts it back at the end.
        mModelList.remove(mModelList.size() - 1);

        for (int i = 0; i < pages.size(); i++) {
            SortModel content = new SortModel();
            content.setType(1);
            content.setContent(pages.get(i));
            mModelList.add(content);
        }

        dummyAdding();
    }

    /**
     * 添加补充的数据
     */
    private void addDummyData() {
        dummyAdding();
        emptyAdding();
    }

    /**
     * 添加点位数据
     */
    private void emptyAdding() {
        //添加点位数据
        SortModel content = new SortModel();
        content.setType(0);
        // Inserting at 0 first shifts the cover to 1, so the second insert at 2 lands right after
        // it.
        mModelList.add(SortAdapter.COVER_POSITION, content);

        SortModel bottomContent = new SortModel();
        bottomContent.setType(0);
        mModelList.add(SortAdapter.BOTTOM_COVER_POSITION, bottomContent);
    }


    /**
     * 添加dummy数据
     */
    private void dummyAdding() {
        SortModel dummyContent = new SortModel();
        dummyContent.setType(2);
        mModelList.add(dummyContent);
    }


    /**
     * 清楚dummy数据
     */
    private void clearDummy() {
        // Removes type 0 and type 2 rows by reference; onChange re-adds them through addDummyData
        // afterwards, and saving treats every remaining row as a page.
        for (int i = 0; i < mModelList.size(); i++) {
            if (mModelList.get(i).getType() == 0 ||
                    mModelList.get(i).getType() == 2) {
                mModelList.remove(mModelList.get(i));
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns, so a convertView is reused only within
        // its type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the position, not from the row's own type: 0 and 2 are placeholders,
        // the last row is the add cell, and all others are pictures.
        int type = 1;
        if (position == 0 || position == 2) {
            type = 0;
        } else if (position == mModelList.size() - 1) {
            type = 2;
        }
        return type;
    }

    @Override
    public int getCount() {
        return null == mModelList ? 0 : mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from mModelList inside this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drag_item, parent, false);
            holder = new ViewHolder();
            holder.content = (ImageView) convertView.findViewById(R.id.content);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.des = (TextView) convertView.findViewById(R.id.hinttext);
            holder.background = (RelativeLayout) convertView.findViewById(R.id.background);
            holder.top = (RelativeLayout) convertView.findViewById(R.id.top);
            holder.bottom = (RelativeLayout) convertView.findViewById(R.id.bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        switch (type) {
            case 1:
                holder.content.setVisibility(View.VISIBLE);
                // Cards are only reordered: no delete, and no add cell below.
                holder.delete.setVisibility(mCards == null ? View.VISIBLE : View.GONE);
                // The click handler uses the position captured when this cell was bound.
                RxView.clicks(holder.delete)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                //至少24张图片
                                if (mModelList.size() - BOTTOM_COVER_POSITION - 1 <= Constant.MIN_IMAGE_SIZE) {
                                    ToastUtils.custom(mContext.getString(R.string.sort_delete_photo_min_warning));
                                } else {
                                    edit = true;
                                    SortModel model = mModelList.get(position);
                                    // Deleting the cover: three removals at index 0 take the
                                    // placeholder, the cover and the placeholder, and emptyAdding
                                    // reinserts placeholders at 0 and 2, so [P, A, P, B, C, add]
                                    // becomes [P, B, P, C, add] and B is the new cover.
                                    if (position == 1) {
                                        mModelList.remove(COVER_POSITION);
                                        mModelList.remove(COVER_POSITION);
                                        mModelList.remove(COVER_POSITION);
                                        emptyAdding();
                                    } else {
                                        // Other pictures are removed by reference, which shifts
                                        // later pages down one number.
                                        mModelList.remove(model);
                                    }
                                    notifyDataSetChanged();
                                }

                            }
                        });

                SortModel model = mModelList.get(position);
                if (model != null && model.getContent() != null) {
                    String path;
                    // The edited picture is shown when there is one, otherwise the original.
                    if (model.getContent().getEditPath() == null) {
                        path = model.getContent().getOriginPath();
                    } else {
                        path = model.getContent().getEditPath();
                    }

                    File file = new File(path);
                    if (file.exists()) {
                        // Glide's disk cache is skipped, so an edited file rewritten under the
                        // same path is read again; a tenth-size thumbnail loads first.
                        Glide.with(mContext).load(path).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).thumbnail(0.1f).into(holder.content);
                    } else {
                        holder.content.setImageResource(R.drawable.image_default);
                    }
                }
                break;
            case 0:
                holder.content.setLayoutParams(lp);
                holder.content.setImageResource(R.drawable.sort_empty);
                holder.delete.setVisibility(View.GONE);
                break;
            case 2:
                // For cards the add cell is bound invisible and returned before any click is
                // attached, so nothing can be added.
                if (mCards != null) {
                    convertView.setVisibility(View.INVISIBLE);
                    return convertView;
                }
                // Logs a Umeng analytics event on every bind of the add cell.
                MobclickAgent.onEvent(mContext, "1_3_1_0");
                holder.content.setLayoutParams(lp);
                holder.content.setImageResource(R.drawable.sort_add);
                holder.delete.setVisibility(View.GONE);

                RxView.clicks(holder.content)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // 43 rows is 40 pictures plus the three fixed rows; at that size
                                // the picker is not opened.
                                if (mModelList.size() >= 43) {
                                    ToastUtils.custom(mContext.getString(R.string.workshop_choose_photo_count_max_message));
                                } else {
                                    Intent intent = new Intent(mContext, AlbumActivity.class);
                                    intent.putExtra("model", AlbumActivity.MODEL_ADD_PAGES);
                                    // pageSize is the current picture count (rows minus 3); the
                                    // picker's result comes back to the hosting activity under
                                    // request code 64.
                                    intent.putExtra("pageSize", mModelList.size() - 3);
                                    ((Activity) mContext).startActivityForResult(intent, 64);
                                }
                            }
                        });
                break;
            default:
                break;
        }

        // Runs for every type, so placeholders and the add cell also get their labels.
        setHintText(position, holder.des);

        //增加边距
        int margin = (int) ScreenUtils.dpToPx(mContext, 8);

        // Even positions get a left margin and odd ones a right margin; a recycled cell drops the
        // other side's.
        if (position % 2 == 0) {
            ViewGroup.LayoutParams topLp = holder.top.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) topLp).leftMargin = margin;
            ((ViewGroup.MarginLayoutParams) topLp).rightMargin = 0;

            ViewGroup.LayoutParams bottomlp = holder.bottom.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) bottomlp).leftMargin = margin;
            ((ViewGroup.MarginLayoutParams) bottomlp).rightMargin = 0;
        } else {
            ViewGroup.LayoutParams topLp = holder.top.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) topLp).rightMargin = margin;
            ((ViewGroup.MarginLayoutParams) topLp).leftMargin = 0;

            ViewGroup.LayoutParams bottomlp = holder.bottom.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) bottomlp).rightMargin = margin;
            ((ViewGroup.MarginLayoutParams) bottomlp).leftMargin = 0;
        }

        return convertView;
    }

    /**
     * 设置提示标签
     */
    private void setHintText(int position, TextView view) {
        // Position 0 shows book_end, 1 book_cover and 2 book_first; pictures from 3 on are
        // numbered position - 2 (position 3 shows "1"), and the last row shows book_add.
        if (position == 0) {
            view.setText(mContext.getString(R.string.book_end));
        } else if (position == 1) {
            view.setText(mContext.getString(R.string.book_cover));
        } else if (position == 2) {
            view.setText(mContext.getString(R.string.book_first));
        } else if (position > 2 && position < mModelList.size() - 1) {
            view.setText(String.valueOf(position - 2));
        } else if (position == mModelList.size() - 1) {
            view.setText(mContext.getString(R.string.book_add));
        }
    }


    /**
     * 保存状态到数据库
     * 主要Observable 添加线程观察者
     */
    public void saveState(Subscriber<Boolean> subscriber) {

        //传列表到saving中,获取还原后的page list
        Observable.just(mModelList)
                .map(new Func1<List<SortModel>, List<Page>>() {
                    @Override
                    public List<Page> call(List<SortModel> models) {
                        return saving();
                    }
                })
                .map(new Func1<List<Page>, Boolean>() {
                    @Override
                    public Boolean call(List<Page> pages) {
                        try {
                            DBController.getInstance(mContext).addPages(pages);

                            if (pages != null && pages.size() > 0) {
                                // The book is taken from the first page and marked hasUpload false
                                // after the reorder.
                                Book book = pages.get(0).getBook();
                                book.setHasUpload(false);
                                book.update();
                            }
                        } catch (Exception e) {
                            LogUtils.wtf(e);
                            return false;
                        }

                        return true;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 排序之后把顺序还原
     * 添加到数据库中
     */
    private List<Page> saving() {
        DBController dbController = DBController.getInstance(mContext);
        // Needs at least one original page; the book id is read before the originals are deleted.
        long bookId = mOriginData.get(0).getBookId();
        //先删除数据库对应的数据
        //然后还原
        dbController.deletePages(mOriginData);

        //清理多余的点
        clearDummy();

        List<Page> pages = new ArrayList<>();
        Page page;
        for (int i = 0; i < mModelList.size(); i++) {
            page = mModelList.get(i).getContent();
            // Position is the index in the cleaned list, so the cover is stored at 0 and the pages
            // follow in shown order.
            page.setPosition(i);
            page.setBookId(bookId);

            //重置id,作为新记录添加
            page.setId(null);
            pages.add(page);
        }

        return pages;
    }


    class ViewHolder {
        ImageView content, delete;
        TextView des;
        RelativeLayout background, top, bottom;
    }

    @Override
    public void onChange(int from, int to) {
        edit = true;

        boolean addDummy = false;

        // Taken before clearDummy can shift indices; it is removed by reference below.
        SortModel temp = mModelList.get(from);

        if (from < to) {

            // Moves out of the cover slot are done on a list without fixed rows, where picture row
            // p (p >= 3) is index p - 2, so to = 3 gives 1. For example [P, A, P, B, C, add]
            // becomes [A, B, C], then [B, A, C], then [P, B, P, A, C, add], with B as the cover.
            if (from == 1 && to == 3) {
                clearDummy();
                to = 1;
                addDummy = true;
            } else if (from == 1 && to > 3) {
                clearDummy();
                to = to - 2;
                addDummy = true;
            }

        } else if (from > to) {
            // A picture dropped on the cover slot goes to index 0 of the cleaned list and becomes
            // the cover; the old cover lands at position 3 once the placeholders are re-added.
            if (from == 3 && to == 1) {
                clearDummy();
                to = 0;
                addDummy = true;

            } else if (from > 3 && to == 1) {
                clearDummy();
                to = 0;
                addDummy = true;
            }
        }

        // Any other move is made directly in the full list, fixed rows included, and rebuildData
        // then adds nothing.
        mModelList.remove(temp);
        mModelList.add(to, temp);

        rebuildData(addDummy);

        notifyDataSetChanged();
    }


    @Override
    public boolean isPositionCanDrag(int from) {
        boolean result = true;

        // Placeholders and the add cell can never be picked up; the cover at 1 can.
        if (from == COVER_POSITION) {
            result = false;
        } else if (from == BOTTOM_COVER_POSITION) {
            result = false;
        } else if (from == mModelList.size() - 1) {
            result = false;
        }

        return result;
    }

    public void addPages(List<Page> pages) {
        // addNewPages changes the model list on the main thread, which also lays out and scrolls
        // the grid from it; the refresh follows there too.
        Observable.just(pages)
                .map(new Func1<List<Page>, Boolean>() {
                    @Override
                    public Boolean call(List<Page> pages) {
                        edit = true;
                        addNewPages(pages);
                        return false;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Re-adds the add cell and both placeholders only when a move cleared them.
     */
    private void rebuildData(boolean add) {
        if (add)
            addDummyData();
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Same flag as isEdit.
     */
    public boolean isChanged() {
        return edit;
    }

    /**
     * Saves the order: cards are put in the shown order in their list (pages deleted here are
     * dropped from it); a book's pages are stored through saveState. The listener is called once
     * the order is saved.
     */
    public void save(final OnFinishListener listener) {
        // The card branch is synchronous: there is no database work, and the listener runs before
        // save returns.
        if (mCards != null) {
            List<Cards> ordered = new ArrayList<>();
            for (SortModel model : mModelList) {
                // Only picture rows whose page is a key of mCardOfPage are taken, in grid order.
                if (model.getType() == 1 && model.getContent() != null && mCardOfPage.containsKey(model.getContent())) {
                    ordered.add(mCardOfPage.get(model.getContent()));
                }
            }
            // The caller's list object is changed in place, so whoever passed it in sees the new
            // order without a return value.
            mCards.clear();
            mCards.addAll(ordered);
            edit = false;
            if (listener != null) listener.onFinish();
        } else {
            saveState(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.wtf(e);
                    ToastUtils.custom(mContext.getString(R.string.sort_photo_save_warning));
                }

                @Override
                public void onNext(Boolean saved) {
                    // A false result (storing threw) leaves edit set, calls no listener and,
                    // unlike onError, shows no toast.
                    if (saved) {
                        edit = false;
                        if (listener != null) listener.onFinish();
                    }
                }
            });
        }
    }
}
