/*
 * Builds and checks invite ids and friend codes, using leading hex digits of a CRC32 as check
 * characters. encode and isValid handle invite ids; verify checks a friend code against this
 * player's own id.
 */
package lib.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Invite ids and friend codes. An invite id is the player id as 8 hex digits plus 2 check
 * characters. A friend code is 3 characters from the inviter's id, 3 from the new player's id and
 * 4 check characters.
 */
public final class InviteCodes {
    /** 8 hex digits of the CRC32 of the text. */
    public static String hash(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%08x", crc.getValue());
    }

    /** The invite id of a player. */
    public String encode(int playerId) {
        String id = String.format("%08X", playerId);
        // The id is upper-case hex, but the check characters are lower-case: player 4242 gives
        // "00001092" followed by two lower-case hex digits.
        return id + hash(id).substring(0, 2);
    }

    /** A well-formed invite id (as typed by a friend). */
    public boolean isValid(String code) {
        return code != null && code.length() == 10 && code.substring(0, 8).matches("[0-9A-F]{8}")
            && code.substring(8).equals(hash(code.substring(0, 8)).substring(0, 2));
    }

    /** A friend code made from this player's invite id. */
    public boolean verify(int playerId, String code) {
        // Only the last four digits of the player's hex id, "1092" for player 4242, feed the first
        // three characters; characters 4 to 6 are checked only through the trailing check.
        return code != null && code.length() == 10
            && code.startsWith(hash(encode(playerId).substring(4, 8)).substring(0, 3))
            && code.substring(6).equals(hash(code.substring(0, 6)).substring(0, 4));
    }
}
