/*
 * Holds a store product exactly as it is passed to its single constructor, and every getter just
 * returns a stored field. The only conversion is the product type, which arrives as an int and is
 * looked up in ProductType by ordinal, so the order of that enum's constants must not change. All
 * fields are final, so a Product does not follow later changes in the store; fetch a new one for
 * fresh state.
 */
package mivono.android.navigationsystem.inappstore;

/**
 * A product of the store as the engine reports it at the moment of the call.
 */
public class Product extends Item {

    private final ProductType productType;
    private final String price;
    private final String mainImageUrl;
    private final float rating;
    private final boolean free;
    private final boolean purchased;
    private final boolean installedWithoutConsideringDependencies;
    private final boolean hasUpdate;
    private final boolean hasDependenciesWithUpdate;
    private final String version;
    private final String installedVersion;
    private final String postDate;
    private final String[] dependencyIds;

    public Product(String id, String name, int productType, String price, String mainImageUrl, float rating,
                   boolean free, boolean purchased, boolean installedWithoutConsideringDependencies,
                   boolean hasUpdate, boolean hasDependenciesWithUpdate, String version,
                   String installedVersion, String postDate, String[] dependencyIds) {
        super(id, name);
        // values()[productType] maps 0 to MAP, 1 to BUNDLE, 2 to INAPP and 3 to SUBS; any int
        // outside 0 to 3 throws ArrayIndexOutOfBoundsException before the object exists.
        this.productType = ProductType.values()[productType];
        this.price = price;
        this.mainImageUrl = mainImageUrl;
        this.rating = rating;
        this.free = free;
        this.purchased = purchased;
        this.installedWithoutConsideringDependencies = installedWithoutConsideringDependencies;
        this.hasUpdate = hasUpdate;
        this.hasDependenciesWithUpdate = hasDependenciesWithUpdate;
        this.version = version;
        this.installedVersion = installedVersion;
        this.postDate = postDate;
        this.dependencyIds = dependencyIds;
    }

    /**
     * Never null, because the constructor either resolves the ordinal to a constant or throws.
     */
    public ProductType getProductType() {
        return productType;
    }

    /** The formatted price, or null when the store has none for the product. */
    public String getPrice() {
        return price;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public float getRating() {
        return rating;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean isInstalledWithoutConsideringDependencies() {
        return installedWithoutConsideringDependencies;
    }

    /**
     * Each update flag is stored as passed in; hasUpdate and hasDependenciesWithUpdate are not
     * derived here from the version strings or the dependency list.
     */
    public boolean hasUpdate() {
        return hasUpdate;
    }

    public boolean hasDependenciesWithUpdate() {
        return hasDependenciesWithUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public String getPostDate() {
        return postDate;
    }

    /** The products installed together with this one. */
    public String[] getDependencyIds() {
        return dependencyIds;
    }
}
