/*
 * Caches one JSON text per city name in a rank table inside its own database file. Writes go
 * through checkRepeatThenStore, which scans the table through select and then either inserts a new
 * row or rewrites the JSON of the rows already stored for that city. getFromDB reads the stored
 * JSON back and gives an empty string when the city has no row. Each write and lookup opens a
 * handle and closes it before returning.
 */
package com.velrelia.qm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 最近三天的排行榜
 */
public class Rank367DBHelper  extends SQLiteOpenHelper {


	private static final String DATABASE_NAME = "rank_db";
	private static final int DATABASE_VERSION = 1;
	private static final String RANK_TABLE = "rank_table";
	
	public static final String ID = "_id";
	public static final String CITY = "city";
	public static final String JSON = "json";

	public Rank367DBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql = "CREATE TABLE " + RANK_TABLE + " (" +   
                ID + " INTEGER primary key autoincrement, " +   
                CITY + " text, " +   
                JSON + " text); ";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + RANK_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}
	
	/**
	 * The returned cursor covers the whole table and must be closed by the caller.
	 */
	public Cursor select(){
		Cursor cursor;
		
		SQLiteDatabase db = this.getReadableDatabase();
		if(db!=null){
			
			cursor = db.query(RANK_TABLE, null, null, null, null, null, null);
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
	    // Changes only the json column of every row whose city equals cityName; when no row
	    // matches, nothing is written.
	    db.update(RANK_TABLE, cv, CITY+"=?", new String[]{cityName});  
	    db.close();
	}
	
	public long insertIntoDB(String CityName,String Json){  
	    SQLiteDatabase db = this.getWritableDatabase();  
	      
	    ContentValues cv = new ContentValues();  
	    cv.put(CITY, CityName);  
	    cv.put(JSON, Json); 
	    long row = db.insert(RANK_TABLE, null, cv);  
	    cv.clear();
	    db.close();
	    return row;
	} 
	
	public String getFromDB(String cityName){  
	    SQLiteDatabase db = this.getReadableDatabase();  
	      
	    String result="";
	    Cursor c = 
	    db.query(RANK_TABLE, null, CITY+"=?", new String[]{cityName}, null,null, null);

	    // Only the first matching row is read, so if a city has several rows, the JSON of the one
	    // the query returns first wins.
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
	
	/**
	 * 检查重复的城市，若有则更新，否则插入
	 * @param cityName
	 * @param json
	 */
	public void checkRepeatThenStore(String cityName,String json){
		// Counts the rows already stored under cityName. Any count above zero leads to an update
		// rather than an insert, so once a city is stored it is updated in place from then on.
		int dbCount=0;
		Cursor mCursor;
		mCursor = this.select();
		if(mCursor!=null){
		while(mCursor.moveToNext()){
			String dbCityName = mCursor.getString(mCursor.getColumnIndex(Rank367DBHelper.CITY));
			
			if(cityName.equals(dbCityName)){
				dbCount++;
			}
		}
		mCursor.close();
		}
		
		if(dbCount==0){
			this.insertIntoDB(cityName,json);
		
		}else{
			this.updateCityJson(cityName,json);
			
		}
	}
}
