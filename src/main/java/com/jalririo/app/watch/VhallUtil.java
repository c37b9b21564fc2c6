/*
 * Formatting helpers for the player: labels for scale types and millisecond durations shown as
 * clock text.
 */
package com.jalririo.app.watch;

import java.util.Locale;

public class VhallUtil {

    /**
     * Label of a player scale type, as the presenter cycles them (0 to 4).
     */
    public static String getFixType(int type) {
        switch (type) {
            case 0:
                return "默认";
            case 1:
                return "适应";
            case 2:
                return "宽度";
            case 3:
                return "高度";
            case 4:
                return "拉伸";
            // Any type outside 0 to 4 gets an empty label.
            default:
                return "";
        }
    }

    public static String converLongTimeToStr(long time) {
        // Milliseconds are truncated to whole seconds: 3723500 gives 3723 s, printed as
        // "01:02:03"; hours do not wrap at 24.
        long seconds = time / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
