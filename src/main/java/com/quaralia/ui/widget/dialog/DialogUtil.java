package com.quaralia.ui.widget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import app.media.DensityUtil;
import app.media.PermissionUtils;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.quaralia.ui.R;

import java.util.Calendar;

/**
 * Shows the app's standard dialogs. Every listener may be null; a button without a listener only
 * closes the dialog.
 */
public class DialogUtil {

    /**
     * Tip style with no icon, only the text.
     */
    public static final int DEFAULT_STYLE = QMUITipDialog.Builder.ICON_TYPE_NOTHING;

    /**
     * How long a tip stays on screen, in milliseconds.
     */
    private static final long TIP_DURATION = 1500L;

    /**
     * Shows a short tip that closes by itself. style is a QMUITipDialog icon type.
     */
    public static void showTip(Activity activity, String message, boolean cancelable, int style) {
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(activity)
                .setIconType(style)
                .setTipWord(message)
                .create(cancelable);
        tipDialog.show();
        tipDialog.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        }, TIP_DURATION);
    }

    /**
     * A message with only the confirm button.
     */
    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener positive) {
        showConfirmDialog(context, title, message, cancelable, context.getString(R.string.confirm), "", positive, null);
    }

    /**
     * A question with confirm and cancel buttons and no title.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        showConfirmDialog(context, null, message, true, positive, negative);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener positive) {
        showConfirmDialog(context, title, message, true, positive, null);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        showConfirmDialog(context, title, message, true, positive, negative);
    }

    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        showConfirmDialog(context, title, message, cancelable, context.getString(R.string.confirm),
                context.getString(R.string.cancel), positive, negative);
    }

    /**
     * A button whose text is empty is left out, and so is an empty title.
     */
    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         String positiveText, String negativeText,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positive);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negative);
        }
        builder.show();
    }

    /**
     * Tells the user the named permission is missing; confirm opens the app's system settings.
     */
    public static void showPermissionDialog(final Context context, String permissionName) {
        showPermissionDialog(context, permissionName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.openAppSettings(context);
            }
        }, null);
    }

    /**
     * Tells the user the named permission is missing; the caller decides what each button does.
     */
    public static void showPermissionDialog(Context context, String permissionName,
                                            DialogInterface.OnClickListener positive,
                                            DialogInterface.OnClickListener negative) {
        showConfirmDialog(context, null, context.getString(R.string.permission_setting_tip, permissionName), false,
                positive, negative);
    }

    /**
     * A dialog with an icon and a single button.
     */
    public static void showIconDialog(Context context, int iconRes, String title, String message, boolean cancelable,
                                      String positiveText, DialogInterface.OnClickListener listener,
                                      DialogInterface.OnDismissListener dismissListener) {
        showIconDialog(context, iconRes, 0, 0, title, message, cancelable, positiveText, "", listener, null,
                dismissListener);
    }

    /**
     * showNeutral 1 adds a third button, titled neutralTextRes or "cancel" when that is 0, which
     * reports BUTTON_NEUTRAL to neutralListener. listener gets the positive and negative buttons.
     */
    public static void showIconDialog(Context context, int iconRes, int neutralTextRes, int showNeutral, String title,
                                      String message, boolean cancelable, String positiveText, String negativeText,
                                      DialogInterface.OnClickListener listener,
                                      DialogInterface.OnClickListener neutralListener,
                                      DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setOnDismissListener(dismissListener);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, listener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, listener);
        }
        if (showNeutral == 1) {
            builder.setNeutralButton(neutralTextRes != 0 ? neutralTextRes : R.string.cancel, neutralListener);
        }
        builder.show();
    }

    /**
     * A tapped row reports its index as which and closes the list.
     */
    public static void showListDialog(Context context, String title, boolean cancelable, String[] items,
                                      DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(items, listener)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public static void showListDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        showListDialog(context, null, true, items, listener);
    }

    /**
     * Items laid out in a grid of the given column count. A tapped cell reports its index as
     * which; the dialog stays open until the listener closes it.
     */
    public static void showGridDialog(Context context, String title, boolean cancelable, String[] items, int columns,
                                      final DialogInterface.OnClickListener listener) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(columns);
        gridView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(gridView)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.show();
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(dialog, position);
            }
        });
    }

    /**
     * The caller reads the text from its own input when a button is pressed.
     */
    public static void showInputDialog(Context context, String title, boolean cancelable, EditText input,
                                       DialogInterface.OnClickListener positive,
                                       DialogInterface.OnClickListener negative) {
        showCustomDialog(context, title, cancelable, input, 0, context.getString(R.string.confirm),
                context.getString(R.string.cancel), positive, negative);
    }

    /**
     * Shows the caller's view with paddingDp of space on each side. A button whose text is empty is
     * left out.
     */
    public static void showCustomDialog(Context context, String title, boolean cancelable, View view, int paddingDp,
                                        String positiveText, String negativeText,
                                        DialogInterface.OnClickListener positive,
                                        DialogInterface.OnClickListener negative) {
        int padding = DensityUtil.dp2px(context, paddingDp);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positive);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negative);
        }
        AlertDialog dialog = builder.create();
        dialog.setView(view, padding, padding, padding, padding);
        dialog.show();
    }

    /**
     * Plain text with one button that closes it; an empty title is left out.
     */
    public static void showTextDialog(Context context, String text, String title) {
        showConfirmDialog(context, title, text, true, null);
    }

    public static void showDatePicker(Context context, String title, Calendar calendar,
                                      DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * The month is picked with the date picker; the listener keeps only year and month.
     */
    public static void showMonthPicker(Context context, String title, Calendar calendar,
                                       DatePickerDialog.OnDateSetListener listener) {
        showDatePicker(context, title, calendar, listener);
    }

    public static void showTimePicker(Context context, String title, Calendar calendar,
                                      TimePickerDialog.OnTimeSetListener listener) {
        TimePickerDialog dialog = new TimePickerDialog(context, listener, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * Picks the date first, stores it in calendar, then picks the time; listener hears the time.
     */
    public static void showDateTimePicker(final Context context, String dateTitle, final String timeTitle,
                                          final Calendar calendar,
                                          final TimePickerDialog.OnTimeSetListener listener) {
        showDatePicker(context, dateTitle, calendar, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            showTimePicker(context, timeTitle, calendar, listener);
        });
    }
}
