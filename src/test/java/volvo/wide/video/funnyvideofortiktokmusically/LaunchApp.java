package volvo.wide.video.funnyvideofortiktokmusically;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import adsadmin.AdsAdminServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this machine, where Robolectric is its host: the ads-admin replacement up,
 * the manifest's launcher activity launched, its looper run until splashscreen hands over, then
 * the screen that shows and the ids that came back printed. Only the README's start command runs
 * it; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        HttpServer server = AdsAdminServer.start(Paths.get("stubs/ads-admin.properties"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            splashscreen splash = (splashscreen) Robolectric.buildActivity(screen, launcher).setup().get();
            while (splash.mainOpened == 0) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Screen: " + shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName());
            System.out.println("fb_interstitial=" + splashscreen.fb_interstitial + " fb_native=" + splashscreen.fb_native
                    + " rewarded=" + splashscreen.rewarded + " fb_medium_rectangle=" + splashscreen.fb_medium_rectangle);
        } finally {
            server.stop(0);
        }
    }
}
