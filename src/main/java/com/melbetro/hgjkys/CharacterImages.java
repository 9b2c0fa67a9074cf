/*
 * Maps the character index in save slot 50 to its image names; neither nameOf nor index checks the
 * range, so an index outside 0..2 fails in nameOf.
 */
package com.melbetro.hgjkys;

/** Image names of the three playable characters. */
public final class CharacterImages {
    private static final String[] NAMES = {"chara0", "chara1", "chara2"};

    /** File stem under char/ of character i (0..2). */
    public static String nameOf(int i) {
        return NAMES[i];
    }

    /** The selected character (slot 50). */
    public static int index() {
        return GameData.values[50];
    }

    /** Face image of the selected character for the battle's text box. */
    public static String current() {
        return "story/face_" + index() + ".png";
    }
}
