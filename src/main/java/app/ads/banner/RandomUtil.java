package app.ads.banner;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    /**
     * A value from 0 to bound - 1.
     */
    public static int nextInt(int bound) {
        // bound must be positive; zero or less throws IllegalArgumentException.
        return random.nextInt(bound);
    }
}
