package app.model;

/**
 * A slogan category: its id, name and picture URL.
 */
public class ThreeValueRecord {
    public String id;
    public String name;
    public String photo;

    /**
     * Stores the arguments as given, with no null checks.
     */
    public ThreeValueRecord(String id, String name, String photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
    }
}
