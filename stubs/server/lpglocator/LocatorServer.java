// Stand-in for the LPG station web service behind DataFetcher's BaseUrl, which can't be had here.
// It runs in-process on the JDK's HTTP server at a free port of 127.0.0.1 and becomes the JVM's HTTP
// proxy, so the app's requests reach it with BaseUrl unchanged. It answers getCoords.php, webos.php and
// webos_us.php from the places and stations in data.txt, computing each answer from the request.
package lpglocator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocatorServer {
    private static final String NEVER = "0000-00-00 00:00:00";

    private final List<String[]> places = new ArrayList<String[]>();
    private final List<Station> stations = new ArrayList<Station>();
    private final HttpServer server;

    public static class Station {
        public String id, name, street, city, phone, comment, price, lastPriceUpdate;
        double lat, lng;
    }

    private LocatorServer() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                LocatorServer.class.getResourceAsStream("data.txt"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("place")) {
                places.add(Arrays.copyOfRange(f, 1, f.length));
            } else if (f[0].equals("station")) {
                add(f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]), f[5], f[6], f[7], f[8], f[9], f[10]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    // starts the service and points the JVM's HTTP proxy at it
    public static LocatorServer start() throws IOException {
        LocatorServer service = new LocatorServer();
        service.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Station station(String id) {
        for (Station s : stations) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Station add(String id, String name, double lat, double lng, String street, String city,
                        String phone, String comment, String price, String lastPriceUpdate) {
        Station s = new Station();
        s.id = id; s.name = name; s.lat = lat; s.lng = lng; s.street = street; s.city = city;
        s.phone = phone; s.comment = comment; s.price = price; s.lastPriceUpdate = lastPriceUpdate;
        stations.add(s);
        return s;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer = null;
        if (path.equals("/getCoords.php")) {
            answer = geocode(q.get("q"));
        } else if (path.equals("/webos.php")) {
            answer = near(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")), Double.parseDouble(q.get("r")));
        } else if (path.equals("/webos_us.php")) {
            answer = store(q);
        }
        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String[] place(String... words) {
        for (String[] p : places) {
            for (String word : words) {
                if (word != null && (word.equalsIgnoreCase(p[0]) || word.equalsIgnoreCase(p[1]))) {
                    return p;
                }
            }
        }
        return null;
    }

    private String geocode(String q) {
        String[] p = place((q == null ? "" : q).split("\\s+"));
        if (p == null) {
            return "{}";
        }
        return "{\"Placemark\":[{\"address\":" + text(p[0] + " " + p[1] + ", " + p[2])
                + ",\"Point\":{\"coordinates\":[" + p[4] + "," + p[3] + ",0]}}]}";
    }

    private String near(double lat, double lng, double radius) {
        Map<Station, Double> distances = new HashMap<Station, Double>();
        for (Station s : stations) {
            double d = distance(lat, lng, s.lat, s.lng);
            if (d <= radius) {
                distances.put(s, d);
            }
        }
        List<Station> found = new ArrayList<Station>(distances.keySet());
        found.sort(Comparator.comparingDouble(distances::get));
        StringBuilder json = new StringBuilder("{\"stations\":[");
        for (Station s : found) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"id\":").append(text(s.id)).append(",\"name\":").append(text(s.name))
                    .append(",\"lng\":").append(s.lng).append(",\"lat\":").append(s.lat)
                    .append(",\"street\":").append(text(s.street)).append(",\"city\":").append(text(s.city))
                    .append(",\"phone\":").append(text(s.phone)).append(",\"c\":").append(text(s.comment))
                    .append(",\"d\":").append(text(String.format(Locale.US, "%.1f", distances.get(s))))
                    .append(",\"p\":").append(text(s.price)).append(",\"lpu\":").append(text(s.lastPriceUpdate))
                    .append("}");
        }
        return json.append("]}").toString();
    }

    // webos_us.php: a new price for station si, or a new station named n
    private String store(Map<String, String> q) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (q.containsKey("si")) {
            Station s = station(q.get("si"));
            if (s == null) {
                return null;
            }
            s.price = q.get("p");
            s.lastPriceUpdate = now;
            return "{\"id\":" + text(s.id) + "}";
        }
        String[] p = place(q.get("z"), q.get("c"));
        if (p == null || !q.containsKey("n")) {
            return null;
        }
        String price = q.getOrDefault("p", "").isEmpty() ? "0" : q.get("p");
        Station s = add(String.valueOf(stations.size() + 1), q.get("n"), Double.parseDouble(p[3]), Double.parseDouble(p[4]),
                q.get("s"), q.get("c"), "", q.get("a"), price, "0".equals(price) ? NEVER : now);
        return "{\"id\":" + text(s.id) + "}";
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // a JSON string, non-ASCII characters escaped
    private static String text(String value) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
