// Stand-in servers (stubs/, see README) for what the app reaches over the network: the content server
// (http://files.example/retrospective/appfiles/, serving the files of stubs/appfiles) and Google's
// Directions and Roads web services (https://maps.googleapis.com, https://roads.googleapis.com),
// which answer from the request itself. stubs/hosts points those names at this machine; the TLS key
// is the one build-resources.sh makes, named by the system property stub.keystore.
package stubs;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    private static final String APPFILES = "/retrospective/appfiles/";
    private static ServerSocket content;
    private static ServerSocket google;

    /** Starts whichever of the two servers is not running. */
    public static synchronized void start() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (content == null) {
            content = serve(new ServerSocket(80, 50, loopback));
        }
        if (google == null) {
            char[] password = System.getProperty("stub.keystore.password").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            google = serve(tls.getServerSocketFactory().createServerSocket(443, 50, loopback));
        }
    }

    /** Takes the content server down, as when the app's files can't be reached. */
    public static synchronized void stopContentServer() throws IOException {
        content.close();
        content = null;
    }

    private static ServerSocket serve(final ServerSocket server) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        // A closed server or a client that went away: go on with the next one.
                    }
                }
            }
        }, "stub server " + server.getLocalPort());
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private static void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] requestLine = in.readLine().split(" ");
        String line;
        do {
            line = in.readLine();
        } while (line != null && !line.isEmpty());
        String[] target = requestLine[1].split("\\?", 2);
        Map<String, String> query = new HashMap<>();
        if (target.length > 1) {
            for (String pair : target[1].split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }

        byte[] body = null;
        String path = target[0];
        if (path.equals("/maps/api/directions/json")) {
            body = directions(query).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/v1/snapToRoads")) {
            body = snapToRoads(query).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith(APPFILES) && !path.contains("..")) {
            Path file = Paths.get("stubs/appfiles", path.substring(APPFILES.length()));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }

        OutputStream out = socket.getOutputStream();
        String status = body == null ? "404 Not Found" : "200 OK";
        if (body == null) {
            body = new byte[0];
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** One route from origin through the waypoints, in the order given, to destination; a leg a hop. */
    private static String directions(Map<String, String> query) {
        List<LatLng> stops = new ArrayList<>();
        stops.add(point(query.get("origin")));
        if (query.containsKey("waypoints")) {
            for (String waypoint : query.get("waypoints").split("\\|")) {
                // The optimize: flag is dropped and the stops keep their given order; the
                // Directions service may reorder them when asked to optimize and reports a
                // waypoint_order.
                if (!waypoint.startsWith("optimize:")) {
                    stops.add(point(waypoint));
                }
            }
        }
        stops.add(point(query.get("destination")));

        StringBuilder json = new StringBuilder("{\"routes\":[{\"legs\":[");
        for (int i = 1; i < stops.size(); i++) {
            // Each leg is one step whose polyline is the straight line between two stops; the real
            // service follows roads.
            String polyline = PolyUtil.encode(Arrays.asList(stops.get(i - 1), stops.get(i)));
            json.append(i > 1 ? "," : "").append("{\"steps\":[{\"polyline\":{\"points\":\"")
                    .append(polyline.replace("\\", "\\\\")).append("\"}}]}");
        }
        return json.append("]}],\"status\":\"OK\"}").toString();
    }

    /** There is no road data here: every point is snapped to itself. */
    private static String snapToRoads(Map<String, String> query) {
        StringBuilder json = new StringBuilder("{\"snappedPoints\":[");
        String[] points = query.get("path").split("\\|");
        for (int i = 0; i < points.length; i++) {
            LatLng point = point(points[i]);
            // Each entry carries only a location. It has none of the originalIndex or placeId the
            // Roads service adds, so entries match path points by order alone.
            json.append(i > 0 ? "," : "").append("{\"location\":{\"latitude\":").append(point.latitude)
                    .append(",\"longitude\":").append(point.longitude).append("}}");
        }
        return json.append("]}").toString();
    }

    private static LatLng point(String latLng) {
        String[] parts = latLng.split(",");
        return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }
}
