// Stand-in for the ad reward wall SDK (not on the reachable registries): no points unless a test
// credits them with creditForTest.
package com.melbetro.hgjkys.reward;

public final class RewardProvider {
    private static final RewardProvider instance = new RewardProvider();
    private int credited;

    public static RewardProvider getInstance() {
        return instance;
    }

    /** Points credited since the last claim; each point is paid once. */
    public synchronized int claimPoints() {
        int points = credited;
        credited = 0;
        return points;
    }

    /** Opens the reward wall; nothing to show here. */
    public void stop() {
    }

    /** Test hook: the wall credits points. */
    public static void creditForTest(int points) {
        synchronized (instance) {
            instance.credited += points;
        }
    }
}
