// Stand-in for the app's backend server, for local runs and tests: the data file (data.json) as
// read by ChinaVoiceBackend. Nothing here answers requests; it only loads and checks the file.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The content of data.json: cover, version, live channels with daily schedules, podcasts. */
final class BackendData {

    /** One programme of a channel's daily schedule; minutes from midnight, end exclusive. */
    static final class Slot {
        final int index;
        final int beginMinute;
        final int endMinute;
        final String title;

        Slot(int index, int beginMinute, int endMinute, String title) {
            this.index = index;
            this.beginMinute = beginMinute;
            this.endMinute = endMinute;
            this.title = title;
        }
    }

    static final class LiveChannel {
        String id;
        String cName;
        String cDesc;
        String cCoverUrl;
        String cStreamUrl;
        final List<Slot> schedule = new ArrayList<Slot>();
    }

    static final class PodcastChannel {
        String id;
        String cTitle;
        String cAuthor;
        String cOwnerName;
        String cCopyright;
        String cImage;
        String cResourceUrl;
        String cDescription;
        String categoryId;
        String categoryName;
        /** Number of episodes; episode n (1..count) is published on latest - (count - n) * everyDays. */
        int episodeCount;
        String episodeTitle;
        LocalDate latest;
        int everyDays;
    }

    static final class Category {
        String id;
        String cName;
        final List<PodcastChannel> channels = new ArrayList<PodcastChannel>();
    }

    String coverUrl;
    String coverLink;
    String latestVersion;
    String isForce;
    String updateUrl;
    String updateContent;
    int toneSeconds;
    int sampleRate;
    String episodeAudioUrl;
    final List<LiveChannel> liveChannels = new ArrayList<LiveChannel>();
    final Map<String, LiveChannel> liveById = new LinkedHashMap<String, LiveChannel>();
    final List<Category> categories = new ArrayList<Category>();
    final Map<String, PodcastChannel> podcastById = new LinkedHashMap<String, PodcastChannel>();

    static BackendData load(Path file) throws IOException {
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = new Gson().fromJson(reader, JsonObject.class);
        }
        if (root == null) {
            throw new IOException("empty data file " + file);
        }
        BackendData data = new BackendData();
        try {
            data.read(root);
        } catch (RuntimeException e) {
            throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
        }
        return data;
    }

    private void read(JsonObject root) {
        JsonObject cover = object(root, "cover");
        coverUrl = string(cover, "cCoverUrl");
        coverLink = string(cover, "cCoverLink");

        JsonObject version = object(root, "version");
        latestVersion = string(version, "latest");
        isForce = string(version, "isForce");
        updateUrl = string(version, "uRL");
        updateContent = string(version, "updateContent");

        JsonObject tone = object(root, "tone");
        toneSeconds = tone.get("seconds").getAsInt();
        sampleRate = tone.get("sampleRate").getAsInt();
        if (toneSeconds < 1 || sampleRate < 1000) {
            throw new IllegalArgumentException("tone needs seconds >= 1 and sampleRate >= 1000");
        }

        for (JsonElement e : array(object(root, "live"), "channels")) {
            JsonObject o = e.getAsJsonObject();
            LiveChannel c = new LiveChannel();
            c.id = string(o, "id");
            c.cName = string(o, "cName");
            c.cDesc = o.has("cDesc") ? string(o, "cDesc") : null;
            c.cCoverUrl = string(o, "cCoverUrl");
            c.cStreamUrl = string(o, "cStreamUrl");
            int expectedBegin = 0;
            for (JsonElement s : array(o, "schedule")) {
                JsonArray triple = s.getAsJsonArray();
                int begin = minutes(triple.get(0).getAsString());
                int end = minutes(triple.get(1).getAsString());
                if (begin != expectedBegin || end <= begin) {
                    throw new IllegalArgumentException("schedule of channel " + c.id
                            + " must run from 00:00 to 24:00 without gaps or overlaps, at " + triple);
                }
                c.schedule.add(new Slot(c.schedule.size(), begin, end, triple.get(2).getAsString()));
                expectedBegin = end;
            }
            if (expectedBegin != 24 * 60) {
                throw new IllegalArgumentException("schedule of channel " + c.id + " must end at 24:00");
            }
            if (c.id.contains("_") || liveById.put(c.id, c) != null) {
                throw new IllegalArgumentException("live channel ids must be unique and free of '_': " + c.id);
            }
            liveChannels.add(c);
        }

        JsonObject podcast = object(root, "podcast");
        episodeAudioUrl = string(podcast, "episodeAudioUrl");
        for (JsonElement e : array(podcast, "categories")) {
            JsonObject o = e.getAsJsonObject();
            Category category = new Category();
            category.id = string(o, "id");
            category.cName = string(o, "cName");
            for (JsonElement ce : array(o, "channels")) {
                JsonObject co = ce.getAsJsonObject();
                PodcastChannel c = new PodcastChannel();
                c.id = string(co, "id");
                c.cTitle = string(co, "cTitle");
                c.cAuthor = string(co, "cAuthor");
                c.cOwnerName = string(co, "cOwnerName");
                c.cCopyright = string(co, "cCopyright");
                c.cImage = string(co, "cImage");
                c.cResourceUrl = string(co, "cResourceUrl");
                c.cDescription = string(co, "cDescription");
                c.categoryId = category.id;
                c.categoryName = category.cName;
                JsonObject episodes = object(co, "episodes");
                c.episodeCount = episodes.get("count").getAsInt();
                c.episodeTitle = string(episodes, "title");
                try {
                    c.latest = LocalDate.parse(string(episodes, "latest"));
                } catch (DateTimeParseException ex) {
                    throw new IllegalArgumentException("episodes.latest of " + c.id + " must be yyyy-MM-dd");
                }
                c.everyDays = episodes.get("everyDays").getAsInt();
                if (c.episodeCount < 1 || c.episodeCount > 999 || c.everyDays < 1) {
                    throw new IllegalArgumentException("episodes of " + c.id + " need 1..999 items, everyDays >= 1");
                }
                if (podcastById.put(c.id, c) != null) {
                    throw new IllegalArgumentException("podcast channel ids must be unique: " + c.id);
                }
                category.channels.add(c);
            }
            categories.add(category);
        }
    }

    /** Episode id: the channel id followed by the three-digit episode number, unique across channels. */
    static String episodeId(PodcastChannel channel, int number) {
        return channel.id + String.format(Locale.ROOT, "%03d", number);
    }

    /** Parses "HH:mm" (00:00 to 24:00) into minutes from midnight. */
    static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        if (parts.length != 2) {
            throw new IllegalArgumentException("time must be HH:mm: " + hhmm);
        }
        int h = Integer.parseInt(parts[0]);
        int m = Integer.parseInt(parts[1]);
        if (h < 0 || m < 0 || m > 59 || h * 60 + m > 24 * 60) {
            throw new IllegalArgumentException("time out of range: " + hhmm);
        }
        return h * 60 + m;
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            throw new IllegalArgumentException("missing object '" + key + "'");
        }
        return e.getAsJsonObject();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            throw new IllegalArgumentException("missing array '" + key + "'");
        }
        return e.getAsJsonArray();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            throw new IllegalArgumentException("missing text '" + key + "'");
        }
        return e.getAsString();
    }
}
