// Stand-in for the Bluetooth connection (the game's net library, not available): never connected.
package lib.net;

public final class Connection {
    /** The link in use. */
    public static Connection current = new Connection();
    private int role;

    /** 0 none, 1 leads, 2 follows the peer's choices. */
    public int getRole() {
        return role;
    }

    /** Drops the link; the exit key then holds a value. */
    public static void close() {
        NetSync.send(NetSync.exitKey, (short) 0);
    }
}
