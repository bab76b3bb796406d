/*
 * Runs the launch screen. Once a network is available, it fetches ad placement ids from a server
 * in the background, then loads an Audience Network interstitial. MainActivity opens on the first
 * load result, whether success or error. The flow is onCreate, then refresh_check, then FetchAdIds
 * (a background POST whose JSON reply fills the static ids), then onPostExecute calling loadAd,
 * then the listener callbacks. The static ads flag and the interstitialAd instance are shared with
 * other screens such as selectsim. mainOpened keeps this activity from starting MainActivity more
 * than once.
 */
package volvo.wide.video.funnyvideofortiktokmusically;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class splashscreen extends AppCompatActivity {

    private final String TAG = splashscreen.class.getSimpleName();
    /**
     * Set from the server response by FetchAdIds and read by other screens. They stay unchanged
     * if the request fails.
     */
    public static String rewarded,fb_interstitial, fb_medium_rectangle, fb_native;
    /**
     * mainOpened is 0 until the first load callback starts MainActivity, then 1. Later callbacks,
     * such as the reload after a dismissal, must not open MainActivity again.
     */
    int mainOpened;
    /**
     * ads starts true, is set false on a load error and true on a successful load. selectsim reads
     * it to decide whether to wait for the ad.
     */
    public static boolean ads = true;
    /**
     * The interstitial is static so other activities can check and show this same instance.
     */
    public static InterstitialAd interstitialAd;
    ProgressBar spin_kit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        mainOpened = 0;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        spin_kit = findViewById(R.id.spin_kit);

        // The SDK is initialized before the interstitial is constructed.
        AudienceNetworkAds.initialize(this);
        interstitialAd = new InterstitialAd(this, fb_interstitial);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starting a new load after each dismissal keeps the shared ad ready for the next
                // screen. That reload fires onAdLoaded or onError again, which mainOpened handles.
                interstitialAd.loadAd();
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load still opens MainActivity, so ad errors do not leave the user stuck
                // on the spinner.
                ads=false;
                if (mainOpened == 0) {
                    mainOpened = 1;
                    spin_kit.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Intent intent = new Intent(splashscreen.this, MainActivity.class);
                    startActivity(intent);
                }
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                ads=true;
                if (mainOpened == 0) {
                    mainOpened = 1;
                    spin_kit.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Intent intent = new Intent(splashscreen.this, MainActivity.class);
                    startActivity(intent);
                    // MainActivity is started before show(), so the ad is shown after the launch
                    // of the main screen.
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        refresh_check();
    }

    /**
     * If there is no active network, this shows a non-cancelable Retry dialog that calls itself
     * again. Otherwise it shows the spinner, blocks touches and starts FetchAdIds. Touches stay
     * blocked until the listener's first load callback clears the flag.
     */
    public void refresh_check() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            new AlertDialog.Builder(splashscreen.this).setTitle(getResources().getString(R.string.app_name)).setMessage("Please check your internet connection.")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refresh_check();
                        }
                    }).show().setCancelable(false);
        } else {
            spin_kit.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // execute() runs doInBackground off the main thread and onPostExecute back on it, so
            // the network call does not block the UI.
            new FetchAdIds().execute();
        }
    }

    // fetches the ad placement ids from the server, then starts loading the interstitial
    private class FetchAdIds extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts a form with a single package_name field and parses the reply as a JSON object into
         * the four static ids. Any exception is printed, and the ids it had not yet reached keep
         * their earlier values. The method always returns null.
         */
        @Override
        public String doInBackground(String... strings) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://ads-admin.example/addmob_admin/api.php");
            HttpResponse httpResponse = null;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("package_name", "volvo.wide.jiyosavancallertune"));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {

                // If execute throws, httpResponse stays null and the parsing block is skipped.
                httpResponse = httpClient.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpResponse != null) {
                HttpEntity responseHttpEntity = httpResponse.getEntity();
                try {
                    String server_response = EntityUtils.toString(responseHttpEntity);
                    server_response = server_response.trim();

                    // getString throws JSONException for a missing key, so the ids are assigned in
                    // order up to the first missing key. For example, if "rewarded" is absent,
                    // fb_interstitial and fb_native get new values while rewarded and
                    // fb_medium_rectangle keep their old ones.
                    JSONObject json = new JSONObject(server_response);
                    fb_interstitial = json.getString("fb_interstitial");
                    fb_native = json.getString("fb_native");
                    rewarded = json.getString("rewarded");
                    fb_medium_rectangle = json.getString("fb_medium_rectangle");

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // loadAd runs whether or not the fetch succeeded. MainActivity is opened only from the
            // listener's onAdLoaded or onError.
            interstitialAd.loadAd();
        }
    }
}
