/*
 * Closes whichever dialog it is attached to on any button press; the constructor's activity
 * argument is not stored.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(EditingActivity editingActivity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


}
