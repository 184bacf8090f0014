package evtavo.mapreports;

/**
 * The map reports the user has sent.
 */
public class MapReportsManager {
}
