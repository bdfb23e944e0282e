package materialdesign.retrofittribe;

/**
 * Wrapper class for app's resources.
 */
public final class R {

    /** Convenience class for accessing strings. */
    public static final class string {
        public static final int app_name = 0x7F080048;
    }
}
