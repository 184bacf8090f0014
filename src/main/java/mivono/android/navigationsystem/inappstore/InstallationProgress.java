package mivono.android.navigationsystem.inappstore;

/**
 * Reported by the engine's store: how much of a product's download is done.
 */
public class InstallationProgress {

    private final int percent;

    public InstallationProgress(int percent) {
        this.percent = percent;
    }

    /** 0 to 100. */
    public int getPercent() {
        return percent;
    }
}
