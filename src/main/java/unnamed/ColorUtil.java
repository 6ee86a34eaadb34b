/*
 * Linearly interpolates two RGB colours channel by channel.
 */
package unnamed;

/**
 * RGB colour helpers.
 */
public final class ColorUtil
{
    // Blend
    // =====

    /**
     * Blends each channel from from (t16 0) to to (t16 0x10000).
     */
    public static final int blend(int t16, int from, int to)
    {
        int color = 0;

        for (int shift = 0; shift < 24; shift += 8)
        {
            int a = from >> shift & 0xFF;
            int b = to >> shift & 0xFF;

            // Example: a = 200, b = 100, t16 = 0x8000 gives 200 + (-100 * 0x8000 >> 16) = 150;
            // bits above 24, such as alpha, are never copied into the result.
            color |= (a + (int)((long)(b - a) * t16 >> 16) & 0xFF) << shift;
        }

        return color;
    }
} // End of ColorUtil.java class
