/*
 * Runs the waiting screen before a random video call. It counts connection attempts in a private
 * preferences file, and on each resume it either shows an ad gate or counts down five seconds and
 * asks the room server for a room. The shared state is the counter under "key_name" in "MyPref":
 * connectToRoom and both interstitial callbacks raise it, while the rewarded-ad branch and the
 * over-threshold branch remove it, so the next read returns -1. When the countdown ends,
 * callconnect posts the chosen gender and the device ID, keeps the returned room id in the Getset
 * singleton and passes it with a "Videocall_" prefix to connectToRoom. connectToRoom resolves the
 * call settings and starts CallActivity with them as extras, while the ad flows replace this
 * screen with a fresh ConnectActivity or with ContinuecallActivity.
 */
package niyu.livetalky.videocall;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import niyu.livetalky.videocall.app.AppController;
import niyu.livetalky.videocall.util.AsyncHttpURLConnection;
import niyu.livetalky.videocall.util.Getset;
import niyu.livetalky.videocall.util.SaveSharedPrefrence;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectActivity extends AppCompatActivity {

  private static final String TAG = "ConnectActivity";
  /**
   * Request code passed to startActivityForResult when CallActivity is started.
   */
  private static final int CONNECTION_REQUEST = 1;

    LinearLayout llayout_main;
    LinearLayout llayout_main_indicator;
    LinearLayout llayout_ads;
    LinearLayout llayout_main_ads;
    LinearLayout llayout_timer;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Kept in a field so the cancel button and onPause can cancel it. It stays null until the
     * first countdown on this instance finishes.
     */
    StringRequest postRequest;
    /**
     * Static, so its value is shared by every instance of this activity. connectToRoom sets it and
     * forwards it as the CMDLINE extra.
     */
    private static boolean commandLineRun;
    private SharedPreferences sharedPref;
    private String keyprefResolution;
    private String keyprefFps;
    private String keyprefVideoBitrateType;
    private String keyprefVideoBitrateValue;
    private String keyprefAudioBitrateType;
    private String keyprefAudioBitrateValue;
    private String keyprefRoomServerUrl;
    private String keyprefRoom;
    private String keyprefRoomList;
    String Numberof_connectcall;
    TextView tv_time;
    int Numberofadcount;
    Getset getset;
     Button btn_cancel;
    /**
     * Replaced by a new five-second timer each time onResume reaches the countdown branch.
     */
    CountDownTimer timer;
   InterstitialAd mInterstitialAd;
    String failedval;
    String success;
    String roomid;
    String value ="";
    int addisplay;
    Toolbar toolbar;
    /**
     * Reward amount from the last onRewarded call, compared with rewardedvideocount (1). It keeps
     * its default of 0 until a reward arrives.
     */
    int rewardedvideo_gettingcount;
    String gender;
    SaveSharedPrefrence saveSharedPrefrence;
    /**
     * Reloaded from SaveSharedPrefrence on every resume. The countdown branch saves "true", and
     * the rewarded gate opens only when this equals "true".
     */
    String callstatus;
    /**
     * Chosen once per instance from rewardedGateThresholds. A restarted ConnectActivity picks a
     * new one, so the gate point can move between 7, 8 and 9.
     */
    int rewardedGateThreshold;
   int[] rewardedGateThresholds;
    String mergeroomid;
    int adnumber;
    String fail_fullscreenads;
    String MY_PREFS_NAME = "selectgenderpref";
    int rewardedvideocount=1;
    /**
     * In-memory copy of the stored counter, loaded in onResume. Each increment of it is written
     * back under "key_name" and committed.
     */
    int connectcallrecord;
    String Numberofrandomval;
String android_id;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Get setting keys.
    sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    // Resource strings that name preference keys. connectToRoom and callconnect look settings up
    // in the default preferences under these keys.
    keyprefResolution = getString(R.string.pref_resolution_key);
    keyprefFps = getString(R.string.pref_fps_key);
    keyprefVideoBitrateType = getString(R.string.pref_maxvideobitrate_key);
    keyprefVideoBitrateValue = getString(R.string.pref_maxvideobitratevalue_key);
    keyprefAudioBitrateType = getString(R.string.pref_startaudiobitrate_key);
    keyprefAudioBitrateValue = getString(R.string.pref_startaudiobitratevalue_key);
    keyprefRoomServerUrl = getString(R.string.pref_room_server_url_key);
    keyprefRoom = getString(R.string.pref_room_key);
    keyprefRoomList = getString(R.string.pref_room_list_key);


    setContentView(R.layout.activity_connect);
    getset = Getset.getInstance();
    saveSharedPrefrence = new SaveSharedPrefrence();
    // Gender chosen elsewhere, read from "selectgenderpref". It is null if nothing was saved, and
    // callconnect sends it as the "gender" form field.
    SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
    gender = prefs.getString("selectgender", null);
    Log.e("gender", gender);
    Log.e("val>>>>>>>>>>>", saveSharedPrefrence.getKeyCount(ConnectActivity.this));

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitleTextColor(Color.WHITE);

    llayout_main = findViewById(R.id.llayout_main_connect);
    llayout_main_ads = findViewById(R.id.llayout_main_ads);
    llayout_ads = findViewById(R.id.llayout_ads);
    llayout_timer = findViewById(R.id.llayout_timer);
    llayout_main_indicator = findViewById(R.id.llayout_main_indicator);
    btn_cancel = findViewById(R.id.btn_cancel);
    tv_time = findViewById(R.id.tv_time);

    // nextInt(3) returns an index from 0 to 2, so the threshold is 7, 8 or 9. For example, index 1
    // gives 8.
    rewardedGateThresholds = new int[] { 7,8,9, }; // array with the random values.
    int thresholdIndex = new Random().nextInt(rewardedGateThresholds.length);
    rewardedGateThreshold = rewardedGateThresholds[thresholdIndex];

    int [] drawable = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg6, R.drawable.bg8, R.drawable.bg9, R.drawable.bg7};

    // Picks one of the seven backgrounds at random on each creation.
    int number = new Random().nextInt(drawable.length);
    // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
    // setBackgroundDrawable.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
        llayout_main.setBackground(ContextCompat.getDrawable(ConnectActivity.this, drawable[number]));
    }
    else
    {
        llayout_main.setBackgroundDrawable(ContextCompat.getDrawable(ConnectActivity.this, drawable[number]));
    }

    // Stops any pending countdown and room request, then returns to StartActivity. NEW_TASK
    // together with CLEAR_TASK empties the current task, so this screen is not left on the back
    // stack.
    btn_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("cancel","cancel");
            // timer is created only in the countdown branch of onResume, so it can be null when
            // the user cancels from an ad screen, and postRequest is null until the countdown
            // ends; the catch absorbs that.
            try {
                timer.cancel();
                postRequest.cancel();
            }catch (Exception e){

            }
            Intent intent = new Intent(ConnectActivity.this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    });

  }

  @Override
  public void onResume() {
      // Builds the bundled-CA SSL context on every resume and hands it to AsyncHttpURLConnection.
      // Any failure only prints a stack trace, and the rest of onResume still runs.
      try {
          AsyncHttpURLConnection.setSSLContext(trustCert());
      } catch (CertificateException | IOException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
          e.printStackTrace();
      }  callstatus = saveSharedPrefrence.getCallstatus(ConnectActivity.this);
    SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
     // -1 means no counter is stored, either on first run or after a branch below removed it. A
     // typical run reads -1 and counts down (stored 0). Then 0 counts down (1), 1 shows an
     // interstitial (2 on close), 2 counts down (3), 3 shows an interstitial, and so on until the
     // threshold.
     connectcallrecord = preferences.getInt("key_name", -1);
     Log.e("connectcallrecord", "" + connectcallrecord);
     Log.e("rendomval", "" + rewardedGateThreshold);
    Log.e("adnumber", "" + adnumber);
     // A counter above the threshold, for example 9 against a new threshold of 8, skips every
     // branch below. It only removes the counter, so the next resume starts again from -1.
     if(rewardedGateThreshold >= connectcallrecord) {


         // The gate opens only when the counter has reached exactly the threshold and callstatus
         // is "true". At the threshold without "true", the chain falls through to the countdown,
         // because 7, 8 and 9 are not 1, 3 or 5.
         if(rewardedGateThreshold == connectcallrecord && callstatus.equals("true"))
         {
             Log.e("addreward","addreward");
             addisplay = 1;
             // The counter is removed before the ad runs, so whichever activity opens next reads
             // -1. remove followed by clear empties the whole "MyPref" file.
             SharedPreferences.Editor editor = preferences.edit();
             editor.remove("key_name");
             editor.commit();
             editor.clear();
             editor.commit();
             llayout_main.setVisibility(View.GONE);
             llayout_main_ads.setVisibility(View.VISIBLE);
             // The rewarded ad is requested only when the user taps the ad panel. Until then the
             // main panel stays hidden.
             llayout_ads.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     llayout_main_indicator.setVisibility(View.VISIBLE);
                     findViewById(R.id.progress_loader).setVisibility(View.VISIBLE);
                     toolbar.setVisibility(View.GONE);
                     // Initializes the ads SDK with the app id resource and takes the
                     // rewarded-video instance bound to the application context.
                     MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id) );
                     mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
                     mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                         @Override
                         public void onRewarded(RewardItem rewardItem) {
                             // rewardedvideocount is 1, so any reward amount of 1 or more restarts
                             // the connect flow in a fresh task. A smaller amount leads to
                             // ContinuecallActivity.
                             rewardedvideo_gettingcount = rewardItem.getAmount();
                             if(rewardedvideo_gettingcount >= rewardedvideocount)
                             {
                                 Intent intent = new Intent(ConnectActivity.this,ConnectActivity.class);
                                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                 startActivity(intent);

                             }
                             else
                             {
                                 Intent intent = new Intent(ConnectActivity.this, ContinuecallActivity.class);
                                 startActivity(intent);
                                 finish();
                             }

                         }

                         @Override
                         public void onRewardedVideoAdLoaded() {
                             Log.e("adview","adview");
                             findViewById(R.id.progress_loader).setVisibility(View.VISIBLE);
                             // The isLoaded check guards show() in case the ad is no longer ready
                             // when this callback runs.
                             if (mRewardedVideoAd.isLoaded()) {
                                 mRewardedVideoAd.show();
                             }

                         }

                         @Override
                         public void onRewardedVideoAdOpened() {

                         }

                         @Override
                         public void onRewardedVideoStarted() {

                         }

                         @Override
                         public void onRewardedVideoAdClosed() {
                             try {
                                 // Uses the amount stored by onRewarded. If the user closes before
                                 // a reward, it is still 0 and 0 < 1 sends them to
                                 // ContinuecallActivity. An earned reward has already started the
                                 // next ConnectActivity in onRewarded.
                                 if( rewardedvideo_gettingcount >= rewardedvideocount)
                                 {
                                     finish();
                                 }
                                 else
                                 {
                                     Intent intent = new Intent(ConnectActivity.this, ContinuecallActivity.class);
                                     startActivity(intent);
                                     finish();
                                 }
                             }
                             catch (Exception e){

                             }
                         }

                         @Override
                         public void onRewardedVideoAdLeftApplication() {
                         }

                         @Override
                         public void onRewardedVideoAdFailedToLoad(int errorCode) {
                             // Restores the normal chrome and restarts ConnectActivity. The
                             // counter was removed above, so the new instance reads -1 and goes
                             // straight to the countdown.
                             llayout_main_indicator.setVisibility(View.GONE);
                             findViewById(R.id.progress_loader).setVisibility(View.GONE);
                             toolbar.setVisibility(View.VISIBLE);

                             Intent intent = new Intent(ConnectActivity.this, ConnectActivity.class);
                             startActivity(intent);
                             finish();
                         }
                     });
                     // The listener is attached before loadAd, so both the loaded callback and the
                     // failed callback reach it.
                     mRewardedVideoAd.loadAd(getString(R.string.rewardedvideoads),
                             new AdRequest.Builder().build());

                 }
             });
         }


         // Interstitial ad on these call counts.
         else if(connectcallrecord ==1 )
         {
             // The interstitial runs its own activity. When it closes or fails, the callbacks in
             // showInterstitialAd bump the counter, e.g. 1 → 2, so the next onResume falls through to
             // the countdown instead of showing another ad.
             showInterstitialAd();
         }
         else if(connectcallrecord==3)
         {
             showInterstitialAd();
         }

         else if(connectcallrecord ==5 )
         {
             showInterstitialAd();
         }
         else
          {
        // Every counter from -1 up to the threshold lands here except 1, 3, 5 and the open gate.
        // For example, 0, 2, 4 and 6 all start the countdown.
        llayout_main.setVisibility(View.VISIBLE);
        llayout_main_ads.setVisibility(View.GONE);
        // Sets the "true" status that the rewarded gate requires on a later resume.
        saveSharedPrefrence.saveCallstatus(ConnectActivity.this, "true");

        showLineScaleLoader();

        // Runs for 5000 ms with 1000 ms ticks. onTick receives the remaining milliseconds, and the
        // integer division truncates, so 3998 ms shows as 3.
        timer = new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long l) {
                tv_time.setText("Starting in " + l/1000+  " Second.");
            }

            @Override
            public void onFinish() {
                tv_time.setText("Connecting....");

                // Read just before callconnect, so getParams can send it as deviceId.
                android_id =  Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                callconnect();
            }
        }.start();
         }
    }
    else
    {
    // Over-threshold branch: wipes "MyPref" so the count restarts from -1.
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove("key_name");
    editor.commit();
    editor.clear();
    editor.commit();
}

