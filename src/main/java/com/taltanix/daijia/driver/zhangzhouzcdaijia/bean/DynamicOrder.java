/*
 * Keeps the local progress of each running order in table t_dynamicorder, one row per pair of
 * orderId and orderType. saveOrder inserts the full row once. Each updateX method then writes a
 * single column to the row matching this object's orderId and orderType. The static finders
 * rebuild objects through query and cursorToOrder, and delete removes the row. Every method gets
 * its database from the shared SqliteHelper instance.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 执行中订单的本地状态，存于 t_dynamicorder，以 orderId 和 orderType 区分
 */
public class DynamicOrder {
    public long orderId;
    /**
     * daijia、zhuanche、errand、freight
     */
    public String orderType;
    /**
     * 应收现金
     */
    public double shouldCash;
    public int isCheck;
    /**
     * -1 未接单 0 接单成功 1 司机赶往订单地址 2 司机等待 3 开始 4 待结算 5 中途等待 6 已支付
     */
    public int subStatus;
    /**
     * 开始等候、开始行驶的时间（毫秒）
     */
    public long waitTimeStamp;
    public long travelTimeStamp;
    /**
     * 离开页面时记下的时间（毫秒）
     */
    public long waitSecondsPauseTime;
    public long travelSecondsPauseTime;
    /**
     * 已等候、已行驶分钟
     */
    public int waitedTime;
    public int travelTime;
    /**
     * 出发时间（毫秒）
     */
    public long outsetTime;
    /**
     * 行驶里程（米）
     */
    public double mileage;

    /**
     * Plain insert of every stored field except isCheck; returns false when insert gives -1.
     */
    public boolean saveOrder() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("orderType", orderType);
        values.put("shouldCash", shouldCash);
        values.put("subStatus", subStatus);
        values.put("waitTimeStamp", waitTimeStamp);
        values.put("travelTimeStamp", travelTimeStamp);
        values.put("waitSecondsPauseTime", waitSecondsPauseTime);
        values.put("travelSecondsPauseTime", travelSecondsPauseTime);
        values.put("waitedTime", waitedTime);
        values.put("travelTime", travelTime);
        values.put("outsetTime", outsetTime);
        values.put("mileage", mileage);
        long result = db.insert("t_dynamicorder", null, values);
        return result != -1;
    }

    /**
     * Matches on both orderId and orderType, since the same id can appear under different types;
     * true only when exactly one row changed.
     */
    private boolean update(ContentValues values) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        long result = db.update("t_dynamicorder", values, "orderId = ? and orderType = ?",
                new String[]{String.valueOf(orderId), orderType});
        return result == 1;
    }

    /**
     * Writes only subStatus; isCheck is not stored by this class.
     */
    public boolean updateSubStatusAndCheck() {
        ContentValues values = new ContentValues();
        values.put("subStatus", subStatus);
        return update(values);
    }

    public boolean updateWaitTimestamp() {
        ContentValues values = new ContentValues();
        values.put("waitTimeStamp", waitTimeStamp);
        return update(values);
    }

    public boolean updateTravelTimestamp() {
        ContentValues values = new ContentValues();
        values.put("travelTimeStamp", travelTimeStamp);
        return update(values);
    }

    public boolean updateWaitMin() {
        ContentValues values = new ContentValues();
        values.put("waitedTime", waitedTime);
        return update(values);
    }

    public boolean updateTravelMin() {
        ContentValues values = new ContentValues();
        values.put("travelTime", travelTime);
        return update(values);
    }

    public boolean updateWaitPauseTime() {
        ContentValues values = new ContentValues();
        values.put("waitSecondsPauseTime", waitSecondsPauseTime);
        return update(values);
    }

    public boolean updateTravelPauseTime() {
        ContentValues values = new ContentValues();
        values.put("travelSecondsPauseTime", travelSecondsPauseTime);
        return update(values);
    }

    public boolean updateOutSetTime() {
        ContentValues values = new ContentValues();
        values.put("outsetTime", outsetTime);
        return update(values);
    }

    public boolean updateMileage() {
        ContentValues values = new ContentValues();
        values.put("mileage", mileage);
        return update(values);
    }

    /**
     * Removes only the row with this object's orderId and orderType.
     */
    public void delete() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        db.delete("t_dynamicorder", "orderId = ? and orderType = ?",
                new String[]{String.valueOf(orderId), orderType});
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must position it first;
     * isCheck stays 0 because it is not read.
     */
    public static DynamicOrder cursorToOrder(Cursor cursor) {
        DynamicOrder order = new DynamicOrder();
        order.orderId = cursor.getLong(cursor.getColumnIndex("orderId"));
        order.orderType = cursor.getString(cursor.getColumnIndex("orderType"));
        order.shouldCash = cursor.getDouble(cursor.getColumnIndex("shouldCash"));
        order.subStatus = cursor.getInt(cursor.getColumnIndex("subStatus"));
        order.waitTimeStamp = cursor.getLong(cursor.getColumnIndex("waitTimeStamp"));
        order.travelTimeStamp = cursor.getLong(cursor.getColumnIndex("travelTimeStamp"));
        order.waitSecondsPauseTime = cursor.getLong(cursor.getColumnIndex("waitSecondsPauseTime"));
        order.travelSecondsPauseTime = cursor.getLong(cursor.getColumnIndex("travelSecondsPauseTime"));
        order.waitedTime = cursor.getInt(cursor.getColumnIndex("waitedTime"));
        order.travelTime = cursor.getInt(cursor.getColumnIndex("travelTime"));
        order.outsetTime = cursor.getLong(cursor.getColumnIndex("outsetTime"));
        order.mileage = cursor.getDouble(cursor.getColumnIndex("mileage"));
        return order;
    }

    /**
     * Returns an empty list, not null, when nothing matches; the cursor is closed in finally even
     * if reading fails.
     */
    private static List<DynamicOrder> query(String sql, String[] args) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        List<DynamicOrder> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(cursorToOrder(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 没有时返回 null
     */
    public static DynamicOrder findByIDAndType(Long orderId, String orderType) {
        List<DynamicOrder> list = query("select * from t_dynamicorder where orderId = ? and orderType = ?",
                new String[]{String.valueOf(orderId), orderType});
        // When several rows match, the first one returned is used.
        return list.isEmpty() ? null : list.get(0);
    }

    public static boolean exists(long orderId, String orderType) {
        // Reads the whole row just to test that it is there.
        return findByIDAndType(orderId, orderType) != null;
    }

    public static List<DynamicOrder> findAll() {
        // Every stored order, whatever its subStatus.
        return query("select * from t_dynamicorder", new String[]{});
    }

    /**
     * 已接单、未支付的订单
     */
    public static List<DynamicOrder> findAllRunningOrders() {
        // Bounds are inclusive: an order at 4, awaiting settlement, is included, while one at 6,
        // paid, or at -1, not accepted, is not.
        return query("select * from t_dynamicorder where subStatus >= ? and subStatus <= ?",
                new String[]{"0", "5"});
    }
}
