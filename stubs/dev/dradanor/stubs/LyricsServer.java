// Stand-in for the four lyric services (LRCLIB, NetEase Cloud Music, QQ Music, Genius): one loopback HTTP server answering their requests from a folder.
package dev.dradanor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Serves the songs in a folder, each a file named {@code artist - title.lrc} (timed) or
 * {@code artist - title.txt} (untimed), through each service's requests. Point the lyrics lookup
 * at it with the system properties {@code dradanor.lyrics.lrclib}, {@code .netease},
 * {@code .qqmusic} and {@code .genius} set to {@link #address()}.
 */
public final class LyricsServer implements AutoCloseable {
    private final Path folder;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public LyricsServer(Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The base address to give the lookup, e.g. {@code http://127.0.0.1:40123}. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The paths asked for, with their queries, in order. */
    public List<String> requests() {
        return List.copyOf(requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = params(query);
        List<Path> songs = songs();
        // Matching is exact here: the search must equal the file's "artist title", ignoring case
        // and outer spaces, and gives one song at most. The real services match loosely and can
        // return several hits.
        int found = switch (path) {
            // Only artist_name and track_name are read; the album_name and duration that LRCLIB
            // also takes are ignored.
            case "/api/get" -> find(songs, params.get("artist_name") + " " + params.get("track_name"));
            case "/api/search/get" -> find(songs, params.get("s"));
            case "/soso/fcgi-bin/client_search_cp" -> find(songs, params.get("w"));
            // No access token is asked for or checked, though the Genius API needs one on each
            // request.
            case "/api/search" -> find(songs, params.get("q"));
            case "/api/song/lyric" -> index(params.get("id"), songs.size());
            case "/lyric/fcgi-bin/fcg_query_lyric_new.fcg" -> index(params.get("songmid"), songs.size());
            default -> path.startsWith("/songs/") ? index(path.substring(7), songs.size()) : -2;
        };
        Path song = found < 0 ? null : songs.get(found);
        String text = song == null ? null : Files.readString(song);
        boolean timed = song != null && song.toString().endsWith(".lrc");
        JsonObject json = new JsonObject();
        switch (path) {
            case "/api/get" -> {
                if (song == null) {
                    send(exchange, 404, "application/json", "{\"code\":404,\"name\":\"TrackNotFound\"}");
                    return;
                }
                json.addProperty("syncedLyrics", timed ? text : null);
                json.addProperty("plainLyrics", timed ? untimed(text) : text);
            }
            case "/api/search/get" -> {
                JsonObject result = new JsonObject();
                if (song != null) result.add("songs", one("id", found));
                result.addProperty("songCount", song == null ? 0 : 1);
                json.add("result", result);
                json.addProperty("code", 200);
            }
            case "/api/song/lyric" -> {
                if (song != null) {
                    JsonObject lrc = new JsonObject();
                    lrc.addProperty("lyric", text);
                    json.add("lrc", lrc);
                }
                json.addProperty("code", 200);
            }
            case "/soso/fcgi-bin/client_search_cp" -> {
                JsonObject list = new JsonObject();
                list.add("list", song == null ? new JsonArray() : one("songmid", String.valueOf(found)));
                JsonObject data = new JsonObject();
                data.add("song", list);
                json.add("data", data);
                json.addProperty("code", 0);
            }
            case "/lyric/fcgi-bin/fcg_query_lyric_new.fcg" -> {
                // Its plain-text answer writes brackets, colons and the like as character references.
                json.addProperty("retcode", song == null ? -1901 : 0);
                if (song != null) json.addProperty("lyric", escape(text));
            }
            case "/api/search" -> {
                JsonObject response = new JsonObject();
                JsonArray hits = new JsonArray();
                if (song != null) {
                    JsonObject result = new JsonObject();
                    result.addProperty("path", "/songs/" + found);
                    hits = one("result", result);
                }
                response.add("hits", hits);
                json.add("response", response);
            }
            default -> {
                if (song == null) {
                    send(exchange, 404, "text/plain", "Not found");
                    return;
                }
                String lines = escape(untimed(text)).replace("\n", "<br/>");
                send(exchange, 200, "text/html", "<html><body><div class=\"Lyrics\" data-lyrics-container=\"true\">"
                        + lines + "</div></body></html>");
                return;
            }
        }
        send(exchange, 200, "application/json", json.toString());
    }

    /** An array of one object with one member. */
    private static JsonArray one(String name, Object value) {
        JsonObject entry = new JsonObject();
        switch (value) {
            case Integer number -> entry.addProperty(name, number);
            case String text -> entry.addProperty(name, text);
            default -> entry.add(name, (JsonObject) value);
        }
        JsonArray array = new JsonArray();
        array.add(entry);
        return array;
    }

    private List<Path> songs() {
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(f -> f.toString().endsWith(".lrc") || f.toString().endsWith(".txt")).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The song whose "artist title" is the search, ignoring case, or -1. */
    private static int find(List<Path> songs, String search) {
        if (search == null) return -1;
        for (int i = 0; i < songs.size(); i++) {
            String name = songs.get(i).getFileName().toString();
            String key = name.substring(0, name.lastIndexOf('.')).replaceFirst(" - ", " ");
            if (key.equalsIgnoreCase(search.strip())) return i;
        }
        return -1;
    }

    private static int index(String id, int count) {
        try {
            int index = Integer.parseInt(id);
            return index >= 0 && index < count ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The lines without their timestamps. */
    private static String untimed(String lrc) {
        return lrc.replaceAll("(?m)^(\\[\\d+:[\\d.:]+\\])+\\s*", "");
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        text.chars().forEach(c -> out.append("[]:&'\"<>".indexOf(c) >= 0 ? "&#" + c + ";" : Character.toString(c)));
        return out.toString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) params.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