super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    // onResume starts the countdown, and with it the room request, again.
    if (timer != null) {
      timer.cancel();
    }
    if (postRequest != null) {
      postRequest.cancel();
    }
  }

  /**
   * With useFromIntent, returns the named intent extra, or the resource default when the extra is
   * absent. Otherwise it reads default preferences under the key named by attributeId, with the
   * same default.
   */
  private String sharedPrefGetString(
      int attributeId, String intentName, int defaultId, boolean useFromIntent) {
    String defaultValue = getString(defaultId);
    if (useFromIntent) {
      String value = getIntent().getStringExtra(intentName);
      if (value != null) {
        return value;
      } else {
        return defaultValue;
      }
    } else {
      String attributeName = getString(attributeId);
      return sharedPref.getString(attributeName, defaultValue);
    }
  }

  private boolean sharedPrefGetBoolean(
      int attributeId, String intentName, int defaultId, boolean useFromIntent) {
    // Boolean.valueOf gives true only for "true", ignoring case. Any other default string yields
    // false.
    boolean defaultValue = Boolean.valueOf(getString(defaultId));
    if (useFromIntent) {
      return getIntent().getBooleanExtra(intentName, defaultValue);
    } else {
      String attributeName = getString(attributeId);
      return sharedPref.getBoolean(attributeName, defaultValue);
    }
  }

  /**
   * defaultId must name a resource that holds an integer, because that parse sits outside the try.
   * A stored value that does not parse, such as "abc", is logged and the default is returned.
   */
  private int sharedPrefGetInteger(
      int attributeId, String intentName, int defaultId, boolean useFromIntent) {
    String defaultString = getString(defaultId);
    int defaultValue = Integer.parseInt(defaultString);
    if (useFromIntent) {
      return getIntent().getIntExtra(intentName, defaultValue);
    } else {
      String attributeName = getString(attributeId);
      String value = sharedPref.getString(attributeName, defaultString);
      try {
        return Integer.parseInt(value);
      } catch (NumberFormatException e) {
        Log.e(TAG, "Wrong setting for: " + attributeName + ":" + value);
        return defaultValue;
      }
    }
  }


  /**
   * Counts this attempt, then resolves each call setting and starts CallActivity for roomId.
   * callconnect passes useValuesFromIntent false, so every value comes from default preferences or
   * resource defaults. When it is true, intent extras take precedence.
   */
  private void connectToRoom(
          String roomId, boolean commandLineRun, boolean loopback, boolean useValuesFromIntent, int runTimeMs) {



    SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

    SharedPreferences.Editor editor = preferences.edit();
    // The increment happens before the URL check, so the count rises even when validateUrl later
    // rejects the room URL. For example, a stored 2 becomes 3.
    connectcallrecord++;
    editor.putInt("key_name", connectcallrecord);
    editor.commit();
    // Re-reads the value just committed; it is used only for logging.
    adnumber = preferences.getInt("key_name", -1);
    Log.e("connectcallrecord", "" + connectcallrecord);
    Log.e("adnumber", "" + adnumber);


    ConnectActivity.commandLineRun = commandLineRun;

    // roomId is random for loopback.
    if (loopback) {
      // Loopback ignores the given id and uses a random one from 0 to 99,999,999.
      roomId = Integer.toString((new Random()).nextInt(100000000));
    }

    // The same server URL that callconnect posts to, here without the path.
    String roomUrl = sharedPref.getString(
        keyprefRoomServerUrl, getString(R.string.pref_room_server_url_default));

    // Video call enabled flag.
    boolean videoCallEnabled = sharedPrefGetBoolean(
        R.string.pref_videocall_key, "org.appspot.apprtc.VIDEO_CALL", R.string.pref_videocall_default,
        useValuesFromIntent);

    // Use screencapture option.
    boolean useScreencapture = sharedPrefGetBoolean(R.string.pref_screencapture_key,
        "org.appspot.apprtc.SCREENCAPTURE", R.string.pref_screencapture_default, useValuesFromIntent);

    // Use Camera2 option.
    boolean useCamera2 = sharedPrefGetBoolean(R.string.pref_camera2_key, "org.appspot.apprtc.CAMERA2",
        R.string.pref_camera2_default, useValuesFromIntent);


    // Get video codec preference.
    String videoCodec = sharedPrefGetString(R.string.pref_videocodec_key,
        "org.appspot.apprtc.VIDEOCODEC", R.string.pref_videocodec_default, useValuesFromIntent);

    // Get audio codec preference.
    String audioCodec = sharedPrefGetString(R.string.pref_audiocodec_key,
        "org.appspot.apprtc.AUDIOCODEC", R.string.pref_audiocodec_default, useValuesFromIntent);

    // Check HW codec flag.
    boolean hwCodec = sharedPrefGetBoolean(R.string.pref_hwcodec_key, "org.appspot.apprtc.HWCODEC",
        R.string.pref_hwcodec_default, useValuesFromIntent);

    // Check Capture to texture.
    boolean captureToTexture = sharedPrefGetBoolean(R.string.pref_capturetotexture_key,
        "org.appspot.apprtc.CAPTURETOTEXTURE", R.string.pref_capturetotexture_default,
        useValuesFromIntent);

    // Check FlexFEC.
    boolean flexfecEnabled = sharedPrefGetBoolean(R.string.pref_flexfec_key,
        "org.appspot.apprtc.FLEXFEC", R.string.pref_flexfec_default, useValuesFromIntent);

    // Check Disable Audio Processing flag.
    boolean noAudioProcessing = sharedPrefGetBoolean(R.string.pref_noaudioprocessing_key,
        "org.appspot.apprtc.NOAUDIOPROCESSING", R.string.pref_noaudioprocessing_default,
        useValuesFromIntent);

    boolean aecDump = sharedPrefGetBoolean(
        R.string.pref_aecdump_key, "org.appspot.apprtc.AECDUMP", R.string.pref_aecdump_default,
        useValuesFromIntent);

    // Check OpenSL ES enabled flag.
    boolean useOpenSLES = sharedPrefGetBoolean(R.string.pref_opensles_key,
        "org.appspot.apprtc.OPENSLES", R.string.pref_opensles_default, useValuesFromIntent);

    // Check Disable built-in AEC flag.
    boolean disableBuiltInAEC = sharedPrefGetBoolean(R.string.pref_disable_built_in_aec_key,
        "org.appspot.apprtc.DISABLE_BUILT_IN_AEC", R.string.pref_disable_built_in_aec_default,
        useValuesFromIntent);

    // Check Disable built-in AGC flag.
    boolean disableBuiltInAGC = sharedPrefGetBoolean(R.string.pref_disable_built_in_agc_key,
        "org.appspot.apprtc.DISABLE_BUILT_IN_AGC", R.string.pref_disable_built_in_agc_default,
        useValuesFromIntent);

    // Check Disable built-in NS flag.
    boolean disableBuiltInNS = sharedPrefGetBoolean(R.string.pref_disable_built_in_ns_key,
        "org.appspot.apprtc.DISABLE_BUILT_IN_NS", R.string.pref_disable_built_in_ns_default,
        useValuesFromIntent);

    // Check Enable level control.
    boolean enableLevelControl = sharedPrefGetBoolean(R.string.pref_enable_level_control_key,
        "org.appspot.apprtc.ENABLE_LEVEL_CONTROL", R.string.pref_enable_level_control_default,
        useValuesFromIntent);

    // Check Disable gain control
    boolean disableWebRtcAGCAndHPF = sharedPrefGetBoolean(
        R.string.pref_disable_webrtc_agc_and_hpf_key, "org.appspot.apprtc.DISABLE_WEBRTC_GAIN_CONTROL",
        R.string.pref_disable_webrtc_agc_and_hpf_default, useValuesFromIntent);

    // Get video resolution from settings.
    int videoWidth = 0;
    int videoHeight = 0;
    if (useValuesFromIntent) {
      videoWidth = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_WIDTH", 0);
      videoHeight = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_HEIGHT", 0);
    }
    // Preferences are used when neither dimension came from the intent. "1280 x 720" splits on
    // runs of spaces and 'x' into 1280 and 720. Any value that does not give exactly two parts
    // keeps 0 x 0, and a parse error resets both to 0.
    if (videoWidth == 0 && videoHeight == 0) {
      String resolution =
          sharedPref.getString(keyprefResolution, getString(R.string.pref_resolution_default));
      String[] dimensions = resolution.split("[ x]+");
      if (dimensions.length == 2) {
        try {
          videoWidth = Integer.parseInt(dimensions[0]);
          videoHeight = Integer.parseInt(dimensions[1]);
        } catch (NumberFormatException e) {
          videoWidth = 0;
          videoHeight = 0;
          Log.e(TAG, "Wrong video resolution setting: " + resolution);
        }
      }
    }

    // Get camera fps from settings.
    int cameraFps = 0;
    if (useValuesFromIntent) {
      cameraFps = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_FPS", 0);
    }
    // Only the first token is used. For example, "30 fps" splits into "30" and "fps" and gives 30,
    // while a single-token value leaves 0.
    if (cameraFps == 0) {
      String fps = sharedPref.getString(keyprefFps, getString(R.string.pref_fps_default));
      String[] fpsValues = fps.split("[ x]+");
      if (fpsValues.length == 2) {
        try {
          cameraFps = Integer.parseInt(fpsValues[0]);
        } catch (NumberFormatException e) {
          Log.e(TAG, "Wrong camera fps setting: " + fps);
        }
      }
    }

    // Check capture quality slider flag.
    boolean captureQualitySlider = sharedPrefGetBoolean(R.string.pref_capturequalityslider_key,
        "org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER",
        R.string.pref_capturequalityslider_default, useValuesFromIntent);

    // Get video and audio start bitrate.
    int videoStartBitrate = 0;
    if (useValuesFromIntent) {
      videoStartBitrate = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_BITRATE", 0);
    }
    // When the stored type equals the default type, the start bitrate stays 0. Otherwise the
    // stored value must be numeric, because this parse has no catch.
    if (videoStartBitrate == 0) {
      String bitrateTypeDefault = getString(R.string.pref_maxvideobitrate_default);
      String bitrateType = sharedPref.getString(keyprefVideoBitrateType, bitrateTypeDefault);
      if (!bitrateType.equals(bitrateTypeDefault)) {
        String bitrateValue = sharedPref.getString(
            keyprefVideoBitrateValue, getString(R.string.pref_maxvideobitratevalue_default));
        videoStartBitrate = Integer.parseInt(bitrateValue);
      }
    }

    int audioStartBitrate = 0;
    if (useValuesFromIntent) {
      audioStartBitrate = getIntent().getIntExtra("org.appspot.apprtc.AUDIO_BITRATE", 0);
    }
    // Same rule as for video: 0 unless a non-default type is stored, and then the value is parsed
    // without a catch.
    if (audioStartBitrate == 0) {
      String bitrateTypeDefault = getString(R.string.pref_startaudiobitrate_default);
      String bitrateType = sharedPref.getString(keyprefAudioBitrateType, bitrateTypeDefault);
      if (!bitrateType.equals(bitrateTypeDefault)) {
        String bitrateValue = sharedPref.getString(
            keyprefAudioBitrateValue, getString(R.string.pref_startaudiobitratevalue_default));
        audioStartBitrate = Integer.parseInt(bitrateValue);
      }
    }

    // Check statistics display option.
    boolean displayHud = sharedPrefGetBoolean(R.string.pref_displayhud_key,
        "org.appspot.apprtc.DISPLAY_HUD", R.string.pref_displayhud_default, useValuesFromIntent);

    boolean tracing = sharedPrefGetBoolean(
        R.string.pref_tracing_key, "org.appspot.apprtc.TRACING", R.string.pref_tracing_default,
        useValuesFromIntent);

    // Get datachannel options
    boolean dataChannelEnabled = sharedPrefGetBoolean(R.string.pref_enable_datachannel_key,
        "org.appspot.apprtc.DATA_CHANNEL_ENABLED", R.string.pref_enable_datachannel_default,
        useValuesFromIntent);
    boolean ordered = sharedPrefGetBoolean(R.string.pref_ordered_key, "org.appspot.apprtc.ORDERED",
        R.string.pref_ordered_default, useValuesFromIntent);
    boolean negotiated = sharedPrefGetBoolean(R.string.pref_negotiated_key,
        "org.appspot.apprtc.NEGOTIATED", R.string.pref_negotiated_default, useValuesFromIntent);
    // Data-channel settings are always read but are attached below only when the data channel is
    // enabled.
    int maxRetrMs = sharedPrefGetInteger(R.string.pref_max_retransmit_time_ms_key,
        "org.appspot.apprtc.MAX_RETRANSMITS_MS", R.string.pref_max_retransmit_time_ms_default,
        useValuesFromIntent);
    int maxRetr =
        sharedPrefGetInteger(R.string.pref_max_retransmits_key, "org.appspot.apprtc.MAX_RETRANSMITS",
            R.string.pref_max_retransmits_default, useValuesFromIntent);
    int id =
        sharedPrefGetInteger(R.string.pref_data_id_key, "org.appspot.apprtc.ID",
            R.string.pref_data_id_default, useValuesFromIntent);
    String protocol =
        sharedPrefGetString(R.string.pref_data_protocol_key, "org.appspot.apprtc.PROTOCOL",
            R.string.pref_data_protocol_default, useValuesFromIntent);

    // Start CallActivity.
    Log.d(TAG, "Connecting to room " + roomId + " at URL " + roomUrl);
    // On a URL that is not http or https, validateUrl shows a dialog and no CallActivity starts,
    // although the counter has already been raised.
    if (validateUrl(roomUrl)) {
      Uri uri = Uri.parse(roomUrl);
      Intent intent = new Intent(this, CallActivity.class);
      intent.setData(uri);
      intent.putExtra("org.appspot.apprtc.ROOMID", roomId);
      intent.putExtra("org.appspot.apprtc.LOOPBACK", loopback);
      intent.putExtra("org.appspot.apprtc.VIDEO_CALL", videoCallEnabled);
      intent.putExtra("org.appspot.apprtc.SCREENCAPTURE", useScreencapture);
      intent.putExtra("org.appspot.apprtc.CAMERA2", useCamera2);
      intent.putExtra("org.appspot.apprtc.VIDEO_WIDTH", videoWidth);
      intent.putExtra("org.appspot.apprtc.VIDEO_HEIGHT", videoHeight);
      intent.putExtra("org.appspot.apprtc.VIDEO_FPS", cameraFps);
      intent.putExtra(
          "org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", captureQualitySlider);
      intent.putExtra("org.appspot.apprtc.VIDEO_BITRATE", videoStartBitrate);
      intent.putExtra("org.appspot.apprtc.VIDEOCODEC", videoCodec);
      intent.putExtra("org.appspot.apprtc.HWCODEC", hwCodec);
      intent.putExtra("org.appspot.apprtc.CAPTURETOTEXTURE", captureToTexture);
      intent.putExtra("org.appspot.apprtc.FLEXFEC", flexfecEnabled);
      intent.putExtra("org.appspot.apprtc.NOAUDIOPROCESSING", noAudioProcessing);
      intent.putExtra("org.appspot.apprtc.AECDUMP", aecDump);
      intent.putExtra("org.appspot.apprtc.OPENSLES", useOpenSLES);
      intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AEC", disableBuiltInAEC);
      intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AGC", disableBuiltInAGC);
      intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_NS", disableBuiltInNS);
      intent.putExtra("org.appspot.apprtc.ENABLE_LEVEL_CONTROL", enableLevelControl);
      intent.putExtra("org.appspot.apprtc.DISABLE_WEBRTC_GAIN_CONTROL", disableWebRtcAGCAndHPF);
      intent.putExtra("org.appspot.apprtc.AUDIO_BITRATE", audioStartBitrate);
      intent.putExtra("org.appspot.apprtc.AUDIOCODEC", audioCodec);
      intent.putExtra("org.appspot.apprtc.DISPLAY_HUD", displayHud);
      intent.putExtra("org.appspot.apprtc.TRACING", tracing);
      intent.putExtra("org.appspot.apprtc.CMDLINE", commandLineRun);
      intent.putExtra("org.appspot.apprtc.RUNTIME", runTimeMs);

      intent.putExtra("org.appspot.apprtc.DATA_CHANNEL_ENABLED", dataChannelEnabled);

      // Only an enabled data channel carries its ordering, retransmit, protocol, negotiation and
      // id extras.
      if (dataChannelEnabled) {
        intent.putExtra("org.appspot.apprtc.ORDERED", ordered);
        intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS_MS", maxRetrMs);
        intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS", maxRetr);
        intent.putExtra("org.appspot.apprtc.PROTOCOL", protocol);
        intent.putExtra("org.appspot.apprtc.NEGOTIATED", negotiated);
        intent.putExtra("org.appspot.apprtc.ID", id);
      }

      // File input and output options pass through only on the intent-driven path, and only when
      // the launching intent has them.
      if (useValuesFromIntent) {
        if (getIntent().hasExtra("org.appspot.apprtc.VIDEO_FILE_AS_CAMERA")) {
          String videoFileAsCamera =
              getIntent().getStringExtra("org.appspot.apprtc.VIDEO_FILE_AS_CAMERA");
          intent.putExtra("org.appspot.apprtc.VIDEO_FILE_AS_CAMERA", videoFileAsCamera);
        }

        if (getIntent().hasExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE")) {
          String saveRemoteVideoToFile =
              getIntent().getStringExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE");
          intent.putExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE", saveRemoteVideoToFile);
          Log.e("saveRemoteVideoTo>>>", "" + saveRemoteVideoToFile);
        }

        if (getIntent().hasExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_WIDTH")) {
          int videoOutWidth =
              getIntent().getIntExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_WIDTH", 0);
          intent.putExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_WIDTH", videoOutWidth);
        }

        if (getIntent().hasExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_HEIGHT")) {
          int videoOutHeight =
              getIntent().getIntExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_HEIGHT", 0);
          intent.putExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_HEIGHT", videoOutHeight);
        }
      }
      startActivityForResult(intent, CONNECTION_REQUEST);

    }
  }

  /**
   * Accepts http and https URLs as judged by URLUtil. For any other URL it shows a non-cancelable
   * dialog with an OK button and returns false at once, without waiting for the user.
   */
  private boolean validateUrl(String url) {
    if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
      return true;
    }

    new AlertDialog.Builder(this)
        .setTitle(getText(R.string.invalid_url_title))
        .setMessage(getString(R.string.invalid_url_text, url))
        .setCancelable(false)
        .setNeutralButton(R.string.ok,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            })
        .create()
        .show();
    return false;
  }

    void showLineScaleLoader() {
        findViewById(R.id.material_design_linear_scale_progress_loader).setVisibility(View.VISIBLE);
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    /**
     * Builds a TLS context whose trust store holds only the certificate bundled in assets. Servers
     * are accepted only if their chain leads to that certificate.
     */
    private SSLContext trustCert() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        AssetManager assetManager = getAssets();
        CertificateFactory cf           = CertificateFactory.getInstance("X.509");
        // The certificate file is parsed as X.509, and the stream is closed once the certificate
        // has been generated.
        InputStream        caInput      = assetManager.open("COMODORSADomainValidationSecureServerCA.crt");
        Certificate        certificate = cf.generateCertificate(caInput);
        caInput.close();

        String          keyStoreType = KeyStore.getDefaultType();
        KeyStore        keyStore     = KeyStore.getInstance(keyStoreType);
        // Loading with null creates an empty key store, so the single "ca" entry is its only
        // content.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", certificate);

        String                     tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory        tmf          = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom selects
        // the default source.
        context.init(null, tmf.getTrustManagers(), null);

        return context;
    }


    /**
     * Creates a new interstitial on each call and shows it as soon as it loads. The counter rises
     * when the ad fails to load or when it is closed, not when it loads or is shown.
     */
    void showInterstitialAd()
    {

        mInterstitialAd = new InterstitialAd(ConnectActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interistrialadd));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.e("Add","load");
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("faiill","load");


            // Failure still counts as a step: the counter is raised and the screen restarts. For
            // example, a failure at 3 makes the new instance read 4 and count down.
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            connectcallrecord++;
            editor.putInt("key_name", connectcallrecord);
            editor.commit();


                    // Replaces this instance with a new one, which reads the value just
                    // committed.
                    Intent intent = new Intent(ConnectActivity.this, ConnectActivity.class);
                    startActivity(intent);
                    finish();
            }

            @Override
            public void onAdClosed()
            {
                Log.d("Close","Add");
                try {

                    SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The new count is committed before the hang-up call, so the increment
                    // persists even if that call throws into the empty catch.
                    connectcallrecord++;
                    editor.putInt("key_name", connectcallrecord);
                    editor.commit();
                    CallFragment.callEvents.onCallHangUp();

                }
                catch (Exception e)
                {

                }
            }

        });
    }

    /**
     * Posts form fields to the room server path "/UpdateRoomDataToDb" and expects a JSON reply
     * with "roomId" and "success".
     */
    void callconnect()
    {
        postRequest = new StringRequest(
                Request.Method.POST,
                sharedPref.getString(keyprefRoomServerUrl, getString(R.string.pref_room_server_url_default)) + "/UpdateRoomDataToDb",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            // A reply without "roomId" or "success" raises JSONException. The
                            // exception is only printed, no room is opened and the label stays on
                            // "Connecting....".
                            JSONObject jsonObject = new JSONObject(response);
                             roomid = jsonObject.getString("roomId");
                            success = jsonObject.getString("success");
                           // A roomId of "42" becomes "Videocall_42" for connectToRoom, while
                           // Getset keeps the bare "42".
                           mergeroomid = "Videocall_" + roomid;

                            getset = Getset.getInstance();
                            getset.setRoomid(roomid);
                            Log.e("android_id", android_id);
                            // Arguments: not a command-line run, no loopback, settings taken from
                            // preferences, and a runtime of 0.
                            connectToRoom(mergeroomid, false, false, false, 0);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged, so the screen stays on "Connecting....". Any
                        // retries come only from the policy set below.
                        Log.d("Error.Response", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the body and sends the map form-encoded.
                // gender comes from "selectgenderpref", and deviceId is the ANDROID_ID read in
                // onFinish.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("gender",gender);
                params.put("deviceId", android_id);
                return params;
            }
        };
        // 300000 ms is a five-minute timeout per attempt, combined with Volley's default retry
        // count and backoff multiplier.
        int MY_SOCKET_TIMEOUT_MS=300000;

        postRequest .setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared AppController queue. The field keeps a reference so the request can
        // still be cancelled.
        AppController.getInstance().addToRequestQueue(postRequest);
    }

}
