/**
 * Screen layout settings. metrics holds one small/large pair per index, and getMetric(i) reads
 * metrics[2i + sizeIndex]; for example, getMetric(2) gives 140 on the large layout and 102 on the
 * small. selectLayout picks the large layout when width exceeds 220 and height exceeds 300, snaps
 * the size to 240x320 or 176x220, and sets the resource prefix. It must run after the real screen
 * size is stored.
 */
public final class ScreenConfig {

    // The constants for biggest screen size
    public static int screenWidth = 240;
    public static int screenHeight = 320;

    private static String resourcePrefix = "/l_";
    private static int sizeIndex = 1;
    private static int[] metrics = new int[] {2, 3, 6, 8, 102, 140, 3, 4, 131, 192, 8, 12, 158, 230, 3, 5, 40, 54, 80, 109, 106, 145, 3, 5, 49,
            67, 63, 89, 18, 24, 10, 14, 3, 5, 23, 31, 27, 40, 8, 13, 30, 40, 14, 18, 39, 53, 61, 80, 87, 118, 105, 143, 136, 183, 30, 56,
            3, 4, 3, 4, 6, 8, 1, 2, 2, 4, 3, 6, 3, 6, 0, 0, 0, 0, 0, 0};

    public static int getMetric(int i) {
        return metrics[i * 2 + sizeIndex];
    }

    public static void selectLayout() {
        if (ScreenConfig.screenWidth > 220 && ScreenConfig.screenHeight > 300) {
            sizeIndex = 1;
            resourcePrefix = "/l_";
            screenWidth = 240;
            screenHeight = 320;
        } else {
            sizeIndex = 0;
            resourcePrefix = "/m_";
            screenWidth = 176;
            screenHeight = 220;
        }
    }

    public static String resourcePath(String s) {
        return resourcePrefix + s;
    }

}
