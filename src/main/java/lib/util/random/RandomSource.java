/*
 * One Random is shared by all callers. An n of 0 or less gives 0, so range(5, 3) returns 5, while
 * range(3, 5) gives 3, 4 or 5.
 */
package lib.util.random;

import java.util.Random;

/** Shared random numbers. */
public final class RandomSource {
    private static final Random random = new Random();

    /** 0 up to n - 1. */
    public static int nextInt(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /** a up to b inclusive. */
    public static int range(int a, int b) {
        return a + nextInt(b - a + 1);
    }
}
