/*
 * Process-wide settings that scenes read directly; the invite address is fixed when the class
 * first loads.
 */
package com.melbetro.hgjkys;

/** Global settings. */
public final class Settings {
    /** Plays the pre-battle and stage stories whatever the saved position says (debug menu). */
    public static boolean forceScenario = false;
    /** Base address of the invite server (FriendInviteInputScene adds the query); INVITE_SERVER overrides it. */
    public static String inviteServer = System.getenv().getOrDefault("INVITE_SERVER",
        "http://invite.example/b-breakers/invite/tayuinvite.php");

    /** Seconds to frames at 30 frames a second. */
    public static int toFrames(double seconds) {
        // Truncates toward zero: 1.5 s gives 45 frames and 0.04 s gives 1.
        return (int) (seconds * 30);
    }
}
