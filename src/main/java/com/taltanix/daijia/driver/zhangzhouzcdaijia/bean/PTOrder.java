/*
 * Stores errand orders in local table t_ptorder. saveOrder inserts the shared BaseOrder columns
 * tagged errand, plus the errand text, images and type name. cursorToOrder reads those same
 * columns back. findByID, findAll and the delete methods select rows by order_id or take the whole
 * table. updateEndAddr rewrites only the destination of an already saved order.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 跑腿订单，存于 t_ptorder，以 order_id 查找
 */
public class PTOrder extends BaseOrder {
    /**
     * 跑腿内容
     */
    public String content;
    /**
     * 图片，"大图-小图"，多张以逗号分隔
     */
    public String images;
    /**
     * 跑腿类型名称
     */
    public String errandType;
    /**
     * true 按里程时长计价，false 按应付金额 shouldPay
     */
    public boolean errandValuationMethod;
    public double shouldPay;

    /**
     * Writes endLat, endLng and toPlace (into endAddr) for the row with this orderId; true only
     * when exactly one row changed.
     */
    public boolean updateEndAddr() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("endLat", endLat);
        values.put("endLng", endLng);
        values.put("endAddr", toPlace);
        long result = db.update("t_ptorder", values, "order_id = ?",
                new String[]{String.valueOf(orderId)});
        return result == 1;
    }

    public boolean saveOrder() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // Base columns are tagged errand; the three errand text fields are added to them.
        ContentValues values = getBaseContentValues("errand");
        values.put("content", content);
        values.put("images", images);
        values.put("errandType", errandType);
        long result = db.insert("t_ptorder", null, values);
        return result != -1;
    }

    /**
     * Base columns are read first, then the three errand columns saveOrder adds.
     */
    public static PTOrder cursorToOrder(Cursor cursor) {
        PTOrder orderInfo = new PTOrder();
        orderInfo.readBaseColumns(cursor);
        orderInfo.content = cursor.getString(cursor.getColumnIndex("content"));
        orderInfo.images = cursor.getString(cursor.getColumnIndex("images"));
        orderInfo.errandType = cursor.getString(cursor.getColumnIndex("errandType"));
        return orderInfo;
    }

    public static PTOrder findByID(Long orderID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_ptorder where order_id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderID)});
        PTOrder orderInfo = null;
        try {
            // Only the first matching row is read; with none, the result is null.
            if (cursor.moveToNext()) {
                orderInfo = cursorToOrder(cursor);
            }
        } finally {
            cursor.close();
        }
        return orderInfo;
    }

    public static List<PTOrder> findAll() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_ptorder";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        List<PTOrder> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                PTOrder orderInfo = cursorToOrder(cursor);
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
        // A null where clause clears the whole table, unlike deleteById.
        db.delete("t_ptorder", null, null);
    }

    public static void deleteById(Long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        db.delete("t_ptorder", "order_id = ?", new String[]{String.valueOf(orderId)});
    }
}
