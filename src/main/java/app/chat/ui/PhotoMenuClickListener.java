/*
 * Handles a two-item photo menu for one of five AttachFragment photo slots: item 0 opens
 * Photo2Manager to pick a picture, item 1 clears the slot.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.activi.Photo2Manager;

public class PhotoMenuClickListener implements DialogInterface.OnClickListener {
    /**
     * Slot number, expected 1 to 5; it is also passed as the request code to
     * startActivityForResult.
     */
    private final int mode;
    private final AttachFragment host;

    public PhotoMenuClickListener(AttachFragment fragment, int photoMode) {
        this.host = fragment;
        this.mode = photoMode;
    }

    public void onClick(DialogInterface dialog, int position) {
        if (position == 0) {
            Intent intent = new Intent(AttachFragment.appContext, Photo2Manager.class);
            host.startActivityForResult(intent, mode);
        } else if (position == 1) {
            // Clearing restores the slot's default image, empties its path and resets its flag; a
            // mode outside 1 to 5 clears nothing but the dialog is still dismissed.
            if (mode == 1) {
                AttachFragment.showDefaultPhoto1(host);
                host.photoPath1 = "";
                host.hasPhoto1 = false;
            } else if (mode == 2) {
                AttachFragment.showDefaultPhoto2(host);
                host.photoPath2 = "";
                host.hasPhoto2 = false;
            } else if (mode == 3) {
                AttachFragment.showDefaultPhoto3(host);
                host.photoPath3 = "";
                host.hasPhoto3 = false;
            } else if (mode == 4) {
                AttachFragment.showDefaultPhoto4(host);
                host.photoPath4 = "";
                host.hasPhoto4 = false;
            } else if (mode == 5) {
                AttachFragment.showDefaultPhoto5(host);
                host.photoPath5 = "";
                host.hasPhoto5 = false;
            }
            // Only the clear branch dismisses the dialog explicitly; position 0 just launches the
            // picker.
            dialog.dismiss();
        }
    }
}
