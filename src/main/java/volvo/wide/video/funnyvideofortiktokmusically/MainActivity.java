/*
 * Shows the start screen and, when its start button is tapped, launches selectsim with an explicit
 * intent. The only state it keeps is the button reference.
 */
package volvo.wide.video.funnyvideofortiktokmusically;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Opened by splashscreen once the interstitial loads or fails. Its button opens selectsim.
 */
public class MainActivity extends AppCompatActivity {
    Button start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout must be set before this lookup. AppTest clicks this field directly.
        start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, selectsim.class));
            }
        });
    }
}
