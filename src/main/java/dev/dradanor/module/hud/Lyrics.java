package dev.dradanor.module.hud;

import java.util.List;

/**
 * The lyrics of the playing song, timed by the line, and the word timings estimated from them.
 */
final class Lyrics {

    /** How a song's lookup stands. */
    enum Status {
        LOADING,
        NOT_FOUND,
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

    private static final Song LOADING = new Song(Status.LOADING, List.of());

    private Lyrics() {
    }

    /** The lyrics for a track; LOADING until they are fetched. */
    static Song get(WindowsMedia.Track track) {
        return LOADING;
    }

    /** The words of a line, split at white space. */
    static String[] words(String line) {
        String trimmed = line.strip();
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
        for (String word : words) letters += word.length() + 1;
        double natural = words.length * PER_WORD + letters * PER_LETTER;
        double duration = lineEnd > lineStart ? Math.min(lineEnd - lineStart, natural) : natural;

        times[0] = lineStart;
        for (int i = 0; i < words.length; i++) {
            times[i + 1] = times[i] + (letters == 0 ? 0 : duration * (words[i].length() + 1) / letters);
        }
        return times;
    }

    /** When the line at {@code index} gives way: the next line's start, or a while after the last. */
    static double lineEnd(List<Line> lines, int index) {
        double start = lines.get(index).time();
        return index + 1 < lines.size() ? Math.max(start, lines.get(index + 1).time()) : start + LAST_LINE;
    }

    /** The line being sung at {@code position} seconds: the last one started, or -1 before the first. */
    static int indexAt(List<Line> lines, double position) {
        int low = 0, high = lines.size() - 1, found = -1;
        while (low <= high) {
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
