package niyu.livetalky.videocall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The call status, kept in a preferences file of its own, and the connect counter ("key_name" in
 * "MyPref") read as text.
 */
public class SaveSharedPrefrence {

    private static final String PREFS_NAME = "callstatuspref";
    private static final String KEY_CALLSTATUS = "callstatus";

    public String getCallstatus(Context context) {
        return prefs(context).getString(KEY_CALLSTATUS, "false");
    }

    public void saveCallstatus(Context context, String callstatus) {
        prefs(context).edit().putString(KEY_CALLSTATUS, callstatus).commit();
    }

    public String getKeyCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return String.valueOf(preferences.getInt("key_name", -1));
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
