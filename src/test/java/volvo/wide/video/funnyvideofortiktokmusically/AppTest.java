package volvo.wide.video.funnyvideofortiktokmusically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import adsadmin.AdsAdminServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** FetchAdIds' fetches, queued so that a test looks at the screen before each runs. */
    private final List<Runnable> fetches = new ArrayList<Runnable>();
    /**
     * Captured when the test object is built, before any test clears it, so the offline test can
     * put the original network back.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();
    private HttpServer server;

    @Before
    public void setUp() {
        splashscreen.ads = true;
        splashscreen.fb_interstitial = null;
        // "old" marks ids the reply has not replaced.
        splashscreen.fb_native = "old";
        splashscreen.rewarded = "old";
        splashscreen.fb_medium_rectangle = "old";
        // Every AsyncTask execution is appended to fetches instead of running.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void launchFetchesIdsAndHandsOverOnceThenTheNextLaunchShowsTheAd() throws Exception {
        // The stub replies with the ids this data file holds for the package, checked below.
        server = AdsAdminServer.start(Paths.get("stubs/ads-admin.properties"));
        splashscreen first = Robolectric.setupActivity(splashscreen.class);
        assertEquals(View.VISIBLE, first.spin_kit.getVisibility());
        // Before the reply arrives, the spinner shows and the window ignores touches.
        assertTrue(touchBlocked(first));
        fetch();
        assertEquals("1234567890_1001", splashscreen.fb_interstitial);
        assertEquals("1234567890_1002", splashscreen.fb_native);
        assertEquals("1234567890_1003", splashscreen.rewarded);
        assertEquals("1234567890_1004", splashscreen.fb_medium_rectangle);
        // this launch built its ad before the ids came, so the ad fails and ads turn off
        assertFalse(splashscreen.ads);
        // The fetch and the failed ad both finish, yet MainActivity starts exactly once.
        assertOpensOnce(first, MainActivity.class);
        assertEquals(View.INVISIBLE, first.spin_kit.getVisibility());

        // This launch already has the ids in the statics, so its ad loads and is shown over
        // MainActivity.
        splashscreen second = Robolectric.setupActivity(splashscreen.class);
        fetch();
        assertTrue(splashscreen.ads);
        assertOpensOnce(second, MainActivity.class);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // show() clears the loaded flag.
        assertFalse(splashscreen.interstitialAd.isAdLoaded());
        ad.dismiss();
        idle();
        // Dismissing the ad starts a new load, which completes on the idle above.
        assertTrue(splashscreen.interstitialAd.isAdLoaded());
        // Closing the ad opens no further screen.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void replyWithoutAKeyLeavesItAndTheKeysAfterItAsTheyWere() throws Exception {
        // This data file has no rewarded entry.
        server = AdsAdminServer.start(Paths.get("src/test/resources/ads-admin-without-rewarded.properties"));
        Robolectric.setupActivity(splashscreen.class);
        fetch();
        assertEquals("1", splashscreen.fb_interstitial);
        assertEquals("2", splashscreen.fb_native);
        // The missing key and the one after it keep "old", while the two before it were replaced.
        assertEquals("old", splashscreen.rewarded);
        assertEquals("old", splashscreen.fb_medium_rectangle);
    }

    @Test
    public void serverDownLeavesTheIdsAndStillOpensMainActivity() {
        // No stub is started, so the fetch cannot connect.
        splashscreen activity = Robolectric.setupActivity(splashscreen.class);
        fetch();
        assertNull(splashscreen.fb_interstitial);
        assertEquals("old", splashscreen.fb_native);
        assertOpensOnce(activity, MainActivity.class);
        // After the handover, touches are allowed again.
        assertFalse(touchBlocked(activity));
    }

    @Test
    public void withoutNetworkBothScreensAskUntilRetryFindsOne() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splashscreen splash = Robolectric.setupActivity(splashscreen.class);
        ShadowAlertDialog asked = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(splash.getString(R.string.app_name), asked.getTitle());
        assertEquals("Please check your internet connection.", asked.getMessage());
        assertFalse(asked.isCancelable());
        // While offline, no fetch is queued.
        assertTrue(fetches.isEmpty());

        splashscreen.ads = false;
        selectsim activity = Robolectric.setupActivity(selectsim.class);
        // Tapped while offline, an image brings up a non-cancelable dialog and opens nothing.
        activity.img3.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog);
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the network is restored, retry is pressed on selectsim's dialog and then on
        // splashscreen's.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertOpensOnce(activity, complet.class);
        // Only splashscreen's retry queues a fetch.
        assertEquals(1, fetches.size());
        // splashscreen blocks touches again while that fetch waits.
        assertTrue(touchBlocked(splash));
    }

    @Test
    public void mainActivityOpensSelectsimWhoseImagesOpenCompletWithAdsOff() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.start.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(selectsim.class.getName(), opened.getComponent().getClassName());
        splashscreen.ads = false;
        selectsim activity = Robolectric.buildActivity(selectsim.class, opened).setup().get();
        for (View image : new View[]{activity.img1, activity.img2, activity.img3, activity.img4,
                activity.img7, activity.img10, activity.img11, activity.img12}) {
            // Each image is tapped in turn. assertOpensOnce consumes the intent, so every pass
            // checks a fresh start.
            image.performClick();
            assertOpensOnce(activity, complet.class);
            // With ads off, the lnr overlay never shows.
            assertEquals(View.INVISIBLE, activity.lnr.getVisibility());
            assertFalse(touchBlocked(activity));
        }
    }

    @Test
    public void tapWhileTheAdLoadsWaitsForItThenOpensCompletUnderTheAd() {
        // a launch in a process that already has the ids: its ad loads and shows over MainActivity
        splashscreen.fb_interstitial = "1234567890_1001";
        splashscreen splash = Robolectric.setupActivity(splashscreen.class);
        fetch();
        assertOpensOnce(splash, MainActivity.class);
        Dialog splashAd = ShadowDialog.getLatestDialog();
        selectsim activity = Robolectric.setupActivity(selectsim.class);
        // Dismissing starts the next load, which is posted to the looper but has not run yet.
        splashAd.dismiss();
        // the next ad is still loading when the image is tapped
        activity.img12.performClick();
        idle();
        assertTrue(splashscreen.interstitialAd.isAdLoaded());
        assertEquals(View.VISIBLE, activity.spin_kit.getVisibility());
        assertEquals(View.VISIBLE, activity.lnr.getVisibility());
        assertTrue(touchBlocked(activity));
        // The ad is now loaded, but selectsim still shows its spinner and overlay, blocks touches
        // and has not opened complet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advancing the clock by one second lets selectsim's delayed step run: it opens complet
        // and shows the new ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpensOnce(activity, complet.class);
        assertFalse(touchBlocked(activity));
        // The dialog now showing is the new ad, not the dismissed one.
        assertTrue(ShadowDialog.getLatestDialog() != splashAd && ShadowDialog.getLatestDialog().isShowing());
    }

    private void fetch() {
        // Runs the oldest queued fetch. This throws if no fetch was queued.
        fetches.remove(0).run();
        idle();
    }

    private static void idle() {
        // Runs only tasks due at the current clock time. Delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean touchBlocked(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /**
     * Fails with an exception if nothing was started. The null check on a second read proves the
     * screen was started just once.
     */
    private static void assertOpensOnce(Activity activity, Class<? extends Activity> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
