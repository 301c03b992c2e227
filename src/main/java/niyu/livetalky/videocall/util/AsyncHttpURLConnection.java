package niyu.livetalky.videocall.util;

import javax.net.ssl.SSLContext;

/**
 * HTTP connections of the app; holds the TLS context that its HTTPS connections use.
 */
public class AsyncHttpURLConnection {

    private static SSLContext sslContext;

    public static void setSSLContext(SSLContext context) {
        sslContext = context;
    }
}
