package app.model;

/**
 * Model: a slogan post with its slogan text.
 */
public class SloganItem {
    public String slogan;

    /**
     * The first argument is not kept; only the slogan text is stored.
     */
    public SloganItem(String unused, String slogan) {
        this.slogan = slogan;
    }
}
