/*
 * Manages the app's one local SQLite file, driver.db, and creates every table the first time it is
 * opened. Callers get the shared helper through getInstance and then call openSqliteDatabase for a
 * writable handle. The four order tables share one column list, and t_ptorder adds content, images
 * and errandType. onCreate runs only when driver.db does not exist yet, so changing a CREATE
 * statement here does not alter a database that is already on a device.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;

/**
 * 本地数据库：订单、价格、动态订单、轨迹点、司机信息和设置
 */
public class SqliteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "driver.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes
     * onUpgrade run on existing databases.
     */
    private static final int DB_VERSION = 1;

    /**
     * 订单表共有的列（BaseOrder.getBaseContentValues 写入的列），created 在写入时填上毫秒时间
     */
    private static final String ORDER_COLUMNS = "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "order_id INTEGER,"
            + "orderNumber TEXT,"
            + "consumerName TEXT,"
            + "consumerPhone TEXT,"
            + "startLat REAL,"
            + "startLng REAL,"
            + "startAddr TEXT,"
            + "endLat REAL,"
            + "endLng REAL,"
            + "endAddr TEXT,"
            + "serverTime INTEGER,"
            + "memo TEXT,"
            + "orderType TEXT,"
            + "fromSource TEXT,"
            + "esMoney REAL,"
            + "driverName TEXT,"
            + "fixPrice INTEGER,"
            + "companyName TEXT,"
            + "budgetPay REAL,"
            + "passengerId INTEGER,"
            + "driverId INTEGER,"
            + "companyId INTEGER,"
            + "status INTEGER,"
            + "created INTEGER DEFAULT (CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER))";

    /**
     * The shared helper. getInstance replaces it whenever App.me() returns a different object.
     */
    private static SqliteHelper instance;

    /**
     * The application object this helper was built with. getInstance compares it against App.me()
     * to detect a replaced App.
     */
    private final App app;

    private SqliteHelper(App app) {
        super(app, DB_NAME, null, DB_VERSION);
        this.app = app;
    }

    /**
     * Synchronized so that concurrent calls cannot build two helpers at once.
     */
    public static synchronized SqliteHelper getInstance() {
        // 应用对象换了（如重新创建）就重新打开
        if (instance == null || instance.app != App.me()) {
            instance = new SqliteHelper(App.me());
        }
        return instance;
    }

    public SQLiteDatabase openSqliteDatabase() {
        // The first call opens driver.db, creating it and running onCreate if needed. Later calls
        // return the same open database.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // created defaults to the Unix time in milliseconds. It takes julianday('now') minus the
        // Julian day of the Unix epoch and multiplies by 86,400,000 ms per day. For example,
        // julianday 2440588.5 gives 1 day, or 86,400,000.
        db.execSQL("CREATE TABLE t_djorder (" + ORDER_COLUMNS + ")");
        db.execSQL("CREATE TABLE t_zcorder (" + ORDER_COLUMNS + ")");
        db.execSQL("CREATE TABLE t_ptorder (" + ORDER_COLUMNS + ","
                + "content TEXT,"
                + "images TEXT,"
                + "errandType TEXT)");
        db.execSQL("CREATE TABLE t_hyorder (" + ORDER_COLUMNS + ")");
        // The price tables carry orderId and orderType columns, and each distance row also stores
        // a priceID.
        db.execSQL("CREATE TABLE t_priceinfo ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderId INTEGER,"
                + "orderType TEXT,"
                + "startHour INTEGER,"
                + "startMinute INTEGER,"
                + "endHour INTEGER,"
                + "endMinute INTEGER,"
                + "startMoney REAL,"
                + "freeWaitTime INTEGER,"
                + "waitMoney REAL,"
                + "travelTimeMoney REAL)");
        db.execSQL("CREATE TABLE t_distancePriceinfo ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderId INTEGER,"
                + "startDistance REAL,"
                + "distance REAL,"
                + "money REAL,"
                + "priceID INTEGER,"
                + "orderType TEXT)");
        // Per-order running values (timestamps, paused and elapsed times, mileage), stored with
        // orderId and orderType.
        db.execSQL("CREATE TABLE t_dynamicorder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderId INTEGER,"
                + "orderType TEXT,"
                + "shouldCash REAL,"
                + "subStatus INTEGER,"
                + "waitTimeStamp INTEGER,"
                + "travelTimeStamp INTEGER,"
                + "waitSecondsPauseTime INTEGER,"
                + "travelSecondsPauseTime INTEGER,"
                + "waitedTime INTEGER,"
                + "travelTime INTEGER,"
                + "outsetTime INTEGER,"
                + "mileage REAL)");
        db.execSQL("CREATE TABLE t_locationinfo ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "driverID INTEGER,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "orderId INTEGER,"
                + "orderType TEXT)");
        // id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT. An explicit id is stored as
        // given, and a missing one gets the next rowid.
        db.execSQL("CREATE TABLE t_driverinfo ("
                + "id INTEGER PRIMARY KEY,"
                + "employToken TEXT,"
                + "refreshTokenTime INTEGER,"
                + "status INTEGER,"
                + "workCar INTEGER,"
                + "driverJobType TEXT,"
                + "realName TEXT,"
                + "userName TEXT,"
                + "photo TEXT,"
                + "companyId INTEGER,"
                + "companyAbbreviation TEXT,"
                + "companyTelephone TEXT,"
                + "virtual REAL,"
                + "thisMonthInCome REAL,"
                + "shareUrl TEXT,"
                + "carName_zhuan TEXT,"
                + "carNumber_zhuan TEXT,"
                + "carTypeName_zhuan TEXT,"
                + "carName_freight TEXT,"
                + "carNumber_freight TEXT,"
                + "carTypeName_freight TEXT)");
        // The flag columns hold the 1/0 values that SettingInfo.save writes.
        db.execSQL("CREATE TABLE t_settinginfo ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "workCar INTEGER,"
                + "allowWorkCar INTEGER,"
                + "driverJobType TEXT,"
                + "daijia INTEGER,"
                + "zhuanche INTEGER,"
                + "paotui INTEGER,"
                + "freight INTEGER,"
                + "employApplyImgNessesary INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
