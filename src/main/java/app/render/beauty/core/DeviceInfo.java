package app.render.beauty.core;

import android.os.Build;

/**
 * The device grade the FaceUnity demo uses to pick processors (2 = high, 1 = mid, 0 = low, by
 * core count and memory class), and the device model.
 */
public class DeviceInfo {
    public static String model = Build.MODEL;
    /**
     * Read once, when the class loads, from core count only: 8 or more cores give 2, 4 to 7 give
     * 1, fewer give 0.
     */
    public static int level = Runtime.getRuntime().availableProcessors() >= 8 ? 2
            : Runtime.getRuntime().availableProcessors() >= 4 ? 1 : 0;
}
