/*
 * Dialog click handler that lets the photo manager get an image from one of two sources, chosen by
 * the dialog item index. Item 1 opens a camera app that writes into ImagePicker's capture file,
 * and item 0 opens an image chooser over shared storage. Any other index does nothing. Both paths
 * use request code 14, so the result handler receives camera and gallery images under one code.
 */
package app.chat.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Photo2Manager;

import app.ui.widget.ImagePicker;

public class PhotoSourceListener implements DialogInterface.OnClickListener {

    public final Photo2Manager manager;

    public PhotoSourceListener(Photo2Manager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (which == 1) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", true);

            File captureFile = ImagePicker.getCaptureFile(manager.getApplicationContext());
            Uri outputUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    ? FileProvider.getUriForFile(Photo2Manager.appContext, "kr.fendalia.chat.fileprovider", captureFile)
                    : Uri.fromFile(captureFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            manager.startActivityForResult(intent, 14);
        } else if (which == 0) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            intent = Intent.createChooser(intent, manager.getString(R.string.gallery_app));
            manager.startActivityForResult(intent, 14);
        }
    }
}
