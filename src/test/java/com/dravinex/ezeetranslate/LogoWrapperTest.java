package com.dravinex.ezeetranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dravinex.ezeetranslate.classes.cmnUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LogoWrapperTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void onlineConfigIsStoredAndOpensMain() throws Exception {
        Properties settings = StandInRule.shippedSettings();
        if (standIn.given() == null) standIn.serve(0, settings);
        cmnUtil.setIsAds(false);

        LogoWrapper activity = StandInRule.launch();
        Intent started = StandInRule.waitForStartedActivity();

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(cmnUtil.isAds());
        assertEquals(settings.getProperty("sharingtext"), cmnUtil.getSharingText());
        assertEquals(settings.getProperty("sharinglink"), new cmnUtil().getAppPackageFullName());
        assertEquals(settings.getProperty("facebook"), cmnUtil.getFacebookUrl());
    }

    @Test
    public void closedConfigShowsNoticeWhoseButtonOpensTheStore() throws Exception {
        standIn.serve("is-online=0\nclose-app-text=Closed for now\nclose-app-packagename=com.example.next\n");

        LogoWrapper activity = StandInRule.launch();
        StandInRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Closed for now", ((TextView) notice.findViewById(R.id.txt_info)).getText().toString());

        notice.findViewById(R.id.btn_upgrade).performClick();
        assertEquals("market://details?id=com.example.next", shadowOf(application).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutOnlineTheNoticeShowsAndWithoutAdsAdsAreOff() throws Exception {
        standIn.serve("close-app-text=Closed\nclose-app-packagename=com.example.next\nsharinglink=https://example.com/app\n");
        cmnUtil.setIsAds(true);

        StandInRule.launch();
        StandInRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(cmnUtil.isAds());

        // Where nothing handles market://, the notice's button opens the sharing link.
        StandInRule.handleOnly("https://example.com/app");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade).performClick();
        assertEquals("https://example.com/app", shadowOf(application).getNextStartedActivity().getDataString());
    }

    @Test
    public void noConnectionShowsOneDialogAndTryAgainAsksAgain() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        StandInRule.pointAt(port);

        LogoWrapper activity = StandInRule.launch();
        StandInRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Connection", shadowOf(dialog).getTitle().toString());

        // A second failure while the dialog is up shows no second one.
        activity.SendRegisterJson();
        StandInRule.runLooperBriefly();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Back dismisses it; the next failure shows it again.
        dialog.onBackPressed();
        activity.SendRegisterJson();
        StandInRule.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        dialog = ShadowAlertDialog.getLatestAlertDialog();

        standIn.serve(port, StandInRule.shippedSettings());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent started = StandInRule.waitForStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void serverErrorsAreResentThreeTimesThenTryAgainShows() throws Exception {
        AtomicInteger requests = standIn.serveErrors();

        StandInRule.launch();
        StandInRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(4, requests.get());
        // Dismissing the dialog opens cmnUtil's one-dialog guard again for the tests after this one
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idleMainLooper();
    }
}
