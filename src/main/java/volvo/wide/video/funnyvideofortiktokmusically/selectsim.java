/*
 * Shows eight image buttons that all do the same thing: a tap shows a spinner and overlay, blocks
 * touches on the window, and calls refresh(). refresh() checks for a network, then opens complet.
 * Depending on the state, it opens complet right away, opens it and shows an interstitial, or
 * polls until the ad is ready. It reads the static splashscreen.ads flag and the shared
 * splashscreen.interstitialAd, both set up by the splash screen. The touch block is lifted only on
 * the paths that start complet.
 */
package volvo.wide.video.funnyvideofortiktokmusically;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class selectsim extends AppCompatActivity {
    /**
     * The eight image views get identical listeners, so which one is tapped makes no difference to
     * what happens next.
     */
    ImageView img1, img2, img3, img4, img7, img10, img11, img12;
    ProgressBar spin_kit;
    LinearLayout lnr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectsim);
        lnr = findViewById(R.id.lnr);
        spin_kit = findViewById(R.id.spin_kit);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img7 = findViewById(R.id.img7);
        img10 = findViewById(R.id.img10);
        img11 = findViewById(R.id.img11);
        img12 = findViewById(R.id.img12);
        // Each listener shows the spinner and the lnr overlay before blocking touches. The loading
        // state is therefore visible for the whole time refresh() may wait on a dialog or on the
        // ad.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_kit.setVisibility(View.VISIBLE);
                lnr.setVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE makes the activity window ignore touches, so a second tap
                // cannot start another refresh() chain while one is pending.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refresh();
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_kit.setVisibility(View.VISIBLE);
                lnr.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refresh();
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_kit.setVisibility(View.VISIBLE);
                lnr.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refresh();
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_kit.setVisibility(View.VISIBLE);
                lnr.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refresh();
            }
        });
        img7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_kit.setVisibility(View.VISIBLE);
                lnr.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refresh();
            }
        });
        img10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_kit.setVisibility(View.VISIBLE);
                lnr.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refresh();
            }
        });
        img11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_kit.setVisibility(View.VISIBLE);
                lnr.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refresh();
            }
        });
        img12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_kit.setVisibility(View.VISIBLE);
                lnr.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refresh();
            }
        });
    }

    /**
     * Picks one outcome per call. With no active network it shows a Retry dialog that calls
     * refresh() again. With a network and ads false it opens complet. With ads true and the ad
     * loaded it opens complet, then shows the ad. With ads true and the ad not loaded it schedules
     * another refresh() one second later.
     */
    private void refresh() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a null result counts as offline; any non-null NetworkInfo is taken as connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            // The dialog is its own window, so its Retry button still receives taps while this
            // activity's window is blocked. Because it is made non-cancelable, back cannot dismiss
            // it, and the spinner and touch block stay until Retry succeeds.
            new AlertDialog.Builder(selectsim.this).setTitle(getResources().getString(R.string.app_name)).setMessage("Please check your internet connection.")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refresh();
                        }
                    }).show().setCancelable(false);
        } else {
            // ads becomes false when the splash screen's ad load fails, so the user goes straight
            // to complet without waiting for an ad.
            if (!splashscreen.ads) {
                spin_kit.setVisibility(View.INVISIBLE);
                lnr.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(selectsim.this, complet.class));
            } else {
                // Hiding the spinner and clearing the touch flag come before startActivity. This
                // leaves the screen usable when the user returns from complet. The ad is shown
                // only after complet has been started.
                if (splashscreen.interstitialAd.isAdLoaded()) {
                    spin_kit.setVisibility(View.INVISIBLE);
                    lnr.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    startActivity(new Intent(selectsim.this, complet.class));
                    splashscreen.interstitialAd.show();
                } else if (splashscreen.ads) {
                    // ad still loading: check again in a second
                    Handler handler = new Handler();
                    // Each poll re-runs the whole refresh(), including the network check. If the
                    // splash listener's onError sets ads to false meanwhile, the next poll takes
                    // the no-ad branch. Until then, the spinner stays and touches stay blocked.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 1000);
                } else {
                    spin_kit.setVisibility(View.INVISIBLE);
                    lnr.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    startActivity(new Intent(selectsim.this, complet.class));
                }
            }
        }
    }
}
