package test.com;

/**
 * A trace of the recorder's steps, one line a step, written while a caller has set lineWriter.
 */
public class TestLog {
    private static final TestLog INSTANCE = new TestLog();

    public volatile LineWriter lineWriter;

    public static TestLog getInstance() {
        return INSTANCE;
    }

    public static void onRecordStart() {
        log("record start");
    }

    public static void onAnalysis() {
        log("analysis");
    }

    private static void log(String line) {
        LineWriter writer = INSTANCE.lineWriter;
        if (writer != null) {
            writer.println(line);
        }
    }
}
