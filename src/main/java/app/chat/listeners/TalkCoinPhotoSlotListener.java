/*
 * Handles the item chosen in a photo slot's options dialog on TalkWriteCoin. Item 0 opens
 * Photo2Manager for a result whose request code is the slot number, so the screen's result
 * handling can fill that slot later. Item 1 resets the slot's image, path and flag directly. Any
 * other item does nothing here.
 */
package app.chat.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import kr.fendalia.chat.activi.Photo2Manager;
import kr.fendalia.chat.activi.TalkWriteCoin;

/**
 * Dialog handler for one photo slot: the first item picks a new photo, the second clears the slot.
 * choice (1 to 5) names the slot.
 */
public class TalkCoinPhotoSlotListener implements DialogInterface.OnClickListener {

    public final TalkWriteCoin coin;
    /**
     * Slot number, used both as the request code and to pick which fields to reset.
     */
    public final int choice;

    public TalkCoinPhotoSlotListener(TalkWriteCoin coin, int choice) {
        this.coin = coin;
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent photo = new Intent(TalkWriteCoin.appContext, Photo2Manager.class);
            // choice doubles as the request code, so the returned result tells which of the five
            // slots to fill.
            coin.startActivityForResult(photo, choice);
        } else if (which == 1) {
            // Reset the photo slot selected by this dialog
            if (choice == 1) {
                // Each slot's placeholder, path and flag are reset together, so a slot with no
                // photo always reads an empty path and a false flag.
                coin.loadPhoto1Placeholder();
                coin.photoPath1 = "";
                coin.photoFlag1 = false;
            } else if (choice == 2) {
                coin.loadPhoto2Placeholder();
                coin.photoPath2 = "";
                coin.photoFlag2 = false;
            } else if (choice == 3) {
                coin.loadPhoto3Placeholder();
                coin.photoPath3 = "";
                coin.photoFlag3 = false;
            } else if (choice == 4) {
                coin.loadPhoto4Placeholder();
                coin.photoPath4 = "";
                coin.photoFlag4 = false;
            } else if (choice == 5) {
                coin.loadPhoto5Placeholder();
                coin.photoPath5 = "";
                coin.photoFlag5 = false;
            }
            // Reached for any choice, so a choice outside 1 to 5 clears nothing but still closes
            // the dialog.
            dialog.dismiss();
        }
    }
}
