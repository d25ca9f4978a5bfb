/*
 * Keeps the logged-in driver's profile in the local SQLite table t_driverinfo, one row per driver
 * id. save writes the whole record with replace, including the token fields. Each update method
 * writes only a chosen set of columns to the row whose id matches, so it returns true only after a
 * row for that id exists. findByID reads such a row back into a new object. Every method gets its
 * database from the shared SqliteHelper instance.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.db.SqliteHelper;

/**
 * 登录司机的信息，存于 t_driverinfo，以司机 id 查找（id 记在偏好设置的 driverID 下）
 */
public class DriverInfo {
    /**
     * 司机Id
     */
    public long id;
    /**
     * Stored only by save; updateBasic leaves the stored value unchanged.
     */
    public String employToken;
    /**
     * token 有效分钟
     */
    public int refreshTokenTime;
    /**
     * 0 离线 1 在线
     */
    public int status;
    /**
     * 工混车（与设置中的 workCar 同步）
     */
    public boolean workCar;
    /**
     * 服务类型，逗号分隔：daijia,zhuanche,paotui,freight
     */
    public String driverJobType;
    public String realName;
    public String userName;
    /**
     * 头像地址
     */
    public String photo;
    public long companyId;
    public String companyAbbreviation;
    public String companyTelephone;
    /**
     * 余额
     */
    public double virtual;
    /**
     * 本月收入
     */
    public double thisMonthInCome;
    public String shareUrl;
    public String carName_zhuan;
    public String carNumber_zhuan;
    public String carTypeName_zhuan;
    public String carName_freight;
    public String carNumber_freight;
    public String carTypeName_freight;
    public long updateTime;

    /**
     * Builds the profile columns shared by save and updateBasic, leaving out id, employToken and
     * refreshTokenTime so a profile refresh keeps the stored token. workCar is stored as 1 or 0.
     */
    private ContentValues getBasicContentValues() {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("workCar", workCar ? 1 : 0);
        values.put("driverJobType", driverJobType);
        values.put("realName", realName);
        values.put("userName", userName);
        values.put("photo", photo);
        values.put("companyId", companyId);
        values.put("companyAbbreviation", companyAbbreviation);
        values.put("companyTelephone", companyTelephone);
        values.put("virtual", virtual);
        values.put("thisMonthInCome", thisMonthInCome);
        values.put("shareUrl", shareUrl);
        values.put("carName_zhuan", carName_zhuan);
        values.put("carNumber_zhuan", carNumber_zhuan);
        values.put("carTypeName_zhuan", carTypeName_zhuan);
        values.put("carName_freight", carName_freight);
        values.put("carNumber_freight", carNumber_freight);
        values.put("carTypeName_freight", carTypeName_freight);
        return values;
    }

    /**
     * 登录时保存：同一司机的旧记录被替换
     */
    public boolean save() {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        ContentValues values = getBasicContentValues();
        values.put("id", id);
        values.put("employToken", employToken);
        values.put("refreshTokenTime", refreshTokenTime);
        // replace inserts the row, or replaces a row that conflicts on a unique key; it returns -1
        // on failure, which save turns into false.
        long result = db.replace("t_driverinfo", null, values);
        return result != -1;
    }

    /**
     * 保存服务器返回的司机资料（token 不变）
     */
    public boolean updateBasic() {
        // Writes every profile column from getBasicContentValues, but never id, employToken or
        // refreshTokenTime.
        return update(getBasicContentValues());
    }

    /**
     * 保存在线状态
     */
    public boolean update() {
        // Only the status column is written, so the other fields of this object may differ from
        // the stored row.
        ContentValues values = new ContentValues();
        values.put("status", status);
        return update(values);
    }

    /**
     * Writes workCar as 1 or 0 together with driverJobType, the two values that change together.
     */
    public boolean updateWorkTypeWorkCar() {
        ContentValues values = new ContentValues();
        values.put("workCar", workCar ? 1 : 0);
        values.put("driverJobType", driverJobType);
        return update(values);
    }

    /**
     * True only when exactly one row changed; it is 0, hence false, when no row has this id yet.
     */
    private boolean update(ContentValues values) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        long result = db.update("t_driverinfo", values, "id = ?", new String[]{String.valueOf(id)});
        return result == 1;
    }

    /**
     * 没有时返回 null
     */
    public static DriverInfo findByID(long id) {
        SqliteHelper helper = SqliteHelper.getInstance();
        SQLiteDatabase db = helper.openSqliteDatabase();
        String sql = "select * from t_driverinfo where id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        DriverInfo info = null;
        try {
            // Only the first matching row is read; with none, info stays null.
            if (cursor.moveToNext()) {
                info = new DriverInfo();
                info.id = cursor.getLong(cursor.getColumnIndex("id"));
                info.employToken = cursor.getString(cursor.getColumnIndex("employToken"));
                info.refreshTokenTime = cursor.getInt(cursor.getColumnIndex("refreshTokenTime"));
                info.status = cursor.getInt(cursor.getColumnIndex("status"));
                // Any stored value other than 1 reads back as false.
                info.workCar = cursor.getInt(cursor.getColumnIndex("workCar")) == 1;
                info.driverJobType = cursor.getString(cursor.getColumnIndex("driverJobType"));
                info.realName = cursor.getString(cursor.getColumnIndex("realName"));
                info.userName = cursor.getString(cursor.getColumnIndex("userName"));
                info.photo = cursor.getString(cursor.getColumnIndex("photo"));
                info.companyId = cursor.getLong(cursor.getColumnIndex("companyId"));
                info.companyAbbreviation = cursor.getString(cursor.getColumnIndex("companyAbbreviation"));
                info.companyTelephone = cursor.getString(cursor.getColumnIndex("companyTelephone"));
                info.virtual = cursor.getDouble(cursor.getColumnIndex("virtual"));
                info.thisMonthInCome = cursor.getDouble(cursor.getColumnIndex("thisMonthInCome"));
                info.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
                info.carName_zhuan = cursor.getString(cursor.getColumnIndex("carName_zhuan"));
                info.carNumber_zhuan = cursor.getString(cursor.getColumnIndex("carNumber_zhuan"));
                info.carTypeName_zhuan = cursor.getString(cursor.getColumnIndex("carTypeName_zhuan"));
                info.carName_freight = cursor.getString(cursor.getColumnIndex("carName_freight"));
                info.carNumber_freight = cursor.getString(cursor.getColumnIndex("carNumber_freight"));
                info.carTypeName_freight = cursor.getString(cursor.getColumnIndex("carTypeName_freight"));
            }
        } finally {
            // Closed in finally so an exception while reading columns still frees the cursor.
            cursor.close();
        }
        return info;
    }
}
