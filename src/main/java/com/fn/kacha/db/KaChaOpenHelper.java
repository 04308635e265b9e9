package com.fn.kacha.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Open helper of the app's database. No per-version migrator (see helpers/AbstractMigratorHelper)
 * has been written, so an upgrade to a newer schema rebuilds the tables.
 */
public class KaChaOpenHelper extends DaoMaster.OpenHelper {

    public KaChaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
