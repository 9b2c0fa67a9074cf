package lib.data;

/** Store entry kept by the character screen; no member is used. */
public final class Entry {
}
