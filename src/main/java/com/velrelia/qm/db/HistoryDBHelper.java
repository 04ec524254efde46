/*
 * Keeps up to three JSON texts per city in a single SQLite table, one for each of the hour, day
 * and month formats. The dataFormat argument, one of "hour", "day" or "month", picks the column
 * used by insert, update and lookup; any other value touches no JSON column. Each keyed method
 * opens and closes its own database handle. A version change drops and rebuilds the table.
 */
package com.velrelia.qm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDBHelper extends SQLiteOpenHelper {


	private static final String DATABASE_NAME = "history_db";
	private static final int DATABASE_VERSION = 1;
	private static final String HISTORY_TABLE = "history_table";
	
	public static final String ID = "_id";
	public static final String CITY = "city";
	public static final String JSONHOUR = "jsonHour";
	public static final String JSONDAY = "jsonDay";
	public static final String JSONMONTH = "jsonMonth";
	
	public HistoryDBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql = "CREATE TABLE " + HISTORY_TABLE + " (" +   
                ID + " INTEGER primary key autoincrement, " +   
                CITY + " text, " +   
                JSONHOUR + " text, " +
                JSONDAY + " text, " +
                JSONMONTH + " text); ";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + HISTORY_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}
	
	public Cursor select(){
		Cursor cursor;
		
		SQLiteDatabase db = this.getReadableDatabase();
		if(db!=null){
			
			cursor = db.query(HISTORY_TABLE, null, null, null, null, null, null);
		}else{
			db.close();
			cursor = null;
		}
		return cursor;
		
	}
	
	/**
	 * Only the column for dataFormat is set, so the other two JSON columns keep their values. For
	 * example, updating "day" for a city leaves its hour and month text as it was.
	 */
	public void updateCityJson(String cityName,String dataFormat,String json) { 
	    ContentValues cv = new ContentValues(); 
	    if("hour".equals(dataFormat)){
	    	cv.put(JSONHOUR, json);  
	    }else if("day".equals(dataFormat)){
	    	cv.put(JSONDAY, json);  
	    }else if("month".equals(dataFormat)){
	    	cv.put(JSONMONTH, json);  
	    }
	    SQLiteDatabase db = this.getWritableDatabase();
	    db.update(HISTORY_TABLE, cv, CITY+"=?", new String[]{cityName});  
	    db.close();
	}
	
	/**
	 * Writes the city and one JSON column. The other two columns stay NULL until updateCityJson
	 * fills them on that city's row.
	 */
	public long insertIntoDB(String CityName,String dataFormat,String json){  
	    SQLiteDatabase db = this.getWritableDatabase();  
	      
	    ContentValues cv = new ContentValues();  
	    cv.put(CITY, CityName);  
	    if("hour".equals(dataFormat)){
	    	cv.put(JSONHOUR, json);  
	    }else if("day".equals(dataFormat)){
	    	cv.put(JSONDAY, json);  
	    }else if("month".equals(dataFormat)){
	    	cv.put(JSONMONTH, json);  
	    }
	    long row = db.insert(HISTORY_TABLE, null, cv);  
	    cv.clear();
	    db.close();
	    return row;
	} 
	
	public String getFromDB(String cityName,String dataFormat){  
	    SQLiteDatabase db = this.getReadableDatabase();  
	      
	    // Here the result is an empty string when no row matches or dataFormat is unknown. When
	    // that format was never stored for the city, the column holds NULL, so the result can be
	    // null.
	    String result="";
	    Cursor c = 
	    db.query(HISTORY_TABLE, null, CITY+"=?", new String[]{cityName}, null,null, null);

	    c.moveToNext();
	    if(c.getCount()!=0){
	   	  if("hour".equals(dataFormat)){
	    	result = c.getString(c.getColumnIndex(JSONHOUR));
	    }else if("day".equals(dataFormat)){
	    	result = c.getString(c.getColumnIndex(JSONDAY));
	    }else if("month".equals(dataFormat)){
	    	result = c.getString(c.getColumnIndex(JSONMONTH));
	    }
		  c.close();
		  db.close();
	    }else{
		  c.close();
		  db.close();
	    }
	    return result;
	}


}
