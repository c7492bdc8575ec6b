/*
 * Dialog item handler for the single photo on the Talk2Write screen. Item 0 opens the photo
 * manager with request code 5589. Item 1 shows the default image, empties the photo path and
 * clears the has-photo flag.
 */
package app.chat.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.activi.Photo2Manager;
import kr.fendalia.chat.activi.Talk2Write;

public class Talk2WritePhotoClick implements DialogInterface.OnClickListener {
    private final Talk2Write talk;
    public Talk2WritePhotoClick(Talk2Write parent) { talk = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            talk.startActivityForResult(new Intent(Talk2Write.appContext, Photo2Manager.class), 5589);
        } else if (which == 1) {
            Talk2Write.showDefaultPhoto(talk);
            talk.photoImage = "";
            talk.hasPhoto = Boolean.valueOf(false);
            // Only the reset branch dismisses the dialog. Other item indexes leave it as it is.
            dialog.dismiss();
        }
    }
}
