/*
 * Stores freight orders in the local table t_hyorder using the columns shared through BaseOrder.
 * saveOrder inserts the values from getBaseContentValues tagged with freight. cursorToOrder fills
 * an object through readBaseColumns. findByID and findAll read rows back, and deleteAll empties
 * the table.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 货运订单，存于 t_hyorder，以 order_id 查找
 */
public class HYOrder extends BaseOrder {

    public boolean saveOrder() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // The freight tag is the type passed to the shared base columns; no freight-only columns
        // are added.
        ContentValues values = getBaseContentValues("freight");
        // Returns false when insert gives -1.
        long result = db.insert("t_hyorder", null, values);
        return result != -1;
    }

    public static HYOrder cursorToOrder(Cursor cursor) {
        HYOrder orderInfo = new HYOrder();
        orderInfo.readBaseColumns(cursor);
        return orderInfo;
    }

    public static HYOrder findByID(Long orderID) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_hyorder where order_id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderID)});
        HYOrder orderInfo = null;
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

    public static List<HYOrder> findAll() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_hyorder";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        List<HYOrder> list = new LinkedList<>();
        try {
            while (cursor.moveToNext()) {
                HYOrder orderInfo = cursorToOrder(cursor);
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
        // A null where clause deletes every row in the table.
        db.delete("t_hyorder", null, null);
    }
}
