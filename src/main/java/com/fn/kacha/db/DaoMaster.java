/*
 * Registers the Book and Page DAOs against one SQLiteDatabase, creates or drops both tables, and
 * opens DaoSessions that share the registered DAO configurations. OpenHelper creates the tables on
 * a fresh database; it leaves onUpgrade to its subclasses.
 */
package com.fn.kacha.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases built with the old number.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        BookDao.createTable(db, ifNotExists);
        PageDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        BookDao.dropTable(db, ifExists);
        PageDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here: onCreate runs only for a database that has no tables yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a configuration to daoConfigMap, which every new session
        // receives.
        registerDaoClass(BookDao.class);
        registerDaoClass(PageDao.class);
    }

    public DaoSession newSession() {
        // With Session scope, the same row loaded twice in one session returns the same Book
        // instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
