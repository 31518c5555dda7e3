/*
 * Translation screen: the user picks source and target languages from two spinners, types text and
 * taps Translate, and the HTML reply is shown in a WebView. Spinner positions index both the
 * R.array.lang_name labels and the parallel R.array.lang_code codes; the chosen positions are
 * saved to default SharedPreferences on each Translate tap and restored in onCreate. GetTranslate
 * posts form parameters through a Volley queue created on first use, resending failed requests
 * through its error listener while the resends counter, reset per tap, is below MAX_RESENDS. The
 * ad banner is loaded, paused, resumed and destroyed only when cmnUtil.isAds() is true, a flag
 * LogoWrapper sets before starting this activity. The options menu opens the store page, Facebook
 * or a share chooser.
 */
package com.dravinex.ezeetranslate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravinex.ezeetranslate.classes.cmnUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    Button btn_translate, btn_clear;
    EditText txt_translate;
    WebView txt_result;
    Spinner spin_to, spin_from;
    private AdView mAdView;
    SharedPreferences preferences;
    // Errors other than no connection are resent at most this many times per Translate tap
    private static final int MAX_RESENDS = 3;
    /**
     * Reset to zero on every Translate tap and raised only by the error listener in GetTranslate.
     */
    private int resends = 0;
    private RequestQueue queue = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        spin_to = (Spinner) findViewById(R.id.txt_to);
        ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
                R.array.lang_name, android.R.layout.simple_spinner_item);
        adapter_to.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_to.setAdapter(adapter_to);

        spin_from = (Spinner) findViewById(R.id.txt_from);
        // Both spinners share one adapter, so a position means the same language in either list
        // and swaplang can exchange positions directly.
        spin_from.setAdapter(adapter_to);



        PreferenceManager.getDefaultSharedPreferences(this);

        // Default 0 selects the first language when nothing has been saved yet.
        Integer toindex = preferences.getInt("toindex", 0);
        Integer fromindex = preferences.getInt("fromindex", 0);

        spin_to.setSelection(toindex);
        spin_from.setSelection(fromindex);


        try {
            mAdView = (AdView) findViewById(R.id.ad_view);
            // The emulator is registered as a test device for this request.
            if (cmnUtil.isAds()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();

                mAdView.loadAd(adRequest);
            }
        } catch (Exception ignored) {

        }

        btn_translate = (Button) findViewById(R.id.btn_translate);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        txt_translate = (EditText) findViewById(R.id.txt_translate_text);
        txt_result = (WebView) findViewById(R.id.txt_result);


        // Must match R.array.lang_name in order and length, because a spinner position is used
        // directly as an index here; for example, position 2 sends lang_codes[2].
        final String[] lang_codes = getResources().getStringArray(R.array.lang_code);



        btn_clear.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                txt_translate.setText("");
                // The result is cleared by loading an empty HTML document into the WebView.
                txt_result.loadDataWithBaseURL(null, "", "text/HTML", "UTF-8", null);
            }
        });


        btn_translate.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text_translate = txt_translate.getText().toString();
                // Only a truly empty field is rejected; text of spaces alone is still sent.
                if (text_translate.isEmpty()) {

                    Snackbar.make(v, "Please Enter Text", Snackbar.LENGTH_SHORT).setActionTextColor(Color.RED)
                            .setAction("OK", new Button.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .show();

                } else {


                    int ToPosition = spin_to.getSelectedItemPosition();
                    int FromPosition = spin_from.getSelectedItemPosition();

                    //save in share preferences
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("toindex", ToPosition);
                    editor.putInt("fromindex", FromPosition);
                    // commit writes synchronously, so the chosen languages are saved before the
                    // request starts even if the activity is killed soon after.
                    editor.commit();


                    // Gives each tap a fresh budget of MAX_RESENDS resends.
                    resends = 0;
                    GetTranslate(text_translate, lang_codes[FromPosition], lang_codes[ToPosition]);

                }
            }
        });


        // Keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        InputMethodManager iMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        iMM.hideSoftInputFromWindow(txt_translate.getWindowToken(), 0);


    }


    @Override
    public void onPause() {
        // Uses the same condition as the loadAd call in onCreate, so a banner that was never
        // loaded is never paused, resumed or destroyed.
        if (mAdView != null && cmnUtil.isAds() == true)
            mAdView.pause();
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null && cmnUtil.isAds() == true)
            mAdView.resume();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null && cmnUtil.isAds() == true)
            mAdView.destroy();
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }


    /**
     * Sends the text as form parameters in a POST request. A reply lacking "succ-request" is
     * ignored, and JSON errors are swallowed, leaving the old result. A NoConnectionError is
     * dropped silently. Other errors resend at once, at most MAX_RESENDS times per tap.
     */
    public void GetTranslate(final String InputData, final String FromLang, final String ToLang) {
        try {

            if (queue == null)
                queue = Volley.newRequestQueue(this);


            String url = new cmnUtil().getURL_TRANSLATE();

            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String strResponse) {
                            try {
                                // The reply arrives as a string and is parsed here; the "data"
                                // field is treated as HTML and rendered as UTF-8.
                                JSONObject response = new JSONObject(strResponse);
                                boolean succ_request = response.has("succ-request");
                                if (succ_request) {
                                    String data = response.getString("data");
                                    txt_result.loadDataWithBaseURL(null, data, "text/HTML", "UTF-8", null);
                                }

                            } catch (JSONException e) {

                            } catch (Exception ex) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                                // The comparison uses the value before the increment: with
                                // MAX_RESENDS 3, errors seen at counts 0, 1 and 2 resend, and the
                                // fourth error (count 3) stops. A NoConnectionError short-circuits
                                // the test, so it neither resends nor raises the counter.
                                if (!(error instanceof NoConnectionError) && resends++ < MAX_RESENDS)
                                    GetTranslate(InputData, FromLang, ToLang);
                        }
                    }
            ) {
                // Volley form-encodes this map as the POST body; it is built when the request is
                // sent, from the values captured at the call.
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("inputdata", InputData);
                    params.put("fromlang", FromLang);
                    params.put("tolang", ToLang);
                    return params;
                }
            };
            queue.add(postRequest);
        } catch (Exception ex) {
        }

    }


    /**
     * Takes a View so it can serve as a click handler; swaps the two selections without saving
     * them, since positions are saved only on the next Translate tap.
     */
    public void swaplang(View v) {

        int FromPosition = spin_from.getSelectedItemPosition();
        int ToPosition = spin_to.getSelectedItemPosition();

        spin_to.setSelection(FromPosition);
        spin_from.setSelection(ToPosition);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item clicks here.
        int id = item.getItemId();


        // Opens the store page for cmnUtil.getAppPackageName; if no app handles the market scheme
        // it falls back to the full link, and a second failure is ignored.
        if (id == R.id.nav_send) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri
                    .parse("market://details?id="
                            + new cmnUtil().getAppPackageName()));

            if (!MyStartActivity(intent)) {
                intent.setData(Uri.parse(new cmnUtil().getAppPackageFullName()));

                if (!MyStartActivity(intent)) {
                }
            }

        } else if (id == R.id.nav_facebook) {
            // Any exception, including no app handling the fb scheme, falls back to the web
            // address from cmnUtil.getFACEBOOK_URL.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                startActivity(intent);
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new cmnUtil().getFACEBOOK_URL())));
            }
        } else if (id == R.id.nav_share) {

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // Add data to the intent, the receiving app will decide what to do with it.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, cmnUtil.getSharingText());
            // The shared text is the sharing text with the app link appended directly, with no
            // separator; the sharing text alone is the subject.
            shareIntent.putExtra(Intent.EXTRA_TEXT, (cmnUtil.getSharingText() + new cmnUtil().getAppPackageFullName()));
            startActivity(Intent.createChooser(shareIntent, "Share link!"));

        } else {
            return super.onOptionsItemSelected(item);
        }

        // Reports the three handled items as consumed; every other item goes to the superclass
        // above.
        return true;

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

}
