/*
 * Splash screen that asks the server whether the app may be used, then either opens MainActivity
 * or shows a notice that cannot be dismissed by touching outside it. onCreate calls
 * SendRegisterJson, which queues a Volley GET on a queue created on first use; the response
 * listener stores the ad, sharing and Facebook settings through cmnUtil's static setters before
 * choosing a screen, so MainActivity can read them when it starts. Failed requests are resent by
 * the error listener, sharing the resends counter, until cmnUtil.tryAgain takes over.
 * openCloseAppNote builds the notice, whose button opens a store page through MyStartActivity, and
 * onDestroy stops the queue.
 */
package com.dravinex.ezeetranslate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravinex.ezeetranslate.classes.cmnUtil;

import org.json.JSONObject;

public class LogoWrapper extends Activity {



    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private String regid = null;
    private Context context = null;
    String IMEI;
    final String MY_PREFS_REG_NAME = "my_pref_reg_magiba";
    ImageLoader imageLoader = ImageLoader.getInstance();
    private static final int REQUEST_READ_PHONE_STATE_PERMISSION = 225;
    // Errors other than no connection are resent at most this many times, then the user retries
    private static final int MAX_RESENDS = 3;
    /**
     * Only ever incremented, so the limit covers every resend made during this activity's lifetime
     * rather than each single attempt.
     */
    private int resends = 0;
    /**
     * Created on the first send and reused by every resend, so resends do not start extra
     * dispatcher threads; onDestroy stops it.
     */
    private RequestQueue queue = null;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logo_wrapper);

        // Sent on every creation, so a recreated activity starts a fresh request with its own
        // counter set to zero.
        SendRegisterJson();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    public void SendRegisterJson() {


        try {

            // If building the URL or the queue throws, the catch at the end swallows it and no
            // request is sent, leaving the splash screen shown.
            String url = new cmnUtil().getURL_REGISTER_EACHTIME_REQUEST();

            if (queue == null)
                queue = Volley.newRequestQueue(this);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Only the presence of the key is checked, not its value; a reply
                            // without it is ignored entirely and the user stays on this screen.
                            boolean succ_request = response.has("succ-request");
                            if (succ_request) {
                                try {

                                    boolean is_online;


                                    // Only the integer 1 enables ads; any other value, for example
                                    // 2, and a missing key both store false.
                                    if (response.has("is-ads")) {
                                        int isads = response.getInt("is-ads");
                                        boolean is_ads = (isads == 1);
                                        cmnUtil.setIsAds(is_ads);
                                    } else
                                        cmnUtil.setIsAds(false);


                                    // These three settings are written only when their key is
                                    // present, so otherwise cmnUtil keeps whatever it held before.
                                    if (response.has("sharingtext")) {
                                        String sharing = response.getString("sharingtext");
                                        cmnUtil.setSharingText(sharing);
                                    }

                                    if (response.has("sharinglink")) {
                                        String AppPackageFullName = response.getString("sharinglink");
                                        cmnUtil.setAppPackageFullName(AppPackageFullName);
                                    }


                                    if (response.has("facebook")) {
                                        String FacebookText = response.getString("facebook");
                                        cmnUtil.setFacebookUrl(FacebookText);
                                    }

                                    // The value 1 opens the main screen; any other value, or a
                                    // missing key, shows the close notice using "close-app-text"
                                    // and "close-app-packagename".
                                    if (response.has("is-online")) {
                                        int is_online_int = response.getInt("is-online");
                                        is_online = (is_online_int == 1);
                                        cmnUtil.setIsOnline(is_online);

                                        if (is_online) {

                                            Intent main_page = new Intent(LogoWrapper.this, MainActivity.class);
                                            startActivity(main_page);

                                            // Finishing removes the splash screen from the back
                                            // stack, so Back in MainActivity does not return here.
                                            finish();


                                        } else {
                                            openCloseAppNote(response.getString("close-app-text"), response.getString("close-app-packagename"));
                                        }

                                    } else {
                                        cmnUtil.setIsOnline(false);
                                        openCloseAppNote(response.getString("close-app-text"), response.getString("close-app-packagename"));
                                    }


                                } catch (Exception ex) {
                                    // Any JSON error lands here, for example a missing
                                    // "close-app-text" or a non-integer "is-ads"; it is only
                                    // printed, and no screen change happens.
                                    ex.printStackTrace();
                                }
                            }


                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // With no connection, or once another error has been resent
                            // MAX_RESENDS times, the retry is handed to cmnUtil.tryAgain. Until
                            // then another error resends at once.
                            if (error instanceof NoConnectionError || resends >= MAX_RESENDS) {
                                cmnUtil cmn = new cmnUtil();
                                cmn.tryAgain(LogoWrapper.this);
                            } else {
                                resends++;
                                // Builds a new request and adds it to the same queue; the
                                // error-listener condition above ensures at most MAX_RESENDS of
                                // these.
                                SendRegisterJson();
                            }

                        }
                    });
            queue.add(jsObjRequest);
        } catch (Exception ignored) {

        }
    }

    /**
     * Text is shown as the message; PackageName forms the store link opened by the button.
     */
    public void openCloseAppNote(String Text, final String PackageName) {

        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.popup, null, false);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(popup);
        // Swaps the dialog window's default background for a transparent one, so only the inflated
        // popup layout draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txt_info = (TextView) popup.findViewById(R.id.txt_info);
        txt_info.setText(Text);

        popup.findViewById(R.id.btn_upgrade).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("market://details?id="
                                        + PackageName));

                        // First tries the market scheme; if no app handles it, the same intent is
                        // retried with the link cmnUtil.getAppPackageFullName returns, and a
                        // second failure is ignored. The dialog is not dismissed, so it is still
                        // shown when the user comes back.
                        if (!MyStartActivity(intent)) {
                            intent.setData(Uri.parse(new cmnUtil().getAppPackageFullName()));
                            if (!MyStartActivity(intent)) {
                            }
                        }

                    }
                });


        dialog.show();
    }

    private boolean MyStartActivity(Intent aIntent) {

        // returns false when no activity can handle the intent
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the menu stays empty.
        return true;
    }




    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
