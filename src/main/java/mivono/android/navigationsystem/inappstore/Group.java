package mivono.android.navigationsystem.inappstore;

/**
 * A group of the store catalogue.
 */
public class Group extends Item {

    public Group(String id, String name) {
        super(id, name);
    }
}
