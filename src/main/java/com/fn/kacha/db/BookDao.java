/*
 * Maps the Book entity to the SQLite table BOOK for greenDAO. One column order, index 0 to 9, is
 * shared by Properties, the CREATE TABLE text, the bind positions in bindValues (shifted by one,
 * because SQLite binds count from 1) and the cursor offsets in both readEntity methods. Changing a
 * column means editing all four in step. attachEntity hands each loaded or inserted Book this
 * DAO's session, which is what lets Book.getPages, update, delete and refresh work.
 */
package com.fn.kacha.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BOOK".
 */
public class BookDao extends AbstractDao<Book, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK";

    /**
     * Properties of entity Book.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the table and in readEntity's cursor
         * offsets; true marks the primary key, which is stored as "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        /**
         * A primitive boolean, so it can never be null and is stored as 0 or 1 in a NOT NULL
         * column.
         */
        public final static Property HasUpload = new Property(3, boolean.class, "hasUpload", false, "HAS_UPLOAD");
        public final static Property ServerBookId = new Property(4, String.class, "serverBookId", false, "SERVER_BOOK_ID");
        public final static Property ServerFileId = new Property(5, String.class, "serverFileId", false, "SERVER_FILE_ID");
        public final static Property ShareName = new Property(6, String.class, "shareName", false, "SHARE_NAME");
        public final static Property ShareContent = new Property(7, String.class, "shareContent", false, "SHARE_CONTENT");
        public final static Property SharePicUrl = new Property(8, String.class, "sharePicUrl", false, "SHARE_PIC_URL");
        public final static Property ShareUrl = new Property(9, String.class, "shareUrl", false, "SHARE_URL");
    }

    /**
     * Null when the one-argument constructor is used; Books attached then get a null session, so
     * their getPages, update, delete and refresh throw DaoException.
     */
    private DaoSession daoSession;


    public BookDao(DaoConfig config) {
        super(config);
    }

    public BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true gives CREATE TABLE IF NOT EXISTS "BOOK" (…); passing false fails if the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DATE\" INTEGER," + // 2: date
                "\"HAS_UPLOAD\" INTEGER NOT NULL ," + // 3: hasUpload
                "\"SERVER_BOOK_ID\" TEXT," + // 4: serverBookId
                "\"SERVER_FILE_ID\" TEXT," + // 5: serverFileId
                "\"SHARE_NAME\" TEXT," + // 6: shareName
                "\"SHARE_CONTENT\" TEXT," + // 7: shareContent
                "\"SHARE_PIC_URL\" TEXT," + // 8: sharePicUrl
                "\"SHARE_URL\" TEXT);"); // 9: shareUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Book entity) {
        // The statement is reused across entities, so the bindings are cleared first. Each null
        // field below is left unbound and goes in as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite bind positions start at 1, one more than the Property index (Id is 0, so it
            // binds at 1).
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // A Date is stored as epoch milliseconds; readEntity rebuilds it with new Date(long).
            stmt.bindLong(3, date.getTime());
        }
        // Always bound, even when false, because HAS_UPLOAD is NOT NULL.
        stmt.bindLong(4, entity.getHasUpload() ? 1L : 0L);

        String serverBookId = entity.getServerBookId();
        if (serverBookId != null) {
            stmt.bindString(5, serverBookId);
        }

        String serverFileId = entity.getServerFileId();
        if (serverFileId != null) {
            stmt.bindString(6, serverFileId);
        }

        String shareName = entity.getShareName();
        if (shareName != null) {
            stmt.bindString(7, shareName);
        }

        String shareContent = entity.getShareContent();
        if (shareContent != null) {
            stmt.bindString(8, shareContent);
        }

        String sharePicUrl = entity.getSharePicUrl();
        if (sharePicUrl != null) {
            stmt.bindString(9, sharePicUrl);
        }

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(10, shareUrl);
        }
    }

    @Override
    protected void attachEntity(Book entity) {
        // Without this, a Book loaded through this DAO could not resolve its pages or update
        // itself.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin within the cursor row; the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Book readEntity(Cursor cursor, int offset) {
        Book entity = new Book( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
                cursor.getShort(offset + 3) != 0, // hasUpload
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // serverBookId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serverFileId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // shareName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shareContent
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sharePicUrl
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // shareUrl
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        // Overwrites the fields of an existing instance in place instead of creating a new Book.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setHasUpload(cursor.getShort(offset + 3) != 0);
        entity.setServerBookId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerFileId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShareName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShareContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSharePicUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setShareUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Book entity, long rowId) {
        // After an insert, SQLite's row id becomes the Book's id. A Book inserted with a null id
        // thus gets its AUTOINCREMENT value, e.g. 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Book entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True, so update and refresh are allowed for Book.
        return true;
    }
}
