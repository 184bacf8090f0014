package mivono.android.navigationsystem.inappstore;

/**
 * A group of the store catalogue: its subgroups and the countries it holds.
 */
public class Group extends Item {

    private final Group[] groups;
    private final Country[] countries;

    public Group(String id, String name, Group[] groups, Country[] countries) {
        super(id, name);
        this.groups = groups;
        this.countries = countries;
    }

    public Group[] getGroups() {
        return groups;
    }

    public Country[] getCountries() {
        return countries;
    }
}
