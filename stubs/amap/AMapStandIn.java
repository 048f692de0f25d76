package amap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMap web service's reverse geocoding (/v3/geocode/regeo, single and batch), which
 * this machine cannot reach. A plain JDK socket server on the loopback address (the JDK's HttpServer
 * refuses the raw "|" that AMapKit sends between batch points): a non-empty key is accepted, and
 * each "lng,lat" is answered with the formatted address of the nearest place in its own table. Start it with "java stubs/amap/AMapStandIn.java [port]" (default 8089) and point
 * AMapKit at it with the setting amap.url=http://localhost:8089.
 */
public class AMapStandIn {

    private static final String[] PLACES = {"北京市东城区东华门街道天安门", "上海市黄浦区南京东路街道人民广场",
            "广东省广州市越秀区北京街道", "江苏省南京市玄武区新街口街道", "四川省成都市锦江区春熙路街道"};

    private static final double[][] LNG_LAT = {{116.3975, 39.9087}, {121.4737, 31.2304}, {113.2644, 23.1291},
            {118.7969, 32.0603}, {104.0665, 30.5723}};

    public static ServerSocket start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (IOException e) {
                    // closed, or the client went away
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private static void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        // "GET /v3/geocode/regeo?key=...&location=... HTTP/1.1", then headers up to an empty line
        String target = in.readLine().split(" ")[1];
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1].replace("|", "%7C"), "UTF-8") : "");
        }
        String json;
        // Any non-empty key passes here, unlike the AMap service, which answers an unknown key
        // with this same 10001 reply.
        if (query.getOrDefault("key", "").isEmpty()) {
            json = "{\"status\":\"0\",\"info\":\"INVALID_USER_KEY\",\"infocode\":\"10001\"}";
        } else if ("true".equals(query.get("batch"))) {
            StringBuilder regeocodes = new StringBuilder();
            for (String location : query.get("location").split("\\|")) {
                regeocodes.append(regeocodes.length() == 0 ? "" : ",").append(regeocode(location));
            }
            json = "{\"status\":\"1\",\"info\":\"OK\",\"infocode\":\"10000\",\"regeocodes\":[" + regeocodes + "]}";
        } else {
            json = "{\"status\":\"1\",\"info\":\"OK\",\"infocode\":\"10000\",\"regeocode\":"
                    + regeocode(query.get("location")) + "}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /**
     * The nearest place to "lng,lat".
     */
    private static String regeocode(String location) {
        String[] lngLat = location.split(",");
        double lng = Double.parseDouble(lngLat[0]);
        double lat = Double.parseDouble(lngLat[1]);
        int nearest = 0;
        for (int i = 1; i < PLACES.length; i++) {
            if (distance(i, lng, lat) < distance(nearest, lng, lat)) {
                nearest = i;
            }
        }
        // Only formatted_address is sent, taken from five fixed places; the AMap service also
        // returns addressComponent.
        return "{\"formatted_address\":\"" + PLACES[nearest] + "\"}";
    }

    private static double distance(int place, double lng, double lat) {
        return Math.pow(LNG_LAT[place][0] - lng, 2) + Math.pow(LNG_LAT[place][1] - lat, 2);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("AMap stand-in at http://localhost:" + port);
        Thread.currentThread().join();
    }
}
