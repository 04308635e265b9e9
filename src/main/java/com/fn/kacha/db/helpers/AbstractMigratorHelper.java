package com.fn.kacha.db.helpers;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base Helper for implement in migrator.
 */

public abstract class AbstractMigratorHelper {

    /**
     * Do sql command in sqlitedb yourself.
     */
    public abstract void onUpgrade(SQLiteDatabase db);
}
