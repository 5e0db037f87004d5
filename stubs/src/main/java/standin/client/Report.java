package standin.client;

import java.io.PrintStream;

/** Part of the stand-in client: where the stand-ins print one plain line for each thing the mod did. */
public final class Report {
    public static PrintStream out = System.out;

    private Report() {
    }

    public static void line(String text) {
        out.println(text);
    }
}
