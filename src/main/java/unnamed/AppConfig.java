/*
 * The flag is held in memory only and reads false again after the process restarts.
 */
package unnamed;

public class AppConfig {

    /**
     * Set when the user leaves for the store to rate the app.
     */
    public static boolean enabled;
}
