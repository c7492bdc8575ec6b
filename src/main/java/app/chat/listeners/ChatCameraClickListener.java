/*
 * Click handler that closes the chat's popup and opens a camera app, asking it to write the photo
 * into a file from ImagePicker.
 */
package app.chat.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import kr.fendalia.chat.activi.Chat2Ac;

import app.ui.widget.ImagePicker;

public class ChatCameraClickListener implements View.OnClickListener {

    public final Chat2Ac activity;

    public ChatCameraClickListener(Chat2Ac activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup may not exist yet, so it is dismissed only when present.
        if (activity.popupDialog != null) {
            activity.popupDialog.dismiss();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", true);

        File captureFile = ImagePicker.getCaptureFile(activity.getApplicationContext());
        Uri outputUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? FileProvider.getUriForFile(Chat2Ac.appContext, "kr.fendalia.chat.fileprovider", captureFile)
                : Uri.fromFile(captureFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Uses the same request code as ChatGalleryClickListener, so both results come back under
        // one code.
        activity.startActivityForResult(intent, 58944);
    }
}
