/*
 * Defines the schema of the single FAVORITE table and the column-name constants that DB uses to
 * build its statements. SQLiteOpenHelper calls onCreate when the database file is first made, and
 * onUpgrade when the version given to the constructor is higher than the stored one.
 */
package com.belrilor.whatsapp.groups.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteDatabaseHelper  extends SQLiteOpenHelper{

   public static final String ITEM_TABLE_FAVORITE = "FAVORITE";


   /**
    * The name _id lets cursors over this table feed Android's CursorAdapter, which requires that
    * column.
    */
   public static final String ID_COLUMN = "_id";
   public static final String TITLE_COLUMN = "TITLE_COLUMN";
   /**
    * The Java constant name and the stored column name differ here and on CATEGORY_COLUMN, so SQL
    * must go through the constants.
    */
   public static final String LINK_COLUMN = "THUMBNAIL_COLUMN";
    public static final String DESCRIPTION_COLUMN = "DESCRIPTION_COLUMN";
    public static final String CATEGORY_COLUMN = "TYPE_COLUMN";

    public static final String IS_FAVORITE_COLUMN = "IS_FAVORITE_COLUMN";

    public MySqliteDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String query =" CREATE TABLE "
                + ITEM_TABLE_FAVORITE
                + "("
                + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TITLE_COLUMN +" TEXT,"
                + LINK_COLUMN + " TEXT,"
                + DESCRIPTION_COLUMN +" TEXT,"
                + IS_FAVORITE_COLUMN +" TEXT,"
                + CATEGORY_COLUMN +" TEXT" + ")";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Upgrading drops the whole table, so every saved favorite is lost before onCreate
        // rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS "+ITEM_TABLE_FAVORITE);
        onCreate(db);

    }
}
