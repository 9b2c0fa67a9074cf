/*
 * Parses the stage table on the first get into a map keyed by stage id, and every later call,
 * including isUnlocked, reuses that map. The static helpers convert between ids and world/level
 * pairs, and compare ids with the saved stage position in slots 151 (world) and 150 (level).
 */
package com.melbetro.hgjkys;

import java.util.HashMap;
import java.util.Map;

/**
 * One stage of the stage table (data/stages.csv, columns in its header). Main stages are ids 0..19,
 * four per world: id = (world - 1) * 4 + (level - 1); 19 is the last. Extra stages have ids of their
 * own (extrastage.ini), the tutorial is 999.
 */
public final class StageData {
    private static Map<Integer, StageData> table;

    public int id;
    public String name, title, hint, tag, image, enemySheet;
    /** The battle clock, the rank's par time and the time bonus reference, in minutes: one value. */
    public double timeLimit, limitMinutes, targetMinutes;
    public int baseExp, money, maxHp, enemyPower, enemyDefense, startSound, winSound;
    /** [i][0] item id, [i][1] chance in percent. */
    public int[][] drops;

    /** The stage's record, or null for an id not in the table. */
    public static synchronized StageData get(int id) {
        if (table == null) {
            table = new HashMap<>();
            for (String line : Strings.load("data/stages.csv")) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",", -1);
                StageData s = new StageData();
                s.id = Integer.parseInt(f[0]);
                s.name = f[1];
                s.title = f[2];
                s.hint = f[3];
                s.tag = f[4];
                s.image = f[5];
                s.timeLimit = s.limitMinutes = s.targetMinutes = Double.parseDouble(f[6]);
                s.baseExp = Integer.parseInt(f[7]);
                s.money = Integer.parseInt(f[8]);
                s.maxHp = Integer.parseInt(f[9]);
                s.enemyPower = Integer.parseInt(f[10]);
                s.enemyDefense = Integer.parseInt(f[11]);
                s.startSound = Integer.parseInt(f[12]);
                s.winSound = Integer.parseInt(f[13]);
                s.enemySheet = f[14];
                // Drops are id:chance pairs joined by ';', so "12:30;40:5" gives {{12, 30}, {40,
                // 5}}; an empty column gives no drops.
                String[] d = f[15].isEmpty() ? new String[0] : f[15].split(";");
                s.drops = new int[d.length][];
                for (int i = 0; i < d.length; i++) {
                    String[] p = d[i].split(":");
                    s.drops[i] = new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1])};
                }
                // A repeated id replaces the earlier row.
                table.put(s.id, s);
            }
        }
        return table.get(id);
    }

    public static int getStageId(int world, int level) {
        // World 2, level 3 gives 1 * 4 + 2 = 6; worldOf(6) = 2 and levelOf(6) = 3 undo it.
        return (world - 1) * 4 + (level - 1);
    }

    public static int worldOf(int id) {
        return id / 4 + 1;
    }

    public static int levelOf(int id) {
        return id % 4 + 1;
    }

    /** The stage exists in the table. */
    public static boolean isUnlocked(int id) {
        return get(id) != null;
    }

    /** Before the saved position (slots 151/150); extra stages and the tutorial count as cleared. */
    public static boolean isCleared(int id) {
        // After a reset the position is world 1, level 1, which is id 0, so no main stage counts
        // as cleared.
        return id > 19 || id < getStageId(GameData.values[151], GameData.values[150]);
    }

    /** The fourth stage of a world. */
    public static boolean isBoss(int id) {
        // True for ids 3, 7, 11, 15 and 19.
        return id <= 19 && id % 4 == 3;
    }

    /** The saved position was just moved past this main stage to a next one. */
    public static boolean opensNewStage(int id) {
        int position = getStageId(GameData.values[151], GameData.values[150]);
        // Clearing stage 3 returns true while the position is at 4 or 5; stage 19 never returns
        // true, since no main stage follows it.
        return id + 1 <= 19 && (position == id + 1 || position == id + 2);
    }
}
