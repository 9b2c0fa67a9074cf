package lib.util;

/** Effect timer kept by the store screens; no member is used. */
public final class Timer {
}
