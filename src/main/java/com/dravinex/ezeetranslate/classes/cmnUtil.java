/*
 * Holds the app's shared settings (server base URL, token, request URLs built from them, ad and
 * online flags, sender id, package names, sharing text, a Facebook link) plus a "no connection"
 * dialog that restarts the current activity. Most settings are static, so every instance reads and
 * writes the same values, while URL, TOKEN and the two request URLs belong to each instance. The
 * dialog path runs tryAgain, then showAlertDialog, then recreateActivityCompat when its button is
 * pressed, and the static isConnected flag gates it.
 */
package com.dravinex.ezeetranslate.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

public class cmnUtil {
    private String TOKEN="YOUR_API_TOKEN";
    // -Dezeetranslate.url=http://HOST:PORT/ points the app at another server, such as the stand-in in stubs/
    private String URL = System.getProperty("ezeetranslate.url", "http://api.example/master_admin/admin/");
    /**
     * Built once when the instance is created, for example the base URL followed by
     * "translate/get-json-add-order.php?token=" and then TOKEN. Calling setURL or setTOKEN
     * afterwards does not rebuild it, so it has to be set again through setURL_TRANSLATE.
     */
    private String URL_TRANSLATE = URL + "translate/get-json-add-order.php?token=" + TOKEN;
    private static boolean IsAds = false;
    private static boolean IsOnline = false;
    private static String SENDER_ID = "YOUR_SENDER_ID";
    private static String SharingText =" ";
    private static String APP_PACKAGE_NAME = "com.dravinex.translate";
    private static String APP_PACKAGE_FULL_NAME = "";
    private static String FACEBOOK_URL ="";
    /**
     * Starts true so the first tryAgain shows a dialog. While it is false, a dialog is already up
     * and further calls do nothing.
     */
    private static Boolean isConnected=true;

    /**
     * Like URL_TRANSLATE, this is fixed at construction from URL and TOKEN, and later changes to
     * either leave it unchanged.
     */
    private String URL_REGISTER_EACHTIME_REQUEST=URL + "get-json-register-eachtime.php?token=" + TOKEN + "&usercode="+3;

    public static String getSharingText() {
        return SharingText;
    }

    public static void setSharingText(String sharingText) {
        SharingText = sharingText;
    }

    public String getURL_REGISTER_EACHTIME_REQUEST() {
        return URL_REGISTER_EACHTIME_REQUEST;
    }

    public void setURL_REGISTER_EACHTIME_REQUEST(String URL_REGISTER_EACHTIME_REQUEST) {
        this.URL_REGISTER_EACHTIME_REQUEST = URL_REGISTER_EACHTIME_REQUEST;
    }

    public static void setAppPackageName(String appPackageName) {
        APP_PACKAGE_NAME = appPackageName;
    }

    public static void setAppPackageFullName(String appPackageFullName) {
        APP_PACKAGE_FULL_NAME = appPackageFullName;
    }

    public static String getFacebookUrl() {
        return FACEBOOK_URL;
    }

    public static void setFacebookUrl(String facebookUrl) {
        FACEBOOK_URL = facebookUrl;
    }

    public static Boolean getIsConnected() {
        return isConnected;
    }

    public static void setIsConnected(Boolean isConnected) {
        cmnUtil.isConnected = isConnected;
    }

    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public static boolean isAds() {
        return IsAds;
    }

    public static void setIsAds(boolean isAds) {
        IsAds = isAds;
    }

    public static boolean isOnline() {
        return IsOnline;
    }

    public static void setIsOnline(boolean isOnline) {
        IsOnline = isOnline;
    }

    public static String getSenderId() {
        return SENDER_ID;
    }

    public static void setSenderId(String senderId) {
        SENDER_ID = senderId;
    }

    public String getAPP_PACKAGE_NAME() {
        return APP_PACKAGE_NAME;
    }

    /**
     * Although this is an instance method, it writes the static field, so every instance sees the
     * new value, as do getAppPackageName and getAPP_PACKAGE_NAME. The setters for the full package
     * name and the Facebook URL below work the same way.
     */
    public void setAPP_PACKAGE_NAME(String APP_PACKAGE_NAME) {
        this.APP_PACKAGE_NAME = APP_PACKAGE_NAME;
    }

    public String getAPP_PACKAGE_FULL_NAME() {
        return APP_PACKAGE_FULL_NAME;
    }

    public void setAPP_PACKAGE_FULL_NAME(String APP_PACKAGE_FULL_NAME) {
        this.APP_PACKAGE_FULL_NAME = APP_PACKAGE_FULL_NAME;
    }

    public void setFACEBOOK_URL(String FACEBOOK_URL) {
        this.FACEBOOK_URL = FACEBOOK_URL;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getURL_TRANSLATE() {
        return URL_TRANSLATE;
    }

    public void setURL_TRANSLATE(String URL_TRANSLATE) {
        this.URL_TRANSLATE = URL_TRANSLATE;
    }
    /**
     * The field initializers run here, reading the system property and building both request URLs
     * before the body runs.
     */
    public cmnUtil(){

    }

    public String getAppPackageFullName() {
        return APP_PACKAGE_FULL_NAME;
    }
    public String getAppPackageName(){
        return APP_PACKAGE_NAME;
    }
    public String getFACEBOOK_URL(){
        return FACEBOOK_URL;
    }
    public void tryAgain(final Activity activity){
        try{
            // Only one "no connection" dialog at a time; reset when the user retries or dismisses
            // it, or when it can't be shown
            if(isConnected){
                isConnected=false;
                showAlertDialog(activity,activity, "No Connection", "Please check your internet connection and try again","Try Again");
            }
        }
        catch (Exception e){

        }
    }
    private void showAlertDialog(final Activity activity,Context context, String title, String message, String BtnOk) {
        try{
            // If the builder or show throws, for example because the activity's window is no
            // longer valid, the catch below puts the flag back to true so a later tryAgain can
            // show the dialog again.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            // This stops only touches outside the dialog from dismissing it. The back key still
            // cancels it, and that runs the cancel listener below.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setButton(BtnOk, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The retry button restarts the activity so its screen loads again, then
                    // re-opens the gate for a future dialog.
                    recreateActivityCompat(activity);
                    isConnected=true;
                }
            });
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    isConnected=true;
                }
            });
            alertDialog.show();
        }
        catch (Exception e){
            isConnected=true;
        }
    }
    @SuppressLint("NewApi")
    private static final void recreateActivityCompat(final Activity a) {
        try{
            // Activity.recreate exists only from HONEYCOMB onward, so older releases take the
            // manual restart branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                a.recreate();
            } else {
                // Older devices: restart the activity without transition animations
                final Intent intent = a.getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The activity is finished and then relaunched with its own intent.
                // overridePendingTransition(0, 0) is called after finish and again after
                // startActivity so that neither the exit animation nor the enter animation plays.
                a.finish();
                a.overridePendingTransition(0, 0);
                a.startActivity(intent);
                a.overridePendingTransition(0, 0);
            }
        }
        catch (Exception e){

        }
    }

}
