package com.dravinex.ezeetranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.StringReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** MainActivity as LogoWrapper opens it, against the stand-in server with the shipped settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Application application = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Properties settings;

    private ActivityController<MainActivity> open(String changedSettings) throws Exception {
        settings = StandInRule.shippedSettings();
        settings.load(new StringReader(changedSettings));
        server = standIn.serve(0, settings);
        StandInRule.launch();
        Intent started = StandInRule.waitForStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, started).setup();
    }

    private MainActivity open() throws Exception {
        return open("").get();
    }

    private Intent clickMenuItem(MainActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void translateSendsTextAndCodesAndShowsTheReplyButNotEmptyText() throws Exception {
        MainActivity activity = open();
        activity.spin_from.setSelection(3);
        activity.spin_to.setSelection(1);

        activity.btn_translate.performClick();
        idleMainLooper();
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please Enter Text", snackbar.getText().toString());

        activity.txt_translate.setText("good morning");
        activity.btn_translate.performClick();
        StandInRule.waitFor(() -> shadowOf(activity.txt_result).getLastLoadDataWithBaseURL() != null);
        assertEquals(1, server.translateRequests.size());
        Map<String, String> form = server.translateRequests.get(0);
        assertEquals("good morning", form.get("inputdata"));
        assertEquals("es", form.get("fromlang"));
        assertEquals("fr", form.get("tolang"));
        assertEquals(StandInServer.translation("good morning", "es", "fr"),
                shadowOf(activity.txt_result).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void translateServerErrorsAreResentThreeTimesOnly() throws Exception {
        MainActivity activity = open();
        AtomicInteger requests = standIn.serveErrors();
        activity.txt_translate.setText("hello");

        activity.btn_translate.performClick();
        StandInRule.waitFor(() -> requests.get() >= 4);
        StandInRule.runLooperBriefly();
        assertEquals(4, requests.get());
    }

    @Test
    public void languagesChosenAtTranslateComeBackOnTheNextScreen() throws Exception {
        MainActivity activity = open();
        activity.spin_from.setSelection(2);
        activity.spin_to.setSelection(4);
        activity.txt_translate.setText("hello");
        activity.btn_translate.performClick();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, again.spin_from.getSelectedItemPosition());
        assertEquals(4, again.spin_to.getSelectedItemPosition());
    }

    @Test
    public void clearEmptiesTextAndResult() throws Exception {
        MainActivity activity = open();
        activity.txt_translate.setText("hello");

        activity.btn_clear.performClick();
        assertEquals("", activity.txt_translate.getText().toString());
        assertEquals("", shadowOf(activity.txt_result).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void swapViewExchangesTheLanguages() throws Exception {
        MainActivity activity = open();
        activity.spin_from.setSelection(1);
        activity.spin_to.setSelection(5);

        activity.findViewById(R.id.btn_swap).performClick();
        assertEquals(5, activity.spin_from.getSelectedItemPosition());
        assertEquals(1, activity.spin_to.getSelectedItemPosition());
    }

    @Test
    public void rateOpensTheStoreElseTheSharingLink() throws Exception {
        MainActivity activity = open();
        assertEquals("market://details?id=com.dravinex.translate",
                clickMenuItem(activity, R.id.nav_send).getDataString());

        StandInRule.handleOnly(settings.getProperty("sharinglink"));
        assertEquals(settings.getProperty("sharinglink"), clickMenuItem(activity, R.id.nav_send).getDataString());
    }

    @Test
    public void facebookOpensThePageElseTheConfigUrl() throws Exception {
        MainActivity activity = open();
        assertTrue(clickMenuItem(activity, R.id.nav_facebook).getDataString().startsWith("fb://page/"));

        StandInRule.handleOnly(settings.getProperty("facebook"));
        assertEquals(settings.getProperty("facebook"), clickMenuItem(activity, R.id.nav_facebook).getDataString());
    }

    @Test
    public void shareOffersTheSharingTextAndLink() throws Exception {
        MainActivity activity = open();

        Intent chooser = clickMenuItem(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share link!", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(settings.getProperty("sharingtext"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getProperty("sharingtext") + settings.getProperty("sharinglink"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adsLoadOnlyWhenTheConfigTurnsThemOn() throws Exception {
        ActivityController<MainActivity> withAds = open("is-ads=1");
        AdView ad = withAds.get().findViewById(R.id.ad_view);
        assertEquals(1, ad.getChildCount());
        withAds.pause().resume().destroy();
        assertEquals(0, ad.getChildCount());

        AdView none = open("is-ads=0").get().findViewById(R.id.ad_view);
        assertEquals(0, none.getChildCount());
    }
}
