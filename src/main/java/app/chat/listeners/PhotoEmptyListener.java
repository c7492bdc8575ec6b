/*
 * Dialog click handler with an empty body; the photo manager passed to the constructor is not
 * kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Photo2Manager;

public class PhotoEmptyListener implements DialogInterface.OnClickListener {

    public PhotoEmptyListener(Photo2Manager task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
