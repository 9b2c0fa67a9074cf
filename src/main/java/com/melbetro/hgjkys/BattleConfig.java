/*
 * Static fields carry a battle's outcome and the peer's stats from the battle to the result
 * screens and the two-player link, so nothing is passed between scenes directly. The battle writes
 * these fields and later screens read them. Every value stays until something overwrites it, and
 * on a fresh process each field starts at zero, false or empty.
 */
package com.melbetro.hgjkys;

/** Values the battle hands to the result screens and the two-player link. */
public final class BattleConfig {
    /** Bluetooth two-player game. */
    public static boolean netPlay = false;
    /** Where BACK returns to from the shop and reward screens. */
    public static String sceneMode = "";
    /** Enemy HP left in percent; 0 or less is a win. */
    public static int bossResultHp;
    /** Battle time in seconds. */
    public static int battleTime;
    /** Player HP left in percent. */
    public static int resultHpRate;
    /** Longest combo. */
    public static int battleCombo;
    /** Item 502 used: experience x3 on the next result. */
    public static int expBoost;
    /** Item 503 used: drops x3 on the next result. */
    public static int dropBoost;
    /** The peer's weapon id, attack and defense. */
    public static int netWeapon, netAttack, netDefense;
    /** Device class: below 23 no stage backdrop, below 47 the backdrop at half resolution. */
    public static int sdkLevel;
    public static int resultDamage, resultStatus, resultBonus, resultItems, resultExtra;
}
