package test.com;

/**
 * The ECG analysis's version, which each record's device information carries (T07), and the
 * state of a low-level call.
 */
public final class TestCallEcgActivity {

    public enum State {
        NO
    }

    private TestCallEcgActivity() {
    }

    public static String ECG_getVersion() {
        return "1.0";
    }
}
