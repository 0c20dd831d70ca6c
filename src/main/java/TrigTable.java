/**
 * Sine and cosine of each whole degree from 0 to 359, scaled by 10000.
 */
public final class TrigTable {
    public static final int[] sin = new int[360];
    public static final int[] cos = new int[360];

    static {
        for (int i = 0; i < 360; i++) {
            double radians = Math.toRadians(i);
            sin[i] = (int) Math.floor(Math.sin(radians) * 10000 + 0.5);
            cos[i] = (int) Math.floor(Math.cos(radians) * 10000 + 0.5);
        }
    }
}
