/*
 * Fetches and times lyrics without blocking rendering. The render thread calls get once per frame.
 * get keys a bounded cache on artist and title, records a LOADING placeholder for a new track and
 * hands the lookup to a single background thread. fetch asks each service in turn for LRC or plain
 * text, and parse turns the first usable text into sorted SYNCED or evenly spaced ESTIMATED lines.
 * The result replaces the placeholder under the cache's lock. The static helpers at the end turn a
 * play position into a line index, a line's end and estimated start times for its words.
 */
package dev.dradanor.module.hud;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import dev.dradanor.DradaNor;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lyrics of the playing song, timed by the line, and the word timings estimated from them.
 */
final class Lyrics {

    /** How a song's lookup stands. */
    enum Status {
        LOADING,
        /**
         * At least one service answered, but none had words for the song.
         */
        NOT_FOUND,
        /**
         * Every service tried threw or could not be reached.
         */
        FAILED,
        /** Timed lines. */
        SYNCED,
        /** Untimed lyrics spread evenly over the song. */
        ESTIMATED
    }

    /** One line, starting {@code time} seconds into the song; the text may be empty. */
    record Line(double time, String text) {}

    /** A song's lyrics: the same list instance for as long as they don't change. */
    record Song(Status status, List<Line> lines) {}

    /** Whether to look beyond LRCLIB; set every frame from the Lyrics module's setting. */
    static volatile boolean extraSources;

    /** A line's singing takes about this long per word, plus per letter, unless the next line comes first. */
    private static final double PER_WORD = 0.3;
    private static final double PER_LETTER = 0.06;
    /** The last line is taken to run this long. */
    private static final double LAST_LINE = 5.0;

    /**
     * Shared placeholders with empty line lists, so the status alone tells them apart.
     */
    private static final Song LOADING = new Song(Status.LOADING, List.of());
    private static final Song NOT_FOUND = new Song(Status.NOT_FOUND, List.of());
    private static final Song FAILED = new Song(Status.FAILED, List.of());

    /**
     * Each service's address, which a system property of this name can point elsewhere (the
     * tests' stand-in server).
     */
    private static final String LRCLIB = "dradanor.lyrics.lrclib", NETEASE = "dradanor.lyrics.netease",
            QQ_MUSIC = "dradanor.lyrics.qqmusic", GENIUS = "dradanor.lyrics.genius";
    /**
     * Default base addresses. request uses these unless a system property with the same key is
     * set.
     */
    private static final Map<String, String> ADDRESSES = Map.of(LRCLIB, "https://lrclib.net",
            NETEASE, "https://music.163.com", QQ_MUSIC, "https://c.y.qq.com", GENIUS, "https://genius.com");
    /** Lines are spread this far apart when untimed lyrics come for a track of unknown length. */
    private static final double GUESSED_LINE = 4.0;
    /** How many songs' lyrics are kept. */
    private static final int KEPT = 200;

    /** {@code [mm:ss.xx]} at a line's start; the fraction may follow a colon. */
    private static final Pattern STAMP = Pattern.compile("\\[(\\d+):(\\d+(?:[.:]\\d+)?)\\]");
    /** Word timings of enhanced LRC, {@code <mm:ss.xx>}, which aren't used. */
    private static final Pattern WORD_STAMP = Pattern.compile("<\\d+:\\d+(?:[.:]\\d+)?>");
    /** A line that is only a tag: LRC's {@code [ar:...]} or a section like {@code [Chorus]}. */
    private static final Pattern TAG = Pattern.compile("\\[[^\\]]*\\]");
    /**
     * Matches named references and both decimal and hex numeric references; the group is
     * everything between & and ;.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#\\d+|#x[0-9a-fA-F]+|amp|lt|gt|quot|apos);");
    /**
     * Matches only the opening tag of a lyrics container div; the matching close is found by
     * counting.
     */
    private static final Pattern LYRICS_DIV = Pattern.compile("<div[^>]*data-lyrics-container=\"true\"[^>]*>");
    /**
     * Group 1 is "/" for a closing tag and empty for an opening one. The \b stops a longer tag
     * name from counting as a div.
     */
    private static final Pattern DIV = Pattern.compile("<(/?)div\\b");

