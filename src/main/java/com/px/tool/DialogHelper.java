/*
 * Builds and shows the app's dialogs and returns each one, so callers can later test it with
 * isShowing or close it with dismissDialog, both of which accept null. The tip-dialog overloads
 * funnel into the four-argument form, filling in a resource title and a null callback step by
 * step. Every dialog here is non-cancelable, so the user must press a button or pick an item; the
 * progress dialog has no button at all and must be dismissed by code.
 */
package com.px.tool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvorix.hanghai.R;

public class DialogHelper {

    /**
     * Shows an indeterminate spinner with no title that the back key cannot cancel; the caller
     * owns the returned dialog and must dismiss it.
     */
    public static Dialog showPorgessDialog(Context context, @StringRes int msgId) {
        return ProgressDialog.show(context, "", context.getString(msgId), true, false);
    }

    /**
     * Resolves the string resource, then delegates to the String form.
     */
    public static Dialog showTipDialog(Context context, @StringRes int msgId) {
        return showTipDialog(context, context.getString(msgId));
    }

    /**
     * Supplies the standard tip title from resources.
     */
    public static Dialog showTipDialog(Context context, String msg) {
        return showTipDialog(context, context.getString(R.string.dialog_title_tip), msg);
    }

    /**
     * Passes a null callback, so pressing OK runs no extra code.
     */
    public static Dialog showTipDialog(Context context, String title, String msg) {
        return showTipDialog(context, title, msg, null);
    }

    /**
     * Single-button dialog; the callback, if any, runs when OK is pressed.
     */
    public static Dialog showTipDialog(Context context, String title, String msg, MaterialDialog.SingleButtonCallback callback) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(R.string.dialog_btn_ok)
                .onPositive(callback)
                .cancelable(false)
                .show();
    }

    public static Dialog showPrivacyDialog(final Context context,
                                           MaterialDialog.SingleButtonCallback okCallback,
                                           MaterialDialog.SingleButtonCallback rejectCallback) {
        // Builds styled content: a red block of text and a tappable contact address, both located
        // by searching the resource string.
        SpannableString msg = new SpannableString(context.getString(R.string.dialog_msg_privacy));

        // The red span starts at the first occurrence of the marker text and covers a fixed 245
        // characters, so it depends on the resource wording; setSpan throws if start plus 245 runs
        // past the end of the text.
        int start = msg.toString().indexOf("当您注册");
        int end = start + 245;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        msg.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Makes the contact address tappable so it opens a mail composer; the span bounds come
        // from searching for the same address text.
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openEmailUrl(context, "privacy@museum.example");
            }
        }, msg.toString().indexOf("privacy@museum.example"), msg.toString().indexOf("privacy@museum.example") +
                "privacy@museum.example".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two-button dialog: OK runs okCallback, reject runs rejectCallback, and neither the back
        // key nor an outside tap closes it.
        return new MaterialDialog.Builder(context)
                .title(R.string.dialog_title_privacy)
                .content(msg)
                .positiveText(R.string.dialog_btn_ok)
                .onPositive(okCallback)
                .negativeText(R.string.dialog_btn_reject)
                .onNegative(rejectCallback)
                .cancelable(false)
                .show();
    }

    /**
     * Asks the system for an app that handles mailto; if none is installed, the exception is
     * swallowed and the tap does nothing.
     */
    private static void openEmailUrl(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Plain list dialog; the callback receives the tapped item and its position.
     */
    public static Dialog showItemsDialog(Context context, String[] items, MaterialDialog.ListCallback callback) {
        return new MaterialDialog.Builder(context)
                .items(items)
                .itemsCallback(callback)
                .cancelable(false)
                .show();
    }

    /**
     * Null-safe check, so callers can test a dialog field before it was ever assigned.
     */
    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Null-safe, so a dialog that was never created can be passed.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }
}
