/*
 * Runs ConnectActivity under Robolectric and checks what onResume does for "MyPref" counter values
 * set relative to its rewardedGateThreshold. Below the threshold it counts up and handles an
 * interstitial, at the threshold it shows the rewarded panel, and above it clears the counter.
 * MobileAds.setFill decides whether ad loads fill and what reward a video grants, and ad answers
 * are posted to the main looper, so each case idles it before asserting.
 */
package niyu.livetalky.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;

import java.util.function.IntUnaryOperator;

import niyu.livetalky.videocall.util.SaveSharedPrefrence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The ad gates of ConnectActivity's onResume, against the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Context context;
    private SharedPreferences counter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("selectgenderpref", Context.MODE_PRIVATE).edit()
                .putString("selectgender", "female").commit();
        counter = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Every test starts with loads answering no fill and no reward until it calls setFill
        // itself.
        MobileAds.setFill(false, 0);
    }

    /** Creates ConnectActivity, sets the counter from its threshold, then resumes it. */
    private ConnectActivity resumeAt(IntUnaryOperator countFromThreshold) {
        ActivityController<ConnectActivity> controller =
                Robolectric.buildActivity(ConnectActivity.class).create();
        // The threshold is read after create but before the counter is written, so onResume sees
        // the chosen count. For example, threshold -> threshold + 1 puts the counter one past the
        // gate.
        int count = countFromThreshold.applyAsInt(controller.get().rewardedGateThreshold);
        counter.edit().putInt("key_name", count).commit();
        controller.start().resume().visible();
        // Ad load results are posted to the main looper, so idling delivers them before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void interstitialWithoutFillCountsOnAndRestarts() {
        ConnectActivity activity = resumeAt(threshold -> 1);
        // From a count of 1 onResume counts up to 2, and with no fill ConnectActivity starts
        // itself again.
        assertEquals(2, counter.getInt("key_name", -1));
        assertEquals(ConnectActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void interstitialShownHangsUpTheOpenCall() {
        // The call screen is set up first so that its onCreate registers it in
        // CallFragment.callEvents. The shown interstitial is then expected to hang up through it,
        // which finishes the call.
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        MobileAds.setFill(true, 0);
        resumeAt(threshold -> 3);
        assertEquals(4, counter.getInt("key_name", -1));
        assertTrue(call.isFinishing());
    }

    private ConnectActivity gate() {
        new SaveSharedPrefrence().saveCallstatus(context, "true");
        ConnectActivity activity = resumeAt(threshold -> threshold);
        // At the threshold the counter is cleared and the ads panel replaces the connect panel.
        assertTrue(counter.getAll().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llayout_main_ads).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llayout_main_connect).getVisibility());
        return activity;
    }

    /** Taps the gate's panel; answers the one activity that the outcome starts. */
    private Intent tapGate(boolean fill, int reward) {
        ConnectActivity activity = gate();
        // Fill and reward are set after the gate is showing, so they govern only what follows the
        // tap.
        MobileAds.setFill(fill, reward);
        activity.findViewById(R.id.llayout_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only one activity may be started per outcome; a second start fails here.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return started;
    }

    @Test
    public void rewardedGateLeadsOnByItsOutcome() {
        // Each call builds a fresh ConnectActivity. Reward 1 restarts ConnectActivity in a cleared
        // new task, reward 0 means the video closed before its reward and leads to
        // ContinuecallActivity, and no fill leads straight to ConnectActivity.
        Intent rewarded = tapGate(true, 1);
        assertEquals(ConnectActivity.class.getName(), rewarded.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, rewarded.getFlags());

        Intent closedEarly = tapGate(true, 0);
        assertEquals(ContinuecallActivity.class.getName(), closedEarly.getComponent().getClassName());

        Intent noFill = tapGate(false, 0);
        assertEquals(ConnectActivity.class.getName(), noFill.getComponent().getClassName());
    }

    @Test
    public void continueStartsConnectAgain() {
        ContinuecallActivity activity = Robolectric.setupActivity(ContinuecallActivity.class);
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(ConnectActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void aboveThresholdClearsTheCounterWithoutAds() {
        // One past the threshold, the counter is cleared and no interstitial is created, no panel
        // is shown and nothing is started.
        ConnectActivity activity = resumeAt(threshold -> threshold + 1);
        assertTrue(counter.getAll().isEmpty());
        assertNull(activity.mInterstitialAd);
        assertEquals(View.GONE, activity.findViewById(R.id.llayout_main_ads).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
