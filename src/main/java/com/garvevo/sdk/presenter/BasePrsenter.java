/*
 * Helpers shared by presenters: a short toast, plus null-safe dismiss for a plain Dialog (only
 * while it is showing) and for a DialogFragment (only while it is not hidden).
 */
package com.garvevo.sdk.presenter;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.widget.Toast;

public class BasePrsenter {

    public void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public void dialogDismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void fragmentDialogDismiss(DialogFragment dialog) {
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }
}
