/*
 * Parses the level table into three per-level arrays each time a BattleStats is built, and copies
 * the current level's stat columns into the save slots, so building one also refreshes max HP,
 * attack and defense for the level in slot 10.
 */
package com.melbetro.hgjkys;

/**
 * Level tables from data/levels.csv, one row per level from 0: cumulative experience,
 * hit-stun frames, extra axe parry frames, max HP, base attack, base defense.
 */
public final class BattleStats {
    public int[] expTable, invincibleFrames, parryFrames;

    public BattleStats() {
        load();
    }

    /** Reads the tables and writes max HP, base attack and base defense of the level to slots 12..14. */
    public void load() {
        String[] lines = Strings.load("data/levels.csv");
        // Sized for every line, comment lines included; n counts only the data rows, and row i is
        // level i.
        int[][] rows = new int[lines.length][];
        int n = 0;
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            rows[n] = new int[f.length];
            for (int j = 0; j < f.length; j++) rows[n][j] = Integer.parseInt(f[j].trim());
            n++;
        }
        expTable = new int[n];
        invincibleFrames = new int[n];
        parryFrames = new int[n];
        for (int i = 0; i < n; i++) {
            expTable[i] = rows[i][0];
            invincibleFrames[i] = rows[i][1];
            parryFrames[i] = rows[i][2];
        }
        // Slot 10 is clamped into the table: with 20 rows, level 25 reads row 19 and a negative
        // level reads row 0.
        int[] level = rows[Math.max(0, Math.min(n - 1, GameData.values[10]))];
        GameData.values[12] = level[3];
        GameData.values[13] = level[4];
        GameData.values[14] = level[5];
    }
}
