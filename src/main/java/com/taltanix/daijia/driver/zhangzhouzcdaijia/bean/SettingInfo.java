/*
 * Holds the settings the server sends and keeps a single copy of them in the local t_settinginfo
 * table through SqliteHelper. save replaces any stored row with the current field values and
 * writes each boolean as 1 or 0. findOne reads a row back and treats only a stored 1 as true. When
 * the table is empty, findOne returns defaults instead.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

/**
 * 服务器下发的设置，只存一条，存于 t_settinginfo
 */
public class SettingInfo {
    /**
     * 司机是否有工混车资格
     */
    public boolean workCar;
    /**
     * 是否开放工混车
     */
    public boolean allowWorkCar;
    public String driverJobType;
    /**
     * 开放的业务
     */
    public boolean daijia;
    public boolean zhuanche;
    public boolean paotui;
    public boolean freight;
    /**
     * 司机申请是否必须上传证件照片
     */
    public boolean employApplyImgNessesary;

    public boolean save() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        // Clearing the table first keeps it at one row. Without this, each save would add another
        // row, and findOne would read only whichever row the query returns first.
        db.delete("t_settinginfo", null, null);
        ContentValues values = new ContentValues();
        values.put("workCar", workCar ? 1 : 0);
        values.put("allowWorkCar", allowWorkCar ? 1 : 0);
        values.put("driverJobType", driverJobType);
        values.put("daijia", daijia ? 1 : 0);
        values.put("zhuanche", zhuanche ? 1 : 0);
        values.put("paotui", paotui ? 1 : 0);
        values.put("freight", freight ? 1 : 0);
        values.put("employApplyImgNessesary", employApplyImgNessesary ? 1 : 0);
        // insert returns -1 on failure. Because the delete above has already run, a false result
        // leaves the table empty.
        long result = db.insert("t_settinginfo", null, values);
        return result != -1;
    }

    /**
     * 还没有保存过设置（未登录）时返回默认设置：四种业务都开放，申请须上传证件照片
     */
    public static SettingInfo findOne() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        Cursor cursor = db.rawQuery("select * from t_settinginfo", new String[]{});
        SettingInfo info = new SettingInfo();
        try {
            // Only the first row is read. Any flag column holding a value other than 1, including
            // 0 or NULL, reads as false.
            if (cursor.moveToNext()) {
                info.workCar = cursor.getInt(cursor.getColumnIndex("workCar")) == 1;
                info.allowWorkCar = cursor.getInt(cursor.getColumnIndex("allowWorkCar")) == 1;
                info.driverJobType = cursor.getString(cursor.getColumnIndex("driverJobType"));
                info.daijia = cursor.getInt(cursor.getColumnIndex("daijia")) == 1;
                info.zhuanche = cursor.getInt(cursor.getColumnIndex("zhuanche")) == 1;
                info.paotui = cursor.getInt(cursor.getColumnIndex("paotui")) == 1;
                info.freight = cursor.getInt(cursor.getColumnIndex("freight")) == 1;
                info.employApplyImgNessesary = cursor.getInt(cursor.getColumnIndex("employApplyImgNessesary")) == 1;
            } else {
                // In this default, workCar and allowWorkCar stay false and driverJobType stays
                // null.
                info.daijia = true;
                info.zhuanche = true;
                info.paotui = true;
                info.freight = true;
                info.employApplyImgNessesary = true;
            }
        } finally {
            cursor.close();
        }
        return info;
    }
}
