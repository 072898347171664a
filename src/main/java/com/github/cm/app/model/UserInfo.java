/*
 * Holds the device token that AppConfig.getAppInfo fills from ANDROID_ID.
 */
package com.github.cm.app.model;

public class UserInfo {
    public String deviceToken; // 设备码
}
