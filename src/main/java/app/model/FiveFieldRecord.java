/*
 * Stores five strings from six constructor arguments. The argument named unused is dropped, and
 * the sixth goes into fifth.
 */
package app.model;

public class FiveFieldRecord {
    public String first, second, third, fourth, fifth;

    public FiveFieldRecord(String first, String second, String third, String fourth, String unused, String fifth) {
        this.first = first; this.second = second; this.third = third; this.fourth = fourth; this.fifth = fifth;
    }
}
