package com.dravinex.ezeetranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server of stubs/server in-process and points cmnUtil's URL setting at it;
 * afterwards stops it and gives the setting back its value from the command line, if any.
 */
public class StandInRule extends ExternalResource {
    static final String URL_SETTING = "ezeetranslate.url";

    private String given;
    private StandInServer server;
    private HttpServer failing;

    @Override
    protected void before() {
        given = System.getProperty(URL_SETTING);
    }

    @Override
    protected void after() {
        if (server != null) server.stop();
        if (failing != null) failing.stop(0);
        if (given == null) System.clearProperty(URL_SETTING);
        else System.setProperty(URL_SETTING, given);
    }

    /** The server URL given on the command line, or null. */
    String given() {
        return given;
    }

    StandInServer serve(String settings) throws IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(settings));
        return serve(0, properties);
    }

    StandInServer serve(int port, Properties settings) throws IOException {
        if (server != null) server.stop();
        server = new StandInServer(port, settings);
        pointAt(server.port());
        return server;
    }

    /** Points cmnUtil's URL at a server that answers each request with a server error, and counts them. */
    AtomicInteger serveErrors() throws IOException {
        AtomicInteger requests = new AtomicInteger();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        pointAt(failing.getAddress().getPort());
        return requests;
    }

    /** Points cmnUtil's URL setting at a port on this machine. */
    static void pointAt(int port) {
        System.setProperty(URL_SETTING, "http://127.0.0.1:" + port + "/");
    }

    static Properties shippedSettings() throws IOException {
        return StandInServer.load("stubs/server/settings.properties");
    }

    /** Starts the launcher activity that the manifest names, as the launcher does. */
    static LogoWrapper launch() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(LogoWrapper.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LogoWrapper.class, intent).setup().get();
    }

    static Intent waitForStartedActivity() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Lets startActivity find only a viewer of this one URI, as on a phone without the other apps. */
    static void handleOnly(String uri) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).checkActivities(true);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), viewer);
    }

    /** Runs the main looper for about a second, so that replies which should not come would show. */
    static void runLooperBriefly() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, where Volley delivers its replies, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
