package com.fn.kacha.tools;

import android.app.Activity;
import android.view.View;

import com.fn.kacha.db.Book;
import com.fn.kacha.ui.model.ShareInfo;

/**
 * {@link ShareUtils}' share panel for a {@link ShareInfo} instead of a book: title, text,
 * picture and link are taken from it.
 */
public class ShareHelper extends ShareUtils {

    public ShareHelper(Activity context, ShareInfo info, View shareLayout, int num) {
        super(context, toBook(info), shareLayout, num);
    }

    private static Book toBook(ShareInfo info) {
        Book book = new Book();
        book.setShareName(info.getTitle());
        book.setShareContent(info.getContent());
        book.setSharePicUrl(info.getPic());
        book.setShareUrl(info.getUrl());
        return book;
    }
}
