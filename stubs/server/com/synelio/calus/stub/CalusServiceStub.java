/*
 * Serves a local HTTP imitation of the app's backend, Paytm pages and Google geocoding from one
 * in-memory JSON state. reset() reloads that state from the seed. It turns "now±…" strings into
 * real times, copies each city's name and its country's currency into the city's areas, and
 * rebuilds the token map from the seeded sessions. start() calls reset() first if there is no
 * state yet, then listens on loopback. Every request goes through serve(), which routes by path
 * under the class lock, so handlers see the shared maps one request at a time. A null answer
 * becomes a 404 JSON failure, and a RuntimeException becomes a 500.
 */
package com.synelio.calus.stub;

/*
 * Stands in for the three web services the customer app talks to, none of which can be reached here:
 * - the "CalusService" backend: every URL.HOST + "/rest/..." route the app posts to (CalusApi),
 * - the Paytm checksum pages: URL.PAYTM + "generateChecksum.php" and "TxnStatus.php",
 * - Google's geocoding web service (URL.GEOCODE) with ?latlng=lat,lng or ?address=postal code,
 * plus the photos it hands out (/CalusService/images/...).
 * It keeps its state in memory, loaded from the data file /calus-seed.json (stubs/data), and works
 * every answer out from that state and the request. It listens on 127.0.0.1 only. Tests call
 * start(port) and reset(); on its own: java ... com.synelio.calus.stub.CalusServiceStub [port].
 * Each OTP "SMS" and invoice "email" is printed to stdout.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class CalusServiceStub {

    static final String EXPIRED = "Your Session has expired. Please re-Login!";
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Random RANDOM = new Random();

    private static HttpServer server;
    /** The whole state: the seed as loaded, then changed by the requests. */
    static JsonObject db;
    /** token -> customerId */
    static Map<String, String> tokens = new HashMap<>();
    /** mobile -> OTP waiting to be validated, and mobile -> last OTP sent */
    static Map<String, String> pendingOtp = new HashMap<>(), sentOtp = new HashMap<>();
    /** customerId -> uploaded photo */
    static Map<String, byte[]> pictures = new HashMap<>();
    /** Paytm ORDER_ID -> the parameters answered by generateChecksum.php */
    static Map<String, JsonObject> paytmOrders = new HashMap<>();

    public static synchronized void start(int port) {
        if (server != null)
            return;
        if (db == null)
            reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "calus-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", CalusServiceStub::serve);
        server.start();
        System.out.println("CalusServiceStub listening on http://127.0.0.1:" + port + "/");
    }

    public static void main(String[] args) throws InterruptedException {
        start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("calus.port", "18080")));
        Thread.currentThread().join();
    }

    public static synchronized String lastOtp(String mobile) {
        return sentOtp.get(mobile);
    }

    /** Tests: the version getCurrentVersion answers, until reset. */
    public static synchronized void setVersion(String currentVersion, String forceUpdate) {
        db.add("version", CalusApi.obj("currentVersion", currentVersion, "forceUpdate", forceUpdate));
    }

    /** Tests: stops listening, so the server is unreachable until start is called again. */
    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** For tests: a copy of the first record of the state's list whose key has the value, or null. */
    public static synchronized JsonObject record(String listName, String key, String value) {
        JsonObject o = find(listName, key, value);
        return o == null ? null : o.deepCopy();
    }

    public static synchronized void reset() {
        try (InputStream in = CalusServiceStub.class.getResourceAsStream("/calus-seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /calus-seed.json", e);
        }
        resolveTimes(db, LocalDateTime.now().withNano(0));
        for (JsonObject country : list("countries"))
            for (JsonObject city : list("cities"))
                if (s(city, "countryId").equals(s(country, "countryId")))
                    for (JsonElement a : city.getAsJsonArray("areas")) {
                        a.getAsJsonObject().addProperty("cityName", s(city, "cityName"));
                        a.getAsJsonObject().addProperty("currencyType", s(country, "currencyType"));
                    }
        db.add("couponUsages", new JsonArray());
        db.add("notifications", new JsonArray());
        tokens.clear();
        for (JsonObject session : list("sessions"))
            tokens.put(s(session, "tokenNumber"), s(session, "customerId"));
        pendingOtp.clear();
        sentOtp.clear();
        pictures.clear();
        paytmOrders.clear();
    }

    /** Replaces "now", "now-1d-3h", "now+2d", "now-90m" in the seed with times of the load. */
    private static void resolveTimes(JsonElement e, LocalDateTime now) {
        if (e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray())
                resolveTimes(x, now);
        if (!e.isJsonObject())
            return;
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            JsonElement v = m.getValue();
            if (v.isJsonPrimitive() && v.getAsString().matches("now([+-]\\d+[dhm])*")) {
                LocalDateTime t = now;
                Matcher p = Pattern.compile("([+-]\\d+)([dhm])").matcher(v.getAsString());
                while (p.find()) {
                    long n = Long.parseLong(p.group(1));
                    t = p.group(2).equals("d") ? t.plusDays(n) : p.group(2).equals("h") ? t.plusHours(n) : t.plusMinutes(n);
                }
                m.setValue(new JsonPrimitive(t.format(FMT)));
            } else
                resolveTimes(v, now);
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            JsonObject q = params(ex.getRequestURI().getRawQuery(), ex.getRequestBody().readAllBytes());
            Object answer;
            synchronized (CalusServiceStub.class) {
                if (path.startsWith("/CalusService/images/"))
                    answer = image(path.substring("/CalusService/images/".length()));
                else if (path.startsWith("/CalusService/rest/"))
                    answer = CalusApi.handle(path.substring("/CalusService/rest/".length()), q, host);
                else if (path.equals("/Paytm_php/generateChecksum.php"))
                    answer = paytmChecksum(q, host);
                else if (path.equals("/Paytm_php/TxnStatus.php"))
                    answer = paytmStatus(q);
                else if (path.equals("/maps/api/geocode/json"))
                    answer = geocode(q);
                else
                    answer = null;
            }
            if (answer == null) {
                code = 404;
                out = CalusApi.fail("No such page: " + path).toString().getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                out = (byte[]) answer;
            } else
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = CalusApi.fail("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The JSON body (if any) with the query parameters added. */
    private static JsonObject params(String rawQuery, byte[] body) {
        JsonObject q = new JsonObject();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{"))
            q = JsonParser.parseString(text).getAsJsonObject();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                if (!k.isEmpty() && !q.has(k))
                    q.addProperty(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    // ---- photos ----

    static String seImageUrl(String host, JsonObject se) {
        return se == null ? "" : host + "/CalusService/images/se/" + s(se, "seId") + ".png";
    }

    static String customerImageUrl(String host, JsonObject c) {
        return host + "/CalusService/images/customer/" + s(c, "customerId") + "-" + (int) d(c, "pictureVersion")
                + (pictures.containsKey(s(c, "customerId")) ? ".jpg" : ".png");
    }

    /** se/SE1.png: a small generated portrait; customer/1-2.jpg: the uploaded photo (a generated one before). */
    private static byte[] image(String name) {
        Matcher m = Pattern.compile("(se|customer)/([A-Za-z0-9]+)(-\\d*)?\\.(png|jpg)").matcher(name);
        if (!m.matches())
            return null;
        if (m.group(1).equals("se")) {
            JsonObject se = find("serviceEngineers", "seId", m.group(2));
            return se == null ? null : portrait(s(se, "color"));
        }
        if (find("customers", "customerId", m.group(2)) == null)
            return null;
        return pictures.getOrDefault(m.group(2), portrait("#607D8B"));
    }

    private static byte[] portrait(String color) {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(20, 8, 24, 24);
        g.fillOval(8, 36, 48, 40);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ---- Paytm pages ----

    /** generateChecksum.php?ORDER_ID&TXN_AMOUNT&CUST_ID: the order's parameters and their checksum. */
    private static JsonObject paytmChecksum(JsonObject q, String host) {
        JsonObject merchant = db.getAsJsonObject("paytm");
        JsonObject c = find("customers", "mobileNumber", s(q, "CUST_ID"));
        TreeMap<String, String> p = new TreeMap<>();
        p.put("MID", s(merchant, "MID"));
        p.put("ORDER_ID", s(q, "ORDER_ID"));
        p.put("CUST_ID", s(q, "CUST_ID"));
        p.put("INDUSTRY_TYPE_ID", s(merchant, "INDUSTRY_TYPE_ID"));
        p.put("CHANNEL_ID", s(merchant, "CHANNEL_ID"));
        p.put("TXN_AMOUNT", s(q, "TXN_AMOUNT"));
        p.put("WEBSITE", s(merchant, "WEBSITE"));
        p.put("CALLBACK_URL", host + "/Paytm_php/callback.php?ORDER_ID=" + s(q, "ORDER_ID"));
        p.put("EMAIL", c == null ? "" : s(c, "email"));
        p.put("MOBILE_NO", c == null ? "" : s(c, "mobileNumber"));
        JsonObject answer = new JsonObject();
        p.forEach(answer::addProperty);
        answer.addProperty("CHECKSUMHASH", checksum(p, s(merchant, "merchantKey")));
        answer.addProperty("payt_STATUS", "1");
        paytmOrders.put(s(q, "ORDER_ID"), answer);
        return answer;
    }

    static String checksum(TreeMap<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        params.forEach((k, v) -> text.append(k).append('=').append(v).append('|'));
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.append(key).toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** TxnStatus.php?MID&ORDERID&CHECKSUMHASH: no money ever reaches this Paytm, so the order is unpaid. */
    private static JsonObject paytmStatus(JsonObject q) {
        JsonObject order = paytmOrders.get(s(q, "ORDERID"));
        JsonObject a = CalusApi.obj("TXNID", "", "BANKTXNID", "", "ORDERID", s(q, "ORDERID"),
                "TXNAMOUNT", order == null ? "0.00" : s(order, "TXN_AMOUNT"), "STATUS", "TXN_FAILURE", "TXNTYPE", "SALE",
                "GATEWAYNAME", "", "RESPCODE", "501", "RESPMSG", "No payment was made for this order", "BANKNAME", "",
                "MID", s(q, "MID"), "PAYMENTMODE", "", "REFUNDAMT", "0.00", "TXNDATE", "");
        if (order == null || !s(order, "CHECKSUMHASH").equals(s(q, "CHECKSUMHASH"))) {
            a.addProperty("ErrorCode", "330");
            a.addProperty("ErrorMsg", "Unknown order or checksum mismatch");
        }
        return a;
    }

    // ---- geocoding ----

    /** latlng=lat,lng: the nearest place of the gazetteer; address=postal code (or locality): that place. */
    private static JsonObject geocode(JsonObject q) {
        JsonObject place = null;
        // Unlike Google's service, this lookup checks no API key; Google answers REQUEST_DENIED
        // without a valid one. A latlng that does not split into two numbers throws here and comes
        // back as a 500 server error, where Google gives the status INVALID_REQUEST. With a
        // non-empty gazetteer, latlng always yields exactly one result, the nearest entry however
        // far away it is, while Google can return several results of different types.
        if (q.has("latlng")) {
            String[] ll = s(q, "latlng").split(",");
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim()), best = Double.MAX_VALUE;
            for (JsonObject p : list("gazetteer")) {
                double d = km(lat, lng, d(p, "latitude"), d(p, "longitude"));
                if (d < best) {
                    best = d;
                    place = p;
                }
            }
        } else
            for (JsonObject p : list("gazetteer"))
                if (place == null && (s(p, "postalCode").equals(s(q, "address").trim()) || s(p, "locality").equalsIgnoreCase(s(q, "address").trim())))
                    place = p;
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        answer.addProperty("status", place == null ? "ZERO_RESULTS" : "OK");
        if (place == null)
            return answer;
        JsonArray comps = new JsonArray();
        comps.add(component(s(place, "postalCode"), s(place, "postalCode"), "postal_code"));
        comps.add(component(s(place, "sublocality"), s(place, "sublocality"), "sublocality_level_1", "sublocality", "political"));
        comps.add(component(s(place, "locality"), s(place, "locality"), "locality", "political"));
        comps.add(component(s(place, "state"), s(place, "state"), "administrative_area_level_1", "political"));
        comps.add(component(s(place, "country"), s(place, "countryCode"), "country", "political"));
        double lat = d(place, "latitude"), lng = d(place, "longitude");
        JsonObject location = CalusApi.obj("lat", lat, "lng", lng);
        JsonObject viewport = CalusApi.obj("northeast", CalusApi.obj("lat", (Math.round(lat * 1e4) + 100) / 1e4, "lng", (Math.round(lng * 1e4) + 100) / 1e4),
                "southwest", CalusApi.obj("lat", (Math.round(lat * 1e4) - 100) / 1e4, "lng", (Math.round(lng * 1e4) - 100) / 1e4));
        JsonArray types = new JsonArray();
        types.add(q.has("latlng") ? "sublocality" : "postal_code");
        results.add(CalusApi.obj("types", types, "address_components", comps,
                "formatted_address", s(place, "sublocality") + ", " + s(place, "locality") + ", " + s(place, "state") + " "
                        + s(place, "postalCode") + ", " + s(place, "country"),
                "geometry", CalusApi.obj("location", location, "location_type", "APPROXIMATE", "viewport", viewport, "bounds", viewport)));
        return answer;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonArray t = new JsonArray();
        for (String x : types)
            t.add(x);
        return CalusApi.obj("long_name", longName, "short_name", shortName, "types", t);
    }

    // ---- state helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        if (db.has(name))
            for (JsonElement e : db.getAsJsonArray(name))
                l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject find(String listName, String key, String value) {
        for (JsonObject o : list(listName))
            if (s(o, key).equals(value))
                return o;
        return null;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static LocalDateTime time(String text) {
        try {
            return LocalDateTime.parse(text.trim(), FMT);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(FMT);
    }

    /** Passwords arrive as Util.getEnCodeString gives them (Base64 of the text); plain text is taken as is. */
    static String password(String sent) {
        String t = sent.trim();
        try {
            byte[] b = Base64.getMimeDecoder().decode(t);
            String plain = new String(b, StandardCharsets.UTF_8);
            if (!plain.isEmpty() && plain.chars().allMatch(c -> c >= 32 && c < 127)
                    && Base64.getEncoder().encodeToString(b).equals(t.replaceAll("\\s", "")))
                return plain;
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        return t;
    }

    /** Keeps a new random 4-digit OTP for the number and "sends" it: the SMS is printed. */
    static void sendOtp(String mobile, String reason) {
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        pendingOtp.put(mobile, otp);
        sentOtp.put(mobile, otp);
        System.out.println("SMS to " + mobile + ": " + otp + " is your Calus OTP (" + reason + ")");
    }
}
