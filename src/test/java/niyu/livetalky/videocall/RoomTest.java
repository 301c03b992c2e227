/*
 * Drives ConnectActivity's countdown up to its room request against a RoomServer on a loopback
 * port, then checks the call intent built from the answer. Setup points the room server URL
 * preference at that server, saves the male gender and sets ANDROID_ID. Volley answers on its own
 * threads while the main looper runs only when told, so awaitAnswer polls in real time and idles
 * the looper until the answer is handled.
 */
package niyu.livetalky.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import niyu.livetalky.videocall.util.SaveSharedPrefrence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import roomserver.RoomServer;

/** The room request at the end of the countdown, against the room server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    private RoomServer server;
    private Context context;
    private SharedPreferences settings;
    private String serverUrl;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; port() reads back the one actually bound.
        server = new RoomServer(0);
        serverUrl = "http://127.0.0.1:" + server.port();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("selectgenderpref", Context.MODE_PRIVATE).edit()
                .putString("selectgender", "male").commit();
        // A non-empty device id is required, since the server grants a room only when both gender
        // and deviceId are non-blank.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        setting(R.string.pref_room_server_url_key, serverUrl);
    }

    @After
    public void tearDown() {
        // Each test creates its own server, so stopping it here releases the port after every
        // test.
        server.stop();
    }

    private void setting(int keyId, String value) {
        settings.edit().putString(context.getString(keyId), value).commit();
    }

    /** Counts ConnectActivity down to its room request, and runs no task after it. */
    private ConnectActivity countDown() {
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // The assertion fails the test instead of looping forever when no task is left scheduled
        // before the request exists.
        while (activity.postRequest == null) {
            assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
            // Running tasks singly rather than idling stops just after the request is made, so the
            // test can act before its answer is handled.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Connecting....", timeShown(activity));
        return activity;
    }

    private static String timeShown(ConnectActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_time)).getText().toString();
    }

    /** Runs the main looper until the room server's answer has been handled there. */
    private static void awaitAnswer(BooleanSupplier handled) throws InterruptedException {
        // The answer arrives on a network thread, so real time must pass. The loop sleeps 20 ms
        // between idles and gives up after 10 seconds, leaving the following assertions to fail.
        long deadline = System.currentTimeMillis() + 10000;
        while (!handled.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the condition holds, an extra 100 ms and one more idle let any tasks posted during
        // the answer's handling run as well.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent callIntent() throws InterruptedException {
        ConnectActivity activity = countDown();
        ShadowActivity shadow = shadowOf(activity);
        // The call is started for a result, so the for-result queue is peeked; its request code
        // must be 1.
        awaitAnswer(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return started.intent;
    }

    @Test
    public void countdownJoinsTheRoomAndStartsTheCall() throws InterruptedException {
        SharedPreferences counter = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The counter is absent before the first call. A started call must set it to 0 and the
        // call status to "true".
        assertFalse(counter.contains("key_name"));

        Intent intent = callIntent();

        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        // The call intent's data is the room server URL itself, unchanged.
        assertEquals(Uri.parse(serverUrl), intent.getData());
        // The stand-in gives a room only to a request with gender and deviceId; its first is 1.
        assertEquals("Videocall_1", intent.getStringExtra("org.appspot.apprtc.ROOMID"));
        assertEquals(0, counter.getInt("key_name", -1));
        assertEquals("true", new SaveSharedPrefrence().getCallstatus(context));

        // A CallActivity built from that same intent shows the room id taken from its extra.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        assertTrue(textOf(call).contains("Videocall_1"));
    }

    private static String textOf(CallActivity call) {
        ViewGroup content = (ViewGroup) call.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void leavingDuringTheCountdownStopsItUntilReturn() {
        ActivityController<ConnectActivity> controller =
                Robolectric.buildActivity(ConnectActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = timeShown(controller.get());
        // While paused, five simulated seconds pass with no change to the shown time. On resume
        // the count shows 4 or 5 again, not the frozen value.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, timeShown(controller.get()));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(timeShown(controller.get()).matches("Starting in [45] Second\\."));
    }

    @Test
    public void answersThatStartNoCall() throws InterruptedException {
        // Cancel while the room request is pending: its answer counts and starts no call.
        ConnectActivity cancelled = countDown();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        // The wait ends once Volley reports the request either cancelled or delivered. After that
        // the counter must still be absent, and StartActivity must be the only activity started.
        awaitAnswer(() -> cancelled.postRequest.isCanceled()
                || cancelled.postRequest.hasHadResponseDelivered());
        assertFalse(context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).contains("key_name"));
        Intent started = shadowOf(cancelled).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // A room server URL that is not http(s) when the answer comes: the dialog names it.
        ConnectActivity activity = countDown();
        // The URL changes after the request has already gone to the real server, so only the
        // handling of the answer sees "rooms.example". Its dialog must quote the URL, and no call
        // may start.
        setting(R.string.pref_room_server_url_key, "rooms.example");
        awaitAnswer(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("rooms.example"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No deviceId: the stand-in answers success "0" and no roomId.
        setting(R.string.pref_room_server_url_key, serverUrl);
        // The server treats an empty id as blank and refuses. The screen must keep showing the
        // connecting text and start nothing.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        ConnectActivity refused = countDown();
        awaitAnswer(() -> refused.postRequest.hasHadResponseDelivered());
        assertEquals("Connecting....", timeShown(refused));
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void settingsBecomeCallExtras() throws InterruptedException {
        // Text settings become int extras: "1280 x 720" gives width and height, "30 fps" gives 30,
        // a "Manual" bitrate takes its value setting of 2500, "many" retransmits gives -1, and
        // data id "7" gives 7.
        setting(R.string.pref_resolution_key, "1280 x 720");
        setting(R.string.pref_fps_key, "30 fps");
        setting(R.string.pref_maxvideobitrate_key, "Manual");
        setting(R.string.pref_maxvideobitratevalue_key, "2500");
        setting(R.string.pref_max_retransmits_key, "many");
        setting(R.string.pref_data_id_key, "7");
        Intent intent = callIntent();
        assertEquals(1280, intent.getIntExtra("org.appspot.apprtc.VIDEO_WIDTH", 0));
        assertEquals(720, intent.getIntExtra("org.appspot.apprtc.VIDEO_HEIGHT", 0));
        assertEquals(30, intent.getIntExtra("org.appspot.apprtc.VIDEO_FPS", 0));
        assertEquals(2500, intent.getIntExtra("org.appspot.apprtc.VIDEO_BITRATE", 0));
        assertEquals(-1, intent.getIntExtra("org.appspot.apprtc.MAX_RETRANSMITS", 0));
        assertEquals(7, intent.getIntExtra("org.appspot.apprtc.ID", 0));
        assertTrue(intent.hasExtra("org.appspot.apprtc.ORDERED"));

        // With the data channel disabled, the intent carries the flag as false and none of the
        // channel's own extras.
        settings.edit().putBoolean(context.getString(R.string.pref_enable_datachannel_key), false).commit();
        intent = callIntent();
        assertFalse(intent.getBooleanExtra("org.appspot.apprtc.DATA_CHANNEL_ENABLED", true));
        for (String extra : new String[] {"ORDERED", "MAX_RETRANSMITS_MS", "MAX_RETRANSMITS",
                "PROTOCOL", "NEGOTIATED", "ID"}) {
            assertFalse(extra, intent.hasExtra("org.appspot.apprtc." + extra));
        }
    }
}
