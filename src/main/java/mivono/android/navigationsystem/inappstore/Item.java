package mivono.android.navigationsystem.inappstore;

/**
 * An entry of the store catalogue: a product, a group of products or a country.
 */
public abstract class Item {

    private final String id;
    private final String name;

    protected Item(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
