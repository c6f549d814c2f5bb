/*
 * Builds and shows an AlertDialog in one call, using the light Material alert theme on Lollipop
 * and later and the builder's default theme below it. Both dialogs are non-cancelable, so only a
 * button press closes them.
 */
package com.ixnenex.singrecordapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class DialogUtil {


    /**
     * Shows a yes/no dialog that cannot be cancelled. Back and outside taps do not close it.
     */
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener){
        AlertDialog.Builder builder;
        // The Material alert theme exists only from API 21, so older devices get the default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(context);
        // show() both creates and displays the dialog; clicking either button calls its listener
        // and then dismisses the dialog.
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, yesListener)
                .setCancelable(false)
                .setNegativeButton(android.R.string.no, noListener)
                .show();
    }

    /**
     * Single-button variant that, unlike showConfirmDialog, catches any exception from building or
     * showing and only prints it, so the caller never sees the failure and no dialog appears.
     */
    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener yesListener){
        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(context);
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, yesListener)
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
