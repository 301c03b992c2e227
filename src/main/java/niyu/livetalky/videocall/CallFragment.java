package niyu.livetalky.videocall;

import android.support.v4.app.Fragment;

/**
 * Call controls. Other screens reach the open call through {@link #callEvents}.
 */
public class CallFragment extends Fragment {

    public static OnCallEvents callEvents;

    /** Call control interface for the container activity. */
    public interface OnCallEvents {
        void onCallHangUp();
    }
}
