/*
 * Keeps one process-wide SQLite handle to hyg_db and uses it to add, remove and look up rows in
 * alarmclock_table by id. getInstence must run before any instance method, since it opens the
 * database that the static fields share.
 */
package com.dravalio.huipinzhe.db;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AlarmClockDBUtil {
    private static AlarmClockDBUtil alarmClockDBUtil;
    private static AlarmClockDBHelper dbHelper;
    private static SQLiteDatabase sqlDB;

    /**
     * Only the first call builds the helper and opens the database; activities passed on later
     * calls are ignored.
     */
    public static AlarmClockDBUtil getInstence(Activity activity) {
        if (alarmClockDBUtil == null) {
            alarmClockDBUtil = new AlarmClockDBUtil();
            dbHelper = new AlarmClockDBHelper(activity, "hyg_db", null, 1);
            sqlDB = dbHelper.getWritableDatabase();
        }
        return alarmClockDBUtil;
    }

    // 通过id删除闹钟
    public void deleteAlarmClockById(String id) {
        sqlDB.execSQL("delete from alarmclock_table where id=?", new Object[]{id});
    }

    // 插入一个闹钟
    public void insertAlarmClock(String id, String intSec) {
        sqlDB.execSQL("insert into alarmclock_table(id,time) values(?,?)", new Object[]{id, intSec});
    }

    // 是否有该闹钟
    public boolean hasSetAlarmClock(String id) {
        Cursor cursor = sqlDB.rawQuery("select * from alarmclock_table where id=?", new String[]{id});
        int count = cursor.getCount();
        cursor.close();
        // Any matching row, including duplicates inserted twice, gives true; zero rows gives
        // false.
        return count > 0 ? true : false;
    }

    public void close() {
        sqlDB.close();
    }
}
