package app.session;

/**
 * Values shared by the screens while the app runs.
 */
public class AppConstants {
    /** The logged-in user, set on login, registration and at the splash screen. */
    public static String userId;
    /** The user whose profile was opened last, set by ProfileActivity. */
    public static String profileUserId;
    /** The slogan category chosen last, set by sloganActivity and read by the slogan lists. */
    public static String categoryId;
}
