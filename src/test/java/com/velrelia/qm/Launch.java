/*
 * Launches the home activity under Robolectric, waits for its data, prints the visible texts of
 * the page pager and saves a PNG of the window. With no qm.api.url it starts the local weather
 * server before the run and stops it after; with an address given it uses that address and does
 * not wait for downloads.
 */
package com.velrelia.qm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.velrelia.qm.activity.HomeNewActivity;
import com.velrelia.qm.utils.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the weather stand-in (unless qm.api.url is given), the launcher activity,
 * then prints the texts the screen shows and writes a screenshot to target/qm-home.png.
 * Run: mvn -q test -Dtest=Launch [-Dqm.location.city=上海] [-Dqm.api.url=http://localhost:1/]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // Decided once, so the finally block stops only a server this run started.
        boolean standIn = System.getProperty("qm.api.url") == null;
        if (standIn) {
            Host.startServer();
        }
        try {
            Activity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
            String city = SPUtils.getInstance().getInfo("city", home, "city_location");
            if (standIn) {
                // 300 is a lower bound on stored cities; the wait fails after 30 s if fewer
                // arrive.
                Host.waitForDownloads(home, city, 300);
            }
            // Runs posted main-thread work, such as the refresh broadcast's redraw, before the
            // texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = home.getWindow().getDecorView();
            System.out.println("QM started: " + home.getClass().getSimpleName() + ", located city " + city);
            print(home.findViewById(R.id.vp));
            // Sized to the decor view's laid-out width and height, and drawn under the class's
            // native graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/qm-home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            if (standIn) {
                Host.stopServer();
            }
        }
    }

    /** Prints the visible texts in screen order, one line per row of views. */
    private static void print(View view) {
        // A hidden group hides its whole subtree, because this check runs before any recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.print(((TextView) view).getText() + "  ");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
            // A newline ends a group only when its first child is text, so a row of labels prints
            // on one line and plain containers add no line of their own.
            if (group.getChildCount() > 0 && group.getChildAt(0) instanceof TextView) {
                System.out.println();
            }
        }
    }
}