    /**
     * The connect timeout is 5 seconds, and request adds a 10 second limit for the whole exchange.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL).build();
    /** One lookup at a time, off the render thread. */
    private static final ExecutorService FETCHER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "dradanor lyrics");
        thread.setDaemon(true);
        return thread;
    });

    /** A lookup's result and whether it asked beyond LRCLIB. */
    private record Lookup(Song song, boolean extras) {}

    /** Lookups by artist and title, the oldest dropped past {@link #KEPT}. */
    private static final Map<String, Lookup> SONGS = new LinkedHashMap<>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Lookup> eldest) {
            return size() > KEPT;
        }
    };

    /** One service: the LRC or plain lyrics it has for a song, or null; throws when it can't be reached. */
    private interface Source {
        String find(String artist, String title, double length) throws IOException, InterruptedException;
    }

    private Lyrics() {
    }

    /** The lyrics for a track; LOADING until they are fetched, which starts once per track. */
    static Song get(WindowsMedia.Track track) {
        // The newline keeps the artist and the title apart in the key.
        String key = track.artist() + "\n" + track.title();
        boolean extras = extraSources;
        synchronized (SONGS) {
            Lookup known = SONGS.get(key);
            // Nothing found on LRCLIB alone is looked for again once the extra sources are on.
            if (known != null && (known.extras() || !extras || known.song().status() == Status.LOADING
                    || !known.song().lines().isEmpty())) return known.song();
            // The placeholder goes in before the fetch is queued, so later frames return LOADING
            // and do not queue the same track again.
            SONGS.put(key, new Lookup(LOADING, extras));
        }
        // The network work runs outside the lock. If the entry was evicted in the meantime, this
        // put adds it back.
        FETCHER.execute(() -> {
            Song song = fetch(track.artist(), track.title(), track.length(), extras);
            synchronized (SONGS) {
                SONGS.put(key, new Lookup(song, extras));
            }
        });
        return LOADING;
    }

    /** Asks LRCLIB, then the others if allowed, until one has the song; FAILED if none answered. */
    private static Song fetch(String artist, String title, double length, boolean extras) {
        List<Source> sources = extras
                ? List.of(Lyrics::lrclib, Lyrics::netEase, Lyrics::qqMusic, Lyrics::genius)
                : List.of(Lyrics::lrclib);
        // Set once any source returns without throwing, even when it has nothing for the song.
        boolean answered = false;
        for (Source source : sources) {
            try {
                String text = source.find(artist, title, length);
                answered = true;
                // parse returns null when there are no words, so an empty or tag-only answer moves
                // on to the next source.
                Song song = text == null ? null : parse(text, length);
                if (song != null) return song;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return FAILED;
            } catch (IOException | RuntimeException e) {
                DradaNor.LOGGER.debug("A lyrics service failed for {} - {}", artist, title, e);
            }
        }
        return answered ? NOT_FOUND : FAILED;
    }

    /** LRCLIB: one request matching artist, title and length. */
    private static String lrclib(String artist, String title, double length) throws IOException, InterruptedException {
        // Duration is sent in whole seconds, and left out when the length is unknown (0 or less).
        String query = "/api/get?artist_name=" + encode(artist) + "&track_name=" + encode(title)
                + (length > 0 ? "&duration=" + Math.round(length) : "");
        String body = request(LRCLIB, query);
        if (body == null) return null;
        String synced = string(body, "syncedLyrics");
        // Timed lyrics are preferred. A missing or blank synced field falls back to the plain one.
        return synced != null && !synced.isBlank() ? synced : string(body, "plainLyrics");
    }

    /** NetEase Cloud Music: the first song found, then its LRC. */
    private static String netEase(String artist, String title, double length) throws IOException, InterruptedException {
        String found = request(NETEASE, "/api/search/get?type=1&limit=1&s=" + encode(artist + " " + title));
        // Takes result.songs[0].id; a numeric id comes back as text from string.
        String id = found == null ? null : string(found, "result", "songs", 0, "id");
        if (id == null) return null;
        String body = request(NETEASE, "/api/song/lyric?lv=1&id=" + encode(id));
        return body == null ? null : string(body, "lrc", "lyric");
    }

    /** QQ Music: the first song found, then its LRC, asked for as plain text. */
    private static String qqMusic(String artist, String title, double length) throws IOException, InterruptedException {
        String found = request(QQ_MUSIC, "/soso/fcgi-bin/client_search_cp?format=json&p=1&n=1&w=" + encode(artist + " " + title));
        String mid = found == null ? null : string(found, "data", "song", "list", 0, "songmid");
        if (mid == null) return null;
        // The header arguments are name and value pairs, passed through to request.
        String body = request(QQ_MUSIC, "/lyric/fcgi-bin/fcg_query_lyric_new.fcg?format=json&nobase64=1&songmid=" + encode(mid),
                "Referer", "https://y.qq.com/");
        String lyric = body == null ? null : string(body, "lyric");
        return lyric == null ? null : unescape(lyric);
    }

    /** Genius: the first song found, then the untimed lyrics on its page. */
    private static String genius(String artist, String title, double length) throws IOException, InterruptedException {
        String found = request(GENIUS, "/api/search?q=" + encode(artist + " " + title));
        String path = found == null ? null : string(found, "response", "hits", 0, "result", "path");
        // Only a path starting with "/" is fetched, and it is appended to the Genius base address.
        String page = path == null || !path.startsWith("/") ? null : request(GENIUS, path);
        if (page == null) return null;
        StringBuilder text = new StringBuilder();
        Matcher open = LYRICS_DIV.matcher(page);
        for (int from = 0; open.find(from); ) {
            // The container ends at the </div> that closes it, past any divs inside.
            Matcher div = DIV.matcher(page).region(open.end(), page.length());
            int depth = 1;
            while (depth > 0 && div.find()) depth += div.group(1).isEmpty() ? 1 : -1;
            // An unclosed container takes the rest of the page and ends the loop.
            from = depth == 0 ? div.start() : page.length();
            text.append(page, open.end(), from).append('\n');
        }
        return text.isEmpty() ? null
                : unescape(text.toString().replaceAll("<br\\s*/?>", "\n").replaceAll("<[^>]*>", ""));
    }

    /** A GET at a service: the body, or null for 404; other answers but 200 count as failing. */
    private static String request(String service, String path, String... headers) throws IOException, InterruptedException {
        // A system property named after the service, if set, replaces the default base address.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(System.getProperty(service, ADDRESSES.get(service)) + path))
                .timeout(Duration.ofSeconds(10)).header("User-Agent", "dradanor (Minecraft lyrics HUD)");
        // headers must hold an even number of strings, names and values alternating.
        if (headers.length > 0) request.headers(headers);
        HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() == 404) return null;
        if (response.statusCode() != 200) throw new IOException(service + " answered " + response.statusCode());
        return response.body();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The text at a path of member names and array indices in JSON, or null where the path stops. */
    private static String string(String json, Object... path) {
        JsonElement element = JsonParser.parseString(json);
        for (Object step : path) {
            // Integer steps index into arrays and other steps are member names. A wrong type or an
            // index out of range ends the walk with null.
            if (step instanceof Integer index) {
                element = element.isJsonArray() && element.getAsJsonArray().size() > index ? element.getAsJsonArray().get(index) : null;
            } else {
                element = element.isJsonObject() ? element.getAsJsonObject().get((String) step) : null;
            }
            if (element == null || element.isJsonNull()) return null;
        }
        // Objects and arrays give null. Numbers and booleans come back as their text.
        return element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /** HTML's character references, as QQ Music and Genius send them. */
    private static String unescape(String text) {
        // quoteReplacement stops a "$" or "\" in the decoded text being read as a group reference.
        return ENTITY.matcher(text).replaceAll(match -> Matcher.quoteReplacement(switch (match.group(1)) {
            case "amp" -> "&";
            case "lt" -> "<";
            case "gt" -> ">";
            case "quot" -> "\"";
            case "apos" -> "'";
            // Hex follows "#x" and decimal follows "#"; the value is used as a code point, so
            // characters outside the basic plane work too.
            default -> Character.toString(match.group(1).startsWith("#x")
                    ? Integer.parseInt(match.group(1).substring(2), 16) : Integer.parseInt(match.group(1).substring(1)));
        }));
    }

    /**
     * Lyrics text as lines: SYNCED where LRC timestamps are found (a line may carry several),
     * else ESTIMATED, the lines spread evenly over the track; null when there are no words.
     */
    private static Song parse(String text, double length) {
        List<Line> timed = new ArrayList<>();
        List<String> untimed = new ArrayList<>();
        // \R splits on any line break, including \r\n.
        for (String raw : text.split("\\R")) {
            Matcher stamp = STAMP.matcher(raw);
            List<Double> times = new ArrayList<>();
            int end = 0;
            // Each match must start right where the last one ended, so only stamps at the very
            // start of the line count. "[00:12.00][00:45.00]Hi" gives times 12 and 45, both with
            // "Hi".
            while (stamp.region(end, raw.length()).lookingAt()) {
                // A colon before the fraction is read as a point: "[01:02:50]" gives 60 + 2.50 =
                // 62.5 seconds.
                times.add(Integer.parseInt(stamp.group(1)) * 60 + Double.parseDouble(stamp.group(2).replace(':', '.')));
                end = stamp.end();
            }
            String words = WORD_STAMP.matcher(raw.substring(end)).replaceAll("").strip();
            for (double time : times) timed.add(new Line(time, words));
            // Lines that are only a tag are dropped. Empty lines are kept as gaps between verses.
            if (times.isEmpty() && !TAG.matcher(words).matches()) untimed.add(words);
        }
        // If any line has a timestamp, every untimed line is ignored.
        if (!timed.isEmpty()) {
            // Sorted because a line with several stamps adds entries out of order. indexAt depends
            // on this order.
            timed.sort(Comparator.comparingDouble(Line::time));
            return new Song(Status.SYNCED, List.copyOf(timed));
        }
        while (!untimed.isEmpty() && untimed.getFirst().isEmpty()) untimed.removeFirst();
        while (!untimed.isEmpty() && untimed.getLast().isEmpty()) untimed.removeLast();
        if (untimed.isEmpty()) return null;
        int count = untimed.size();
        // 30 lines in a 180 second track start 6 seconds apart from 0. With the length unknown,
        // they start 4 seconds apart, covering 120 seconds.
        double span = length > 0 ? length : count * GUESSED_LINE;
        List<Line> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) lines.add(new Line(span * i / count, untimed.get(i)));
        return new Song(Status.ESTIMATED, List.copyOf(lines));
    }

    /** The words of a line, split at white space. */
    static String[] words(String line) {
        String trimmed = line.strip();
        // A blank line gives no words rather than a single empty one.
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    /**
     * When each word starts, estimated, as lyrics are only timed by the line: longer words take
     * longer. The array has one more entry than words; the last is when the line finishes being
     * sung, no later than {@code lineEnd}.
     */
    static double[] wordTimes(String[] words, double lineStart, double lineEnd) {
        double[] times = new double[words.length + 1];
        double letters = 0;
        // Each word counts one extra for the space after it, so a word's share of the time is
        // (length + 1) / letters.
        for (String word : words) letters += word.length() + 1;
        // For "hello world", letters is 12, so natural is 2 × 0.3 + 12 × 0.06 = 1.32 seconds.
        double natural = words.length * PER_WORD + letters * PER_LETTER;
        // If the next line comes sooner, it caps the duration. If lineEnd is not after lineStart,
        // the natural length is used.
        double duration = lineEnd > lineStart ? Math.min(lineEnd - lineStart, natural) : natural;

        times[0] = lineStart;
        for (int i = 0; i < words.length; i++) {
            // For the example, "hello" gets 1.32 × 6 / 12 = 0.66, so the times are start, start +
            // 0.66 and start + 1.32.
            times[i + 1] = times[i] + (letters == 0 ? 0 : duration * (words[i].length() + 1) / letters);
        }
        return times;
    }

    /** When the line at {@code index} gives way: the next line's start, or a while after the last. */
    static double lineEnd(List<Line> lines, int index) {
        double start = lines.get(index).time();
        // Math.max keeps the end from coming before the start. The last line runs LAST_LINE
        // seconds.
        return index + 1 < lines.size() ? Math.max(start, lines.get(index + 1).time()) : start + LAST_LINE;
    }

    /** The line being sung at {@code position} seconds: the last one started, or -1 before the first. */
    static int indexAt(List<Line> lines, double position) {
        // A binary search that depends on the lines being sorted by time. For times 0, 4 and 8,
        // position 5 gives 1, position 8 gives 2 and position -1 gives -1.
        int low = 0, high = lines.size() - 1, found = -1;
        while (low <= high) {
            // The unsigned shift halves the sum correctly even if low + high overflows an int.
            int middle = (low + high) >>> 1;
            if (lines.get(middle).time() <= position) {
                found = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return found;
    }
}
