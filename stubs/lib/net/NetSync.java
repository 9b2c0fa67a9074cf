// Stand-in for the Bluetooth peer link's message boxes (the game's net library, not available):
// no radio; what is sent comes back as the peer's message (a loopback peer).
package lib.net;

import java.util.HashMap;
import java.util.Map;

public final class NetSync {
    /** Nothing new under a key. */
    private static final short NONE = 0x7777;
    /** Key that receives a value when the link closes. */
    public static short exitKey = 1;
    private static final Map<Short, Short> boxes = new HashMap<>();

    /** Sends the value under the key; 0x7777 cannot be sent. */
    public static synchronized void send(short key, short value) {
        if (value != NONE) boxes.put(key, value);
    }

    /** The latest value under the key, once; 0x7777 when nothing new came. */
    public static synchronized short receive(short key) {
        Short v = boxes.remove(key);
        return v == null ? NONE : v;
    }

    public static synchronized void reset() {
        boxes.clear();
    }
}
