package app.model;

/**
 * Keeps name, size and mime only, as first, second and third.
 */
public class SixArgRecord {
    public String first, second, third;

    public SixArgRecord(String path, String name, String size, String mime, String time, String user) {
        first = name; second = size; third = mime;
    }
}
