/*
 * Holds the fields shared by every order type and maps them to and from database rows.
 * getBaseContentValues builds the column values for an order table and, along the way, saves the
 * order's price rules and their distance tiers. readBaseColumns fills the fields back from a
 * cursor using the same column names. Subclasses pick the table and the type tag given to the
 * price rows. Fields such as shouldCash, duration, distance, hide, isFirst, remainderTime and
 * tagTimestamp are not written to the row, so they fall back to their defaults after a round trip
 * through the database.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import java.io.Serializable;
import java.util.List;

public class BaseOrder implements Serializable {
    /**
     * 司机Id
     */
    public long driverId;
    /**
     * 乘客ID
     */
    public long passengerId;
    /**
     * 起点纬度
     */
    public double startLat;
    /**
     * 起点经度
     */
    public double startLng;
    /**
     * 订单金额
     */
    public double esMoney;
    /**
     * 应收现金
     */
    public double shouldCash;
    /**
     * 目的纬度
     */
    public double endLat;
    /**
     * 目的经度
     */
    public double endLng;
    /**
     * 订单时间
     */
    public long time;
    /**
     * The shared key for the order row and its price and distance rows; getBaseContentValues
     * copies it into each child record.
     */
    public long orderId;
    /**
     * 司机名称
     */
    public String driverName;
    /**
     * 公司名称,我使用公司简拼
     */
    public String companyAbbreviation;
    public String duration;
    public String distance;

    public String fromSource;
    /**
     * 订单编号
     */
    public String orderNumber;
    /**
     * 乘客名称
     */
    public String passengerName;
    /**
     * 乘客电话
     */
    public String passengerPhone;

    /**
     * The price rules saved with the order. getBaseContentValues iterates this list directly, so
     * it must be non-null at that point. Reading back from a cursor does not fill it.
     */
    public List<PriceInfo> chargeStartTimes;

    /**
     * 起点地址
     */
    public String fromPlace;
    /**
     * 目的地址
     */
    public String toPlace;

    public String memo;
    /**
     * 订单类型
     */
    public String orderType;
    public long companyId;
    public double budgetPay;

    public boolean fixPrice;//是否一口价
    /**
     * Stored as a plain integer; the work list chooses its buttons from it (1, 2 to 4, or any
     * other value).
     */
    public int status;
    public long tagTimestamp;
    /**
     * hide, isFirst and remainderTime live only in memory. Every new instance, one built from a
     * cursor included, starts with hide and isFirst true and remainderTime 15.
     */
    public boolean hide = true;
    public boolean isFirst = true;
    public int remainderTime = 15;

    public long getTagTimestamp() {
        return tagTimestamp;
    }

    public void setTagTimestamp(long tagTimestamp) {
        this.tagTimestamp = tagTimestamp;
    }

    /**
     * 读出 getBaseContentValues 存下的字段, 专车、跑腿和货运订单的 cursorToOrder 共用
     */
    protected void readBaseColumns(Cursor cursor) {
        this.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
        this.orderNumber = cursor.getString(cursor.getColumnIndex("orderNumber"));
        this.passengerName = cursor.getString(cursor.getColumnIndex("consumerName"));
        this.passengerPhone = cursor.getString(cursor.getColumnIndex("consumerPhone"));
        this.startLat = cursor.getDouble(cursor.getColumnIndex("startLat"));
        this.startLng = cursor.getDouble(cursor.getColumnIndex("startLng"));
        this.fromPlace = cursor.getString(cursor.getColumnIndex("startAddr"));
        this.endLat = cursor.getDouble(cursor.getColumnIndex("endLat"));
        this.endLng = cursor.getDouble(cursor.getColumnIndex("endLng"));
        this.toPlace = cursor.getString(cursor.getColumnIndex("endAddr"));
        this.time = cursor.getLong(cursor.getColumnIndex("serverTime"));
        this.memo = cursor.getString(cursor.getColumnIndex("memo"));
        this.orderType = cursor.getString(cursor.getColumnIndex("orderType"));
        this.fromSource = cursor.getString(cursor.getColumnIndex("fromSource"));
        this.esMoney = cursor.getDouble(cursor.getColumnIndex("esMoney"));
        this.driverName = cursor.getString(cursor.getColumnIndex("driverName"));
        // fixPrice is stored as 1 or 0, so any stored value other than 1 reads back as false.
        this.fixPrice = cursor.getInt(cursor.getColumnIndex("fixPrice")) == 1;
        this.companyAbbreviation = cursor.getString(cursor.getColumnIndex("companyName"));
        this.budgetPay = cursor.getDouble(cursor.getColumnIndex("budgetPay"));
        this.passengerId = cursor.getLong(cursor.getColumnIndex("passengerId"));
        this.driverId = cursor.getLong(cursor.getColumnIndex("driverId"));
        this.companyId = cursor.getLong(cursor.getColumnIndex("companyId"));
        this.status = cursor.getInt(cursor.getColumnIndex("status"));
    }

    /**
     * Returns the column values for the order row but also writes child rows right away. Each
     * price rule is saved, then each of its distance tiers with the rule's id as priceID, all
     * tagged with the given order type. Calling it twice therefore inserts the price rows twice.
     */
    public ContentValues getBaseContentValues(String priceOrderType) {
        ContentValues values = new ContentValues();
        values.put("order_id", this.orderId);
        values.put("orderNumber", this.orderNumber);
        values.put("consumerName", this.passengerName);
        values.put("consumerPhone", this.passengerPhone);
        values.put("startLat", this.startLat);
        values.put("startLng", this.startLng);
        values.put("startAddr", this.fromPlace);
        values.put("endLat", this.endLat);
        values.put("endLng", this.endLng);
        values.put("endAddr", this.toPlace);
        values.put("serverTime", this.time);
        values.put("memo", this.memo);
        values.put("orderType", this.orderType);
        values.put("fromSource", this.fromSource);
        values.put("esMoney", this.esMoney);
        values.put("driverName", this.driverName);
        values.put("fixPrice", this.fixPrice ? 1 : 0);
        values.put("companyName", this.companyAbbreviation);
        values.put("budgetPay", this.budgetPay);
        values.put("passengerId", this.passengerId);

        values.put("driverId", this.driverId);
        values.put("companyId", this.companyId);
        values.put("status", this.status);
        // Each tier takes priceInfo.id as it stands after priceInfo.save() has run, which is why
        // the rule is saved before its tiers.
        for (PriceInfo priceInfo : chargeStartTimes) {
            priceInfo.orderId = this.orderId;
            priceInfo.orderType = priceOrderType;
            priceInfo.save();
            for (DistancePriceInfo distancePriceInfo : priceInfo.chargeStartDistances) {
                distancePriceInfo.orderId = this.orderId;
                distancePriceInfo.priceID = priceInfo.id;
                distancePriceInfo.orderType = priceOrderType;
                distancePriceInfo.save();
            }
        }
        return values;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStartAddr() {
        return fromPlace;
    }

    public String getEndAddr() {
        return toPlace;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Maps the four known type codes to their localized names, for example zhuanche to
     * R.string.zhuan_che; any other code is returned unchanged. orderType must be non-null,
     * because equals is called on it.
     */
    public String getOrderType(Context context) {
        return orderType.equals("daijia") ? context.getString(R.string.daijia) : orderType.equals("zhuanche") ? context.getString(R.string.zhuan_che) : orderType.equals("freight") ? context.getString(R.string.business_huoyun) : orderType.equals("errand") ? context.getString(R.string.paotui) : orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getRemainderTime() {
        return remainderTime;
    }

    public void setRemainderTime(int remainderTime) {
        this.remainderTime = remainderTime;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

}
