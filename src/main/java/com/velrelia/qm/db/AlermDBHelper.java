/*
 * Stores a settings text keyed by an alerm string in one SQLite table, with insert, update, delete
 * and lookup by that key plus a cursor over the whole table. SQLiteOpenHelper builds the table on
 * first open and rebuilds it when the version rises. Each keyed method opens its own database
 * handle and closes it before returning, so the calls need no set order. select leaves both its
 * cursor and its handle open for the caller.
 */
package com.velrelia.qm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlermDBHelper  extends SQLiteOpenHelper {


	private static final String DATABASE_NAME = "alerm_db";
	/**
	 * Raising this number makes onUpgrade run, which drops the table and every stored row with it.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String ALERM_TABLE = "alerm_table";
	
	public static final String ID = "_id";
	public static final String ALERM = "alerm";
	public static final String SETTINGS = "settings";

	public AlermDBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql = "CREATE TABLE " + ALERM_TABLE + " (" +   
                ID + " INTEGER primary key autoincrement, " +   
                ALERM + " text, " +   
                SETTINGS + " text); ";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + ALERM_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}
	
	public Cursor select(){
		Cursor cursor;
		
		SQLiteDatabase db = this.getReadableDatabase();
		if(db!=null){
			
			// Selects every row and every column; the caller owns the returned cursor and has to
			// close it.
			cursor = db.query(ALERM_TABLE, null, null, null, null, null, null);
		}else{
			db.close();
			cursor = null;
		}
		return cursor;
		
	}
	
	public int updateAlermSettings(String alerm,String settings) {  
	    ContentValues cv = new ContentValues(); 
	    cv.put(SETTINGS, settings);  
	    SQLiteDatabase db = this.getWritableDatabase();
	    // Changes every row whose alerm equals the key and returns how many rows changed, which is
	    // 0 when none match; this is not a row id.
	    int rowID=db.update(ALERM_TABLE, cv, ALERM+"=?", new String[]{alerm});  
	    db.close();
	    return rowID;  
	}
	
	public void deleteAlermSettings(String alerm){
	    SQLiteDatabase db = this.getWritableDatabase();
	    db.delete(ALERM_TABLE,ALERM+"=?",new String[]{String.valueOf(alerm)});
	    db.close();
	}
	
	public long insertIntoDB(String alerm,String settings){  
	    SQLiteDatabase db = this.getWritableDatabase();  
	      
	    ContentValues cv = new ContentValues();  
	    cv.put(ALERM, alerm);  
	    cv.put(SETTINGS, settings); 
	    long row = db.insert(ALERM_TABLE, null, cv);  
	    cv.clear();
	    db.close();
	    return row;
	} 
	
	public String getFromDB(String alerm){  
	    SQLiteDatabase db = this.getReadableDatabase();  
	      
	    String result="没有结果";
	    Cursor c = 
	    db.query(ALERM_TABLE, null, ALERM+"=?", new String[]{alerm}, null,null, null);

	    // Only the first matching row is read; when nothing matches, the fixed placeholder string
	    // set above is returned instead.
	    c.moveToNext();
	    if(c.getCount()!=0){
	   	  result = c.getString(c.getColumnIndex(SETTINGS));
		  c.close();
		  db.close();
	    }else{
		  c.close();
		  db.close();
	    }
	    return result;
	}


}
