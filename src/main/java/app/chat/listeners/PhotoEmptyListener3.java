/*
 * Dialog click handler with an empty body; the photo upload task passed to the constructor is not
 * kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Photo2Manager;

public class PhotoEmptyListener3 implements DialogInterface.OnClickListener {

    public PhotoEmptyListener3(Photo2Manager.PhotoUploadTask task) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
