package com.velrelia.qm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import com.velrelia.qm.db.AllCityDBHelper;
import com.velrelia.qm.db.Forecast24DBHelper;
import com.velrelia.qm.db.HistoryDBHelper;
import java.util.function.BooleanSupplier;
import weather.WeatherServer;

/** The host's part for tests and the start driver: the weather stand-in, and waiting for the app's own threads. */
public class Host {
    public static HttpServer server;

    /** Starts the weather stand-in on a free port and points the app at it. */
    public static void startServer() {
        // Port 0 lets the system pick a free port; the real port is read back for the URL, which
        // ends with a slash.
        server = WeatherServer.start(0);
        System.setProperty("qm.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static void stopServer() {
        server.stop(0);
        // Cleared so later code does not reach the address of a stopped server.
        System.clearProperty("qm.api.url");
    }

    /** Runs the main looper until the condition holds or 30 s have passed. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 30 s is 30,000,000,000 ns.
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Results of the app's background work are posted to the main looper; without idling
            // it, the condition could never become true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever was posted after the condition became true, before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the home page's downloads for the city and the whole city list are stored. */
    public static void waitForDownloads(Context context, String city, int cityCount) {
        // At least cityCount rows are required, so a larger stored list also passes.
        waitFor("the downloads of " + city, () -> stored(context, city) && countCities(context) >= cityCount);
    }

    public static boolean stored(Context context, String city) {
        String month = new HistoryDBHelper(context).getFromDB(city, "month");
        // A stored download is a JSON object and begins with "{"; a failed download leaves an
        // empty string.
        return month != null && month.startsWith("{")
                && new Forecast24DBHelper(context).getFromDB(city).startsWith("{");
    }

    public static int countCities(Context context) {
        // try-with-resources closes the cursor even when counting fails.
        try (Cursor cursor = new AllCityDBHelper(context).select()) {
            return cursor.getCount();
        }
    }
}
