/*
 * Part of the stand-in server (see StandInServer): uploaded photo books and lomo cards (zips, pages, share info).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Books {

    /** The fewest and most pages a printable book has. */
    public static final int MIN_PAGES = 24;
    public static final int MAX_PAGES = 40;

    /** An uploaded book, as Orders reads it to make a print order. */
    public static class Book {
        public String fileId;
        public String bookId;
        public String userId;
        public String title;
        public int pageCount;
        /** Where the zip, the first page and the share page are served. */
        public String zipUrl;
        public String coverUrl;
        public String shareUrl;
        /** The page files of the zip, in page order. */
        public final List<byte[]> pages = new ArrayList<byte[]>();
    }

    private static final Map<String, Book> BY_FILE = new LinkedHashMap<String, Book>();

    static void reset() {
        BY_FILE.clear();
    }

    /** The upload the file id names, or null. */
    public static synchronized Book book(String fileId) {
        return BY_FILE.get(fileId);
    }

    /**
     * Keeps an upload (of Upload/UploadZip or Lomo's Upload/UploadCards): serves its share page of
     * the pages, each stored under pageName, and its cover (the first page) at the picture address
     * of its orders, and makes it known to Orders.
     */
    static void add(Book book, String pageName) {
        book.coverUrl = StandInServer.serveFile(book.fileId + "_cover.jpg", book.pages.get(0));
        StringBuilder html = new StringBuilder("<html><body><h3>").append(book.title).append("</h3>");
        for (byte[] page : book.pages) {
            html.append("<img src=\"").append(StandInServer.storeFile(pageName, page)).append("\"/>");
        }
        book.shareUrl = StandInServer.storeFile("book.html",
                html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        BY_FILE.put(book.fileId, book);
        Orders.addBook(book.fileId, book.userId, book.title, book.pageCount);
    }

    /** The user's uploads, oldest first. */
    public static synchronized List<Book> booksOf(String userId) {
        List<Book> books = new ArrayList<Book>();
        for (Book book : BY_FILE.values()) {
            if (book.userId.equals(userId)) {
                books.add(book);
            }
        }
        return books;
    }

    static void register() {
        StandInServer.register("Upload/UploadZip", request -> {
            Accounts.User user = Accounts.userOf(request);
            byte[] zip = request.files.get("uploadFile");
            if (zip == null || zip.length == 0) {
                throw new StandInServer.Refusal("请选择要上传的文件");
            }
            Map<String, byte[]> entries = unzip(zip);
            byte[] json = entries.get("fileJson.txt");
            if (json == null) {
                throw new StandInServer.Refusal("照片书文件不完整：缺少 fileJson.txt");
            }
            JSONObject order = JSON.parseObject(new String(json, StandardCharsets.UTF_8));
            List<Integer> positions = new ArrayList<Integer>();
            for (String key : order.keySet()) {
                positions.add(Integer.valueOf(key));
            }
            java.util.Collections.sort(positions);
            Book book = new Book();
            for (Integer position : positions) {
                byte[] page = entries.get(order.getString(String.valueOf(position)));
                if (page == null) {
                    throw new StandInServer.Refusal("照片书文件不完整：缺少第 " + position + " 页");
                }
                book.pages.add(page);
            }
            if (book.pages.size() < MIN_PAGES || book.pages.size() > MAX_PAGES) {
                throw new StandInServer.Refusal("照片书需要 " + MIN_PAGES + "–" + MAX_PAGES + " 页，收到 " + book.pages.size() + " 页");
            }
            String bookId = request.get("bookId");
            // Uploading again under an existing bookId keeps that id but adds a new upload with a
            // fresh fileId, so lastOf finds the newest one for the owner check.
            Book earlier = bookId.isEmpty() ? null : lastOf(bookId);
            if (earlier != null && !earlier.userId.equals(user.userId)) {
                throw new StandInServer.Refusal("无权修改这本照片书");
            }
            book.bookId = earlier != null ? bookId : "B" + StandInServer.newId();
            book.fileId = "F" + StandInServer.newId();
            book.userId = user.userId;
            book.title = request.get("title");
            book.pageCount = book.pages.size();
            book.zipUrl = StandInServer.storeFile("book.zip", zip);
            add(book, "page.png");

            Map<String, Object> share = new LinkedHashMap<String, Object>();
            share.put("title", user.nickName + "的" + book.title);
            share.put("content", book.title + "，共 " + book.pageCount + " 页");
            share.put("pic", book.coverUrl);
            share.put("url", book.shareUrl);
            Map<String, Object> content = new LinkedHashMap<String, Object>();
            content.put("bookId", book.bookId);
            content.put("fileId", book.fileId);
            content.put("sharaInfo", share);
            return StandInServer.ok(content);
        });
    }

    private static Book lastOf(String bookId) {
        Book last = null;
        for (Book book : BY_FILE.values()) {
            if (book.bookId.equals(bookId)) {
                last = book;
            }
        }
        return last;
    }

    private static Map<String, byte[]> unzip(byte[] zip) throws IOException, StandInServer.Refusal {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        try {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String name = entry.getName();
                // Entries are keyed by file name without folders, so fileJson.txt and the pages
                // are found wherever they sit in the zip; a later entry with the same name
                // replaces an earlier one.
                entries.put(name.substring(name.lastIndexOf('/') + 1), StandInServer.readAll(in));
            }
        } catch (IOException e) {
            throw new StandInServer.Refusal("上传的文件不是有效的压缩包");
        } finally {
            in.close();
        }
        if (entries.isEmpty()) {
            throw new StandInServer.Refusal("上传的文件不是有效的压缩包");
        }
        return entries;
    }
}
