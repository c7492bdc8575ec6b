/*
 * Click handler that closes the chat's popup and shows an app chooser for picking an image from
 * shared storage.
 */
package app.chat.listeners;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Chat2Ac;

public class ChatGalleryClickListener implements View.OnClickListener {

    public final Chat2Ac activity;

    public ChatGalleryClickListener(Chat2Ac activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupDialog != null) {
            activity.popupDialog.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The chooser wraps the pick intent, and its title comes from a string resource.
        intent = Intent.createChooser(intent, activity.getResources().getString(R.string.gallery_app));
        // The request code matches the camera listener's, so gallery and camera results share one
        // code.
        activity.startActivityForResult(intent, 58944);
    }
}
