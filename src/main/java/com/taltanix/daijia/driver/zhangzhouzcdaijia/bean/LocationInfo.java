/*
 * Keeps trace points recorded for an order in local table t_locationinfo. save inserts a point and
 * keeps the new row id. delete removes that row again by id. The two finders select points by
 * driver, order id and order type, returning either all of them in id order or only the one with
 * the highest id. cursorToLocation maps a row back to an object but reads only id, latitude and
 * longitude.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 订单轨迹点，存于 t_locationinfo
 */
public class LocationInfo {
    /**
     * The row id from save, or -1 when that insert failed; delete relies on it.
     */
    public long id;
    public long driverID;
    public double latitude;
    public double longitude;
    public float speed;
    public float radius;
    public float direction;
    public String locType;
    public long locDate;
    public long orderId;
    public String orderType;
    public boolean isUploaded;
    public boolean isNeedUpload;

    /**
     * Only driverID, latitude, longitude, orderId and orderType are written; the other fields are
     * not stored by this method.
     */
    public boolean save() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = new ContentValues();
        values.put("driverID", driverID);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("orderId", orderId);
        values.put("orderType", orderType);
        long result = db.insert("t_locationinfo", null, values);
        id = result;
        return result != -1;
    }

    public void delete() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // Needs id from save or from a read row; with id 0 or -1 it deletes nothing unless such a
        // row exists.
        db.delete("t_locationinfo", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Other fields keep their defaults, for example driverID is 0 and orderType null.
     */
    public static LocationInfo cursorToLocation(Cursor cursor) {
        LocationInfo info = new LocationInfo();
        info.id = cursor.getLong(cursor.getColumnIndex("id"));
        info.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        info.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        return info;
    }

    /**
     * 订单的全部轨迹点，按记录先后
     */
    public static List<LocationInfo> queryOrderLocs(long driverId, long orderId, String orderType) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // Sorted by id ascending, so points come back in id order; an empty list means no points.
        String sql = "select * from t_locationinfo where driverID = ? and orderId = ? and orderType = ? order by id asc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverId), String.valueOf(orderId), orderType});
        List<LocationInfo> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(cursorToLocation(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 最后记录的轨迹点，没有时返回 null
     */
    public static LocationInfo findLastByDriverIdAndOrderIdAndOrderType(long driverId, long orderId, String orderType) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // Sorting by id descending with limit 1 picks the point with the highest id.
        String sql = "select * from t_locationinfo where driverID = ? and orderId = ? and orderType = ? order by id desc limit 1";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(driverId), String.valueOf(orderId), orderType});
        LocationInfo info = null;
        try {
            if (cursor.moveToNext()) {
                info = cursorToLocation(cursor);
            }
        } finally {
            cursor.close();
        }
        return info;
    }
}
