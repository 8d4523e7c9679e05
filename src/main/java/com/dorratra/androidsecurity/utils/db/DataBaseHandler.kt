/*
 * Wraps one SQLite database (version 1) holding six tables: onCreate builds them from SQL strings,
 * and onUpgrade drops all six and rebuilds them, so an upgrade discards every stored row. Each
 * insert method opens the writable database, fills a ContentValues with column-to-value pairs and
 * calls insert. Only insertData(flag) and insertHashData report the outcome, with a Toast, so they
 * need a context that can show one. Both getValues overloads return an open Cursor that the caller
 * must close.
 */
package com.dorratra.androidsecurity.utils.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.widget.Toast

class DataBaseHandler (context: Context) : SQLiteOpenHelper(context, DATABASENAME, null, 1) {
    var context = context
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(createTable)
        db?.execSQL(createSQLiTable)
        db?.execSQL(createBackdoorTable)
        db?.execSQL(createMD4HashTable)
        db?.execSQL(createMD5HashTable)
        db?.execSQL(createSHA1HashTable)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS " + TABLENAME)
        db?.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SQLI)
        db?.execSQL("DROP TABLE IF EXISTS " + BACKDOORTABLENAME)
        db?.execSQL("DROP TABLE IF EXISTS " + TABLEMD4NAME)
        db?.execSQL("DROP TABLE IF EXISTS " + TABLEMD5NAME)
        db?.execSQL("DROP TABLE IF EXISTS " + TABLESHA1NAME)

        // Recreating right after the drops leaves the same empty schema as a fresh install;
        // without it the database would have no tables after an upgrade.
        onCreate(db)
    }
    
    fun insertData(flag:String){
        val db = this.writableDatabase
        val cv = ContentValues()
        cv.put(COL_FLAG,flag)
        val result = db.insert(TABLENAME,null,cv)
        // insert returns the new row id, or -1 when the row could not be written.
        if(result == -1L){
            Toast.makeText(context,"Failed to add flag to SQLite.",Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(context,"Successfully added flag to SQLite.",Toast.LENGTH_SHORT).show()
        }
    }

    fun insertHashData(tableName: String, hash1: String, hash2: String, hash3: String, hash4: String, hash5: String,
                       hash6: String, hash7: String, hash8: String){
        val db = this.writableDatabase
        val cv = ContentValues()
        cv.put(COL_HASH1, hash1)
        cv.put(COL_HASH2, hash2)
        cv.put(COL_HASH3, hash3)
        cv.put(COL_HASH4, hash4)
        cv.put(COL_HASH5, hash5)
        cv.put(COL_HASH6, hash6)
        cv.put(COL_HASH7, hash7)
        cv.put(COL_HASH8, hash8)
        // tableName is passed straight through, so it must name a table with all eight COL_HASH
        // columns; otherwise insert returns -1 and the failure Toast shows.
        val result = db.insert(tableName,null,cv)
        if(result == -1L){
            Toast.makeText(context,"Hash store failed!",Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(context,"Hash store success!",Toast.LENGTH_SHORT).show()
        }
    }
    
    fun insertBackdoorData(user:String,pass:String){
        val db = this.writableDatabase
        val cv = ContentValues()
        cv.put(COL_USER,user)
        cv.put(COL_PASS,pass)
        // The insert result is not checked here, and no Toast is shown, unlike the other insert
        // methods.
        db.insert(BACKDOORTABLENAME,null,cv)
    }
    
    fun getValues():Cursor{
        val db = this.readableDatabase
        return db.rawQuery("Select * from $BACKDOORTABLENAME",null)
    }

    fun deleteTable() {
        // A null where clause deletes every row; the table itself stays in place.
        writableDatabase.delete(TABLENAME_SQLI,null,null)
    }

    /**
     * This overload of insertData is chosen by arity: three strings go to TABLENAME_SQLI, while
     * one string goes to the flag table.
     */
    fun insertData(user: String, pass:String,secret:String){
        val db = this.writableDatabase
        val cv = ContentValues()
        cv.put(COL_USER,user)
        cv.put(COL_PASS,pass)
        cv.put(COL_SECRET,secret)
        db.insert(TABLENAME_SQLI,null,cv)
    }

    fun getValues(query: String): Cursor {
        val db = this.readableDatabase
        // The query text runs exactly as given, with no bind arguments, so the caller supplies the
        // complete SQL.
        return db.rawQuery(query,null)
    }



}
