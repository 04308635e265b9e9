/*
 * Maps rows of table PAGE to Page objects and back for greenDAO. Properties fixes the column
 * order, createTable and dropTable manage the schema, bindValues writes an entity into a
 * statement, and readEntity reads a cursor row back in that same order. Loaded or inserted
 * entities get the session attached, and _queryBook_Pages loads a book's pages sorted by position.
 */
package com.fn.kacha.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table "PAGE".
 */
public class PageDao extends AbstractDao<Page, Long> {

    public static final String TABLENAME = "PAGE";

    /**
     * Properties of entity Page.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column index used in every cursor read below, and ordinal plus one
         * is the bind index in bindValues. Reordering here means changing createTable, bindValues
         * and readEntity alike.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property Position = new Property(2, int.class, "position", false, "POSITION");
        public final static Property OriginPath = new Property(3, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property EditPath = new Property(4, String.class, "editPath", false, "EDIT_PATH");
    }

    private DaoSession daoSession;

    private Query<Page> book_PagesQuery;

    public PageDao(DaoConfig config) {
        super(config);
    }

    public PageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the SQL starts "CREATE TABLE IF NOT EXISTS "PAGE" (", so an
        // existing table is left alone instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"POSITION\" INTEGER NOT NULL ," + // 2: position
                "\"ORIGIN_PATH\" TEXT," + // 3: originPath
                "\"EDIT_PATH\" TEXT);"); // 4: editPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Page entity) {
        // The statement is reused between rows and null fields are skipped below, so without
        // clearing, a null path would keep the previous row's value. A null id leaves _id unbound,
        // which lets SQLite assign it.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getPosition());

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(4, originPath);
        }

        String editPath = entity.getEditPath();
        if (editPath != null) {
            stmt.bindString(5, editPath);
        }
    }

    @Override
    protected void attachEntity(Page entity) {
        super.attachEntity(entity);
        // Gives the entity its session so that getBook(), delete(), update() and refresh() work
        // after a load or insert.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Page readEntity(Cursor cursor, int offset) {
        Page entity = new Page( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // bookId
                cursor.getInt(offset + 2), // position
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // originPath
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // editPath
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Page entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setPosition(cursor.getInt(offset + 2));
        entity.setOriginPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEditPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Page entity, long rowId) {
        // Copies SQLite's new row id into the entity, so a Page inserted with a null id has its id
        // set afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Page entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "pages" to-many relationship of Book. */
    public List<Page> _queryBook_Pages(long bookId) {
        // The query is built once and cached; the lock keeps two threads from building it at the
        // same time.
        synchronized (this) {
            if (book_PagesQuery == null) {
                QueryBuilder<Page> queryBuilder = queryBuilder();
                // Here null is only a placeholder for parameter 0, which setParameter fills on
                // every call.
                queryBuilder.where(Properties.BookId.eq(null));
                queryBuilder.orderRaw("T.\"POSITION\" ASC");
                book_PagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter does not clash
        // with another thread's call. For example, bookId 7 yields the pages of book 7 ordered by
        // POSITION 0, 1, 2.
        Query<Page> query = book_PagesQuery.forCurrentThread();
        query.setParameter(0, bookId);
        return query.list();
    }
}
