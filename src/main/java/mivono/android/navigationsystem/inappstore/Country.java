package mivono.android.navigationsystem.inappstore;

/**
 * A country of the store catalogue: its ISO code is the id, and its products come first the main
 * map.
 */
public class Country extends Item {

    private final String[] productIds;

    public Country(String id, String name, String[] productIds) {
        super(id, name);
        this.productIds = productIds;
    }

    public String[] getProductIds() {
        return productIds;
    }
}
