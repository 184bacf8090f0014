package mivono.android.navigationsystem.inappstore;

/**
 * Reported by the engine's store: why a purchase did not complete.
 */
public class PurchaseError {

    private final int code;

    public PurchaseError(int code) {
        this.code = code;
    }

    /** The billing service's response code. */
    public int getCode() {
        return code;
    }
}
