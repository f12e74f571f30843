/*
 * Stores favorite items in a local SQLite database named "mydb" (schema version 1), using the
 * table and column names that MySqliteDatabaseHelper defines. The constructor only builds the
 * helper; open() must run before any other method, because every query, insert, update and delete
 * uses the connection it obtains, and close() releases that connection. Reads hand back raw
 * Cursors, which the caller owns and must close.
 */
package com.belrilor.whatsapp.groups.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DB {

    SQLiteDatabase sqLiteDatabase;
    MySqliteDatabaseHelper mySqliteDatabaseHelper;
    Context context;


    public DB(Context context){

        this.context = context;

        mySqliteDatabaseHelper = new MySqliteDatabaseHelper(context,"mydb",null,1);

    }

    /**
     * Returning this lets a caller create and open in one chain, as in new DB(context).open().
     */
    public DB open(){

       sqLiteDatabase = mySqliteDatabaseHelper.getWritableDatabase();

        return this;

    }

    public void close(){

        sqLiteDatabase.close();

    }

    public long addItemFavorite(String title ,String link , String description , String category, String isFavorite){
        ContentValues values = new ContentValues();
        values.put(MySqliteDatabaseHelper.TITLE_COLUMN,title);
        values.put(MySqliteDatabaseHelper.DESCRIPTION_COLUMN, description);
        values.put(MySqliteDatabaseHelper.LINK_COLUMN, link);
        values.put(MySqliteDatabaseHelper.IS_FAVORITE_COLUMN, isFavorite);
        values.put(MySqliteDatabaseHelper.CATEGORY_COLUMN, category);

       // Android's insert gives back the new row's _id, or -1 if the row could not be written.
       return  sqLiteDatabase.insert(MySqliteDatabaseHelper.ITEM_TABLE_FAVORITE,null,values);


    }

    public Cursor getItemFavorite(){

        return sqLiteDatabase.rawQuery("select * from "+
               MySqliteDatabaseHelper.ITEM_TABLE_FAVORITE
                , null);


    }

    /**
     * The id goes in as a bound argument rather than being spliced into the SQL, so 7 is sent as
     * the string "7".
     */
    public Cursor getItemFavorite(int id){

        return sqLiteDatabase.rawQuery("select * from "+
                        MySqliteDatabaseHelper.ITEM_TABLE_FAVORITE + " WHERE " + MySqliteDatabaseHelper.ID_COLUMN + " = ? "
                , new String[]{""+id});


    }



    /**
     * Only the favorite flag changes; the title, link, description and category stay as stored.
     */
    public int updateFavoritesFavorite(int id, String isFavorite){

        ContentValues values = new ContentValues();
        values.put(MySqliteDatabaseHelper.IS_FAVORITE_COLUMN , isFavorite);

        // The result is the number of rows changed, so 0 means no row had that id.
        return sqLiteDatabase.update(MySqliteDatabaseHelper.ITEM_TABLE_FAVORITE,values,"_id = ? ",new String[]{""+id});

    }


    public long removeFromFavorite(int id){
        // Android's delete returns the count of removed rows, widened here to long; 0 means
        // nothing matched.
        return sqLiteDatabase.delete(MySqliteDatabaseHelper.ITEM_TABLE_FAVORITE,"_id="+id,null);
    }



}
