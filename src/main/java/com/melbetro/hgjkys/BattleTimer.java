/*
 * Turns a battle's time, remaining HP and longest combo into three grades and a rank, and maps
 * grades and ranks to an icon, a letter and a drop bonus. evaluate must run before the getters,
 * which otherwise report grade 4. isNewRecord compares the rank with the static previousBest,
 * which the caller sets for each stage.
 */
package com.melbetro.hgjkys;

/**
 * Rank of a battle and its three bonus grades. Grades and ranks run 0 (best, "S") to 4 ("D"; as a
 * stored stage rank: never cleared).
 */
public final class BattleTimer {
    private static final String[] ICONS = {"ui/rank_s.png", "ui/rank_a.png", "ui/rank_b.png", "ui/rank_c.png", "ui/rank_d.png"};
    private static final String[] NAMES = {"S", "A", "B", "C", "D"};
    private static final int[] DROP_BONUS = {20, 15, 10, 5, 0};

    /** Best rank of the stage before this result; set before the result screens evaluate. */
    public static int previousBest = 4;

    private boolean win;
    private int rank = 4, time = 4, life = 4, combo = 4;

    /**
     * Grades a battle: time used against the limit, player HP left (percent), longest combo. A loss is
     * rank 4; a win is the mean grade, at most 3, one worse with a top weapon (power 60 or more).
     */
    public void evaluate(boolean win, int limitSeconds, int seconds, int hpRate, int maxCombo, int weaponPower) {
        this.win = win;
        // A limit of 0 or less counts as using twice the time, so the time grade is 4.
        double used = limitSeconds > 0 ? (double) seconds / limitSeconds : 2;
        time = used < 0.25 ? 0 : used < 0.4 ? 1 : used < 0.6 ? 2 : used <= 1 ? 3 : 4;
        life = hpRate >= 80 ? 0 : hpRate >= 60 ? 1 : hpRate >= 40 ? 2 : hpRate >= 20 ? 3 : 4;
        combo = maxCombo >= 40 ? 0 : maxCombo >= 25 ? 1 : maxCombo >= 15 ? 2 : maxCombo >= 5 ? 3 : 4;
        // Worked example: 60 s of a 180 s limit is 0.33 (grade 1), 85% HP is grade 0 and a combo
        // of 30 is grade 1. Integer division gives (1+0+1)/3 = 0, and a weapon of power 70 adds 1,
        // so the rank is 1, "A".
        rank = win ? Math.min(3, (time + life + combo) / 3 + (weaponPower >= 60 ? 1 : 0)) : 4;
    }

    public int getRank() {
        return rank;
    }

    public boolean isWin() {
        return win;
    }

    /** The rank beats the stage's best before this result. */
    public boolean isNewRecord() {
        return rank < previousBest;
    }

    public int timeBonus() {
        return time;
    }

    public int lifeBonus() {
        return life;
    }

    public int comboBonus() {
        return combo;
    }

    /** Icon image of a grade or rank 0..4. */
    public static String iconName(int grade) {
        // Out-of-range grades are clamped to 0..4 here and in rankName and dropBonus, so
        // dropBonus(7) is 0.
        return ICONS[Math.max(0, Math.min(4, grade))];
    }

    public static String rankName(int rank) {
        return NAMES[Math.max(0, Math.min(4, rank))];
    }

    /** Percent added to every drop chance. */
    public static int dropBonus(int rank) {
        return DROP_BONUS[Math.max(0, Math.min(4, rank))];
    }
}
