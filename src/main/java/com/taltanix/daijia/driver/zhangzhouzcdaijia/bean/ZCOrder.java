/*
 * Stores these orders in the t_zcorder table and finds rows by the server order_id, not by the
 * local autoincrement id. The column mapping lives in BaseOrder. saveOrder writes
 * getBaseContentValues("zhuanche"), and cursorToOrder fills a new instance through
 * readBaseColumns, which both finders use for each row. The remaining methods patch the end point
 * or delete rows by order_id.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 专车订单，存于 t_zcorder，以 order_id 查找
 */
public class ZCOrder extends BaseOrder {

    public boolean updateEndAddr() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("endLat", endLat);
        values.put("endLng", endLng);
        values.put("endAddr", toPlace);
        // update returns the number of changed rows. A false result therefore covers both no
        // matching order_id and more than one row sharing it.
        long result = db.update("t_zcorder", values, "order_id = ?",
                new String[]{String.valueOf(orderId)});
        return result == 1;
    }

    public boolean saveOrder() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = getBaseContentValues("zhuanche");
        // Nothing here checks for an existing order_id, so saving the same order twice stores two
        // rows.
        long result = db.insert("t_zcorder", null, values);
        return result != -1;
    }

    public static ZCOrder cursorToOrder(Cursor cursor) {
        ZCOrder orderInfo = new ZCOrder();
        orderInfo.readBaseColumns(cursor);
        return orderInfo;
    }

    public static ZCOrder findByID(Long orderID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_zcorder where order_id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderID)});
        ZCOrder orderInfo = null;
        try {
            // Returns null when no row matches. If order_ids are duplicated, only the first row
            // the query yields is used.
            if (cursor.moveToNext()) {
                orderInfo = cursorToOrder(cursor);
            }
        } finally {
            cursor.close();
        }
        return orderInfo;
    }

    public static List<ZCOrder> findAll() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_zcorder";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        List<ZCOrder> list = new LinkedList<>();
        try {
            // An empty table yields an empty list, never null.
            while (cursor.moveToNext()) {
                ZCOrder orderInfo = cursorToOrder(cursor);
                list.add(orderInfo);
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    public static void deleteAll() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // Clears every row of this table only; the other order tables are untouched.
        db.delete("t_zcorder", null, null);
    }

    public static void deleteById(Long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // Removes every row carrying that order_id, duplicates included.
        db.delete("t_zcorder", "order_id = ?", new String[]{String.valueOf(orderId)});
    }
}
