// Stand-in for the QM app's weather server: computes every answer from the request and cities.txt.
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.*;

public class WeatherServer {
    static final String[] WINDS = {"东风", "东北风", "北风", "西北风", "西风", "西南风", "南风", "东南风"};
    static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00:00");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:00");
    static final String BUS = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>公交来了</title></head>\n"
            + "<body><h1>公交来了</h1><p>实时公交查询（本地替身页面）。</p><p>请输入线路或站点名称查询车辆到站信息。</p></body></html>\n";

    record City(String name, String province, int aqi, int temp) {}
    record Hour(int aqi, int pm25, int temp, int rain, String tq, String wd) {}
    record Raw(String json) {}

    static class Fail extends RuntimeException {  // ends a request with an empty-bodied status
        final int code;
        Fail(int code) { super(null, null, false, false); this.code = code; }
    }

    private final Map<String, City> cities;

    WeatherServer(Map<String, City> cities) { this.cities = cities; }

    public static HttpServer start(int port) {
        try {
            Map<String, City> cities = new LinkedHashMap<>();
            for (String line : Files.readAllLines(Path.of("stubs/server/weather/cities.txt"), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                String name = f[0].trim();
                cities.put(name, new City(name, f[1].trim(), Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim())));
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new WeatherServer(cities)::handle);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8311);
        System.out.println("Weather stand-in serving http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestMethod().equals("GET")) throw new Fail(405);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            String body = switch (path) {
                case "/bus" -> BUS;
                case "/cities" -> cityList();
                case "/weather" -> weather(city(q));
                case "/history" -> history(city(q), q);
                case "/forecast24" -> forecast24(city(q));
                default -> throw new Fail(404);
            };
            send(ex, path.equals("/bus") ? "text/html; charset=utf-8" : "application/json; charset=utf-8", body);
        } catch (Fail f) {
            ex.sendResponseHeaders(f.code, -1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        try {
            for (String part : raw.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new Fail(400);
        }
        return q;
    }

    City city(Map<String, String> q) {
        String name = q.get("city");
        if (name == null || name.isBlank()) throw new Fail(400);
        City c = cities.get(name.trim());
        if (c == null) throw new Fail(404);
        return c;
    }

    // ---- endpoints ----

    String cityList() {
        List<String> rows = new ArrayList<>();
        for (City c : cities.values()) rows.add(obj("cityname", c.name(), "province", c.province()));
        return obj("total", str(rows.size()), "rows", list(rows));
    }

    String weather(City c) {
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        Hour h = at(c, now);
        List<String> days = new ArrayList<>();
        for (int d = 0; d < 3; d++) {
            LocalDate date = now.toLocalDate().plusDays(d);
            int hi = Integer.MIN_VALUE, lo = Integer.MAX_VALUE;
            for (int i = 0; i < 24; i++) {
                int t = at(c, date.atTime(i, 0)).temp();
                hi = Math.max(hi, t);
                lo = Math.min(lo, t);
            }
            String a = at(c, date.atTime(10, 0)).tq(), b = at(c, date.atTime(20, 0)).tq();
            days.add(obj("date", date.format(DAY), "tq", a.equals(b) ? a : a + "转" + b, "temp1", str(hi), "temp2", str(lo)));
        }
        return obj("city", c.name(), "time", now.format(HOUR),
                "now", new Raw(obj("temp", str(h.temp()), "tq", h.tq(), "wd", h.wd())),
                "aqi", new Raw(obj("aqi", str(h.aqi()), "pm2_5", str(h.pm25()))),
                "forecast", list(days));
    }

    String history(City c, Map<String, String> q) {
        DateTimeFormatter fmt = switch (q.getOrDefault("type", "").trim().toUpperCase()) {
            case "HOUR" -> HOUR;
            case "DAY" -> DAY;
            case "MONTH" -> MONTH;
            default -> throw new Fail(400);
        };
        LocalDateTime start = parse(q.get("start")), end = parse(q.get("end"));
        if (end.isBefore(start) || start.plusDays(400).isBefore(end)) throw new Fail(400);
        LocalDateTime t = start.truncatedTo(ChronoUnit.HOURS);
        if (t.isBefore(start)) t = t.plusHours(1);
        Map<String, int[]> groups = new LinkedHashMap<>();  // time label -> {aqi sum, pm2_5 sum, hours}
        for (; !t.isAfter(end); t = t.plusHours(1)) {
            Hour h = at(c, t);
            int[] g = groups.computeIfAbsent(t.format(fmt), k -> new int[3]);
            g[0] += h.aqi();
            g[1] += h.pm25();
            g[2]++;
        }
        List<String> rows = new ArrayList<>();
        groups.forEach((label, g) -> rows.add(obj("time", label,
                "aqi", str(Math.round((double) g[0] / g[2])), "pm2_5", str(Math.round((double) g[1] / g[2])))));
        return obj("total", str(rows.size()), "rows", list(rows));
    }

    String forecast24(City c) {
        LocalDateTime t = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 24; i++, t = t.plusHours(1)) {
            Hour h = at(c, t);
            rows.add(obj("time", t.format(CLOCK), "rain", str(h.rain()), "tq", h.tq(), "temp", str(h.temp())));
        }
        return obj("total", str(rows.size()), "rows", list(rows));
    }

    static LocalDateTime parse(String s) {
        if (s == null) throw new Fail(400);
        try {
            return LocalDateTime.parse(s.trim(), FULL);
        } catch (DateTimeParseException e) {
            throw new Fail(400);
        }
    }

    // ---- the weather model: every value is a function of (city, local hour) ----

    static Hour at(City c, LocalDateTime t) {
        long k = t.toEpochSecond(ZoneOffset.UTC) / 3600;
        double year = Math.cos(2 * Math.PI * (t.getDayOfYear() - 15) / 365.0);  // 1 mid-January, -1 mid-July
        double day = Math.cos(2 * Math.PI * (t.getHour() - 14) / 24.0);         // 1 at 14:00
        double amp = Math.max(6, Math.min(20, 20 - 0.5 * c.temp()));            // colder places swing more
        int rain = clamp(35 + 50 * wave(c, 1, k) - 10 * year + (c.temp() - 12), 0, 100);
        double temp = c.temp() - amp * year + 4 * day + 2 * wave(c, 2, k) - (rain - 35) / 20.0;
        double night = Math.cos(2 * Math.PI * (t.getHour() - 22) / 24.0);      // air is worst late evening
        int aqi = clamp(c.aqi() * (1 + 0.25 * year) * (1 + 0.4 * wave(c, 3, k)) * (1 + 0.1 * night), 10, 400);
        int pm25 = (int) Math.round(aqi * (0.7 + 0.05 * wave(c, 4, k)));
        String wd = WINDS[Math.floorMod((int) Math.floor(4 + 4 * wave(c, 5, k)) + c.name().hashCode(), 8)];
        return new Hour(aqi, pm25, (int) Math.round(temp), rain, sky(rain, temp, t.getHour()), wd);
    }

    static String sky(int rain, double temp, int hourOfDay) {
        if (temp <= 1 && rain >= 50) return rain >= 80 ? "大雪" : rain >= 65 ? "中雪" : "小雪";
        if (rain >= 85) return "大雨";
        if (rain >= 70) return temp >= 24 ? "雷阵雨" : "中雨";
        if (rain >= 55) return temp >= 20 ? "阵雨" : "小雨";
        if (rain >= 40) return rain < 45 && hourOfDay < 9 && temp < 15 ? "雾" : "阴";
        return rain >= 20 ? "多云" : "晴";
    }

    /** Smooth value in [-1, 1] that drifts over days; phases come from the city name and salt. */
    static double wave(City c, int salt, long k) {
        int h = (c.name().hashCode() + salt) * 0x9E3779B1;
        h ^= h >>> 16;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        return 0.5 * Math.sin(k / 29.0 + (h & 1023) / 163.0)
                + 0.3 * Math.sin(k / 71.0 + (h >>> 10 & 1023) / 163.0)
                + 0.2 * Math.sin(k / 11.0 + (h >>> 20 & 1023) / 163.0);
    }

    static int clamp(double v, int lo, int hi) {
        return (int) Math.max(lo, Math.min(hi, Math.round(v)));
    }

    // ---- tiny JSON writer: every value is a string, except nested Raw JSON ----

    static String str(long n) { return Long.toString(n); }

    static Raw list(List<String> items) { return new Raw("[" + String.join(",", items) + "]"); }

    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(quote((String) kv[i])).append(':');
            sb.append(kv[i + 1] instanceof Raw r ? r.json() : quote((String) kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
