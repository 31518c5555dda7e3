package com.dravinex.ezeetranslate;

import static org.junit.Assert.fail;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import org.junit.rules.ExternalResource;

import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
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

    @Override
    protected void before() {
        given = System.getProperty(URL_SETTING);
    }

    @Override
    protected void after() {
        if (server != null) server.stop();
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
        server = new StandInServer(port, settings);
        System.setProperty(URL_SETTING, "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    static Properties shippedSettings() throws IOException {
        Properties settings = new Properties();
        try (FileReader reader = new FileReader("stubs/server/settings.properties", StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        return settings;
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
