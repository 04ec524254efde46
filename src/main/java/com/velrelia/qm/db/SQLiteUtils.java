/*
 * Holds two groups of database helpers. The static methods open or create a private weather
 * database with a city-to-JSON table, and insert, update, delete or look up rows in it. Each
 * static method closes the handle it is given, so a caller needs a fresh handle from initDb before
 * every call. The instance methods copy a bundled city database from the app assets into the app's
 * data directory on first use and open it. They then read its city table as a full list or as
 * keyword matches, both ordered by the first letter of pinyin.
 */
package com.velrelia.qm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrelia.qm.domain.City;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SQLiteUtils {  
	
	/**
	 * Location of the copied asset; openDatabase checks whether this file exists to decide whether
	 * to copy again.
	 */
	String filePath="data/data/com.velrelia.qm/china_cities.db";
	String pathStr="data/data/com.velrelia.qm";
	
	private List<City> cityList;
	
	public static final String WEATHER_DB="weather_db";
	public static final String WEATHER_TABLE="weather_table";
    /**
     * Shared by every caller of initDb, and each call replaces it with a new handle.
     */
    private static SQLiteDatabase weather_db;  
	private SQLiteDatabase database;
    
    public static SQLiteDatabase initDb(Context context) {  
    	  
        weather_db = context.openOrCreateDatabase(  
        		WEATHER_DB, Context.MODE_PRIVATE, null);  
        // IF NOT EXISTS lets initDb run on every open without losing rows already stored. The
        // database, table and column names match those of WeatherDBHelper.
        weather_db.execSQL("CREATE TABLE IF NOT EXISTS "+WEATHER_TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, json TEXT)"); 
        
        return weather_db;
    } 
    
    public static long insertIntoDB(SQLiteDatabase db,Context context,String city,String json){  
        
        ContentValues cv = new ContentValues();  
        cv.put("city", city);  
        cv.put("json", json); 
        long row = db.insert(WEATHER_TABLE, null, cv);  
        cv.clear();
        db.close();
        return row;
    } 
    
    public static void deleteInDB(SQLiteDatabase db,Context context,String city){
    	
    	db.delete(WEATHER_TABLE, "city = ?", new String[] {city});  
    	db.close();
    }
    
    public static void UpdateInDB(SQLiteDatabase db,Context context,String city,String json){
    	
    	ContentValues cv = new ContentValues();  
        cv.put("city", city);  
        cv.put("json", json);
    	// Every row with that city gets the new json, and the city value is written back
    	// unchanged.
    	db.update(WEATHER_TABLE, cv, "city = ?", new String[] {city});  
        cv.clear();
    	db.close();
    }
    
    public static String searchInDB(SQLiteDatabase db,Context context,String city){
    	// Returned when no row has the city, so callers must compare against this text rather than
    	// null.
    	String result="没有结果";
    	Cursor cursor = db.query(  
    			WEATHER_TABLE, 
    		null, 
    		"city = ?", 
    		new String[] { city }, 
    		null, 
    		null, 
    		null); 
    	
    	if(cursor !=null && cursor.moveToFirst()){
    		result = cursor.getString(cursor.getColumnIndex("json"));
    	}
    	cursor.close();
    	db.close();
    	return result;
    }
    
    public static void CloseWeatherDB(SQLiteDatabase db){
    	
    	db.close();
    }
    
    /**
     * If the file exists, it is opened directly. Otherwise the asset is copied in, and the method
     * calls itself once the copy is in place so the existing-file branch opens it. On an
     * IOException it returns null.
     */
    public SQLiteDatabase openDatabase(Context context){

    	SQLiteDatabase database = null;
    	Log.e("test", "filePath:"+filePath);
    	File jhPath =new File(filePath);
    	//查看数据库文件是否存在
    	if(jhPath.exists()){
    	Log.e("test", "存在数据库");
    	//存在则直接返回打开的数据库
    	database = SQLiteDatabase.openOrCreateDatabase(jhPath, null);

    	return database;
    	} else{
    	//不存在则先创建文件夹
    	File path=new File(pathStr);
    	Log.e("test", "pathStr="+path);
    	if(path.mkdir()){
    		Log.e("test", "创建成功");
    	}else{
    		Log.e("test", "创建失败");
    	}	
    		
    	try{		
    	InputStream is =context.getAssets().open("china_cities.db");	
    	Log.e("test", is+"");    	
    	File tmpPath = new File(filePath + ".tmp");//先复制到临时文件，复制完再改名，中断时不会留下不完整的数据库
    	FileOutputStream fos= new FileOutputStream(tmpPath);
    	Log.e("test", "fos="+fos);
    	Log.e("test", "jhPath="+jhPath);
    	byte[] buffer =new byte[1024];//缓冲区作用，不用每次都访问数据源
    	int count = 0;
    	// read returns -1 at the end of the stream, which ends the loop. For example, a 2500-byte
    	// asset is written in chunks of 1024, 1024 and 452 bytes.
    	while((count=is.read(buffer))>0){
    	Log.e("test", "得到");
    	fos.write(buffer,0, count);
    	}
    	//将缓冲区数据都写出
    	fos.flush();
    	//关闭文件流等一些操作
    	fos.close();
    	is.close();
    	tmpPath.renameTo(jhPath);
    	database=openDatabase(context);//复制完成后重新打开
    	}catch(IOException e){
    	e.printStackTrace();
    	return database;
    	}
    	}

    	return database;	
    }
    
	
    /**
     * 从数据库获取城市数据
     */
    public List<City> getCityData(SQLiteDatabase database) {
    	
    	
        cityList = new ArrayList<City>();
        
        // Reads the bundled database's own schema, where the city table stores the name under the
        // column name rather than city.
        Cursor c =database.rawQuery("select * from city", null);
        if (c != null) {
            while (c.moveToNext()) {
                City city = new City();
                city.setCityName(c.getString(c.getColumnIndex("name")));
                city.setPinyin(c.getString(c.getColumnIndex("pinyin")));
                cityList.add(city);
            }
            c.close();
        }
        // 按照拼音进行排序
        Collections.sort(cityList, new CityComparator());
        return cityList;
    }
	
	/**
	 * Compares only the first pinyin character, and the stable sort keeps ties in query order. An
	 * empty or null pinyin makes compare throw.
	 */
	private class CityComparator implements Comparator<City> {
        @Override
        public int compare(City lhs, City rhs) {
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            return a.compareTo(b);
        }
    }
	
	/**
	 * 按城市名或拼音查询城市
	 * @param keyword
	 * @return
	 */
	public List<City> searchCity(String keyword,SQLiteDatabase database){
		
        // Each keyword is wrapped in %, so "sh" becomes "%sh%" and matches anywhere in either the
        // name or the pinyin column.
        Cursor cursor = database.rawQuery("select * from city where name like ? or pinyin like ?",
                new String[]{"%" + keyword + "%", "%" + keyword + "%"});
        List<City> result = new ArrayList<City>();
        while (cursor.moveToNext()) {
            String cityName = cursor
                    .getString(cursor.getColumnIndex("name"));
            String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            City city = new City(cityName, pinyin);
            result.add(city);
        }
        cursor.close();
        // 排序
        Collections.sort(result, new CityComparator());
        return result;
    }
	
	public void InsertCity(String name){
		
	}
	
	
	public void CloseDB(SQLiteDatabase database){
		
		database.close();
	}
    
    
  
}
