/*
 * Every public method ends in one of the two show overloads, which post a task to a Handler on the
 * main looper; the caller returns at once and the toast appears on a later main-thread turn. Text
 * goes to ShowToastTask as given, and ids go to ShowResToastTask.
 */
package app.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ui5.ShowResToastTask;
import app.ui5.ShowToastTask;

/**
 * Shows the app's message toast (icon, title, optional message) from any thread: the toast is
 * posted to the main thread. The int form takes string resource ids, where 0 means "none".
 * The other method names are the ones the callers use for the same two toasts.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * A new Handler on the main looper is made on each call, so even a call from the main thread
     * defers the toast until the current message is handled.
     */
    public static void show(Context context, int imageRes, String title, String message) {
        new Handler(Looper.getMainLooper()).post(new ShowToastTask(context, imageRes, title, message));
    }

    /**
     * Same path as the String form; the context and the ids are handed unchanged to
     * ShowResToastTask.
     */
    public static void show(Context context, int imageRes, int titleRes, int messageRes) {
        new Handler(Looper.getMainLooper()).post(new ShowResToastTask(context, imageRes, titleRes, messageRes));
    }

    /**
     * Every alias pair below forwards its arguments unchanged, so the name a caller picks never
     * changes what is shown.
     */
    public static void showMessage(Context context, int imageRes, String title, String message) {
        show(context, imageRes, title, message);
    }

    public static void showMessage(Context context, int imageRes, int titleRes, int messageRes) {
        show(context, imageRes, titleRes, messageRes);
    }

    /**
     * showDialog posts the same toast as show; no dialog window is created here.
     */
    public static void showDialog(Context context, int imageRes, String title, String message) {
        show(context, imageRes, title, message);
    }

    public static void showDialog(Context context, int imageRes, int titleRes, int messageRes) {
        show(context, imageRes, titleRes, messageRes);
    }

    public static void showAlert(Context context, int imageRes, String title, String message) {
        show(context, imageRes, title, message);
    }

    public static void showAlert(Context context, int imageRes, int titleRes, int messageRes) {
        show(context, imageRes, titleRes, messageRes);
    }

    /**
     * showError adds no styling of its own; the look comes only from imageRes and the texts.
     */
    public static void showError(Context context, int imageRes, String title, String message) {
        show(context, imageRes, title, message);
    }

    public static void showError(Context context, int imageRes, int titleRes, int messageRes) {
        show(context, imageRes, titleRes, messageRes);
    }

    public static void showBanner(Context context, int imageRes, String title, String message) {
        show(context, imageRes, title, message);
    }

    public static void showBanner(Context context, int imageRes, int titleRes, int messageRes) {
        show(context, imageRes, titleRes, messageRes);
    }

    public static void showInfo(Context context, int imageRes, String title, String message) {
        show(context, imageRes, title, message);
    }

    public static void showInfo(Context context, int imageRes, int titleRes, int messageRes) {
        show(context, imageRes, titleRes, messageRes);
    }

    public static void showToast(Context context, int imageRes, String title, String message) {
        show(context, imageRes, title, message);
    }

    public static void showToast(Context context, int imageRes, int titleRes, int messageRes) {
        show(context, imageRes, titleRes, messageRes);
    }

    /**
     * The last two exist only in the resource-id form, and both reach the int overload of show.
     */
    public static void showMessageRes(Context context, int imageRes, int titleRes, int messageRes) {
        show(context, imageRes, titleRes, messageRes);
    }

    public static void showResMessage(Context context, int imageRes, int titleRes, int messageRes) {
        show(context, imageRes, titleRes, messageRes);
    }
}
