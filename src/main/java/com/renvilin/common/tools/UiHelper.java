/*
 * Builds and immediately shows alert dialogs, custom dialogs and toasts; the dialog helpers return
 * the shown dialog so the caller can dismiss or update it later.
 */
package com.renvilin.common.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class UiHelper {
    /**
     * The negative button is wired to DismissListener, which only closes the dialog, while the
     * positive button runs okButtonListener.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String okButtonTitle, String cancelButtonTitle, DialogInterface.OnClickListener okButtonListener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(okButtonTitle, okButtonListener).setNegativeButton(cancelButtonTitle, new DismissListener()).create();
        dialog.show();
        return dialog;
    }

    /**
     * theme is a style resource. The width is in pixels and the height is left as it is.
     */
    public static Dialog showCustomDialog(Context context, int theme, View layout, int width) {
        Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(layout);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // An alpha of 1.0 keeps the dialog window fully opaque.
        attributes.alpha = 1.0f;
        attributes.width = width;
        dialog.show();
        return dialog;
    }

    /**
     * Text toast anchored to the top and stretched across the screen width, shifted by x and y;
     * textSize is in scaled pixels, the 20 and 10 padding is in raw pixels, and duration takes
     * Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToast(Context context, int x, int y, int duration, int bgColor, int textColor, int textSize, String text) {
        TextView toastTextView = new TextView(context);
        toastTextView.setGravity(Gravity.CENTER);
        toastTextView.setPadding(20, 10, 20, 10);
        toastTextView.setBackgroundColor(bgColor);
        toastTextView.setTextColor(textColor);
        toastTextView.setTextSize(textSize);
        toastTextView.setText(text);
        Toast toast = new Toast(context);
        toast.setView(toastTextView);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, x, y);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Shows a caller-built view as a toast centered on the screen and shifted by the offsets.
     */
    public static void showToastView(Context context, int xOffset, int yOffset, int duration, View contentView) {
        Toast toast = new Toast(context);
        toast.setView(contentView);
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        toast.setDuration(duration);
        toast.show();
    }
}
