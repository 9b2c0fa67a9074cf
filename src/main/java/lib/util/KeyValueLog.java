/*
 * Writes "key = value" at debug level under the KeyValue tag.
 */
package lib.util;

import android.util.Log;

/** Debug log of a named value. */
public final class KeyValueLog {
    public static void log(String key, String value) {
        Log.d("KeyValue", key + " = " + value);
    }
}
