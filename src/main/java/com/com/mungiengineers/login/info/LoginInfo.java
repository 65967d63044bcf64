package com.com.mungiengineers.login.info;

/**
 * The signed-in user, filled by LoginActivity. gStrEmployeeImage is never null: "" means no
 * picture, anything else is a Base64 image.
 */
public class LoginInfo {
    public static String gStrEmployeeImage = "";
    public static String gStrEmployeeName = "";
    public static String gStrSiteCode = "";
    public static String gStrUserCode = "";
    public static String gStrDeviceID = "";
}
