/*
 * Shows one full-screen "continue" button. A tap opens ConnectActivity and then closes this
 * screen, so pressing back from ConnectActivity does not return here.
 */
package niyu.livetalky.videocall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Shown when a rewarded video closed before its reward: "Continue" goes back to ConnectActivity.
 */
public class ContinuecallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button continueButton = new Button(this);
        continueButton.setText(R.string.continue_call);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContinuecallActivity.this, ConnectActivity.class));
                // finish runs after startActivity, so ConnectActivity lands on whatever lay under
                // this screen.
                finish();
            }
        });
        setContentView(continueButton);
    }
}
