package kitchen.a.ak_oven.util;

/** Text helpers. */
public class StringUtils {

    /** The items joined with separator between them: join(["212","213"], ",") is "212,213". */
    public static String join(Object[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(items[i]);
        }
        return sb.toString();
    }
}
