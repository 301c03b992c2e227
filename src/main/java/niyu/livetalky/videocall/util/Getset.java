package niyu.livetalky.videocall.util;

/**
 * Process-wide holder of the room id that the room server last gave.
 */
public class Getset {

    private static Getset instance;
    private String roomid;

    public static synchronized Getset getInstance() {
        if (instance == null) {
            instance = new Getset();
        }
        return instance;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
