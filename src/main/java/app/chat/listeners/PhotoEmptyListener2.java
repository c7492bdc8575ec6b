/*
 * Dialog click handler with an empty body; the photo delete task passed to the constructor is not
 * kept.
 */
package app.chat.listeners;

import android.content.DialogInterface;

import kr.fendalia.chat.activi.Photo2Manager;

public class PhotoEmptyListener2 implements DialogInterface.OnClickListener {

    public PhotoEmptyListener2(Photo2Manager.PhotoDeleteTask task) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
