/*
 * Keeps one database session for the whole process and offers book and page operations on it. The
 * constructor opens the writable database once and caches both DAOs, so every later call shares
 * that session. Pages belong to a book through their BookId and come back ordered by Position.
 * Deleting a book first removes its pages in one transaction, then the book row.
 */
package com.fn.kacha.db;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * db productor.
 */

public class DBController {

    public static final String DB_NAME = "KACHA.db";
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static DBController controller = null;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private BookDao mBookDao;
    private PageDao mPageDao;

    //禁止new创建,保证只能有实例,即单例模式
    private DBController(Context context) {
        DaoMaster.OpenHelper helper = new KaChaOpenHelper(context, DB_NAME, null);
        // The database is opened here, so any create or upgrade work in the open helper runs
        // during the first getInstance call.
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        mBookDao = daoSession.getBookDao();
        mPageDao = daoSession.getPageDao();
    }

    /**
     * Synchronized so two threads calling at once cannot build two controllers. Only the context
     * from the first call is used; later contexts are ignored.
     */
    public static synchronized DBController getInstance(Context context) {
        if (controller == null) {
            controller = new DBController(context);
        }
        return controller;
    }

    public List<Book> getAllBooks() {
        return mBookDao.loadAll();
    }

    /**
     * 降序排列
     */
    public List<Book> getSortedBooks() {
        // Newest Date first.
        return mBookDao.queryBuilder().orderDesc(BookDao.Properties.Date).build().list();
    }


    public void updateBook(@NonNull Book book) {
        mBookDao.update(book);
    }

    public void addBook(@NonNull Book book) {
        mBookDao.insert(book);
    }

    public Book getBook(long bookid) {
        return mBookDao.load(bookid);
    }

    public void deleteBook(@NonNull Book book) {
        // The book's pages are found by its id and deleted before the book, so no page rows are
        // left pointing at a removed book id.
        mPageDao.deleteInTx(getSortedPages(book));
        mBookDao.delete(book);
    }

    public void updatePage(@NonNull Page page) {
        mPageDao.update(page);
    }

    public void updatePages(@NonNull List<Page> pages) {
        mPageDao.updateInTx(pages);
    }

    /**
     * 升序排列
     */
    public List<Page> getSortedPages(@NonNull Book book) {
        // Only pages whose BookId matches this book, in ascending Position order, e.g. positions
        // 2, 0, 1 come back as 0, 1, 2.
        return mPageDao.queryBuilder()
                .where(PageDao.Properties.BookId.eq(book.getId()))
                .orderAsc(PageDao.Properties.Position).build().list();
    }

    /**
     * 升序排列
     */
    public List<Page> getSortedPages(long bookId) {
        // Same query as the Book overload, for callers that only hold the id.
        return mPageDao.queryBuilder()
                .where(PageDao.Properties.BookId.eq(bookId))
                .orderAsc(PageDao.Properties.Position).build().list();
    }


    public void addPages(List<Page> pages) {
        mPageDao.insertInTx(pages);
    }

    public void addPage(Page page) {
        mPageDao.insert(page);
    }


    public void deletePages(List<Page> pages) {
        mPageDao.deleteInTx(pages);
    }


    public void deletePage(Page page) {
        mPageDao.delete(page);
    }

    public void deletePage(long pageId) {
        mPageDao.deleteByKey(pageId);
    }
}
