/*
 * Keeps the app's SQLite database named "base". On first open it copies a prebuilt asset file,
 * chosen by locale, into the app's database path; on later opens it upgrades older schemas to
 * version 6 inside one transaction. open must run first, because every read and write goes through
 * the public db field that it assigns. Write methods change food, activity, eaten, workout and
 * weight rows, keyed by _id or by separate y, m and d day fields. insertCalendarDay, saveWeight
 * and getWeight work together so a day added to the calendar also gets a weight row, and
 * fillMissingCalendarDays extends the calendar one day at a time up to a target day.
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
import java.util.Calendar;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared handle for all data methods. It is null until open assigns it. After close it still
     * points at the closed database, so open must run again before further use.
     */
    public SQLiteDatabase db;

    /**
     * Used to find the database file path, open assets, and read the locale that picks the asset
     * and the seed language.
     */
    Context context;
    public DatabaseHelper(Context context) {
        // Version 6 is the schema level onUpgrade brings an older file up to. SQLiteOpenHelper
        // calls onUpgrade whenever the stored version is lower, so a new schema step needs both a
        // new block there and a higher number here.
        super(context, "base", null, 6);
        this.context = context;
    }

    /**
     * Detects an existing file by trying to open it read-write; the SQLiteException from a missing
     * file is the "no" case. The handle is closed in finally, but the reference stays non-null, so
     * the return still reports whether the open succeeded.
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = context.getDatabasePath("base").getPath();
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            Log.w("DBase", "Database doesnt exist"); //database does't exist yet.
        } finally {
            if (checkDB != null) {
                checkDB.close();
            }
        }
        return checkDB != null;
    }

    /**
     * Left empty because the schema and contents come from the copied asset file. open only uses
     * getReadableDatabase to make the file and its directory exist before the copy overwrites it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) { }

    /*** Copies the database from the local assets-directory to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring ByteStream. */
    private void copyDatabaseFromAssets() throws IOException {

        InputStream myInput = null;
        // The match is on the full locale string, so only exactly ru_RU gets the Russian asset;
        // "ru" alone or any other region falls back to the default file.
        if( context.getResources().getConfiguration().locale.toString().equals("ru_RU")) {
            myInput = context.getAssets().open("base_ru_RU");
        } else {
            myInput = context.getAssets().open("base");
        }

        // The target is the same path databaseExists checks, so after a successful copy the next
        // open takes the existing-file branch.
        String outFileName = context.getDatabasePath("base").getPath();

        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Each pass writes only the length
        // actually read, so a final partial buffer is not padded.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

    }


    /**
     * Runs raw SQL with no bound arguments on db. The caller owns the returned cursor and must
     * close it, as the getters below do.
     */
    public Cursor query(String query) {
        return db.rawQuery(query, null);
    }


    /**
     * The id is passed as a bound argument to the _id=? clause, so an id with no row deletes
     * nothing.
     */
    public void deleteEaten( int eatenID ) {

        String[] args = new String[]{Integer.toString(eatenID)};
        db.delete("eaten", "_id=?", args);

    }


    public void refresh() {
    }


    /**
     * The y, m and d fields are compared as plain integers by the day queries in this class, so
     * callers need the Calendar.MONTH convention used by insertCalendarDay, where the month counts
     * from 0.
     */
    public void insertWorkout(int act_id,int duration,float weight,int y,int m,int d) {
        ContentValues cv = new ContentValues();
        cv.put("act_id", act_id);
        cv.put("duration", duration);
        cv.put("weight", weight);
        cv.put("y", y);
        cv.put("m", m);
        cv.put("d", d);
        db.insert("workouts", null, cv);
    }

    /**
     * Overwrites every column except _id on the row matching id; when no row matches, nothing
     * changes and nothing is inserted.
     */
    public void updateWorkout(int id,int act_id,int duration,float weight,int y,int m,int d) {
        ContentValues cv = new ContentValues();
        cv.put("act_id", act_id);
        cv.put("duration", duration);
        cv.put("weight", weight);
        cv.put("y", y);
        cv.put("m", m);
        cv.put("d", d);
        String[] sqlp={Integer.toString(id)};
        db.update("workouts", cv,"_id=?",sqlp);
    }


    /**
     * Adds one eaten row with no duplicate check, so two calls for the same meal, food and day
     * make two rows.
     */
    public void insertEaten(int meal_id,int food_id,int qnty,int y,int m,int d) {
        ContentValues cv = new ContentValues();
        cv.put("meal_id", meal_id);
        cv.put("food_id", food_id);
        cv.put("qnty", qnty);
        cv.put("y", y);
        cv.put("m", m);
        cv.put("d", d);
        db.insert("eaten", null, cv);
    }


    public void updateEaten(int id,int meal_id,int food_id,int qnty,int y,int m,int d) {
        ContentValues cv = new ContentValues();
        cv.put("meal_id", meal_id);
        cv.put("food_id", food_id);
        cv.put("qnty", qnty);
        cv.put("y", y);
        cv.put("m", m);
        cv.put("d", d);
        String[] sqlp={Integer.toString(id)};
        db.update("eaten", cv, "_id=?", sqlp);
    }


    /**
     * act_name_lower is written along with act_name so lookups on the lowercase column stay in
     * step. A null name throws NullPointerException at toLowerCase before anything is written.
     */
    public void updateAct(int id,String name,float factor) {
        ContentValues cv = new ContentValues();
        cv.put("act_name", name);
        cv.put("act_name_lower", name.toLowerCase());
        cv.put("factor", factor);
        String[] sqlp={Integer.toString(id)};
        db.update("acts", cv, "_id=?", sqlp);
    }

    /**
     * Like updateAct, it rewrites name_lower from name on every update. The portion and own
     * columns are left unchanged.
     */
    public void updateFood(int id,String name,float protein,float fat,float carb,float cal) {

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("name_lower", name.toLowerCase());
        cv.put("protein", protein);
        cv.put("fat", fat);
        cv.put("carb", carb);
        cv.put("cal", cal);
        String[] sqlp={Integer.toString(id)};
        db.update("foods", cv, "_id=?", sqlp);
    }

    /**
     * own=1 marks the row as user-added, unlike the seeded rows, which onUpgrade's version 6 step
     * copies with own 0.
     */
    public void insertAct(String name,float factor) {

        ContentValues cv = new ContentValues();
        cv.put("act_name", name);
        cv.put("act_name_lower", name.toLowerCase());
        cv.put("factor", factor);
        cv.put("own", 1);

        db.insert("acts", null, cv);
    }

    /**
     * The portion is fixed at 100 for every user-added food, so the macro values given here are
     * taken per 100-unit portion. own=1 is the flag that loadOwnFoods selects on.
     */
    public void insertFood(String name,float protein,float fat,float carb,float cal) {

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("name_lower", name.toLowerCase());
        cv.put("portion", 100);
        cv.put("protein", protein);
        cv.put("fat", fat);
        cv.put("carb", carb);
        cv.put("cal", cal);
        cv.put("own", 1);

        db.insert("foods", null, cv);
    }




    /**
     * Stores the day twice: as epoch milliseconds in date, which max(date) in
     * fillMissingCalendarDays relies on, and as y, m and d fields for the day-keyed queries. No
     * duplicate check is made, so callers must not add a day that is already present.
     */
    public void insertCalendarDay(Calendar date) {

        ContentValues cv = new ContentValues();
        cv.put("date", date.getTimeInMillis());
        cv.put("y", date.get(Calendar.YEAR));
        cv.put("m", date.get(Calendar.MONTH));
        cv.put("d", date.get(Calendar.DAY_OF_MONTH));
        db.insert("calendar", null, cv);

        // The new day gets a weight row copied from the day before, unless a weight was already
        // entered for it. When the day before has no weight, the copied value is 0. Every day
        // added here therefore has a weight row, and saveWeight later updates it rather than
        // inserting a second one.
        Calendar prev = Calendar.getInstance();
        // prev is a separate instance, so the caller's date is not changed.
        // fillMissingCalendarDays passes its loop variable here and depends on that.
        prev.setTimeInMillis(date.getTimeInMillis());
        // add rolls across month and year ends, so the day before the first of a month lands on
        // the last day of the previous month.
        prev.add(Calendar.DATE, -1);
        // A stored weight of exactly 0 is treated the same as no row, so such a day is given the
        // previous day's value.
        if ( getWeight(date) == 0 ) {
            saveWeight(date, getWeight(prev));
        }
    }


    /**
     * Updates only the weight column of that day's first row when one exists; otherwise it inserts
     * a new row with the y, m and d fields taken from date.
     */
    public void saveWeight(Calendar date, Float weight) {
        ContentValues cv = new ContentValues();

        // getWeightId returns -1 when there is no row, so that case goes to the insert branch.
        if ( getWeightId(date) > 0 ) {

            cv.put("weight", weight);

            String[] sqlp={Integer.toString(getWeightId(date))};
            db.update("weight", cv, "_id=?", sqlp);

        } else {

            cv.put("y", date.get(Calendar.YEAR));
            cv.put("m", date.get(Calendar.MONTH));
            cv.put("d", date.get(Calendar.DAY_OF_MONTH));
            cv.put("weight", weight);
            db.insert("weight", null, cv);
        }
    }



    public float getWeight(Calendar date) {

        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH);
        int d = date.get(Calendar.DAY_OF_MONTH);
        // Takes the lowest _id among rows for the day, so when a day has several rows the earliest
        // inserted one wins.
        Cursor c = query("select _id, weight from weight where y=" + y + " and m=" + m + " and d=" + d + " order by _id");
        if ( c.moveToFirst() )
        {
            float weight = c.getFloat(1);
            c.close();
            return weight; //get the desired column value and return it
        } else {
            c.close();
            // 0 means "no row for this day". insertCalendarDay relies on this value to decide
            // whether to copy the previous weight.
            return 0;
        }
    }


    public void open()  {

        // db stays null until this method runs. Every other data method goes through db, so open
        // must be called first.
        if ( databaseExists() ) {

            db = this.getWritableDatabase();

            // if calendar table is empty - add current day
            // to display current month
            Cursor c = query("select count(*) cnt from calendar");
            // count(*) always returns exactly one row, even on an empty table, so moveToFirst
            // succeeds and getInt(0) is the row count.
            c.moveToFirst();

            // Leaving the calendar non-empty is what lets max(date) in fillMissingCalendarDays
            // return a real day.
            if( c.getInt(0) < 1 ) {
                Calendar d = Calendar.getInstance();
                insertCalendarDay(d);
            }
            c.close();
            return;

        } else {

            // Opening and closing here creates the database directory and an empty file, so
            // FileOutputStream in the copy has a path to write to.
            db = this.getReadableDatabase();
            db.close();

            try {
                copyDatabaseFromAssets();
                // Reopening after the copy reads the copied file's stored version. When that
                // version is below 6, SQLiteOpenHelper runs onUpgrade on it here.
                db = this.getWritableDatabase();
                Cursor c = query("select count(*) cnt from calendar");
                c.moveToFirst();
                if( c.getInt(0) < 1 ) {
                    Calendar d = Calendar.getInstance();
                    insertCalendarDay(d);
                }
                c.close();


            } catch (IOException e) {
                // A failed asset copy is rethrown as an Error instead of being returned, so open
                // never comes back with a half-set-up database.
                throw new Error("Error creating database");
            }

        }

    }

    /**
     * Removes the workout row by _id with a bound argument. An id with no row deletes nothing.
     */
    public void deleteWorkout(int workoutID) {
        String[] args = new String[]{Integer.toString(workoutID)};
        db.delete("workouts", "_id=?", args);
    }


    public float getLatestWeight(Calendar date) {

        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH);
        int d = date.get(Calendar.DAY_OF_MONTH);
        // The key y*10000+m*100+d orders days correctly because month and day both stay below 100.
        // For example, year 1, month 11, day 31 gives 11131, and year 2, month 0, day 1 gives
        // 20001, which sorts later. The first row is the latest day on or before date.
        Cursor c = query("select _id, weight from weight where y*10000+m*100+d<="+(y*10000+m*100+d)+" order by y*10000+m*100+d desc");
        if ( c.moveToFirst() )
        {
            float weight = c.getFloat(1);
            c.close();
            return weight; //get the desired column value and return it

        } else {
            c.close();
            // 0 is returned when no weight exists on or before the given day.
            return 0;
        }


    }




    public int getEatenCount() {
        int count = -1;
        // Unlike the other getters, this reads db directly. count(*) always yields one row, so -1
        // is returned only when the cursor is null or empty.
        Cursor c = db.rawQuery("select count(*) from eaten", null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            count = c.getInt(0);
        }
        if (c != null) c.close();
        return count;
    }

    public void deleteFood(int id) {
        String[] args = new String[]{Integer.toString(id)};
        db.delete("foods", "_id=?", args);
    }

    @Override
    public synchronized void close() {
        // Closes the helper's open database, which is the same object db refers to.
        super.close();
    }


    /**
     * Uses the same day match and _id order as getWeight, so both methods describe the same row.
     * -1 means there is no weight row for that day.
     */
    public int getWeightId(Calendar date) {
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH);
        int d = date.get(Calendar.DAY_OF_MONTH);
        Cursor c = query("select _id, weight from weight where y=" + y + " and m=" + m + " and d=" + d + " order by _id");
        if ( c.moveToFirst() )
        {
            int id = c.getInt(0);
            c.close();
            return id; //get the desired column value and return it

        } else {
            c.close();
            return -1;
        }
    }


    public void fillMissingCalendarDays() {

        // get today
        Calendar today = Calendar.getInstance();

        // get latest calendar record
        Cursor maxCalendarRecord = query("select max(date) max_date from calendar");
        maxCalendarRecord.moveToFirst();


        // set max calendar record date
        Calendar maxCalendar = Calendar.getInstance();
        // max(date) is only meaningful when calendar has at least one row. open makes sure of
        // that before returning.
        maxCalendar.setTimeInMillis(maxCalendarRecord.getLong(0));
        // Only the y, m and d fields of maxCalendar are compared below, so any time of day in the
        // stored milliseconds does not affect the loop.
        maxCalendarRecord.close();

        // get latest eaten, weight, workout
        Cursor latestEaten = query("select y, m, d date from eaten where y*10000+m*100+d = (select max(y*10000+m*100+d) from eaten)");
        // Keeps the first cursor in its own variable because latestEaten may be reassigned below,
        // and this reference is still needed to close it.
        Cursor eaten = latestEaten;
        // Weight days later than the latest eaten day. When eaten is empty, max gives NULL and the
        // comparison matches no rows.
        Cursor latestWeight = query("select y, m, d date from weight where y*10000+m*100+d > (select max(y*10000+m*100+d) from eaten) order by y*10000+m*100+d desc");
        // The cursor is switched to the weight result only when it has rows, so a later weight day
        // takes precedence over the eaten day.
        latestEaten = ( latestWeight.getCount() > 0 ) ? latestWeight : latestEaten;
        // Workout days are compared against the latest weight day, not the eaten day. A non-empty
        // result takes precedence over both earlier choices.
        Cursor latestWorkout = query("select y, m, d date from workouts where y*10000+m*100+d > (select max(y*10000+m*100+d) from weight) order by y*10000+m*100+d desc");
        latestEaten = ( latestWorkout.getCount() > 0 ) ? latestWorkout : latestEaten;

        // set calendar with latest record date ( eaten, weight or workout )
        if( latestEaten.getCount() > 0 ) {
            latestEaten.moveToFirst();
            // The chosen record replaces the current-day target only when its day is after the
            // newest calendar day. In that case the fill stops at that record's day instead of at
            // today.
            if ( maxCalendar.get(Calendar.YEAR) * 10000 + maxCalendar.get(Calendar.MONTH) * 100 + maxCalendar.get(Calendar.DAY_OF_MONTH)
                    < latestEaten.getInt(0) * 10000 + latestEaten.getInt(1) * 100 + latestEaten.getInt(2)) {
                // set changes only year, month and day; the time of day on today is kept, but it
                // is never compared.
                today.set(latestEaten.getInt(0),latestEaten.getInt(1),latestEaten.getInt(2));
            }
        }
        // Closes all three query cursors, including the eaten one reached through its saved
        // reference.
        eaten.close();
        latestWeight.close();
        latestWorkout.close();


        // Target key in the same y*10000+m*100+d form used for maxCalendar in the loop condition.
        int todayValue = today.get(Calendar.YEAR) * 10000 + today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH);
        while (maxCalendar.get(Calendar.YEAR) * 10000 + maxCalendar.get(Calendar.MONTH) * 100 + maxCalendar.get(Calendar.DAY_OF_MONTH)
                < todayValue) {
                // Steps one day forward before inserting, so the newest existing day is not
                // inserted again. If the newest day is d and the target is d+3, the loop inserts
                // d+1, d+2 and d+3, and each of those also gets a copied weight row.
                maxCalendar.add(Calendar.DATE, 1);
                insertCalendarDay(maxCalendar);
        }

    }

    /**
     * Deletes the row outright; the deleted column on acts is not used here.
     */
    public void deleteAct(int id) {
        String[] args = new String[]{Integer.toString(id)};
        db.delete("acts", "_id=?", args);
    }

    public void loadOwnFoods() {
        Cursor c = query("select * from foods where own=1");
        for(int i=0;i<c.getCount();i++) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every step runs in one transaction. If any statement throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back all of the steps.
        db.beginTransaction();
        try {

            String sql = null;

            // The version checks are cumulative rather than exclusive. Upgrading from version 1
            // runs every block in order, and upgrading from 4 runs only the version 5 and 6
            // blocks.
            if( oldVersion < 2 ) {
                db.execSQL("alter table meals add column order_number INTEGER");
                db.execSQL("alter table meals add column deleted INTEGER default (0)");
                // Existing meals get their _id as order_number, so their order stays as before,
                // and they are marked not deleted.
                db.execSQL("update meals set order_number=_id, deleted=0");
            }

            if( oldVersion < 3 ) {
                db.execSQL("alter table foods add column own INTEGER default (0)");
                // The existing foods are marked as not user-added, so own=1 identifies only rows
                // inserted later by insertFood.
                db.execSQL("update foods set own=0");
            }


            if( oldVersion < 4 ) {

                sql = "CREATE TABLE acts ( \n" +
                        "_id INTEGER PRIMARY KEY UNIQUE,\n" +
                        "act_name VARCHAR( 100 ),\n" +
                        "factor   REAL,\n" +
                        "deleted  INTEGER \n" +
                        ");";
                db.execSQL(sql);

                sql = "CREATE TABLE workouts (\n" +
                        "_id      INTEGER PRIMARY KEY UNIQUE,\n" +
                        "act_id   INTEGER,\n" +
                        "duration INTEGER,\n" +
                        "weight   FLOAT,\n" +
                        "y        INTEGER,\n" +
                        "m        INTEGER,\n" +
                        "d        INTEGER)";
                db.execSQL(sql);

                // Seeds 47 activities with ids 0 to 46 and the same factors in both languages. The
                // language is chosen by the same exact ru_RU match used for the asset copy.
                if( context.getResources().getConfiguration().locale.toString().equals("ru_RU")) {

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

                } else {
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
            }


            if( oldVersion < 5 ) {
                // count(name) is 1 when sqlite_master lists a calendar table and 0 when it does
                // not.
                Cursor c = db.rawQuery("SELECT count(name) name FROM sqlite_master where name='calendar'", null);
                c.moveToFirst();
                if ( c.getInt(0) > 0 ) {
                    int lIndxID;
                    int lIndxDate;
                    Cursor cs = db.rawQuery("SELECT * FROM calendar", null);
                    cs.moveToFirst();
                    lIndxID = cs.getColumnIndex("_id");
                    lIndxDate = cs.getColumnIndex("date");
                    cs.close();
                    // getColumnIndex returns -1 for an absent column. A calendar table missing _id
                    // or date is dropped and rebuilt empty, and open then adds the current day.
                    if ( (lIndxID == -1) || (lIndxDate == -1) ) {
                        db.execSQL("drop table calendar");
                        sql =   "CREATE TABLE calendar ( " +
                                "\n" +
                                "_id  INTEGER PRIMARY KEY UNIQUE," +
                                "\n" +
                                "date INTEGER NOT NULL," +
                                "\n" +
                                "y    INTEGER NOT NULL," +
                                "\n" +
                                "m    INTEGER NOT NULL," +
                                "\n" +
                                "d    INTEGER NOT NULL " +
                                "\n" +
                                ")";
                        db.execSQL(sql);
                    }
                } else {

                    // This branch runs only when no calendar table exists, so the drop has nothing
                    // to remove, and the empty table is filled later by open.
                    db.execSQL("drop table if exists calendar");
                    sql =   "CREATE TABLE calendar ( " +
                            "\n" +
                            "_id  INTEGER PRIMARY KEY UNIQUE," +
                            "\n" +
                            "date INTEGER NOT NULL," +
                            "\n" +
                            "y    INTEGER NOT NULL," +
                            "\n" +
                            "m    INTEGER NOT NULL," +
                            "\n" +
                            "d    INTEGER NOT NULL " +
                            "\n" +
                            ")";
                    db.execSQL(sql);

                }
                c.close();
            }

            if( oldVersion < 6 ) {
                // Rebuilds acts by renaming, creating the new shape, copying and dropping, so the
                // new table has act_name_lower and own.
                db.execSQL("alter table acts rename to acts_orig");
                db.execSQL("create table acts (_id INTEGER PRIMARY KEY UNIQUE,\n" +
                        "act_name VARCHAR( 100 ),\n" +
                        "act_name_lower VARCHAR( 100 ),\n" +
                        "factor   REAL,\n" +
                        "deleted  INTEGER default(0),\n" +
                        "own integer default(0));");
                // act_name is copied into act_name_lower as it stands, not lowercased, and every
                // existing activity gets own 0.
                db.execSQL("insert into acts (_id, act_name, act_name_lower, factor, deleted, own)\n" +
                        "select _id, act_name, act_name, factor, deleted, 0 from acts_orig");
                db.execSQL("drop table if exists acts_orig");
                // The weight table is dropped and recreated empty at this step, so weights stored
                // under earlier versions do not survive this upgrade.
                db.execSQL("drop table if exists weight");
                // The weight column is declared INTEGER, but SQLite's integer affinity keeps
                // non-whole values as REAL, so float weights from saveWeight keep their fraction.
                db.execSQL("CREATE TABLE weight ( \n" +
                        "_id    INTEGER PRIMARY KEY UNIQUE,\n" +
                        "weight INTEGER NOT NULL,\n" +
                        "y      INTEGER NOT NULL,\n" +
                        "m      INTEGER NOT NULL,\n" +
                        "d      INTEGER NOT NULL \n" +
                        ");");
            }


            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

}
