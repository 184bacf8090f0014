/*
 * Parses the CSV once, on the first count or item call, into two lists sorted by time descending,
 * and serves every lookup from them; reset drops both lists so the next call rereads the file.
 */
package evtavo.mapreports;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the native engine's map-reports part and the reports server behind it (neither can
 * be had here): a Robolectric shadow of MapReportsManager's native methods. The user's sent
 * reports come from stubs/data/sent_map_reports.csv, split into events and errors, newest first.
 */
@Implements(MapReportsManager.class)
public class ShadowMapReportsManager {

    static final String DATA_FILE = "stubs/data/sent_map_reports.csv";

    private static List<MapReportsManager.SentReport> events;
    private static List<MapReportsManager.SentReport> errors;

    @Implementation protected int getSentEventsCount() { return sent("event").size(); }
    @Implementation protected MapReportsManager.SentReport getSentEvent(int index) { return sent("event").get(index); }
    @Implementation protected int getSentErrorsCount() { return sent("error").size(); }
    @Implementation protected MapReportsManager.SentReport getSentError(int index) { return sent("error").get(index); }

    private static List<MapReportsManager.SentReport> sent(String kind) {
        if (events == null) {
            events = new ArrayList<>();
            errors = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split(";", 4);
                    MapReportsManager.SentReport report = new MapReportsManager.SentReport(f[1], f[2], Instant.parse(f[3]).toEpochMilli());
                    ("event".equals(f[0]) ? events : errors).add(report);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Comparator<MapReportsManager.SentReport> newestFirst = (a, b) -> Long.compare(b.time, a.time);
            events.sort(newestFirst);
            errors.sort(newestFirst);
        }
        return "event".equals(kind) ? events : errors;
    }

    @Resetter
    public static void reset() {
        events = null;
        errors = null;
    }
}
