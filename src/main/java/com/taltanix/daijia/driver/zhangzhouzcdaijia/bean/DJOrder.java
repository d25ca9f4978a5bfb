/*
 * Stores orders tagged daijia in table t_djorder, using the shared SqliteHelper database.
 * saveOrder inserts a row built by getBaseContentValues, updateEndAddr rewrites only the
 * destination, and the static finders turn rows back into DJOrder objects through cursorToOrder.
 * Deleting order rows here leaves the related price and distance rows in their own tables.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

public class DJOrder extends BaseOrder {

    /**
     * Updates only the destination latitude, longitude and address of the row matching orderId. It
     * returns true only when exactly one row changed, so a missing row gives false.
     */
    public boolean updateEndAddr() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("endLat", endLat);
        values.put("endLng", endLng);
        values.put("endAddr", toPlace);
        long result = db.update("t_djorder", values, "order_id = ?",
                new String[]{String.valueOf(orderId)});
        return result == 1;
    }

    /**
     * The price and distance rows are written inside getBaseContentValues, before the order
     * insert. The return value reflects only the order insert, which reports -1 on failure.
     */
    public boolean saveOrder() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = getBaseContentValues("daijia");
        long result = db.insert("t_djorder", null, values);
        return result != -1;
    }

    /**
     * Reads the row the cursor currently points at, without moving or closing the cursor, which
     * stays with the caller. chargeStartTimes is left null, so it must be set before this object
     * is saved again.
     */
    public static DJOrder cursorToOrder(Cursor cursor) {
        DJOrder orderInfo = new DJOrder();
        orderInfo.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
        orderInfo.orderNumber = cursor.getString(cursor.getColumnIndex("orderNumber"));
        orderInfo.passengerName = cursor.getString(cursor.getColumnIndex("consumerName"));
        orderInfo.passengerPhone = cursor.getString(cursor.getColumnIndex("consumerPhone"));
        orderInfo.startLat = cursor.getDouble(cursor.getColumnIndex("startLat"));
        orderInfo.startLng = cursor.getDouble(cursor.getColumnIndex("startLng"));
        orderInfo.fromPlace = cursor.getString(cursor.getColumnIndex("startAddr"));
        orderInfo.endLat = cursor.getDouble(cursor.getColumnIndex("endLat"));
        orderInfo.endLng = cursor.getDouble(cursor.getColumnIndex("endLng"));
        orderInfo.toPlace = cursor.getString(cursor.getColumnIndex("endAddr"));
        orderInfo.time = cursor.getLong(cursor.getColumnIndex("serverTime"));
        orderInfo.memo = cursor.getString(cursor.getColumnIndex("memo"));
        orderInfo.orderType = cursor.getString(cursor.getColumnIndex("orderType"));
        orderInfo.fromSource = cursor.getString(cursor.getColumnIndex("fromSource"));
        orderInfo.esMoney = cursor.getDouble(cursor.getColumnIndex("esMoney"));
        orderInfo.driverName = cursor.getString(cursor.getColumnIndex("driverName"));
        orderInfo.fixPrice = cursor.getInt(cursor.getColumnIndex("fixPrice")) == 1;
        orderInfo.companyAbbreviation = cursor.getString(cursor.getColumnIndex("companyName"));
        orderInfo.budgetPay = cursor.getDouble(cursor.getColumnIndex("budgetPay"));
        orderInfo.passengerId = cursor.getLong(cursor.getColumnIndex("passengerId"));
        orderInfo.driverId = cursor.getLong(cursor.getColumnIndex("driverId"));
        orderInfo.companyId = cursor.getLong(cursor.getColumnIndex("companyId"));
        orderInfo.status = cursor.getInt(cursor.getColumnIndex("status"));
        return orderInfo;
    }

    /**
     * Returns the first matching row as an order, or null if there is none. The cursor is closed
     * in finally even if reading throws.
     */
    public static DJOrder findByID(Long orderID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_djorder where order_id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderID)});
        DJOrder orderInfo = null;
        try {
            if (cursor.moveToNext()) {
                orderInfo = cursorToOrder(cursor);
            }
        } finally {
            cursor.close();
        }
        return orderInfo;
    }

    /**
     * Returns this driver's orders with status 2, earliest created first, or an empty list if
     * there are none.
     */
    public static List<DJOrder> findAllExecuteTask(long driverID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_djorder where driverId = ? and status = 2 order by created asc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverID)});
        List<DJOrder> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                DJOrder orderInfo = cursorToOrder(cursor);
                list.add(orderInfo);
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Loads every stored order in the order the query returns them, with no sort clause.
     */
    public static List<DJOrder> findAll() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_djorder";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        List<DJOrder> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                DJOrder orderInfo = cursorToOrder(cursor);
                list.add(orderInfo);
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Clears only the order table; price and distance rows are removed through their own classes.
     */
    public static void deleteAll() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        db.delete("t_djorder", null, null);
    }

    /**
     * Removes the order row with this id only; its distance tiers are cleared separately, for
     * example by DistancePriceInfo.deleteByOrderId.
     */
    public static void deleteById(Long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        db.delete("t_djorder", "order_id = ?", new String[]{String.valueOf(orderId)});
    }
}
