package torratix.statusesforsocial;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Serves a prebuilt database copied from assets. onCreate and onUpgrade are empty, so the schema
 * only comes from the asset files.
 */
public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * The folder of context.getDatabasePath(DB_NAME), set in the constructor.
	 */
	private static String DB_PATH;

	private static String DB_NAME = "fulldb";

	/**
	 * Same file as DB_PATH + DB_NAME, where SQLiteOpenHelper opens the database.
	 */
	File DBFile;

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 3);
		this.myContext = context;
		DBFile = context.getDatabasePath(DB_NAME);
		DB_PATH = DBFile.getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 */
	public void createDataBase() throws IOException {
		// Copies only when the file cannot be opened. An existing database is never overwritten,
		// so changed assets do not reach existing installs.
		boolean dbExist = checkDataBase();
		if(!dbExist){
			//By calling this method and empty database will be created into the default system path
			//of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();
			try {
				// getReadableDatabase above creates the databases directory and an empty file that
				// this copy then overwrites.
				copyDataBase(DBFile);
			} catch (IOException e) {
				// The IOException becomes an Error, so a failed copy ends the app instead of
				// reaching the caller.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * get all categories list
	 */
	public List<HashMap<String, String>> catListArray(String langCode){
		//Category tree data
		List<HashMap<String, String>> resultsMap = new ArrayList<HashMap<String, String>>();
		int i = 0;

		// Select query
		String selectQuery = " SELECT cat_id,cat_name FROM cats WHERE cat_lang = ? ORDER BY cat_name ASC ";

		SQLiteDatabase db = this.getWritableDatabase();
		// langCode is bound as a parameter, not concatenated into the SQL.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(langCode) });

		//Arranging the array
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put( "cat_id", cursor.getString( cursor.getColumnIndex( "cat_id" ) ) );
				// A null cat_name would throw on trim().
				map.put( "cat_name", cursor.getString( cursor.getColumnIndex( "cat_name" ) ).trim() );
				resultsMap.add( i, map );
				i++;
			} while (cursor.moveToNext());
		}

		cursor.close(); // Remember to close cursor

		return resultsMap;
	}

	/**
	 * get all statuses list per category
	 */
	public List<HashMap<String, String>> statListArray(int catId){
		//Status list data
		List<HashMap<String, String>> resultsMap = new ArrayList<HashMap<String, String>>();
		int i = 0;

		// Select query
		String selectQuery = " SELECT stat_id,stat_text FROM status WHERE stat_cat_id = "+catId+" ";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		//Arranging the array before insertion
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put( "stat_id", cursor.getString( cursor.getColumnIndex( "stat_id" ) ) );
				// Turns the literal four characters backslash r backslash n stored in the text
				// into a real newline. For example, "Hi\r\nyou" becomes two lines.
				map.put("stat_text", cursor.getString(cursor.getColumnIndex("stat_text")).replace("\\r\\n", "\n"));
				resultsMap.add( i, map );
				i++;
			} while (cursor.moveToNext());
		}

		cursor.close(); // Remember to close cursor
		return resultsMap;
	}
	
	//get all favourite statuses
	public List<HashMap<String, String>> getFavouriteStatuses(){ 
		//Status list data
		List<HashMap<String, String>> resultsMap = new ArrayList<HashMap<String, String>>();
		int i = 0;
		
		// Select query
		String selectQuery = " SELECT stat_id FROM favs ";
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		//Arranging the array before insertion
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put( "stat_id", cursor.getString( cursor.getColumnIndex( "stat_id" ) ) );
				resultsMap.add( i, map );
				i++;
			} while (cursor.moveToNext());
		}
		
		cursor.close(); // Remember to close cursor
		return resultsMap;
	}
	
	//save favs
	public void saveStatusToFavorites(int StatusId){
		SQLiteDatabase db = this.getWritableDatabase();  
		
		// Insert query
		String sql = " INSERT OR IGNORE INTO favs(stat_id) VALUES("+StatusId+") ";
		db.execSQL(sql);
	}
	
	//delete fav status	
	public void delFavouriteStatus(int StatusId){
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Delete query
		String sql = " DELETE FROM favs WHERE stat_id = "+StatusId+" ";
		db.execSQL(sql);
	}

	//get single status
	public String getSingleStatus(int status_id){
		// Stays "" when no status matches. If several match, the last one wins.
		String theStatus = "";

		// Select query
		String selectQuery = " SELECT stat_text FROM status WHERE stat_id = "+status_id+" ";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				theStatus = cursor.getString(cursor.getColumnIndex("stat_text"));
			} while (cursor.moveToNext());
		}

		cursor.close(); // Remember to close cursor
		return theStatus;
	}

	//Increase opens counter
	public void increaseOpensCount(){
		SQLiteDatabase db = this.getWritableDatabase();

		// Update query
		String sql = " UPDATE opens_count SET opens = opens + 1 ";
		db.execSQL(sql);
	}

	//Reset opens counter
	public void resetOpensCount(){
		SQLiteDatabase db = this.getWritableDatabase();

		// Update query
		String sql = " UPDATE opens_count SET opens = 0 ";
		db.execSQL(sql);
	}

	//get opens count
	public int getOpensCount(){
		// Returns 1 when opens_count has no row. A null opens value makes parseInt throw.
		int opensCount 	= 	1;

		// Select query
		String selectQuery = " SELECT opens FROM opens_count LIMIT 1";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			opensCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("opens")));
		}

		cursor.close(); // Remember to close cursor
		return opensCount;
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try{
			// Any SQLiteException while opening read-only is taken to mean the database does not
			// exist yet.
			checkDB = SQLiteDatabase.openDatabase(
					DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READONLY
			);
		}catch(SQLiteException e){
			//database does't exist yet.
		}
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring byte-stream.
	 * */
	private void copyDataBase(File dbFile) throws IOException {
		AssetManager asset_manager	=	myContext.getAssets();
		OutputStream myOutput 		= new FileOutputStream(dbFile);

		// The FileOutputStream above has already created the file, so this returns false.
		dbFile.createNewFile();

		byte[] buffer	=	new byte[1024];
		String[] files	=	null;

		int length;
		files	=	asset_manager.list("");
		// binarySearch below needs the sorted array.
		Arrays.sort(files);

		// Joins the asset parts 01.db, 02.db, and so on in order into one file, stopping at the
		// first missing name. For i from 10 to 14 the name becomes "010.db" to "014.db".
		for (int i = 1; i < 15; i++) {
			String dbName = String.format("0%d.db", i);

			if (Arrays.binarySearch(files, dbName) < 0) {
				break;
			}

		 	InputStream myInput = asset_manager.open(dbName);

			//transfer bytes from the inputfile to the outputfile
			while((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}

			//Close the streams
			myInput.close();
		}

		myOutput.close();
	}

	public void openDataBase() throws SQLException{
		//Open the database
		String myPath = DB_PATH + DB_NAME;
		// This read-only handle is separate from the getWritableDatabase connection used by the
		// queries above.
		myDataBase = SQLiteDatabase.openDatabase( myPath, null, SQLiteDatabase.OPEN_READONLY );
	}

	@Override
	public synchronized void close() {
		// Closes the handle from openDataBase as well as the helper's own connection.
		if(myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
