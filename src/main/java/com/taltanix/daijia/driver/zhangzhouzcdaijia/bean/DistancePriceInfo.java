/*
 * One distance tier of an order's price rule, stored in table t_distancePriceinfo. It links to the
 * order by orderId and orderType and to its rule by priceID. BaseOrder.getBaseContentValues sets
 * those links and calls save, and findByOrderIdAndPriceIdAndOrderType reads a rule's tiers back.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class DistancePriceInfo implements Serializable {
    public long orderId;
    /**
     * Saved under the column startDistance, and the find method maps it back to this field.
     */
    public double startdistance;
    public double distance;
    public double money;
    public long priceID;
    public String orderType;

    /**
     * Inserts a new row on each call, with no duplicate check. It returns false when insert
     * reports -1.
     */
    public boolean save() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("startDistance", startdistance);
        values.put("distance", distance);
        values.put("money", money);
        values.put("priceID", priceID);
        values.put("orderType", orderType);
        long result = db.insert("t_distancePriceinfo", null, values);
        return result != -1;
    }

    /**
     * All three keys must match, so the same order id under another type or rule returns nothing.
     * The result is an empty list when no rows match.
     */
    public static List<DistancePriceInfo> findByOrderIdAndPriceIdAndOrderType(Long orderId, Long priceId, String orderType) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_distancePriceinfo where orderId = ? and priceID = ? and orderType = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderId), String.valueOf(priceId), orderType});
        List<DistancePriceInfo> distancePriceInfos = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                DistancePriceInfo distancePriceInfo = new DistancePriceInfo();
                distancePriceInfo.orderId = cursor.getLong(cursor.getColumnIndex("orderId"));
                distancePriceInfo.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
                distancePriceInfo.money = cursor.getDouble(cursor.getColumnIndex("money"));
                distancePriceInfo.priceID = cursor.getLong(cursor.getColumnIndex("priceID"));
                distancePriceInfo.startdistance = cursor.getDouble(cursor.getColumnIndex("startDistance"));
                distancePriceInfo.orderType = cursor.getString(cursor.getColumnIndex("orderType"));
                distancePriceInfos.add(distancePriceInfo);
            }
        } finally {
            cursor.close();
        }

        return distancePriceInfos;
    }

    /**
     * Removes this order id's tiers under every order type, because orderType is not part of the
     * filter.
     */
    public static void deleteByOrderId(long orderId) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        db.delete("t_distancePriceinfo", "orderId = ?", new String[]{String.valueOf(orderId)});
    }

    public static void deleteAll() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        db.delete("t_distancePriceinfo", null, null);
    }
}
