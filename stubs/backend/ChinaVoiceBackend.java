// Stand-in for the app's backend server, for local runs and tests. It answers the app's POSTs to
// /portal/dubboaction.act (told apart by the body's interfaceId) from data.json plus in-memory
// reservations and subscriptions, and serves /files/<name> from the files folder next to data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in. Start it with {@link #start(int, Path)} (port 0 picks a free port, read it
 * with {@link #port()}) and end it with {@link #stop()}; or run {@link #main(String[])}.
 *
 * <p>Formats: days are "yyyy-MM-dd"; playbill rows (voc_01, voc_03) carry cBegin/cEnd as
 * "HH:mm:ss" (the day's last programme ends at "24:00:00"); live channels (live_01) carry the
 * programme on air as begin/end "HH:mm"; podcast episodes carry tPublishDate as epoch millis.
 * "Now" and "today" come from the clock in the JVM's default time zone.
 */
public final class ChinaVoiceBackend implements AutoCloseable {

    public static final String API_PATH = "/portal/dubboaction.act";
    public static final String FILES_PATH = "/files/";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter EPG_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final int DEFAULT_PORT = 8080;
    private static final int DEFAULT_PODCAST_PAGE_SIZE = 20;
    private static final int DEFAULT_LIVE_PAGE_SIZE = 10;

    private final HttpServer server;
    private final ExecutorService executor;
    private final BackendData data;
    private final Path filesDir;
    private final Clock clock;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final byte[] tokenSecret = new byte[16];
    private volatile boolean verbose;

    /** user -> (programme epg id -> reservation time as sent). */
    private final Map<String, Map<String, String>> reservations = new ConcurrentHashMap<String, Map<String, String>>();
    /** user -> (podcast channel id -> latestDate as sent, or 0). */
    private final Map<String, Map<String, Long>> subscriptions = new ConcurrentHashMap<String, Map<String, Long>>();
    /** generated tone files by name. */
    private final Map<String, byte[]> tones = new ConcurrentHashMap<String, byte[]>();

    private ChinaVoiceBackend(String host, int port, Path dataFile, Clock clock) throws IOException {
        this.data = BackendData.load(dataFile);
        Path parent = dataFile.toAbsolutePath().getParent();
        this.filesDir = parent.resolve("files");
        this.clock = clock;
        new SecureRandom().nextBytes(tokenSecret);
        this.server = HttpServer.create(new InetSocketAddress(host, port), 0);
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "chinavoice-backend");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext(API_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleApi(exchange);
            }
        });
        server.createContext(FILES_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleFile(exchange);
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    sendError(exchange, 404, "no such path: " + exchange.getRequestURI().getPath());
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts on 127.0.0.1:port (0 = any free port) with the system clock. */
    public static ChinaVoiceBackend start(int port, Path dataFile) throws IOException {
        return start("127.0.0.1", port, dataFile, null);
    }

    /** Starts on 127.0.0.1:port; clock null means the system clock in the default time zone. */
    public static ChinaVoiceBackend start(int port, Path dataFile, Clock clock) throws IOException {
        return start("127.0.0.1", port, dataFile, clock);
    }

    /** Starts on host:port; clock null means the system clock in the default time zone. */
    public static ChinaVoiceBackend start(String host, int port, Path dataFile, Clock clock) throws IOException {
        return new ChinaVoiceBackend(host, port, dataFile, clock);
    }

    /** The port actually bound. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** For example "http://127.0.0.1:8080". */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + port();
    }

    /** Logs one line per request on standard error when on. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void close() {
        stop();
    }

    /**
     * Usage: java -cp target/classes:gson.jar [-Dbackend.data=stubs/backend/data.json]
     * [-Dbackend.host=127.0.0.1] backend.ChinaVoiceBackend [port]. The port comes from the first
     * argument, else the system property backend.port, else 8080.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT);
        Path dataFile = Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
        String host = System.getProperty("backend.host", "127.0.0.1");
        final ChinaVoiceBackend backend = start(host, port, dataFile, null);
        backend.setVerbose(true);
        System.out.println("backend stand-in on " + backend.baseUrl() + API_PATH + " and " + FILES_PATH
                + " with data " + dataFile.toAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                backend.stop();
            }
        }));
        // The HTTP threads are daemons; keep the process alive until it is killed.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---------------------------------------------------------------- API dispatch

    /** A request the stand-in refuses; answered with HTTP 400 and the message. */
    private static final class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                sendError(exchange, 405, "use POST with a JSON body");
                return;
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String interfaceId = null;
            try {
                JsonObject request = parseBody(body);
                interfaceId = text(request, "interfaceId");
                if (interfaceId == null) {
                    throw new BadRequest("body has no interfaceId");
                }
                JsonElement answer = answer(interfaceId, request, exchange.getResponseHeaders());
                log(exchange, interfaceId, 200);
                sendJson(exchange, 200, answer);
            } catch (BadRequest e) {
                log(exchange, interfaceId, 400);
                sendError(exchange, 400, e.getMessage());
            }
        } catch (RuntimeException e) {
            sendError(exchange, 500, String.valueOf(e));
            throw e;
        } finally {
            exchange.close();
        }
    }

    private JsonElement answer(String interfaceId, JsonObject request, Headers responseHeaders) throws BadRequest {
        switch (interfaceId) {
            case "cover_01":
                return cover();
            case "version_01":
                return version(request);
            case "live_01":
                return liveChannels(request);
            case "voc_01":
                return playbill(request);
            case "voc_02":
                return reserve(request);
            case "voc_03":
                return reservedList(request);
            case "podcast_01":
                return podcastCategories();
            case "podcast_02":
                return podcastHome(request);
            case "podcast_03":
                return subscribe(request);
            case "token_01":
                return token(request, responseHeaders);
            default:
                throw new BadRequest("unknown interfaceId: " + interfaceId);
        }
    }

    // ---------------------------------------------------------------- answers

    /** cover_01 → Advertisement {voList: [{cCoverUrl, cCoverLink}]}. */
    private JsonObject cover() {
        JsonObject item = new JsonObject();
        item.addProperty("cCoverUrl", data.coverUrl);
        item.addProperty("cCoverLink", data.coverLink);
        return voList(item);
    }

    /** version_01 → UpdateInfo {voList: [{isUpdate, isForce, uRL, updateContent}]}. */
    private JsonObject version(JsonObject request) {
        String appVersion = text(request, "c_app_ver");
        boolean newer = compareVersions(data.latestVersion, appVersion == null ? "0" : appVersion) > 0;
        JsonObject item = new JsonObject();
        item.addProperty("isUpdate", newer ? "1" : "0");
        item.addProperty("isForce", newer ? data.isForce : "0");
        item.addProperty("uRL", data.updateUrl);
        item.addProperty("updateContent", data.updateContent);
        return voList(item);
    }

    /**
     * live_01 → LivesList {pages, voList: [{liveAudioInfoList: [Lives...]}]}. One section only:
     * the app shows voList[1] when there are several sections and voList[0] otherwise, so a single
     * section is the one shown. index is a 1-based page number (0 or absent = first page), limit the
     * page size. Each channel carries the programme on air now in title/begin/end ("HH:mm").
     */
    private JsonObject liveChannels(JsonObject request) throws BadRequest {
        int limit = positiveInt(request, "limit", DEFAULT_LIVE_PAGE_SIZE);
        int page = Math.max(1, nonNegativeInt(request, "index", 1));
        ZonedDateTime now = now();
        int nowSecond = now.toLocalTime().toSecondOfDay();
        List<BackendData.LiveChannel> all = data.liveChannels;
        JsonArray lives = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            BackendData.LiveChannel channel = all.get(i);
            JsonObject live = new JsonObject();
            live.addProperty("id", channel.id);
            live.addProperty("cName", channel.cName);
            live.addProperty("cCoverUrl", channel.cCoverUrl);
            live.addProperty("cStreamUrl", channel.cStreamUrl);
            if (channel.cDesc != null) {
                live.addProperty("cDesc", channel.cDesc);
            }
            BackendData.Slot onAir = slotAt(channel, nowSecond);
            if (onAir != null) {
                live.addProperty("title", onAir.title);
                live.addProperty("begin", hhmm(onAir.beginMinute));
                live.addProperty("end", hhmm(onAir.endMinute));
            }
            lives.add(live);
        }
        JsonObject section = new JsonObject();
        section.add("liveAudioInfoList", lives);
        JsonObject answer = voList(section);
        answer.addProperty("pages", String.valueOf((all.size() + limit - 1) / limit));
        return answer;
    }

    /**
     * voc_01 → AudioListData: the schedule of channel c_live_id on dateTime. status "1" marks the
     * programme on air (only when dateTime is today); extra is "播放中" on air, "" once ended,
     * "已预约" when the user reserved it, else "预约".
     */
    private JsonObject playbill(JsonObject request) throws BadRequest {
        String liveId = text(request, "c_live_id");
        BackendData.LiveChannel channel = liveId == null ? null : data.liveById.get(liveId);
        if (channel == null) {
            throw new BadRequest("unknown c_live_id: " + liveId);
        }
        LocalDate day = day(request);
        Map<String, String> reserved = reservationsOf(user(request), false);
        ZonedDateTime now = now();
        JsonArray rows = new JsonArray();
        for (BackendData.Slot slot : channel.schedule) {
            String id = epgId(channel, day, slot);
            String state = state(day, slot, now);
            String extra;
            if ("onAir".equals(state)) {
                extra = "播放中";
            } else if ("ended".equals(state)) {
                extra = "";
            } else {
                extra = reserved.containsKey(id) ? "已预约" : "预约";
            }
            rows.add(programBean(channel, day, slot, id, "onAir".equals(state), extra));
        }
        return voList(rows);
    }

    /**
     * voc_02 → empty ProgramHomeData. c_flag "1" reserves programme c_epg_id for the user, "0"
     * cancels; the user is c_user_id, or c_inst_code when that is empty.
     */
    private JsonObject reserve(JsonObject request) throws BadRequest {
        String epgId = text(request, "c_epg_id");
        if (parseEpgId(epgId) == null) {
            throw new BadRequest("unknown c_epg_id: " + epgId);
        }
        String flag = text(request, "c_flag");
        String user = requireUser(request);
        if ("1".equals(flag)) {
            String time = text(request, "c_reservation_time");
            reservationsOf(user, true).put(epgId, time == null ? "" : time);
        } else if ("0".equals(flag)) {
            reservationsOf(user, true).remove(epgId);
        } else {
            throw new BadRequest("c_flag must be \"1\" (reserve) or \"0\" (cancel), not " + flag);
        }
        return voList(new JsonArray());
    }

    /**
     * voc_03 → AudioListData: the user's reservations on dateTime, by begin time then channel;
     * extra "播放中" (status "1") for the one on air, else "已预约".
     */
    private JsonObject reservedList(JsonObject request) throws BadRequest {
        LocalDate day = day(request);
        ZonedDateTime now = now();
        List<Object[]> found = new ArrayList<Object[]>();
        for (String epgId : reservationsOf(user(request), false).keySet()) {
            Object[] parsed = parseEpgId(epgId);
            if (parsed != null && day.equals(parsed[1])) {
                found.add(parsed);
            }
        }
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                int byTime = Integer.compare(((BackendData.Slot) a[2]).beginMinute, ((BackendData.Slot) b[2]).beginMinute);
                return byTime != 0 ? byTime : ((BackendData.LiveChannel) a[0]).id.compareTo(((BackendData.LiveChannel) b[0]).id);
            }
        });
        JsonArray rows = new JsonArray();
        for (Object[] p : found) {
            BackendData.LiveChannel channel = (BackendData.LiveChannel) p[0];
            BackendData.Slot slot = (BackendData.Slot) p[2];
            boolean onAir = "onAir".equals(state(day, slot, now));
            rows.add(programBean(channel, day, slot, epgId(channel, day, slot), onAir, onAir ? "播放中" : "已预约"));
        }
        return voList(rows);
    }

    /** podcast_01 → ProgramAllData {voList: [{id, cName, channelList: [ChannelList...]}]}. */
    private JsonObject podcastCategories() {
        JsonArray categories = new JsonArray();
        for (BackendData.Category category : data.categories) {
            JsonArray channels = new JsonArray();
            for (BackendData.PodcastChannel c : category.channels) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("cTitle", c.cTitle);
                o.addProperty("cAuthor", c.cAuthor);
                o.addProperty("cImage", c.cImage);
                o.addProperty("cCategory", c.categoryName);
                o.addProperty("cCategoryId", c.categoryId);
                o.addProperty("cCopyright", c.cCopyright);
                o.addProperty("cOwnerName", c.cOwnerName);
                o.addProperty("cResourceUrl", c.cResourceUrl);
                channels.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", category.id);
            o.addProperty("cName", category.cName);
            o.add("channelList", channels);
            categories.add(o);
        }
        return voList(categories);
    }

    /**
     * podcast_02 → ProgramHomeData {voList: [ProgramVoList]}: programme channelId with one page of
     * episodes, newest first. index is a 1-based page number (0 or absent = first page), size the
     * page size (default 20); a page past the end has an empty audioList.
     */
    private JsonObject podcastHome(JsonObject request) throws BadRequest {
        BackendData.PodcastChannel c = podcast(request);
        int size = positiveInt(request, "size", DEFAULT_PODCAST_PAGE_SIZE);
        int page = Math.max(1, nonNegativeInt(request, "index", 1));
        JsonArray audio = new JsonArray();
        int first = (page - 1) * size;
        for (int k = first; k < c.episodeCount && k < first + size; k++) {
            audio.add(episode(c, c.episodeCount - k));
        }
        Map<String, Long> subscribed = subscriptionsOf(user(request), false);
        JsonObject o = new JsonObject();
        o.addProperty("cImage", c.cImage);
        o.addProperty("cTitle", c.cTitle);
        o.addProperty("cAuthor", c.cAuthor);
        o.addProperty("cDescription", c.cDescription);
        o.addProperty("cResourceUrl", c.cResourceUrl);
        o.addProperty("isSubscribe", subscribed.containsKey(c.id) ? "1" : "0");
        o.add("audioList", audio);
        return voList(o);
    }

    /** podcast_03 → empty ProgramHomeData. option "1" subscribes the user to channelId, "0" drops it. */
    private JsonObject subscribe(JsonObject request) throws BadRequest {
        BackendData.PodcastChannel c = podcast(request);
        String option = text(request, "option");
        String user = requireUser(request);
        if ("1".equals(option)) {
            Long latest = null;
            try {
                JsonElement e = request.get("latestDate");
                latest = e == null || e.isJsonNull() ? null : e.getAsLong();
            } catch (RuntimeException e) {
                throw new BadRequest("latestDate must be epoch millis");
            }
            subscriptionsOf(user, true).put(c.id, latest == null ? 0L : latest);
        } else if ("0".equals(option)) {
            subscriptionsOf(user, true).remove(c.id);
        } else {
            throw new BadRequest("option must be \"1\" (subscribe) or \"0\" (unsubscribe), not " + option);
        }
        return voList(new JsonArray());
    }

    /** token_01 → {voList: [token]} plus the response header "token"; the token hashes ext. */
    private JsonObject token(JsonObject request, Headers responseHeaders) throws BadRequest {
        String ext = text(request, "ext");
        if (ext == null) {
            throw new BadRequest("token_01 needs ext");
        }
        String token;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(tokenSecret);
            byte[] digest = sha.digest(ext.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format(Locale.ROOT, "%02x", digest[i] & 0xff));
            }
            token = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        responseHeaders.set("token", token);
        JsonArray list = new JsonArray();
        list.add(token);
        return voList(list);
    }

    // ---------------------------------------------------------------- helpers for answers

    private JsonObject programBean(BackendData.LiveChannel channel, LocalDate day, BackendData.Slot slot,
                                   String id, boolean onAir, String extra) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("cTitle", slot.title);
        o.addProperty("cBegin", hhmm(slot.beginMinute) + ":00");
        o.addProperty("cEnd", hhmm(slot.endMinute) + ":00");
        o.addProperty("extra", extra);
        o.addProperty("status", onAir ? "1" : "0");
        o.addProperty("cCoverUrl", channel.cCoverUrl);
        o.addProperty("audioName", channel.cName);
        o.addProperty("dateTime", DAY.format(day));
        return o;
    }

    /** ProgramAudioData of episode number n (1 = oldest). */
    private JsonObject episode(BackendData.PodcastChannel c, int n) {
        String id = BackendData.episodeId(c, n);
        LocalDateTime published = c.latest.minusDays((long) (c.episodeCount - n) * c.everyDays).atTime(8, 0);
        long millis = published.atZone(now().getZone()).toInstant().toEpochMilli();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("cTitle", c.episodeTitle.replace("{n}", String.valueOf(n)));
        o.addProperty("cAuthor", c.cAuthor);
        o.addProperty("cChannelId", c.id);
        o.addProperty("cResourceUrl", data.episodeAudioUrl.replace("{id}", id));
        o.addProperty("cCoverUrl", c.cImage);
        o.addProperty("cDuration", String.valueOf(data.toneSeconds));
        o.addProperty("cFileType", "wav");
        o.addProperty("tPublishDate", millis);
        return o;
    }

    /** "onAir", "ended" or "upcoming" for a programme on day, seen at now. */
    private static String state(LocalDate day, BackendData.Slot slot, ZonedDateTime now) {
        LocalDate today = now.toLocalDate();
        if (day.isBefore(today)) {
            return "ended";
        }
        if (day.isAfter(today)) {
            return "upcoming";
        }
        int second = now.toLocalTime().toSecondOfDay();
        if (second < slot.beginMinute * 60) {
            return "upcoming";
        }
        return second < slot.endMinute * 60 ? "onAir" : "ended";
    }

    private static BackendData.Slot slotAt(BackendData.LiveChannel channel, int secondOfDay) {
        for (BackendData.Slot slot : channel.schedule) {
            if (secondOfDay >= slot.beginMinute * 60 && secondOfDay < slot.endMinute * 60) {
                return slot;
            }
        }
        return null;
    }

    /** Programme id: channel, day and schedule position, e.g. "101_20240601_03". */
    private static String epgId(BackendData.LiveChannel channel, LocalDate day, BackendData.Slot slot) {
        return channel.id + "_" + EPG_DAY.format(day) + "_" + String.format(Locale.ROOT, "%02d", slot.index);
    }

    /** {LiveChannel, LocalDate, Slot}, or null when the id names no programme. */
    private Object[] parseEpgId(String epgId) {
        if (epgId == null) {
            return null;
        }
        String[] parts = epgId.split("_");
        if (parts.length != 3) {
            return null;
        }
        BackendData.LiveChannel channel = data.liveById.get(parts[0]);
        if (channel == null) {
            return null;
        }
        try {
            LocalDate day = LocalDate.parse(parts[1], EPG_DAY);
            int index = Integer.parseInt(parts[2]);
            if (index < 0 || index >= channel.schedule.size()) {
                return null;
            }
            return new Object[] {channel, day, channel.schedule.get(index)};
        } catch (DateTimeParseException | NumberFormatException e) {
            return null;
        }
    }

    private BackendData.PodcastChannel podcast(JsonObject request) throws BadRequest {
        String channelId = text(request, "channelId");
        BackendData.PodcastChannel c = channelId == null ? null : data.podcastById.get(channelId);
        if (c == null) {
            throw new BadRequest("unknown channelId: " + channelId);
        }
        return c;
    }

    /** The request's dateTime as "yyyy-MM-dd"; today when absent. */
    private LocalDate day(JsonObject request) throws BadRequest {
        String dateTime = text(request, "dateTime");
        if (dateTime == null || dateTime.isEmpty()) {
            return now().toLocalDate();
        }
        try {
            return LocalDate.parse(dateTime, DAY);
        } catch (DateTimeParseException e) {
            throw new BadRequest("dateTime must be yyyy-MM-dd, not " + dateTime);
        }
    }

    /** c_user_id, or c_inst_code when that is null or empty; null when both are. */
    private static String user(JsonObject request) {
        String user = text(request, "c_user_id");
        if (user == null || user.trim().isEmpty()) {
            user = text(request, "c_inst_code");
        }
        return user == null || user.trim().isEmpty() ? null : user;
    }

    private static String requireUser(JsonObject request) throws BadRequest {
        String user = user(request);
        if (user == null) {
            throw new BadRequest("neither c_user_id nor c_inst_code is given");
        }
        return user;
    }

    private Map<String, String> reservationsOf(String user, boolean create) {
        if (user == null) {
            return Collections.emptyMap();
        }
        if (create) {
            Map<String, String> fresh = new ConcurrentHashMap<String, String>();
            Map<String, String> old = reservations.putIfAbsent(user, fresh);
            return old == null ? fresh : old;
        }
        Map<String, String> found = reservations.get(user);
        return found == null ? Collections.<String, String>emptyMap() : found;
    }

    private Map<String, Long> subscriptionsOf(String user, boolean create) {
        if (user == null) {
            return Collections.emptyMap();
        }
        if (create) {
            Map<String, Long> fresh = new ConcurrentHashMap<String, Long>();
            Map<String, Long> old = subscriptions.putIfAbsent(user, fresh);
            return old == null ? fresh : old;
        }
        Map<String, Long> found = subscriptions.get(user);
        return found == null ? Collections.<String, Long>emptyMap() : found;
    }

    private ZonedDateTime now() {
        return clock == null ? ZonedDateTime.now() : ZonedDateTime.now(clock);
    }

    private static String hhmm(int minuteOfDay) {
        return String.format(Locale.ROOT, "%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }

    private static JsonObject voList(JsonElement item) {
        JsonArray list;
        if (item.isJsonArray()) {
            list = item.getAsJsonArray();
        } else {
            list = new JsonArray();
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("voList", list);
        return o;
    }

    /** Compares dotted versions numerically, e.g. "1.10" > "1.9"; non-digits count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    // ---------------------------------------------------------------- request parsing

    private JsonObject parseBody(String body) throws BadRequest {
        JsonElement parsed;
        try {
            parsed = gson.fromJson(body, JsonElement.class);
        } catch (JsonParseException e) {
            throw new BadRequest("body is not JSON: " + e.getMessage());
        }
        if (parsed == null || !parsed.isJsonObject()) {
            throw new BadRequest("body must be a JSON object");
        }
        return parsed.getAsJsonObject();
    }

    /** A string or number field as text; null when absent or JSON null. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int nonNegativeInt(JsonObject o, String key, int absent) throws BadRequest {
        String s = text(o, key);
        if (s == null || s.trim().isEmpty()) {
            return absent;
        }
        try {
            int v = Integer.parseInt(s.trim());
            if (v < 0) {
                throw new BadRequest(key + " must not be negative: " + s);
            }
            return v;
        } catch (NumberFormatException e) {
            throw new BadRequest(key + " must be a number: " + s);
        }
    }

    private static int positiveInt(JsonObject o, String key, int absent) throws BadRequest {
        int v = nonNegativeInt(o, key, absent);
        if (v == 0) {
            throw new BadRequest(key + " must be positive");
        }
        return v;
    }

    // ---------------------------------------------------------------- files

    private void handleFile(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                exchange.getResponseHeaders().set("Allow", "GET, HEAD");
                sendError(exchange, 405, "use GET");
                return;
            }
            String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
            if (!FILE_NAME.matcher(name).matches()) {
                sendError(exchange, 404, "no such file: " + name);
                return;
            }
            byte[] content;
            Path file = filesDir.resolve(name);
            if (Files.isRegularFile(file)) {
                content = Files.readAllBytes(file);
            } else if (name.endsWith(".wav")) {
                byte[] tone = tones.get(name);
                if (tone == null) {
                    tone = ToneWav.build(name, data.toneSeconds, data.sampleRate);
                    tones.put(name, tone);
                }
                content = tone;
            } else {
                log(exchange, name, 404);
                sendError(exchange, 404, "no such file: " + name);
                return;
            }
            Headers headers = exchange.getResponseHeaders();
            headers.set("Content-Type", contentType(name));
            headers.set("Accept-Ranges", "bytes");
            int from = 0;
            int to = content.length - 1;
            int status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                Matcher m = RANGE.matcher(range.trim());
                if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                    if (m.group(1).isEmpty()) {
                        from = Math.max(0, content.length - parseBounded(m.group(2)));
                    } else {
                        from = parseBounded(m.group(1));
                        if (!m.group(2).isEmpty()) {
                            to = Math.min(to, parseBounded(m.group(2)));
                        }
                    }
                    if (from > to || from >= content.length) {
                        headers.set("Content-Range", "bytes */" + content.length);
                        log(exchange, name, 416);
                        exchange.sendResponseHeaders(416, -1);
                        return;
                    }
                    status = 206;
                    headers.set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
                }
            }
            int length = to - from + 1;
            log(exchange, name, status);
            if (head) {
                headers.set("Content-Length", String.valueOf(length));
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.sendResponseHeaders(status, length);
            OutputStream out = exchange.getResponseBody();
            out.write(content, from, length);
            out.flush();
        } finally {
            exchange.close();
        }
    }

    private static int parseBounded(String digits) {
        return digits.length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(digits);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        }
        if (lower.endsWith(".wav")) {
            return "audio/wav";
        }
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- responses

    private void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    private void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(status));
        o.addProperty("message", message);
        sendJson(exchange, status, o);
    }

    private void log(HttpExchange exchange, String what, int status) {
        if (verbose) {
            System.err.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " " + what + " -> " + status);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
