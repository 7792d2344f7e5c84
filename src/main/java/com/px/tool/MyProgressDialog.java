/*
 * Shows an untitled, indeterminate progress dialog that the user cannot cancel, so the caller has
 * to close it through dismiss.
 */
package com.px.tool;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {

	public static ProgressDialog getInstance(Context context, String msg) {
		return ProgressDialog.show(context, "", msg, true, false);
	}

	public static void dismiss(ProgressDialog dialog) {
		DialogHelper.dismissDialog(dialog);
	}
}
