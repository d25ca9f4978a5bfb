/*
 * Result of an update check: version, size, download URL, notes, status code and message, and
 * whether a new version exists and must be installed.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.bean;

public class CheckUpdateResult {
    public String version;
    public long size;
    public String downloadUrl;
    public String updateInfo;
    public int code;
    public String msg;
    public boolean hasNew;
    public boolean force;
}
