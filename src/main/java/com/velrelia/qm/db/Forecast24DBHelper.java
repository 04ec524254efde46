/*
 * Caches one JSON text per city in a single SQLite table, with insert, update by city, lookup by
 * city and a cursor over the whole table. The table is built on first open, and a version change
 * drops and rebuilds it, which loses every cached row. The keyed methods open and close their own
 * handle. insertIntoDB adds a new row on each call, so inserting the same city twice leaves two
 * rows for it.
 */
package com.velrelia.qm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 24h预报
 */
public class Forecast24DBHelper  extends SQLiteOpenHelper {


	private static final String DATABASE_NAME = "forecast_db";
	private static final int DATABASE_VERSION = 1;
	private static final String FORECAST_TABLE = "forecast_table";
	
	public static final String ID = "_id";
	public static final String CITY = "city";
	public static final String JSON = "json";

	public Forecast24DBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql = "CREATE TABLE " + FORECAST_TABLE + " (" +   
                ID + " INTEGER primary key autoincrement, " +   
                CITY + " text, " +   
                JSON + " text); ";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + FORECAST_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}
	
	public Cursor select(){
		Cursor cursor;
		
		SQLiteDatabase db = this.getReadableDatabase();
		if(db!=null){
			
			cursor = db.query(FORECAST_TABLE, null, null, null, null, null, null);
		}else{
			db.close();
			cursor = null;
		}
		return cursor;
		
	}
	
	public void updateCityJson(String cityName,String json) {  
	    ContentValues cv = new ContentValues(); 
	    cv.put(JSON, json);  
	    SQLiteDatabase db = this.getWritableDatabase();
	    // Rewrites the json of every row for this city; when no row exists for it, nothing is
	    // added and the call has no effect.
	    db.update(FORECAST_TABLE, cv, CITY+"=?", new String[]{cityName});  
	    db.close();
	}
	
	public long insertIntoDB(String CityName,String Json){  
	    SQLiteDatabase db = this.getWritableDatabase();  
	      
	    ContentValues cv = new ContentValues();  
	    cv.put(CITY, CityName);  
	    cv.put(JSON, Json); 
	    // Returns the new row id, or -1 if the insert fails.
	    long row = db.insert(FORECAST_TABLE, null, cv);  
	    cv.clear();
	    db.close();
	    return row;
	} 
	
	public String getFromDB(String cityName){  
	    SQLiteDatabase db = this.getReadableDatabase();  
	      
	    String result="没有结果";
	    Cursor c = 
	    db.query(FORECAST_TABLE, null, CITY+"=?", new String[]{cityName}, null,null, null);

	    // Reads the first row for the city and ignores any later ones; when there is none, the
	    // placeholder string is returned.
	    c.moveToNext();
	    if(c.getCount()!=0){
	   	  result = c.getString(c.getColumnIndex(JSON));
		  c.close();
		  db.close();
	    }else{
		  c.close();
		  db.close();
	    }
	    return result;
	}


}
