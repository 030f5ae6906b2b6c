/*
 * Handles the negative button of the update dialog; a click takes no action of its own, and the
 * dialog simply closes.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final UpdateDialogTask owner;

    CancelClickListener(UpdateDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
