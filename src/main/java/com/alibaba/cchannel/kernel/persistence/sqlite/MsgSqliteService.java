/*
 * Stores ReportTask rows in the SQLite table notication_click through a DBOpenHelper. Column names
 * and cursor positions come from the helper's column constants. save inserts a row and logs any
 * failure. remove, removeAll and update delete or change rows by id. find and getMessageList read
 * cursor rows back into new ReportTask objects, and getCount returns the number of rows. Only save
 * and getMessageList catch errors; in the other methods SQLite exceptions reach the caller. Each
 * method asks the helper for the database on every call and does not close it, and each cursor is
 * closed in a finally block.
 */
package com.alibaba.cchannel.kernel.persistence.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.cchannel.kernel.support.ReportTask;

import java.util.ArrayList;
import java.util.List;

public class MsgSqliteService {

    private static MsgSqliteService instance = null;

    private DBOpenHelper dbOpenHelper;

    public MsgSqliteService(DBOpenHelper dbOpenHelper) {
        this.dbOpenHelper = dbOpenHelper;
    }

    public void save(ReportTask reportTask) {

        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();

        try {
            ContentValues insertValues = new ContentValues();

            insertValues.put(DBOpenHelper.MSG_ID_COLUMN.columnName, reportTask.getMsgId());
            insertValues.put(DBOpenHelper.MSG_STATUS_COLUMN.columnName, reportTask.getStatus());
            insertValues.put(DBOpenHelper.RUN_COUNT_COLUMN.columnName, reportTask.getRunCount());
            insertValues.put(DBOpenHelper.APPID_COLUMN.columnName, reportTask.getAppID());

            // Errors are only logged, so the caller cannot tell whether the row was stored.
            db.insert("notication_click", null, insertValues);

        } catch (Throwable e) {
            Log.e("insert", "save", e);
        }
    }

    public void remove(Long id) {

        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();

        db.delete("notication_click", "id=?", new String[]{id.toString()});
    }

    public void removeAll() {

        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();

        // An empty where clause with no arguments deletes every row in the table.
        db.delete("notication_click", "", null);
    }

    public void update(ReportTask reportTask) {

        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBOpenHelper.MSG_ID_COLUMN.columnName, reportTask.getMsgId());
        values.put(DBOpenHelper.MSG_STATUS_COLUMN.columnName, reportTask.getStatus());
        values.put(DBOpenHelper.RUN_COUNT_COLUMN.columnName, reportTask.getRunCount());
        values.put(DBOpenHelper.MSG_APPID_COLUMN.columnName, reportTask.getAppID());

        // The row is found by the task's id, which is turned into a string because it is passed as
        // the only where argument.
        db.update("notication_click", values, "id=?", new String[]{reportTask.getId() + ""});
    }

    public ReportTask find(Integer id) {

        SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();

        String sql = "SELECT * FROM notication_click WHERE " + DBOpenHelper.ID_COLUMN.columnName + " = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{Long.toString(id)});

        try {
            // No row with this id gives null rather than an exception.
            if (!cursor.moveToFirst()) {
                return null;
            }

            ReportTask reportTask = new ReportTask();
            reportTask.setId(cursor.getInt(DBOpenHelper.ID_COLUMN.columnIndex));
            reportTask.setMsgId(cursor.getLong(DBOpenHelper.MSG_ID_COLUMN.columnIndex));
            // The status is read as a long and narrowed to a byte, so values outside -128 to 127
            // wrap around; for example, 300 becomes 44.
            reportTask.setStatus((byte) cursor.getLong(DBOpenHelper.MSG_STATUS_COLUMN.columnIndex));
            reportTask.setRunCount(cursor.getLong(DBOpenHelper.RUN_COUNT_COLUMN.columnIndex));
            reportTask.setAppID(cursor.getInt(DBOpenHelper.MSG_APPID_COLUMN.columnIndex));

            return reportTask;

        } finally {
            cursor.close();
        }
    }

    public List<ReportTask> getMessageList(int limit) {
        List<ReportTask> messages = new ArrayList<ReportTask>();

        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();

        Cursor cursor = null;

        try {
            boolean query = true;

            String selectQuery = null;

            try {
                if (query) {
                    // Reads at most limit rows in ascending id order, so the lowest ids come
                    // first. The value of query is fixed as true, so the select is always built.
                    selectQuery = DBOpenHelper.createSelect(null, limit,
                            new DBOpenHelper.Order(DBOpenHelper.ID_COLUMN, DBOpenHelper.Order.Type.ASC));
                }

                cursor = database.rawQuery(selectQuery, new String[]{});

                while (cursor.moveToNext()) {
                    ReportTask reportTask = new ReportTask();
                    reportTask.setId(cursor.getInt(DBOpenHelper.ID_COLUMN.columnIndex));
                    reportTask.setMsgId(cursor.getLong(DBOpenHelper.MSG_ID_COLUMN.columnIndex));
                    reportTask.setStatus((byte) cursor.getLong(DBOpenHelper.MSG_STATUS_COLUMN.columnIndex));
                    reportTask.setRunCount(cursor.getLong(DBOpenHelper.RUN_COUNT_COLUMN.columnIndex));
                    reportTask.setAppID(cursor.getInt(DBOpenHelper.MSG_APPID_COLUMN.columnIndex));
                    messages.add(reportTask);
                }
            } catch (Exception e) {
                Log.e("CloudChannel", "getMessageList", e);
                // Any read error returns null, while a table with no rows returns an empty list,
                // so callers must handle both cases.
                return null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return messages;
    }

    public int getCount() {
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select count(*) from notication_click", null);

        try {
            // count(*) always gives exactly one row, so the result of moveToFirst does not need to
            // be checked.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
