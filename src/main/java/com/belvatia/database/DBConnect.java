/*
 * Makes sure a database file exists in the app's databases directory, copying a same-named asset
 * when the file cannot be opened, then opens it into the static db handle that every static helper
 * uses. Paths, context, connection and key dictionary are static, so the most recently constructed
 * instance sets them for all callers, and an instance must be built before any static helper runs.
 * The helpers map JSON objects and public-field objects to rows; JSON update and delete find their
 * rows through primary-key names from myKeyDictionary, which is filled each time the database is
 * opened. Most methods print or log exceptions and return -1 or null instead of throwing.
 */
package com.belvatia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DBConnect extends SQLiteOpenHelper {
	
	/**
	 * App-private directory ending in "/databases/", set by the constructor and joined with
	 * databaseOutputName to form the file path.
	 */
	private static String databasePath;
    private static String databaseOutputName;
    /**
     * Passed to the helper; since onCreate and onUpgrade are empty, raising it runs no schema
     * change.
     */
    private static int DATABASE_VERSION = 1;
    private static Context myContext;
    /**
     * Table name to primary-key column names, comma-separated when a key has several columns;
     * rebuilt by each openDataBase.
     */
    public static Map<String, String> myKeyDictionary;
	
	/**
	 * The single shared connection used by all static query and write methods; replaced by each
	 * openDataBase.
	 */
	public static SQLiteDatabase db; 
	
    /**
    * Constructor
    * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
    * @param context
    */
	public DBConnect(Context context, String database)	{ 
		
        // The static path fields must be assigned before createDataBase, because checkDataBase and
        // copyDataBase build their paths from them.
        super(context, database, null, DATABASE_VERSION);
        myContext = context;
        databasePath = context.getApplicationInfo().dataDir + "/databases/";
        databaseOutputName = database;
        
        // Exceptions here are printed, so construction completes even if the database could not be
        // opened; the Error thrown by createDataBase on a failed copy is not an Exception and
        // propagates to the caller.
        try { 
        	
        	//Create a database if not there
	        createDataBase();
	        //Open a database for reading and writing
	        openDataBase();
	        
	    } catch(IOException e) {
	    	e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
    } 

    /**
     * Left empty because the schema comes from the copied asset file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
     	
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    }
    
    /**
    * Creates a empty database on the system and rewrites it with your own database.
    * */
   public void createDataBase() throws Exception{
	   	
	   // When the probe fails, getReadableDatabase makes the helper create an empty file in the
	   // databases directory, which copyDataBase then overwrites; a copy failure is turned into an
	   // Error.
	   if(checkDataBase()) {
    		//do nothing - database already exists
           System.out.println("Database Exist");
       } else {
    		//By calling this method and empty database will be created into the default system path of your application so we are going to be able to overwrite that database with our database.
        	
        	this.getReadableDatabase();
        	try {
        		copyDataBase();
        	}catch (Exception e) {
        		e.printStackTrace();
        		throw new Error(e.getMessage());
			}
    	}
    }
   
   /**
    * Adds each name as a TEXT column, one statement per column; execNonQuery logs and swallows its
    * own failures, so a column that cannot be added does not stop the following ones.
    */
   public static void alterTable(DBConnect sqliteConn, String TableName,
			String[] Columns) {
		try {
			for (int Counter = 0; Counter < Columns.length; Counter++)
				execNonQuery("ALTER TABLE " + TableName + " ADD COLUMN "
						+ Columns[Counter] + " TEXT");
		}

		catch (Exception e) {
			Log.v("Error : ", e.getMessage());
		}
	}
    
    /**
    * Check if the database already exist to avoid re-copying the file each time you open the application.
    * @return true if it exists, false if it doesn't
    */
  
    public static boolean checkDataBase(){
    	
    	// Any failure to open read-write, such as a missing file, counts as absent; a handle that
    	// does open is closed at once, since this is only a probe.
    	SQLiteDatabase checkDB = null; 
    	 try { 
             checkDB = SQLiteDatabase.openDatabase(databasePath + databaseOutputName, null, SQLiteDatabase.OPEN_READWRITE);
         } catch (Exception e) { 
             // database does't exist yet. 
        	 System.out.println("database does't exist yet.");
         } 
    	
         
        if(checkDB != null) {
        	checkDB.close();
        	System.out.println("My db is:- "+checkDB.isOpen());
    		return true;
    	} else {
    		return false;
    	}    	  
    }
 
    /**
    * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
    * This is done by transfering bytestream.
    * @throws Exception 
    * */
    private static void copyDataBase() throws Exception{
    	// The asset must have the same name as the database; it is streamed into the target path
    	// in 1 KB chunks until read returns -1 at end of input.
    	try {
    		String databaseOutputPath = databasePath + databaseOutputName;
        	
        	//Open the empty db as the output stream
        	OutputStream myOutput = new FileOutputStream(databaseOutputPath);
        	
        	//Open your local db as the input stream 
        	InputStream myInput = myContext.getAssets().open(databaseOutputName);
         	
        	//transfer bytes from the inputfile to the outputfile 
        	byte[] buffer = new byte[1024];
        	int length;
        	while ((length = myInput.read(buffer))>0){
        		myOutput.write(buffer, 0, length);
        	}
    	
        	//Close the streams 
        	myInput.close(); 
        	myOutput.flush();
         	myOutput.close();
         	
         	System.out.println(databaseOutputName + "Database Copied !");
		} catch (Exception e) {
			 e.printStackTrace();
			// Rethrown so createDataBase can turn the failure into an Error.
			throw e;
		}
    }
     
    @Override 
    public synchronized void close() {    
    	    // Closes the shared static connection as well as the helper's own; the static helpers
    	    // need openDataBase again afterwards.
    	    if(db != null){
    	    	 db.close();             
    	    }
    	    System.out.println("My db is:- "+(db != null && db.isOpen()));
    	    super.close(); 		
    }
    
    /**
    * Open the database, so we can query it
    * @throws SQLException
    */
    public static void openDataBase() throws SQLException{
      	//Open the database
        String myPath = databasePath + databaseOutputName;
        
        // An earlier handle is closed first, so reopening does not leave two connections to the
        // same file.
        if(db != null){
        	if(db.isOpen()){
        		db.close();
        	}      	
        }
        
        db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);        
        initPrimaryKeyData();
    }
 	
    /**
     * Every entry here has a single key column, so updateJSON and deleteJSON take their single-key
     * branch for these tables; a composite key would be written as "a,b".
     */
    private static void initPrimaryKeyData() {
		myKeyDictionary = new HashMap<String, String>();
		myKeyDictionary.put("book_authors", "authorID");
		myKeyDictionary.put("chapter_article", "articleID");
		myKeyDictionary.put("chapter_author", "chapterAuthorID");
		myKeyDictionary.put("chapter_info", "chapterID");
		myKeyDictionary.put("chapter_tags", "chapterTagID");
		myKeyDictionary.put("media_resources", "resourceID");
		myKeyDictionary.put("site_data", "siteDataID");
		myKeyDictionary.put("user_timestamp", "lastTimestamp");
		myKeyDictionary.put("tag_master", "tagID");
	}

	/**
    * Execute SQL query without return.
    */
   public static synchronized void execNonQuery(String p_SQLStatement){
    	// Failures, including a null db, are caught and logged with their message only, so callers
    	// cannot tell that the statement did not run.
    	if(db == null){
    		Log.d("DB", "its null");
    	}else{    		
    		Log.d("DB", "its not null");
    	}
        try{      
        	db.execSQL(p_SQLStatement);
        	Log.d("SQL", p_SQLStatement);
        }catch (Exception e){
        	Log.e("Err", e.getMessage());
        }
    }
 
    /**
    * Execute SQL query with return.
    */
    public synchronized static Cursor execQuery(String p_SQLStatement){
    	
    	// Returns a live Cursor that the caller must close, or null if the query fails;
    	// fetchAllRows closes the one it receives.
    	if(db == null){
    		Log.d("DB", "its null");
    	}else{   		
    		Log.d("DB", "its not null");
    	}
        Cursor c = null;
       
        try {
            c = db.rawQuery(p_SQLStatement, null);
            Log.d("SQL", p_SQLStatement);
        }
        catch (Exception e) {
        	Log.e("Err", e.getMessage());
        }
        return c;
    }
    
    
    
    /**
     * Returns every column and row of the table, or null on failure; the caller must close the
     * cursor.
     */
    public static synchronized Cursor getFullTable(String table) {

        Cursor c = null;

        try {
            c = db.query(table, null, null, null, null, null, null);
        }
        catch (Exception e) {
        	Log.e("Err", e.getMessage());
        }
        return c;
    }
  
    /**
     * The table is queried only to read column names from the cursor; keys and values are the same
     * name, so the map works as a set. A missing table yields an empty map, which makes the JSON
     * inserts drop every key.
     */
    public static synchronized HashMap<String, String> getColumns(String table) {
    	HashMap<String, String> map = new HashMap<String, String>();

        Cursor c = null;

        try {
            c = db.query(table, null, null, null, null, null, null);
            
            for(int i=0;i<c.getColumnCount();i++){
            	map.put(c.getColumnName(i), c.getColumnName(i));
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        finally {
        	if(c!=null){
        		c.close();
        	}
        }
        
        return map;
    }
   
    /**
    * Execute SQL query with return.
    */
    public synchronized static Cursor execQuery(String p_SQLStatement, String[] params){

        // Each ? in the statement is bound in order to the matching entry of params.
        Cursor c = null;
       
        try {
            c = db.rawQuery(p_SQLStatement, params);
            Log.d("SQL", p_SQLStatement);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
    
    /**
     * Copies only JSON keys that name a column of the table, skipping empty values and the text
     * "null" in any case. Example: {"tagID":"7","name":"","extra":"x"} into a table with columns
     * tagID and name inserts only tagID=7. Returns the new row id, or -1 if anything fails.
     */
    public static long insertMessagesJSON(String tableName, JSONObject jsonObj, String timeField) {

        String key = "";
        String value = "";
        
        ContentValues values = new ContentValues();
        
        long rowId = -1;
        
        // Column names are read before iterating so that keys with no matching column are skipped
        // rather than making the insert fail.
        HashMap<String, String> columnsMap = getColumns(tableName);
        
        try{
	        Iterator<String> iter = jsonObj.keys();
	        while (iter.hasNext()){        	
	            key = iter.next();

	            if(!columnsMap.containsKey(key)){
	            	continue;
	            }

	            value = jsonObj.optString(key);
	            
	            if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null")) {
	                values.put(key, value);
	            }
	        }
	        // insertOrThrow raises SQLException on a constraint failure; it is caught below and
	        // rowId stays -1.
	        rowId = db.insertOrThrow(tableName, null, values);
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (SQLException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return rowId;
	}

    /**
     * Filters keys and values exactly like insertMessagesJSON and returns the new row id or -1.
     */
    public static long insertJSON(String tableName, JSONObject jsonObj) {

        String key = "";
        String value = "";
        ContentValues values = new ContentValues();
        long rowId = -1;
        HashMap<String, String> columnsMap = getColumns(tableName);
        
        try {
        	
        	Iterator<String> iter = jsonObj.keys();
            while (iter.hasNext()) {
                key = iter.next();
                
                if(!columnsMap.containsKey(key)){
	            	continue;
	            }

                value = jsonObj.optString(key);
                if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null")) {
                    values.put(key, value);
                }
            }
            rowId = db.insertOrThrow(tableName, null, values);
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (SQLException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        Log.d("JSON Parsing", "insertJSON "+tableName);
        return rowId;
	}
    
    /**
     * Returns the number of rows changed, or -1 on failure. The table must have an isUpdated
     * column and an entry in myKeyDictionary; a table without an entry makes split fail on null,
     * which ends in the last catch with -1.
     */
    public static long updateJSON(String tableName, JSONObject jsonObj) {

    	String key = "";
        String value = "";
        ContentValues values = new ContentValues();
        long rowId = -1;
        HashMap<String, String> columnsMap = getColumns(tableName);
        
        try {
       
	        Iterator<String> iter = jsonObj.keys();
	        while (iter.hasNext()) {
	            key = iter.next();
	            
	            if(!columnsMap.containsKey(key)){
	            	continue;
	            }
	            
	            value = jsonObj.optString(key);
	            if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null")) {
	                values.put(key, value);
	            }
	            // Set inside the loop, so isUpdated=1 is written whenever at least one JSON key
	            // matches a column.
	            values.put("isUpdated", "1");
	        }
	        
	        StringBuffer whereClause = new StringBuffer();
	        String whereArgs[];
	        
	        String PKColumns = myKeyDictionary.get(tableName);
	        String PKArray[] = PKColumns.split(",");
	        
	        whereArgs = new String[PKArray.length];
	        
	        // Example: key "tagID" gives "tagID = ?"; key "a,b" gives "a = ? AND b = ?" with args
	        // taken in the same order. getString throws when a key is missing, so the update is
	        // skipped and -1 returned.
	        if(PKArray.length == 1) {
	        	whereArgs[0] = jsonObj.getString(PKColumns);
	        	whereClause.append(PKColumns+" = ?");
	        } else {
	        	for(int i=0;i<PKArray.length;i++){
	            	
	        		whereArgs[i] = jsonObj.getString(PKArray[i]);
	            	whereClause.append(PKArray[i]+" = ?");
	            	
	            	if(i<PKArray.length-1){
	            		whereClause.append(" AND ");
	            	}
	            }			
	        }

	        String whereClause_string = whereClause.toString();	      
	        rowId = db.update(tableName, values, whereClause_string, whereArgs);
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (SQLException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        Log.d("JSON Parsing", "updateJSON "+tableName);
        return rowId;		
	}
    
    /**
     * Returns the number of rows deleted, or -1. The single-key branch reads with optString, so a
     * missing key does not throw there, unlike getString in the composite branch.
     */
    public static long deleteJSON(String tableName, JSONObject jsonObj) {
		
    	long rowId = -1;
		try {
			
			StringBuffer whereClause = new StringBuffer();
	        String whereArgs[];
	        
	        String PKColumns = myKeyDictionary.get(tableName);
	        String PKArray[] = PKColumns.split(",");
	        
	        whereArgs = new String[PKArray.length];
	        
	        if(PKArray.length == 1) {
	        	whereArgs[0] = jsonObj.optString(PKColumns);
	            whereClause.append(PKColumns+" = ?");
	        } else {
	        	for(int i=0;i<PKArray.length;i++){
	            	
	        		whereArgs[i] = jsonObj.getString(PKArray[i]);
	            	whereClause.append(PKArray[i]+" = ?");
	            	
	            	if(i<PKArray.length-1){
	            		whereClause.append(" AND ");
	            	}
	            }
			}			

	        String whereClause_string = whereClause.toString();	        
	        rowId = db.delete(tableName, whereClause_string, whereArgs); 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
        } catch (SQLException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
		Log.d("JSON Parsing", "deleteJSON "+tableName);		
    	return rowId;		
	}
    	
	/**
	 * Writes every public field except those that appear as "name=?" in whereClause. Example:
	 * whereClause "id=?" leaves id out, but "id = ?" with spaces does not match and id is written
	 * too. Each field is cast to String, so a non-String field makes the update fail and return
	 * -1.
	 */
	public static int update(String tableName, Object obj, String whereClause, String[] whereArgs) {
    	
    	ContentValues values = new ContentValues();
  	   	int rowId = -1;
  	   	
  	   	Field fields[] = obj.getClass().getFields();
	   	
	   	try{
	   		for(Field field: fields) {
	   			
	   			if((whereClause.indexOf(field.getName()+"=?")) != -1){
	   				continue;
	   			}
	   			
	   			values.put(field.getName(), (String)field.get(obj));
	   		}
	   		rowId = db.update(tableName, values, whereClause, whereArgs);
	   	} catch (IllegalArgumentException e) {
	   		e.printStackTrace();
	   	} catch (IllegalAccessException e) {
	   		e.printStackTrace();
	   	}  catch (SQLException e) {
	   		e.printStackTrace();
	   	} catch (Exception e) {
	   		e.printStackTrace();
	   	}
	   		 
	   	return rowId;
    }
	
	/**
	 * Skips null, empty and "<null>" values, a marker that differs from the "null" text checked by
	 * the JSON inserts. Returns the new row id, or -1.
	 */
	public static long insert(String tableName, Object obj) {
    	
    	ContentValues values = new ContentValues();
  	   	long rowId = -1;
  	   	
  	   	Field fields[] = obj.getClass().getFields();
	   	
	   	String value = "";
	   	
	   	try {
	   		for(Field field: fields) {
	   			
	   			value = (String)field.get(obj);
	   			
	   			if(value != null && value.length() > 0 && !value.equalsIgnoreCase("<null>"))
	   				values.put(field.getName(), value);
	   		}
	   		
	   		rowId = db.insertOrThrow(tableName, null, values);
	   	} catch (IllegalArgumentException e) {
	   		e.printStackTrace();
	   	} catch (IllegalAccessException e) {
	   		e.printStackTrace();
	   	} catch (SQLException e) {
	   		e.printStackTrace();
	   	} catch (Exception e) {
	   		e.printStackTrace();
	   	}
	   	
		return rowId;
    }
	
	/**
	 * Each object is inserted separately with all its public fields, so a failure is logged and
	 * the loop moves on. Returns the count of successful inserts, not a row id: three objects with
	 * the second failing gives 2.
	 */
	public static long insertBatch(String tableName, ArrayList<Object> list) {
    	
    	ContentValues values;
  	   	long rowId = -1;
  	   	long count=0;
  	   	
  	   	for(Object obj: list.toArray()) {
  	   	 
	  	   	values = new ContentValues();	   	
		   	Field fields[] = obj.getClass().getFields();
		   	
		   	try {
		   		for(Field field: fields) {
		   			values.put(field.getName(), (String)field.get(obj));
		   		}
		   		
		   		rowId = db.insertOrThrow(tableName, null, values);
		   		
		   		if(rowId != -1){
		   			count = count+1;
		   		}
		   		
		   	} catch (IllegalArgumentException e) {
		   		e.printStackTrace();
		   	} catch (IllegalAccessException e) {
		   		e.printStackTrace();
		   	}  catch (SQLException e) {
		   		e.printStackTrace();
		   	} catch (Exception e) {
		   		e.printStackTrace();
		   	}
	   	} 
	   	
		return count;
    }
	
	/**
	 * For each row, a new instance of obj's class gets every column copied into the public field
	 * of the same name ignoring case; SQL NULL becomes "", and columns with no matching field are
	 * ignored. obj's class needs an accessible no-argument constructor. A failed query returns an
	 * empty list.
	 */
	public static ArrayList<Object> fetchAllRows(String query, Object obj) {
		
		ArrayList<Object> list = new ArrayList<Object>();		
		Cursor cursor = execQuery(query);
		
		Object listObj;
		
		String name;
		String value;
		
		if(cursor != null) {
			while(cursor.moveToNext()) {	    	
				listObj = ClassUtils.newObject(obj);
				for(int i=0;i<cursor.getColumnCount();i++) {
					
					name  = cursor.getColumnName(i);
					value = cursor.getString(i);
					
					if(value == null)
						value = "";
					
			        ClassUtils.objectMapping(listObj, name, value);
				}
				list.add(listObj);
			}
			cursor.close(); 
		}
        
		return list;
	}
	
	/** 
	 * Deletes the records matching the where clause.
	 */ 
	public int delete(String tableName, String whereClause, String[] whereArgs) { 
	
		// An instance method, but it works on the shared static db; returns the number of rows
		// deleted, or -1 on failure.
		int affected = -1;
		
		try {			
			affected = db.delete(tableName, whereClause, whereArgs);			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
        } catch (SQLException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
		return affected; 
	}
	
	/**
	 * Sets counter on the MailSent row with the given id and returns the number of rows changed;
	 * unlike the other writes, exceptions are not caught here.
	 */
	public static long updateCounter(String id, String counter) {

		ContentValues values = new ContentValues();		
		values.put("counter", counter);		
		long rowId = db.update("MailSent", values, "id=?", new String[] { id });

		return rowId;
	}
}
