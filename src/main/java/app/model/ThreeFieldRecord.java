package app.model;

/**
 * Plain holder; the constructor keeps only its first three arguments.
 */
public class ThreeFieldRecord {
    public String first, second, third;

    public ThreeFieldRecord(String first, String second, String third, String extra) {
        this.first = first; this.second = second; this.third = third;
    }
}
