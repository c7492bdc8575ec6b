/*
 * Handles the write screen's photo menu by item index, and does nothing for any other index.
 * Choice 0 waits for the picker's result under request code 5589, while choice 1 clears photoPath
 * and hasPhoto so the fragment treats the post as having no photo.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.activi.Photo2Manager;

/**
 * Photo menu of the write screen: 0 opens the picker, 1 resets the photo to the default image.
 */
public class PhotoPickerListener implements DialogInterface.OnClickListener {
    private final TalkWriteFragment host;

    public PhotoPickerListener(TalkWriteFragment fragment) {
        this.host = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // Request code 5589 is the one checked in the fragment's activity result.
            host.startActivityForResult(new Intent(TalkWriteFragment.appContext, Photo2Manager.class), 5589);
        } else if (which == 1) {
            // Resets the preview first, then clears the stored path and flag, and only then closes
            // the menu itself.
            TalkWriteFragment.showDefaultPhoto(host);
            host.photoPath = "";
            host.hasPhoto = false;
            dialog.dismiss();
        }
    }
}
