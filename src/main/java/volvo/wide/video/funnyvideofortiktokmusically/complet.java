package volvo.wide.video.funnyvideofortiktokmusically;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * End screen, opened by selectsim once a choice is done.
 */
public class complet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complet);
    }
}
