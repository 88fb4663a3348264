package app.model;

/**
 * Holds three string values.
 */
public class ThreeValueRecord {
    public String first;
    public String second;
    public String third;

    /**
     * Stores the arguments as given, with no null checks.
     */
    public ThreeValueRecord(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
