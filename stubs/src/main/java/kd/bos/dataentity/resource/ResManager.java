// Stand-in for the host platform: localized texts; the stand-in returns the text written in the code.
package kd.bos.dataentity.resource;

public class ResManager {

    /** Returns the text as given; the arguments are left for the caller to apply. */
    public static String loadKDString(String text, String key, String app, Object... args) {
        return text;
    }

    /** Returns the text with "%1", "%2"… replaced by the arguments. */
    public static String loadResFormat(String text, String key, String app, Object... args) {
        if (text == null || args == null) {
            return text;
        }
        String result = text;
        // Highest index first, so "%1" does not eat the front of "%10".
        for (int i = args.length - 1; i >= 0; i--) {
            result = result.replace("%" + (i + 1), String.valueOf(args[i]));
        }
        return result;
    }
}
