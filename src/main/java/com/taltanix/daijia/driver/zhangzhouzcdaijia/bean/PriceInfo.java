/*
 * Keeps the pricing rules of one time window of an order in local table t_priceinfo. save inserts
 * the rule and sets id from the new row. findByOrderIdAndOrderType loads every rule for an order,
 * then fills each rule's chargeStartDistances through DistancePriceInfo using that id. delete
 * removes one rule by id; deleteAll clears the table. The class is Serializable so a rule can be
 * passed as a whole object.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 一个时段的计价规则（订单的 chargeStartTimes），里程费分段在 chargeStartDistances 里
 */
public class PriceInfo implements Serializable {
    /**
     * 本地行号，save() 时填上
     */
    public long id;
    public long orderId;
    public String orderType;
    /**
     * 时段开始、结束（时、分）
     */
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    /**
     * 起步价
     */
    public double startMoney;
    /**
     * 免费等候分钟
     */
    public int freeWaitTime;
    /**
     * 超出免费等候后每分钟等候费
     */
    public double waitMoney;
    /**
     * 每分钟时长费
     */
    public double travelTimeMoney;

    /**
     * Not written by save; findByOrderIdAndOrderType fills it from DistancePriceInfo, and it
     * starts empty otherwise.
     */
    public List<DistancePriceInfo> chargeStartDistances = new LinkedList<>();

    /**
     * Writes the rule fields only; chargeStartDistances is not saved here.
     */
    public boolean save() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("orderType", orderType);
        values.put("startHour", startHour);
        values.put("startMinute", startMinute);
        values.put("endHour", endHour);
        values.put("endMinute", endMinute);
        values.put("startMoney", startMoney);
        values.put("freeWaitTime", freeWaitTime);
        values.put("waitMoney", waitMoney);
        values.put("travelTimeMoney", travelTimeMoney);
        long result = db.insert("t_priceinfo", null, values);
        // The new row id, or -1 on failure, becomes id, the key the distance lookup in
        // findByOrderIdAndOrderType uses.
        id = result;
        return result != -1;
    }

    /**
     * Returns an empty list when the order has no rules. Rules come from one query, and their
     * distance segments come from one lookup per rule afterwards.
     */
    public static List<PriceInfo> findByOrderIdAndOrderType(long orderId, String orderType) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_priceinfo where orderId = ? and orderType = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderId), orderType});
        List<PriceInfo> priceInfos = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                PriceInfo priceInfo = new PriceInfo();
                priceInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
                priceInfo.orderId = cursor.getLong(cursor.getColumnIndex("orderId"));
                priceInfo.orderType = cursor.getString(cursor.getColumnIndex("orderType"));
                priceInfo.startHour = cursor.getInt(cursor.getColumnIndex("startHour"));
                priceInfo.startMinute = cursor.getInt(cursor.getColumnIndex("startMinute"));
                priceInfo.endHour = cursor.getInt(cursor.getColumnIndex("endHour"));
                priceInfo.endMinute = cursor.getInt(cursor.getColumnIndex("endMinute"));
                priceInfo.startMoney = cursor.getDouble(cursor.getColumnIndex("startMoney"));
                priceInfo.freeWaitTime = cursor.getInt(cursor.getColumnIndex("freeWaitTime"));
                priceInfo.waitMoney = cursor.getDouble(cursor.getColumnIndex("waitMoney"));
                priceInfo.travelTimeMoney = cursor.getDouble(cursor.getColumnIndex("travelTimeMoney"));
                priceInfos.add(priceInfo);
            }
        } finally {
            cursor.close();
        }
        // Runs after the cursor is closed, so each segment lookup opens its own cursor rather than
        // nesting inside this one.
        for (PriceInfo priceInfo : priceInfos) {
            priceInfo.chargeStartDistances = DistancePriceInfo.findByOrderIdAndPriceIdAndOrderType(
                    priceInfo.orderId, priceInfo.id, priceInfo.orderType);
        }
        return priceInfos;
    }

    public void delete() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // Deletes only this rule's row by id; its distance segments are not touched here.
        db.delete("t_priceinfo", "id = ?", new String[]{String.valueOf(id)});
    }

    public static void deleteAll() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // A null where clause removes every rule for every order.
        db.delete("t_priceinfo", null, null);
    }
}
