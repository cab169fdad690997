package kitchen.a.ak_oven.util;

/**
 * Screen size (screenW the short side, screenH the long side, in px) and density, filled in by the
 * activities when they start.
 */
public class AKDisplayUtil {
    public static int screenW;
    public static int screenH;
    public static float scale = 1f;

    public static int convertDIP2PX(float dip) {
        return (int) (dip * scale + 0.5f);
    }
}
