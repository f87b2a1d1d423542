/*
 * Stand-in for the service's server (the main API of ExchangeService and the detail API of DetailExchangeService
 * under /detail/), which cannot be had. Answers are computed from data.json and the request; the guide cycles each
 * channel's schedule from a fixed anchor, so broadcast ids stay stable. Tokens and recordings live in memory.
 */
package tv.melnolia.android.stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {

    private static final long BLOCK = 10000000L;
    private static final Gson gson = new Gson();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, UserState> states = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static Data data;
    private static byte[] clip, picture;
    private static String base;
    private static long started;
    /** A test sets a path here to have its requests fail as a dropped connection does. */
    public static volatile String dropped;

    static class Data { Settings settings; List<User> users; List<Ch> channels; List<Prog> programmes; }
    static class Settings { String pin; int epgBack, epgFront, pvrLimit, nextcheck, session; long anchor; }
    static class User { String login, password; }
    static class Ch { long id; String name, epgId; boolean recording, locked; int archiveBack; long[] schedule; }
    static class Prog {
        long id; int minutes, year, csfd; boolean live, trailer; String[] episodes;
        String name, nameOriginal, genre, format, country, description, longDescription, director, actors, script;
    }
    static class Rec {
        long id, fromUtc, toUtc, channelId, programId; String name, describ, channelName; boolean enabled;
    }
    static class UserState { final List<Rec> recorded = new ArrayList<>(); long nextId = 1; int revision; }
    static class B { long id, k, start, end; Ch ch; Prog p; }

    public static synchronized void start(int port) throws IOException {
        stop();
        data = gson.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8), Data.class);
        clip = read(StubServer.class.getResourceAsStream("clip.mp4"));
        picture = read(StubServer.class.getResourceAsStream("placeholder.png"));
        base = "http://127.0.0.1:" + port + "/";
        started = System.currentTimeMillis();
        dropped = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        tokens.clear();
        states.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals(dropped)) {
                ex.close();
                return;
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", picture);
                return;
            }
            if (path.startsWith("/video/")) {
                sendClip(ex);
                return;
            }
            String login = q.get("token") == null ? null : tokens.get(q.get("token"));
            UserState u = login == null ? null : states.computeIfAbsent(login, l -> new UserState());
            Object body;
            if (u == null && path.indexOf('/', 1) < 0 && !path.equals("/get-authorized")) {
                boolean bool = path.endsWith("-program") || path.equals("/check-device");
                body = m("status", false, "messageId", "e02", "message", "Unknown device",
                        "response", bool ? false : null);
            } else {
                switch (path) {
                    case "/get-authorized": body = authorize(query(new String(read(ex.getRequestBody()),
                            StandardCharsets.UTF_8))); break;
                    case "/check-device": body = ok(true); break;
                    case "/get-base-data": body = ok(m("pin", data.settings.pin, "redUrl", base + "detail/",
                            "epgFront", data.settings.epgFront, "epgBack", data.settings.epgBack,
                            "pvrLimit", data.settings.pvrLimit)); break;
                    case "/get-channel-list": body = ok(channels()); break;
                    case "/check-changes": body = ok(m("base", "" + gson.toJson(data.settings).hashCode(),
                            "channels", "" + gson.toJson(data.channels).hashCode(),
                            "affected", started + "-" + u.revision, "affecteddata", new String[]{"r"},
                            "nextcheck", data.settings.nextcheck)); break;
                    case "/get-recorded-list": synchronized (u) { body = ok(new ArrayList<>(u.recorded)); } break;
                    case "/add-recorded-program": body = ok(addRecorded(u, q)); break;
                    case "/delete-recorded-program": body = ok(deleteRecorded(u, gson.fromJson(
                            new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Rec[].class))); break;
                    case "/register-session": body = registerSession(u, q); break;
                    case "/actualize-session": body = ok(data.settings.session); break;
                    case "/detail/export/broadcast": body = broadcasts(q); break;
                    case "/detail/export/program": body = detail(q); break;
                    case "/detail/search": body = m("error", false, "image_server", base + "img/", "broadcasts",
                            find(q, p -> (p.name + " " + p.description).toLowerCase()
                                    .contains(q.get("q").toLowerCase()), Integer.parseInt(q.get("limit")))); break;
                    case "/detail/export/similar-broadcasts": body = similar(q); break;
                    default: send(ex, 404, "text/plain", "no such endpoint".getBytes()); return;
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private static Object authorize(Map<String, String> q) {
        for (User user : data.users) {
            if (user.login.equals(q.get("login")) && user.password.equals(q.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.login);
                return m("status", true, "response", token);
            }
        }
        return m("status", false, "messageId", "e01", "message", "Wrong login or password");
    }

    private static List<Object> channels() {
        List<Object> list = new ArrayList<>();
        for (Ch c : data.channels) {
            list.add(m("id", c.id, "name", c.name, "epgId", c.epgId, "recording", c.recording,
                    "archiveBack", c.archiveBack, "logo", base + "img/logo/" + c.id + ".png", "locked", c.locked));
        }
        return list;
    }

    private static boolean addRecorded(UserState u, Map<String, String> q) {
        Ch c = channel(Long.parseLong(q.get("channelId")));
        long from = time(q.get("fromUtc")), to = time(q.get("toUtc"));
        synchronized (u) {
            long used = 0;
            for (Rec r : u.recorded) {
                if (c != null && r.channelId == c.id && r.fromUtc == from) {
                    return true;
                }
                used += r.toUtc - r.fromUtc;
            }
            if (c == null || !c.recording || to <= from || used + to - from > data.settings.pvrLimit * 60L) {
                return false;
            }
            Rec r = new Rec();
            r.id = u.nextId++;
            r.channelId = c.id;
            r.channelName = c.name;
            r.fromUtc = from;
            r.toUtc = to;
            r.name = q.get("name");
            r.enabled = true;
            for (B b : c.schedule == null ? new ArrayList<B>() : guide(c, from, from + 1)) {
                r.programId = b.p.id;
                r.describ = b.p.description;
            }
            u.recorded.add(r);
            u.revision++;
        }
        return true;
    }

    private static boolean deleteRecorded(UserState u, Rec[] toDelete) {
        synchronized (u) {
            for (Rec d : toDelete) {
                if (u.recorded.removeIf(r -> r.channelId == d.channelId && r.fromUtc == d.fromUtc
                        && r.toUtc == d.toUtc)) {
                    u.revision++;
                }
            }
        }
        return true;
    }

    private static Object registerSession(UserState u, Map<String, String> q) {
        Ch c = channel(Long.parseLong(q.get("channelId")));
        long from = time(q.get("fromUtc")), to = time(q.get("toUtc")), now = System.currentTimeMillis() / 1000;
        boolean live = "l".equals(q.get("type"));
        boolean allowed = c != null && (live || from >= now - c.archiveBack * 3600L);
        synchronized (u) {
            for (Rec r : u.recorded) {
                allowed |= c != null && r.channelId == c.id && r.fromUtc <= from && from < r.toUtc;
            }
        }
        if (!allowed) {
            return m("status", false, "messageId", "e05", "message", "Not available");
        }
        return ok(m("url", base + "video/" + c.id + ".mp4?type=" + q.get("type") + "&from=" + from,
                "start", from, "end", to, "time", data.settings.session,
                "thumbnail", base + "img/thumb/" + c.id + "/"));
    }

    private static Object broadcasts(Map<String, String> q) {
        long from = time(q.get("from")), to = time(q.get("to"));
        String since = q.get("modified_since");
        List<Object> items = new ArrayList<>();
        for (String id : q.get("epg_id").split(",")) {
            Ch c = guideChannel(id);
            for (B b : c == null ? new ArrayList<B>() : guide(c, from, to)) {
                // a broadcast is published when it enters the forward window
                if (since == null || b.start - data.settings.epgFront * 3600L > time(since)) {
                    items.add(epg(b));
                }
            }
        }
        return m("error", false, "items", items, "deleted_broadcast_ids", new long[0], "server_url", base + "img/");
    }

    private static Object detail(Map<String, String> q) {
        Prog p = q.containsKey("id_program") ? programme(Long.parseLong(q.get("id_program")))
                : programmeOf(Long.parseLong(q.get("id_broadcast")));
        if (p == null) {
            return m("error", true);
        }
        return m("error", false, "id", p.id, "name", p.name, "nameOriginal", p.nameOriginal, "genre", p.genre,
                "year", p.year, "length", p.minutes, "csfdRating", p.csfd, "format", p.format, "country", p.country,
                "shortDescription", p.description, "longDescription", p.longDescription, "director", p.director,
                "actors", p.actors, "script", p.script, "source", "Melnolia EPG",
                "trailerUrl", p.trailer ? base + "video/trailer/" + p.id + ".mp4" : null,
                "image_server", base + "img/", "images", m("poster", image("p/", p), "photo", image("f/", p)));
    }

    private static Object similar(Map<String, String> q) {
        boolean byProgram = q.containsKey("id_program");
        long id = Long.parseLong(q.get(byProgram ? "id_program" : "id_broadcast"));
        Prog p = byProgram ? programme(id) : programmeOf(id);
        if (p == null) {
            return m("error", true);
        }
        return m("error", false, "id", id, "image_server", base + "img/",
                "broadcasts", find(q, o -> o.genre.equals(p.genre) && o.id != p.id, Integer.MAX_VALUE));
    }

    // Broadcasts in the main group (epg_id from "from") and each special_epg_from[T] group (from T) up to "to",
    // one entry per channel guide and programme, counting its airings.
    private static List<Object> find(Map<String, String> q, Predicate<Prog> match, int limit) {
        long from = time(q.get("from")), to = time(q.get("to"));
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        Map<String, Long> groups = new LinkedHashMap<>();
        groups.put(q.get("epg_id"), from);
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getKey().startsWith("special_epg_from[")) {
                groups.put(e.getValue(), Math.max(from, Long.parseLong(e.getKey().replaceAll("\\D", ""))));
            }
        }
        for (Map.Entry<String, Long> g : groups.entrySet()) {
            for (String id : g.getKey().split(",")) {
                Ch c = guideChannel(id);
                for (B b : c == null ? new ArrayList<B>() : guide(c, g.getValue(), to)) {
                    String key = id + "/" + b.p.id;
                    if (match.test(b.p) && (found.containsKey(key) || found.size() < limit)) {
                        Map<String, Object> r = found.computeIfAbsent(key, k -> {
                            Map<String, Object> e = epg(b);
                            e.putAll(m("channelId", c.id, "channelName", c.name, "total_count", 0));
                            return e;
                        });
                        r.put("total_count", (Integer) r.get("total_count") + 1);
                    }
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    // The k-th broadcast of a channel's guide: the schedule cycles from the anchor, so ids and times never change.
    private static B broadcast(Ch c, long k) {
        int n = c.schedule.length;
        long cycle = 0;
        for (long id : c.schedule) {
            cycle += programme(id).minutes * 60L;
        }
        B b = new B();
        b.id = Long.parseLong(c.epgId) * BLOCK + k;
        b.k = k;
        b.ch = c;
        b.start = data.settings.anchor + k / n * cycle;
        for (int i = 0; i < k % n; i++) {
            b.start += programme(c.schedule[i]).minutes * 60L;
        }
        b.p = programme(c.schedule[(int) (k % n)]);
        b.end = b.start + b.p.minutes * 60L;
        return b;
    }

    private static List<B> guide(Ch c, long from, long to) {
        List<B> list = new ArrayList<>();
        long first = broadcast(c, c.schedule.length).start - data.settings.anchor;
        for (long k = Math.max(0, (from - data.settings.anchor) / first * c.schedule.length); ; k++) {
            B b = broadcast(c, k);
            if (b.start >= to) {
                return list;
            }
            if (b.start >= from) {
                list.add(b);
            }
        }
    }

    private static Map<String, Object> epg(B b) {
        Prog p = b.p;
        String episode = p.episodes == null ? null : p.episodes[(int) (b.k / b.ch.schedule.length % p.episodes.length)];
        return m("id", b.id, "epg_id", Long.parseLong(b.ch.epgId), "program_id", p.id, "startTimestamp", b.start,
                "endTimestamp", b.end, "name", p.name, "year", "" + p.year, "format", p.format, "country", p.country,
                "genre", p.genre, "description", p.description, "thumbnailUrl300", "p/" + p.id + "_300.jpg",
                "length", p.minutes, "csfd", p.csfd, "live", p.live, "periodical", episode == null ? 0 : 1,
                "episode_name", episode);
    }

    private static Map<String, Object> image(String prefix, Prog p) {
        return m("urlPattern", prefix + p.id, "extension", "jpg", "source", "Melnolia archive");
    }

    private static Ch channel(long id) {
        for (Ch c : data.channels) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private static Ch guideChannel(String epgId) {
        for (Ch c : data.channels) {
            if (c.schedule != null && c.epgId.equals(epgId)) {
                return c;
            }
        }
        return null;
    }

    private static Prog programme(long id) {
        for (Prog p : data.programmes) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private static Prog programmeOf(long broadcastId) {
        Ch c = guideChannel("" + broadcastId / BLOCK);
        return c == null ? null : broadcast(c, broadcastId % BLOCK).p;
    }

    private static Map<String, Object> ok(Object response) {
        return m("status", true, "response", response);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    // seconds since the epoch, or a local "yyyy-MM-dd HH:mm:ss" as the day-by-day sync sends it
    private static long time(String s) {
        try {
            return s.matches("-?\\d+") ? Long.parseLong(s)
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(s);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static void sendClip(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = clip.length - 1;
        if (range != null) {
            String[] r = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(r[0]);
            to = r[1].isEmpty() ? to : Math.min(to, Integer.parseInt(r[1]));
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + clip.length);
        }
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        send(ex, range == null ? 200 : 206, "video/mp4", Arrays.copyOfRange(clip, from, to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
