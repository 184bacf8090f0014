package mivono.android.navigationsystem.inappstore;

/**
 * A country of the store catalogue.
 */
public class Country extends Item {

    public Country(String id, String name) {
        super(id, name);
    }
}
