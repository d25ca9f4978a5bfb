// Stand-in for Baidu Location SDK's com.baidu.location.BDLocation (a location fix, Parcelable so that it can
// travel in an Intent). getTime() gives the fix time in milliseconds (a long, as this project's code reads it);
// getSpeed() is in km/h as in the SDK; getDirection() in degrees; getRadius() in metres.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeCacheLocation = 65;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeNone;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private boolean hasAltitude;
    private double altitude = Double.MIN_VALUE;
    private boolean hasSpeed;
    private float speed;
    private boolean hasRadius;
    private float radius;
    private float direction = -1;
    private long time;
    private int satelliteNumber = -1;
    private String coorType;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String addrStr;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        locType = other.locType;
        latitude = other.latitude;
        longitude = other.longitude;
        hasAltitude = other.hasAltitude;
        altitude = other.altitude;
        hasSpeed = other.hasSpeed;
        speed = other.speed;
        hasRadius = other.hasRadius;
        radius = other.radius;
        direction = other.direction;
        time = other.time;
        satelliteNumber = other.satelliteNumber;
        coorType = other.coorType;
        province = other.province;
        city = other.city;
        district = other.district;
        street = other.street;
        streetNumber = other.streetNumber;
        addrStr = other.addrStr;
    }

    protected BDLocation(Parcel in) {
        locType = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        hasAltitude = in.readInt() != 0;
        altitude = in.readDouble();
        hasSpeed = in.readInt() != 0;
        speed = in.readFloat();
        hasRadius = in.readInt() != 0;
        radius = in.readFloat();
        direction = in.readFloat();
        time = in.readLong();
        satelliteNumber = in.readInt();
        coorType = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        addrStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(hasAltitude ? 1 : 0);
        dest.writeDouble(altitude);
        dest.writeInt(hasSpeed ? 1 : 0);
        dest.writeFloat(speed);
        dest.writeInt(hasRadius ? 1 : 0);
        dest.writeFloat(radius);
        dest.writeFloat(direction);
        dest.writeLong(time);
        dest.writeInt(satelliteNumber);
        dest.writeString(coorType);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(addrStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            return new BDLocation(in);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
        hasAltitude = true;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    /** km/h. */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        hasSpeed = true;
    }

    public boolean hasRadius() {
        return hasRadius;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        hasRadius = true;
    }

    /** Heading in degrees, clockwise from north; -1 when unknown. */
    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    /** Time of the fix, milliseconds since the epoch. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    /** Sets the address parts (the SDK fills them when the option asks for an address). */
    public void setAddress(String province, String city, String district, String street, String streetNumber) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }
}
