/*
 * Handles the OK button of the base activity's permission dialog by requesting the listed missing
 * permissions; which button was pressed is ignored.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera;

import android.content.DialogInterface;

import java.util.List;

final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    final BL_BaseActivity activity;
    final List permissions;

    PermissionRequestClickListener(BL_BaseActivity activity, List permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        BL_BaseActivity.requestMissingPermissions(this.activity, this.permissions);
    }
}
