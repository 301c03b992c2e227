/*
 * Walks from StartActivity through a female-gender tap into a ConnectActivity built from the
 * intent that tap started. It checks the saved gender, the action bar, the main panel's background
 * and one second of the countdown. A second test checks that cancel reopens StartActivity in a
 * fresh task.
 */
package niyu.livetalky.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start of the app: StartActivity, the launcher, leads to ConnectActivity's countdown. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The drawables the connect panel's background is checked against; the test accepts any one of
     * them.
     */
    private static final List<Integer> BACKGROUNDS = Arrays.asList(R.drawable.bg1, R.drawable.bg2,
            R.drawable.bg3, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9);

    @Test
    public void startPicksGenderAndConnectCountsDown() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        ViewGroup content = (ViewGroup) start.findViewById(android.R.id.content);
        // The content view's only child is the vertical layout, whose children are the male and
        // female buttons in that order.
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertEquals("Male", ((TextView) layout.getChildAt(0)).getText().toString());
        TextView female = (TextView) layout.getChildAt(1);
        assertEquals("Female", female.getText().toString());

        female.performClick();
        assertEquals("female", start.getSharedPreferences("selectgenderpref", Context.MODE_PRIVATE)
                .getString("selectgender", null));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());

        // ConnectActivity is built from the very intent the tap started, after the female gender
        // was saved.
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, next).setup().get();
        assertNotNull(connect.getSupportActionBar());
        View main = connect.findViewById(R.id.llayout_main_connect);
        // Robolectric records which resource a bitmap was decoded from, so the background can be
        // matched to a drawable id.
        int background = shadowOf(((BitmapDrawable) main.getBackground()).getBitmap())
                .getCreatedFromResId();
        assertTrue(BACKGROUNDS.contains(background));

        TextView time = (TextView) connect.findViewById(R.id.tv_time);
        // Idling runs only the tasks already due, so the first count, 4 or 5, shows before any
        // simulated time passes.
        shadowOf(Looper.getMainLooper()).idle();
        int seconds = secondsShown(time);
        assertTrue(seconds >= 4 && seconds <= 5);
        // One simulated second later the count has dropped by exactly one, for example from 5 to
        // 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(seconds - 1, secondsShown(time));
    }

    private static int secondsShown(TextView time) {
        // The whole text must match with a single digit; otherwise the assertion fails and prints
        // the text shown.
        Matcher matcher = Pattern.compile("Starting in (\\d) Second\\.").matcher(time.getText());
        assertTrue(time.getText().toString(), matcher.matches());
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    public void cancelReturnsToStartInAFreshTask() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("selectgenderpref", Context.MODE_PRIVATE).edit()
                .putString("selectgender", "male").commit();
        ActivityController<ConnectActivity> controller =
                Robolectric.buildActivity(ConnectActivity.class).setup();
        controller.get().findViewById(R.id.btn_cancel).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the start screen opens in a new
        // task with the earlier activities removed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
