/*
 * Dialog item handler for one of five photo slots on the Consul2Write screen. Item 0 opens the
 * photo manager with the slot number as the request code, so the result comes back tagged with
 * that slot. Item 1 shows the slot's default image, empties its path and sets its has-photo flag
 * to false. A slot outside 1 to 5 under item 1 only dismisses the dialog.
 */
package app.chat.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.activi.Consul2Write;
import kr.fendalia.chat.activi.Photo2Manager;

public class Consul2WritePhotoClick implements DialogInterface.OnClickListener {
    /**
     * This is the slot number, 1 to 5, and it is also used as the request code for the photo
     * manager result.
     */
    private final int photoSlot;
    private final Consul2Write activity;
    public Consul2WritePhotoClick(Consul2Write parent, int photoSlot) {
        activity = parent;
        this.photoSlot = photoSlot;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 0: pick a photo for the slot, 1: reset the slot
        if (which == 0) {
            // For example, slot 3 launches with request code 3. This branch does not dismiss the
            // dialog.
            activity.startActivityForResult(new Intent(Consul2Write.appContext, Photo2Manager.class), photoSlot);
        } else if (which == 1) {
            if (photoSlot == 1) {
                Consul2Write.showDefaultPhoto1(activity);
                activity.photoPath1 = "";
                activity.hasPhoto1 = Boolean.valueOf(false);
            } else if (photoSlot == 2) {
                Consul2Write.showDefaultPhoto2(activity);
                activity.photoPath2 = "";
                activity.hasPhoto2 = Boolean.valueOf(false);
            } else if (photoSlot == 3) {
                Consul2Write.showDefaultPhoto3(activity);
                activity.photoPath3 = "";
                activity.hasPhoto3 = Boolean.valueOf(false);
            } else if (photoSlot == 4) {
                Consul2Write.showDefaultPhoto4(activity);
                activity.photoPath4 = "";
                activity.hasPhoto4 = Boolean.valueOf(false);
            } else if (photoSlot == 5) {
                Consul2Write.showDefaultPhoto5(activity);
                activity.photoPath5 = "";
                activity.hasPhoto5 = Boolean.valueOf(false);
            }
            // The dialog is dismissed for item 1 whatever the slot. Other item indexes do nothing
            // at all.
            dialog.dismiss();
        }
    }
}
