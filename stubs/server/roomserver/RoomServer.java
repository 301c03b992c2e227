// Stand-in for the room server, which cannot be had here. Run alone: java RoomServer.java PORT
package roomserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POST /UpdateRoomDataToDb with form fields gender and deviceId answers {"success","roomId"}.
 * Callers are paired two by two in order of arrival: the first opens a room and waits, the next
 * device joins it. A device that asks again while it waits gets its same room.
 */
public class RoomServer {

    private final HttpServer server;
    private String waitingDevice;
    private int waitingRoom;
    private int lastRoom;

    public RoomServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/UpdateRoomDataToDb", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        String answer;
        if (!"POST".equals(exchange.getRequestMethod()) || isBlank(form.get("gender"))
                || isBlank(form.get("deviceId"))) {
            answer = "{\"success\":\"0\"}";
        } else {
            answer = "{\"success\":\"1\",\"roomId\":\"" + roomFor(form.get("deviceId")) + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized int roomFor(String deviceId) {
        if (waitingDevice == null) {
            waitingDevice = deviceId;
            waitingRoom = ++lastRoom;
            return waitingRoom;
        }
        if (!waitingDevice.equals(deviceId)) {
            waitingDevice = null;
        }
        return waitingRoom;
    }

    private static boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }

    public static void main(String[] args) throws IOException {
        RoomServer roomServer = new RoomServer(Integer.parseInt(args[0]));
        System.out.println("Room server on http://127.0.0.1:" + roomServer.port());
    }
}
