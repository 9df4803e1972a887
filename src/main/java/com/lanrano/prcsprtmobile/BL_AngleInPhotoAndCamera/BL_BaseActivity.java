/*
 * Base activity that checks, on creation, the first two permissions its subclass supplies. If any
 * of them is denied, it shows a dialog that cannot be cancelled, and the dialog's OK button
 * requests the missing ones. Subclasses provide the permission list and the dialog title and
 * message. When the permission result arrives, any denial finishes the activity.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrano.prcsprtmobile.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BL_BaseActivity extends Activity {
    /**
     * Called from the dialog's click listener. An empty list does nothing; otherwise every listed
     * permission is requested in one call with request code 0xff0010.
     */
    static void requestMissingPermissions(
        BL_BaseActivity activity, List arrayList) {
        if (!arrayList.isEmpty()) {
            ActivityCompat.requestPermissions(
                activity, (String[])arrayList.toArray(new String[arrayList.size()]), 0xff0010);
        }        
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String[] permissions = getPermissions();
        ArrayList arrayList = new ArrayList();
        // Only indexes 0 and 1 are read, so getPermissions must return at least two entries or
        // this throws. Entries after the second are never checked.
        for (int j = 0; j < 2; j++) {
            String perm = permissions[j];
            if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED) {
                arrayList.add(perm);
            }
        }

        if (!arrayList.isEmpty()) {
            new AlertDialog.Builder(this)
                .setTitle(getDialogTitle())
                .setMessage(getDialogMessage())
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new PermissionRequestClickListener(this, arrayList))
                .show();
        }        
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int length = grantResults.length;
        // The request code is not checked, so one denied permission in any result finishes the
        // activity.
        for (int index = 0; index < length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                finish();
                return;
            }
        }        

    }

    public abstract String[] getPermissions();

    public abstract String getDialogTitle();

    public abstract String getDialogMessage();
}
