// Stand-in for the mosque's server, app.service-host.example (not reachable here): a small HTTP
// server on 127.0.0.1 for the pages the app fetches with HttpHandler. The app's URLs stay as
// written; the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>) sends them here.
//   /client/app/azan_alarm_data.php  adhan times from a timetable file (see alarmData)
//   /client/app/payment_intent.php   a new PaymentIntent for the donate screen
// Start: java -cp target/classes mosqueserver.MosqueServer <port> <timetable.csv> <publishable key>
package mosqueserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MosqueServer {
    static final String[] PRAYERS = {"fajr", "zuhr", "asr", "magrib", "isha"};
    static final int MAX_TIMES = 8;

    private final List<String[]> timetable = new ArrayList<>();
    private final String publishableKey;
    private final HttpServer server;

    /**
     * timetable: one line a day, "YYYY-MM-DD,fajr,zuhr,asr,magrib,isha" with times as HH:MM; a first
     * line starting with "date" is a header.
     */
    public MosqueServer(int port, Path timetable, String publishableKey) throws IOException {
        for (String line : Files.readAllLines(timetable)) {
            if (!line.isBlank() && !line.startsWith("date")) {
                this.timetable.add(line.trim().split("\\s*,\\s*"));
            }
        }
        this.publishableKey = publishableKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/client/app/azan_alarm_data.php",
                exchange -> reply(exchange, alarmData(query(exchange), LocalDate.now())));
        server.createContext("/client/app/payment_intent.php", exchange -> reply(exchange, paymentIntent()));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * For each prayer asked for with "true", its times from today on (at most 8) as "Y:M:D:H:M", and
     * the same times for display ("bj", HH:MM); a prayer asked for otherwise gets empty lists.
     * dst=true puts each time one hour later. The shape is the one AzanSetupActivity reads:
     * {"azan":[{"fajr":[{"time":..}]}, .. {"isha":[..]}, {"fajr_bj":[{"bj":..}]}, .. {"isha_bj":[..]}]}
     */
    String alarmData(Map<String, String> query, LocalDate today) {
        long shift = "true".equals(query.get("dst")) ? 1 : 0;
        StringBuilder times = new StringBuilder();
        StringBuilder display = new StringBuilder();
        for (int p = 0; p < PRAYERS.length; p++) {
            List<String> time = new ArrayList<>();
            List<String> bj = new ArrayList<>();
            if ("true".equals(query.get(PRAYERS[p]))) {
                for (String[] day : timetable) {
                    LocalDate date = LocalDate.parse(day[0]);
                    if (date.isBefore(today) || time.size() == MAX_TIMES) {
                        continue;
                    }
                    LocalDateTime at = date.atTime(LocalTime.parse(day[p + 1])).plusHours(shift);
                    time.add(String.format("{\"time\":\"%d:%d:%d:%d:%d\"}", at.getYear(), at.getMonthValue(),
                            at.getDayOfMonth(), at.getHour(), at.getMinute()));
                    bj.add(String.format("{\"bj\":\"%02d:%02d\"}", at.getHour(), at.getMinute()));
                }
            }
            times.append(String.format("{\"%s\":[%s]},", PRAYERS[p], String.join(",", time)));
            display.append(String.format("{\"%s_bj\":[%s]}", PRAYERS[p], String.join(",", bj)))
                    .append(p < PRAYERS.length - 1 ? "," : "");
        }
        return "{\"azan\":[" + times + display + "]}";
    }

    /** A new PaymentIntent: its client secret, and the publishable key the server was started with. */
    String paymentIntent() {
        String id = "pi_" + UUID.randomUUID().toString().replace("-", "");
        String secret = id + "_secret_" + UUID.randomUUID().toString().replace("-", "");
        return String.format("{\"clientSecret\":\"%s\",\"stripePK\":\"%s\"}", secret, publishableKey);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        MosqueServer server = new MosqueServer(Integer.parseInt(args[0]), Path.of(args[1]), args[2]);
        System.out.println("Mosque server on 127.0.0.1:" + server.port());
    }
}
