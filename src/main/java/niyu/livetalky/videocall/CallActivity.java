package niyu.livetalky.videocall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The call screen, started for a result with the room URL as data and the room id as an extra.
 * It shows the room id; the video itself needs a camera and WebRTC, which are not part of it.
 */
public class CallActivity extends AppCompatActivity implements CallFragment.OnCallEvents {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView roomView = new TextView(this);
        roomView.setText(getIntent().getStringExtra("org.appspot.apprtc.ROOMID"));
        setContentView(roomView);
        CallFragment.callEvents = this;
    }

    @Override
    public void onCallHangUp() {
        finish();
    }
}
