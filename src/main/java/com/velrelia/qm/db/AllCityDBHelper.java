/*
 * Keeps a local SQLite list of cities in its own database file, each row holding a city name and
 * its pinyin. Rows go in one at a time through insertIntoDB and come out as a raw cursor, as a
 * full list, or as the matches of a keyword search. Both lists come back ordered by the first
 * letter of pinyin. Each write and list method opens its own database handle and closes it before
 * returning, while select leaves its cursor open for the caller.
 */
package com.velrelia.qm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrelia.qm.domain.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllCityDBHelper extends SQLiteOpenHelper {


	private static final String DATABASE_NAME = "all_city_db";
	private static final int DATABASE_VERSION = 1;
	private static final String ALL_CITY_TABLE = "all_city_table";
	
	public static final String ID = "_id";
	public static final String PINYIN = "pinyin";
	public static final String CITY = "city";
	/**
	 * getCityData replaces this with a new list on each call, so it only ever holds the result of
	 * the latest call.
	 */
	public List<City> cityList;
	
	public AllCityDBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql = "CREATE TABLE " + ALL_CITY_TABLE + " (" +   
                ID + " INTEGER primary key autoincrement, " +   
                CITY + " text, " +   
                PINYIN + " text); ";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + ALL_CITY_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}
	
	/**
	 * The cursor covers every row and column and must be closed by the caller, since the database
	 * stays open for it to read.
	 */
	public Cursor select(){
		Cursor cursor;
		
		SQLiteDatabase db = this.getReadableDatabase();
		if(db!=null){
			
			cursor = db.query(ALL_CITY_TABLE, null, null, null, null, null, null);
		}else{
			db.close();
			cursor = null;
		}
		return cursor;
		
	}
	
	
	public long insertIntoDB(String City,String pinyin){  
	    SQLiteDatabase db = this.getWritableDatabase();  
	      
	    ContentValues cv = new ContentValues();  
	    cv.put(CITY, City);  
	    cv.put(PINYIN, pinyin); 
	    // insert returns the new row id, or -1 when the row could not be written.
	    long row = db.insert(ALL_CITY_TABLE, null, cv);  
	    cv.clear();
	    db.close();
	    return row;
	} 
	
	public void deleteAll(){
	    SQLiteDatabase db = this.getWritableDatabase();
	    db.delete(ALL_CITY_TABLE, null, null);
	    db.close();
	}
	
    /**
     * 从数据库获取城市数据
     */
    public List<City> getCityData() {
    	SQLiteDatabase db = this.getReadableDatabase();   
    	
        cityList = new ArrayList<City>();
        
        Cursor c =db.rawQuery("select * from "+ALL_CITY_TABLE, null);
        if (c != null) {
            while (c.moveToNext()) {
                City city = new City();
                city.setCityName(c.getString(c.getColumnIndex(CITY)));
                city.setPinyin(c.getString(c.getColumnIndex(PINYIN)));
                cityList.add(city);
            }
        }
        // 按照拼音进行排序
        Collections.sort(cityList, new CityComparator());
        
        c.close();
        db.close();
        
        return cityList;
    }
	
	
	public void CloseDB(SQLiteDatabase db){
		db.close();
	}
	
	/**
	 * 按城市名或拼音查询城市
	 * @param keyword
	 * @return
	 */
	public List<City> searchCity(String keyword){
		
		SQLiteDatabase db = this.getReadableDatabase();
		
        // Both parameters wrap the keyword in %, so "bei" becomes "%bei%" and matches it anywhere
        // in either the name or the pinyin. A % or _ inside the keyword also acts as a wildcard.
        Cursor cursor = db.rawQuery("select * from " + ALL_CITY_TABLE + " where " + CITY
                + " like ? or " + PINYIN + " like ?",
                new String[]{"%" + keyword + "%", "%" + keyword + "%"});
        List<City> result = new ArrayList<City>();
        while (cursor.moveToNext()) {
            String cityName = cursor
                    .getString(cursor.getColumnIndex(CITY));
            String pinyin = cursor.getString(cursor.getColumnIndex(PINYIN));
            City city = new City(cityName, pinyin);
            result.add(city);
        }
        cursor.close();
        // 排序
        Collections.sort(result, new CityComparator());
        
        db.close();
        return result;
    }
	
	public void InsertCity(String name){
		
	}
	 /**
	  * Orders cities by the first character of pinyin alone, so "beijing" and "baoding" tie.
	  * Collections.sort is stable, so tied cities keep the order the query returned. Each pinyin
	  * must be non-null and at least one character long, or compare throws.
	  */
	 private class CityComparator implements Comparator<City> {
	        @Override
	        public int compare(City lhs, City rhs) {
	            String a = lhs.getPinyin().substring(0, 1);
	            String b = rhs.getPinyin().substring(0, 1);
	            return a.compareTo(b);
	        }
	    }
	
	
}
