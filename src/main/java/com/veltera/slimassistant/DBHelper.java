/*
 * Keeps the app's SQLite database on the device and does its reads and writes. On first run,
 * createDataBase copies a prebuilt database from the assets over a fresh empty file; on later runs
 * it opens the existing file, and SQLiteOpenHelper runs onUpgrade when the stored version is below
 * DB_VERSION. Every insert, update, delete and query goes through the shared mDB handle, so
 * createDataBase must run before any of them. Eaten food, workouts and calendar rows all store
 * their day as separate y, m, d integers, and fillDiary relies on that by comparing the calendar
 * table with the eaten table.
 */
package com.veltera.slimassistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the version stored in the file as
     * oldVersion.
     */
    public static final int DB_VERSION = 4;
    public static final String DB_NAME = "base"; 
    /**
     * Not read by any method here; the database path is always taken from
     * mContext.getDatabasePath(DB_NAME).
     */
    public static final String DB_PATH = "/data/data/com.veltera.slimassistant/databases/";
    public static final String DB_TABLE_CALENDAR = "calendar";
    public static final String DB_TABLE_FOODS = "foods";
    public static final String DB_TABLE_EATEN = "eaten";
    public static final String DB_TABLE_MEALS = "meals";
    public static final String DB_TABLE_ACTS = "acts";
    public static final String DB_TABLE_WORKOUTS = "workouts";
    public static final String DB_COLUMN_ID = "_id";
    public static final String DB_COLUMN_NAME = "name";
    public static final String DB_COLUMN_TYPE = "type";
    public static final String DB_COLUMN_PROTEIN = "protein";
    public static final String DB_COLUMN_FAT = "fat";
    public static final String DB_COLUMN_CARB = "carb";
    public static final String DB_COLUMN_CAL = "cal";
    public static final String DB_COLUMN_EATEN_ID = "eaten_id";
    public static final String DB_COLUMN_MEALNAME = "meal_name";
    public static final String DB_COLUMN_FOOD_ID = "food_id";
    public static final String DB_COLUMN_QNTY = "qnty";
    public static final String DB_COLUMN_MEAL_ID = "meal_id";
    public static final String DB_COLUMN_NAMELOWER = "name_lower";
    public static final String DB_COLUMN_WORKCAL = "work_cal";
    public static final String DB_COLUMN_CURRENTVERSION = "current_version";
    public static final String DB_COLUMN_ACT_ID = "act_id";
    
    /**
     * Stays null until createDataBase assigns it; every data method here dereferences it.
     */
    public SQLiteDatabase mDB;
    Context mContext;
    
    /**
     * Runs the SQL with no bound arguments; the caller owns the returned cursor and must close it.
     */
    public Cursor rawQuery(String textSQL){
    	return mDB.rawQuery(textSQL, null);
    }

    /**
     * The meal, food, quantity and day are stored as given, and _id is left for SQLite to assign;
     * m follows the 0-based Calendar.MONTH convention used by insertDateToCalendar.
     */
    public void insertEatenFood(int meal_id, int food_id, int qnty, int y, int m, int d){
		ContentValues cv=new ContentValues();
		cv.put(DB_COLUMN_MEAL_ID,meal_id);
		cv.put(DB_COLUMN_FOOD_ID,food_id);
		cv.put(DB_COLUMN_QNTY,qnty);
		cv.put("y",y);
		cv.put("m",m);
		cv.put("d",d);
		mDB.insert(DB_TABLE_EATEN,null,cv);    	
    }
    
    /**
     * Rewrites every stored column of the row whose _id equals eaten_id; an id that matches no row
     * changes nothing.
     */
    public void updateEatenFood(int eaten_id, int meal_id, int food_id, int qnty, int y, int m, int d){
		ContentValues cv=new ContentValues();
		cv.put(DB_COLUMN_MEAL_ID,meal_id);
		cv.put(DB_COLUMN_FOOD_ID,food_id);
		cv.put(DB_COLUMN_QNTY,qnty);
		cv.put("y",y);
		cv.put("m",m);
		cv.put("d",d);
		mDB.update(DB_TABLE_EATEN, cv,"_id=?", new String[] {Integer.toString(eaten_id)});    	
    }

    public void deleteEatenFood(int id){
		mDB.delete(DB_TABLE_EATEN, "_id=?", new String[] {Integer.toString(id)});
    }
    
    /**
     * weight is stored with the workout row, so each entry keeps the body weight that was passed
     * in when it was logged.
     */
    public void insertActivity(int act_id, int duration, float weight, int y, int m, int d){
    	ContentValues cv=new ContentValues();
		cv.put(DB_COLUMN_ACT_ID,act_id);
		cv.put("duration",duration);
		cv.put("weight",weight);
		cv.put("y",y);
		cv.put("m",m);
		cv.put("d",d);
		mDB.insert(DB_TABLE_WORKOUTS,null,cv);    	
    }

    /**
     * Overwrites all six columns of the workouts row matched by _id; there is no partial update.
     */
    public void updateActivity(int _id, int act_id, int duration, float weight, int y, int m, int d){
    	ContentValues cv=new ContentValues();
		cv.put(DB_COLUMN_ACT_ID,act_id);
		cv.put("duration",duration);
		cv.put("weight",weight);
		cv.put("y",y);
		cv.put("m",m);
		cv.put("d",d);
		mDB.update(DB_TABLE_WORKOUTS, cv, "_id=?", new String[] {Integer.toString(_id)});    	
    }
    
    public void deleteActivity(int id){
    	mDB.delete(DB_TABLE_WORKOUTS, "_id=?", new String[] {Integer.toString(id)});
    }

    /**
     * Saves name_lower, the default-locale lowercase of name, next to the name itself, fixes
     * portion at 100 and marks the row with own=1, while rows from the asset get own=0 in
     * onUpgrade; a null name throws on toLowerCase before any insert.
     */
    public void insertOwnFood(String name, float protein, float fat, float carb, float cal){
    	ContentValues cv=new ContentValues();
    	cv.put(DB_COLUMN_NAME,name);
    	cv.put(DB_COLUMN_NAMELOWER,name.toLowerCase());
    	cv.put("portion",100);
    	cv.put(DB_COLUMN_PROTEIN,protein);
    	cv.put(DB_COLUMN_FAT,fat);
    	cv.put(DB_COLUMN_CARB,carb);
    	cv.put(DB_COLUMN_CAL,cal);
    	cv.put("own",1);
    	mDB.insert(DB_TABLE_FOODS,null, cv);
	}

    /**
     * Rewrites name and name_lower together so they stay in step; portion and own are left as they
     * were.
     */
    public void updateOwnFood(int food_id, String name, float protein, float fat, float carb, float cal){
    	ContentValues cv=new ContentValues();
    	cv.put(DB_COLUMN_NAME,name);
    	cv.put(DB_COLUMN_NAMELOWER,name.toLowerCase());
    	cv.put(DB_COLUMN_PROTEIN,protein);
    	cv.put(DB_COLUMN_FAT,fat);
    	cv.put(DB_COLUMN_CARB,carb);
    	cv.put(DB_COLUMN_CAL,cal);
    	mDB.update(DB_TABLE_FOODS, cv, "_id=?", new String[] {Integer.toString(food_id)});
	}

    /**
     * Matches on _id alone, so any foods row with that id is removed whatever its own flag is.
     */
    public void deleteOwnFood(int id){
    	mDB.delete(DB_TABLE_FOODS, "_id=?", new String[] {Integer.toString(id)});
	}
    
    /**
     * Tests for the database by opening it read-write and closing it at once; an SQLiteException
     * means the file is missing or cannot be opened, and the method returns false.
     */
    private boolean checkDataBase(){
    	 
    	SQLiteDatabase checkDB = null;
    	
    	try{
    		String myPath = mContext.getDatabasePath(DB_NAME).getPath();
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    		
    	}catch(SQLiteException e){
    		Log.w("DBase","Database dosnt exist");
    	} finally {
    		if(checkDB != null){
    			checkDB.close();
    		}
    	}
    	// checkDB keeps its reference after close(), so this still reports whether the open
    	// succeeded.
    	return checkDB != null ? true : false;
    	}
    	 
    	/**
    	* Copies your database from your local assets-folder to the just created empty database in the
    	* system folder, from where it can be accessed and handled.
    	* This is done by transfering bytestream.
    	* */
    private void copyDataBase() throws IOException {
    	 
    	//Open your local db as the input stream
    	InputStream myInput;
    	// The full locale string picks the asset: "ru_RU" reads "base_ru_RU", any other locale
    	// reads "base".
    	if (mContext.getResources().getConfiguration().locale.toString().equals("ru_RU"))
       		myInput = mContext.getAssets().open(DB_NAME+"_"+"ru_RU");
    	else    	
    		myInput = mContext.getAssets().open(DB_NAME);
    	// Path to the just created empty db
    	String outFileName = mContext.getDatabasePath(DB_NAME).getPath();
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	// read returns -1 at end of stream, which ends the loop; each pass writes only the length
    	// bytes that were filled.
    	int length;
    	while ((length = myInput.read(buffer))>0){
    	myOutput.write(buffer, 0, length);
    	}
    	//Close the streams
    	myOutput.flush();
    	// If the copy throws, these close calls are skipped, and the IOException goes up to
    	// createDataBase.
    	myOutput.close();
    	myInput.close();
     }
 
	/**
	 * Only delegates to SQLiteOpenHelper, which closes the database it opened, mDB included.
	 */
	@Override
	public synchronized void close() {
		super.close();
	}
     
    /**
     * Must be called before any other data method, since this is where mDB is set.
     */
    public void createDataBase() throws IOException{
    	boolean dbExist = checkDataBase();
    	if(dbExist){
    		// When the file already exists, opening it for writing also runs onUpgrade if its
    		// stored version is below DB_VERSION.
    		mDB = this.getWritableDatabase();
    	}
    	else{
    		// The readable open creates an empty database file at the target path, and onCreate
    		// does nothing, so the file is only a placeholder for copyDataBase to overwrite;
    		// closing it first keeps the helper from writing into a file that is being replaced.
    		mDB = this.getReadableDatabase();
    		mDB.close();
    		try {
    			copyDataBase();
    			// Reopening reads the version stored in the copied file, so an asset older than
    			// DB_VERSION is upgraded here before the calendar check.
    			mDB = this.getWritableDatabase();
    			// count(*) always returns exactly one row, so moveToFirst and getInt(0) are valid
    			// even when the table is empty.
    			Cursor c=rawQuery("select count(*) cnt from calendar");
    			c.moveToFirst();
    			// A calendar table with no rows is seeded with the current moment, so
    			// getLastDiaryDate and fillDiary have a latest date to start from.
    			if (c.getInt(0)<1)
					insertDateToCalendar(Calendar.getInstance());
    			c.close();
    		} catch (IOException e) {
        		// Turns the IOException into an unchecked Error, so callers do not see a checked
        		// exception from the copy path.
        		throw new Error("Error creating database");
        	}
    	}
    }
    
   	public DBHelper(Context context) {
     super(context, DB_NAME, null, DB_VERSION);
     mContext = context;
    }
 
    /**
     * Left empty on purpose: the schema and data come from the copied asset, not from SQL run
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
 
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// All the steps below share one transaction; if any execSQL throws,
    	// setTransactionSuccessful is never reached and endTransaction rolls back every change.
    	try{
    		db.beginTransaction();
    		// The version blocks are not exclusive: oldVersion 1 runs all three, 2 runs the last
    		// two, and 3 runs only the acts and workouts creation.
    		if (oldVersion<=1){
    			db.execSQL("alter table meals add column order_number INTEGER");
    			db.execSQL("alter table meals add column deleted INTEGER default (0)");
    			// Starts order_number at each meal's _id, so the existing meals keep their _id
    			// order.
    			db.execSQL("update meals set order_number=_id, deleted=0");
    		}
    		if (oldVersion<=2){
    			db.execSQL("alter table foods add column own INTEGER default (0)");
    			// Marks every food that already exists as not user-entered; insertOwnFood is what
    			// sets own=1.
    			db.execSQL("update foods set own=0");
    		}
    		if (oldVersion<=3){
    			db.execSQL("CREATE TABLE acts ( \n_id INTEGER PRIMARY KEY UNIQUE,\nact_name VARCHAR( 100 ),\nfactor   REAL,\ndeleted  INTEGER \n);");
    			db.execSQL("CREATE TABLE workouts (\n_id      INTEGER PRIMARY KEY UNIQUE,\nact_id   INTEGER,\nduration INTEGER,\nweight   FLOAT,\ny        INTEGER,\nm        INTEGER,\nd        INTEGER)");
    		}
    		// The locale test matches the one in copyDataBase, so the activity names come in the
    		// same language as the copied database. Both branches insert 47 rows with ids 0 to 46,
    		// and each id has the same factor in both, so only act_name differs between locales.
    		if (mContext.getResources().getConfiguration().locale.toString().equals("ru_RU")){
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(0,'Аэробика: низкая интенсивность',0.044,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(1,'Аэробика: высокая интенсивность',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(2,'Степ-аэробика: низкая интенсивность',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(3,'Степ-аэробика: высокая интенсивность',0.08,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(4,'Аква-аэробика',0.032,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(5,'Велотренажер: умеренная интенсивность',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(6,'Велотренажер:высокая интенсивность',0.084,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(7,'Гребной тренажер: умеренная интенсивность',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(8,'Гребной тренажер: высокая интенсивность',0.068,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(9,'Эллиптический (лыжный) тренажер',0.076,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(10,'Степпер:имитация ходьбы по ступеням',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(11,'Бодибилдинг',0.024,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(12,'бодибилдинг: Бсиленные занятия',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(13,'Баскетбол',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(14,'Горный велосипед',0.068,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(15,'Езда на велосипеде: 19-22,3 км/ч',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(16,'Езда на велосипеде: 22,5-25,5 км/ч',0.08,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(17,'Футбол',0.072,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(18,'Американский футбол',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(19,'Бокс: спаринг',0.072,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(20,'Гольф',0.044,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(21,'Гимнастика',0.032,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(22,'Гандбол',0.096,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(23,'Пеший туризм',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(24,'Верховая езда',0.032,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(25,'Катание на коньках',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(26,'Скалолазание: восхождение',0.088,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(27,'Скалолазание: спуск по веревке',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(28,'Ролики',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(29,'Прыжки со скакалкой',0.08,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(30,'Бег: 8 км/ч',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(31,'Бег: 8,3 км/ч',0.075,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(32,'Бег: 10,8 км/ч',0.088,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(33,'Бег: 12 км/ч',0.1,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(34,'Бег: 13,8 км/ч',0.116,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(35,'Бег: 16 км/ч',0.132,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(36,'Скоростной спуск на лыжах',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(37,'Плавание',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(38,'Теннис',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(39,'Волейбол',0.028,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(40,'Волейбол: пляжный',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(41,'Ходьба: 5,6 км/ч',0.032,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(42,'Ходьба: 6,4 км/ч (9 мин/км)',0.036,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(43,'Ходьба: 7,2',0.04,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(44,'Водные лыжи',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(45,'Водное поло',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(46,'рафтинг, каякинг',0.056,0)");    			
    		}
    		else {
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(0,'Aerobics: low intensity',0.044,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(1,'Aerobics: high intensity',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(2,'Step Aerobics: low intensity',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(3,'Step Aerobics: high intensity',0.08,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(4,'Water aerobics',0.032,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(5,'Exercise bike: moderate intensity',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(6,'Exercise bike: high intensity',0.084,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(7,'Rowing: moderate intensity',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(8,'Rowing: high intensity',0.068,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(9,'Elliptical (Ski) simulator',0.076,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(10,'Stepper: simulation of walking on stairs',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(11,'Weight training',0.024,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(12,'Weight training:  enhanced training',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(13,'Basketball',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(14,'Mountain Bike',0.068,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(15,'Biking: 19-22.5 km / h',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(16,'Biking: 22.5-25.5 km / h',0.08,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(17,'Soccer',0.072,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(18,'American football',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(19,'Boxing',0.072,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(20,'Golf',0.044,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(21,'Gymnastics',0.032,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(22,'Handball',0.096,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(23,'Hiking',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(24,'Riding',0.032,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(25,'Skating',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(26,'Climbing:',0.088,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(27,'Climbing: Rappeling',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(28,'Roller skating',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(29,'Jumping rope',0.08,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(30,'Running: 8 km / h',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(31,'Running: 9 km / h',0.075,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(32,'Running: 11 km / h',0.088,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(33,'Running: 12 km / h',0.1,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(34,'Running: 14 km / h',0.116,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(35,'Running: 16 km / h',0.132,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(36,'Downhill ski descent',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(37,'Swimming',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(38,'Tennis',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(39,'Volleyball',0.028,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(40,'Beach Volleyball',0.064,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(41,'Walking: 5.6 km / h',0.032,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(42,'Walking: 6.4 km / h',0.036,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(43,'Walking: 7.2 km / h',0.04,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(44,'Water-skis',0.048,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(45,'Water polo',0.056,0)");
				db.execSQL("insert into acts ([_id], [act_name], [factor], [deleted]) values(46,'Rafting, white water rafting, kayaking',0.056,0)");    			
    		}
    		// Only after this call does endTransaction commit instead of rolling back.
    		db.setTransactionSuccessful();
    	}finally {
    		db.endTransaction();
    	}
    }
    
    /**
     * Returns -1 only when the cursor is null or has no rows; count(*) gives one row, so normally
     * the real row count comes back.
     */
    public int getEatenFoodCount(){
    	int result=-1;
    	Cursor c=mDB.rawQuery("select count(*) from eaten",null);
    	if (c!=null)
    		if (c.getCount()>0){
    			c.moveToFirst();
    			result=c.getInt(0);
    		}
    	if (c!=null) c.close();
    	return result;
    }

    public void checkCurrentVersion(){
    }
    
    /**
     * Stores the instant in milliseconds plus its year, 0-based month and day of month in the
     * default time zone; for a month index of 11 and day 31, m=11 and d=31 are saved.
     */
    public void insertDateToCalendar(java.util.Calendar calendar)
    {
		ContentValues cv=new ContentValues();
		cv.put("date",calendar.getTimeInMillis());
		cv.put("y",calendar.get(Calendar.YEAR));
		cv.put("m",calendar.get(Calendar.MONTH));
		cv.put("d",calendar.get(Calendar.DAY_OF_MONTH));
		mDB.insert(DB_TABLE_CALENDAR,null,cv);
    }

    /**
     * max(date) returns a single row, and the newest stored instant, time of day included, is
     * loaded into a fresh Calendar.
     */
    public java.util.Calendar getLastDiaryDate(){
    	Cursor c=rawQuery("select max(date) max_date from calendar");
    	c.moveToFirst();
    	Calendar cal=Calendar.getInstance();
    	cal.setTimeInMillis(c.getLong(0));
    	c.close();
    	SimpleDateFormat calendarDateFormat=new SimpleDateFormat("E d-MMM", Locale.getDefault());
    	return cal;
    }
    
    /**
     * Adds a calendar row for each missing day after the newest calendar entry, up to the current
     * time or up to the last day that has eaten food, whichever is later.
     */
    public void fillDiary(){
    	Calendar currentCalendar=Calendar.getInstance();
    	Cursor c=rawQuery("select max(date) max_date from calendar");
    	c.moveToFirst();
    	Calendar calMaxCalendar=Calendar.getInstance();
    	calMaxCalendar.setTimeInMillis(c.getLong(0));
    	c.close();
    	// Packs each day into one number, year*10000 + month*100 + day, so larger means later
    	// while m stays below 100 and d below 100; month index 11 and day 31 add 1131 to
    	// year*10000.
    	c=rawQuery("select y,m,d date from eaten where y*10000+m*100+d = (select max(y*10000+m*100+d) from eaten)");
    	if (c.getCount()>0){
	    	c.moveToFirst();
	    	// Applies the same packing to the newest calendar day; when eaten food has a later
	    	// day, that year, month and day become the target while the current time of day is
	    	// kept.
	    	if ((calMaxCalendar.get(Calendar.YEAR)*10000+calMaxCalendar.get(Calendar.MONTH)*100+calMaxCalendar.get(Calendar.DAY_OF_MONTH))<(c.getInt(0)*10000+c.getInt(1)*100+c.getInt(2))){
	    		currentCalendar.set(Calendar.YEAR,c.getInt(0));
	    		currentCalendar.set(Calendar.MONTH,c.getInt(1));
	    		currentCalendar.set(Calendar.DAY_OF_MONTH,c.getInt(2));
	    	}
    	}
    	c.close();
    	// Starts at the day after the newest calendar row, so no existing day gets inserted again.
    	calMaxCalendar.add(Calendar.DAY_OF_MONTH, 1);
    	// The strict millisecond test keeps the stored time of day: with the newest row at 10:00
    	// on day D and a target of 09:00 on day D+3, rows for D+1 and D+2 are added, then D+3 at
    	// 10:00 is past the target and the loop stops.
    	while (calMaxCalendar.getTimeInMillis()<currentCalendar.getTimeInMillis()){
    		insertDateToCalendar(calMaxCalendar);
    		calMaxCalendar.add(Calendar.DAY_OF_MONTH, 1);
    	}
    }
}
