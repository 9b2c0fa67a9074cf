/*
 * Shows a dialog by filling MainActivity's title and message fields, and sleeps the calling
 * thread.
 */
package lib.util;

import com.melbetro.hgjkys.MainActivity;

/** Message box and pauses. */
public final class SystemUtil {
    /** Shows an Android message box (dialog 4). */
    public static void showMessage(String title, String text) {
        MainActivity activity = MainActivity.getInstance();
        activity.dialogTitle = title;
        activity.dialogMessage = text;
        activity.requestDialog(4);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption; the pause
            // simply ends early.
            Thread.currentThread().interrupt();
        }
    }
}
