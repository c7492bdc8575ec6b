/*
 * Tests the photo album reached from the profile screen: camera and gallery uploads, the server
 * storing and serving the exact bytes, picking a photo back into sign-up, deletion, and the
 * server's refusals. album(Profile2Ac) sets the profile and toAlbum fields, which later steps use
 * to hand a picked photo back to the profile. album must therefore run before any of those steps.
 * Uploads use a real JPEG encoded with ImageIO.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import app.ui.widget.ImagePicker;
import app.util.AppUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import kr.fendalia.chat.activi.Photo2Manager;
import kr.fendalia.chat.activi.Profile2Ac;
import kr.fendalia.chat.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest extends AppTestBase {
    /**
     * The profile screen that opened the album, set by album and later given the picked result.
     */
    private Profile2Ac profile;
    /**
     * The intent that started the album for a result; receiveResult needs it to match the
     * profile's request.
     */
    private Intent toAlbum;

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new 40 by 30 RGB image has all pixels zero, which is a black picture, encoded as JPEG
        // bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The album as the user opens it from the profile photo (the member's: main header → profile). */
    private Photo2Manager album(Profile2Ac from) {
        profile = from;
        profile.photoView.performClick();
        // The profile photo starts the album for a result, so the request is read from the
        // for-result queue.
        toAlbum = shadowOf(profile).getNextStartedActivityForResult().intent;
        Photo2Manager album = open(toAlbum);
        // loadingDialog is null until the first load starts, so it is checked before isShowing;
        // once it has closed, the first list load is done.
        idleUntil(() -> album.loadingDialog != null && !album.loadingDialog.isShowing());
        return album;
    }

    private Photo2Manager album(Store.User me) {
        signedIn(me).findViewById(R.id.imgProfile).performClick();
        Profile2Ac edit = open(nextStarted());
        // Waits until the profile has filled in the name, so the profile data has arrived before
        // the album opens.
        idleUntil(() -> edit.nameEdit.length() > 0);
        return album(edit);
    }

    private static GridView grid(Photo2Manager album) {
        return (GridView) album.findViewById(R.id.list);
    }

    private static View row(Photo2Manager album, int position, int id) {
        // Builds a new row view from the adapter, with no view to reuse. Clicks on it reach the
        // listeners the adapter sets on each row.
        return grid(album).getAdapter().getView(position, null, grid(album)).findViewById(id);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The camera app's picture handed back to the album. */
    private static void shoot(Photo2Manager album) throws Exception {
        album.findViewById(R.id.btnEdit).performClick();
        // Item 1 of the edit dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written to the capture file the album handed to the camera, and the
        // result comes back with no data intent.
        Files.write(ImagePicker.getCaptureFile(album).toPath(), jpeg());
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void aNewUserSignsUpWithACameraPhotoTheServerKeepsAndServes() throws Exception {
        consentGiven();
        open(StartAc.class);
        // With no member stored, StartAc sends a new user to the profile screen for sign-up.
        Photo2Manager album = album((Profile2Ac) open(nextStarted()));
        shoot(album);
        idleUntil(() -> grid(album).getAdapter().getCount() == 1);
        Store.Photo p;
        byte[] stored;
        synchronized (server.store()) {
            // The first photo in a fresh store has sno 1, and the stored bytes are looked up by
            // its key.
            p = server.store().photos.get(1);
            stored = server.store().files.get(p.key);
        }
        // Both the image URL and the thumbnail URL must serve exactly the stored bytes.
        for (String url : new String[] {album.photoList.get(0).image, album.photoList.get(0).thumb}) {
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(stored, in.readAllBytes());
            }
        }

        row(album, 0, R.id.imgFile).performClick();
        Intent picked = shadowOf(album).getResultIntent();
        // Tapping the photo returns its key as photo_image, and the test then passes that result
        // back to the profile screen.
        assertEquals(p.key, picked.getStringExtra("photo_image"));
        shadowOf(profile).receiveResult(toAlbum, Activity.RESULT_OK, picked);
        profile.nameEdit.setText("Mina");
        profile.ageSpinner.setSelection(8);
        profile.subjectSpinner.setSelection(1);
        profile.termsCheck.setChecked(true);
        profile.privacyCheck.setChecked(true);
        profile.gpsCheck.setChecked(true);
        profile.saveButton.performClick();
        // Saving ends once the profile screen finishes. After that the server holds the name and
        // the photo key, the device stores the name, and StartAc starts again.
        idleUntil(profile::isFinishing);
        assertEquals("Mina", server.user(p.user).name);
        assertEquals(p.key, server.user(p.user).photo);
        assertEquals("Mina", AppUtil.getPref(app(), "user_name"));
        assertEquals(StartAc.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aGalleryPhotoIsUploadedAndDeleted() throws Exception {
        Photo2Manager album = album(member("Mina", "F", true));
        album.findViewById(R.id.btnEdit).performClick();
        // Item 0 of the edit dialog is the gallery. The picked content URI is given a JPEG stream
        // and returned as the result data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(album).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg()));
        shadowOf(album).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        idleUntil(() -> grid(album).getAdapter().getCount() == 1);

        row(album, 0, R.id.btnDel).performClick();
        assertEquals(album.getString(R.string.photo_delete_ok), message());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting the only photo empties the grid and shows infoLayout, and it removes both the
        // photo record and its file from the store.
        idleUntil(() -> grid(album).getAdapter().getCount() == 0 && album.infoLayout.getVisibility() == View.VISIBLE);
        synchronized (server.store()) {
            assertTrue(server.store().photos.isEmpty() && server.store().files.isEmpty());
        }
    }

    @Test
    public void aFailedUploadLeavesTheProfileImageDrawable() throws Exception {
        Photo2Manager album = album(member("Mina", "F", true));
        // The photo_write reply loses its message field, so the upload fails. After the failure
        // toast, the profile image must not be a recycled bitmap, since drawing one throws.
        withoutField("photo_write", "message");
        shoot(album);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Drawable shown = album.userPhotoView.getDrawable();
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().isRecycled());
    }

    @Test
    public void unapprovedPhotosAreNotPickedAndRefusalsShowTheServersMessage() throws Exception {
        Store.User me = member("Mina", "F", true);
        synchronized (server.store()) {
            // Three photos are marked Y, R and N in sno order. Rows run newest first, so row 0 is
            // N, row 1 is R and row 2 is Y.
            for (String ok : new String[] {"Y", "R", "N"}) {
                Store.Photo p = new Store.Photo();
                p.sno = server.store().next("photo");
                p.user = me.sno;
                p.key = "photo/" + p.sno;
                p.ok = ok;
                server.store().photos.put(p.sno, p);
            }
        }
        Photo2Manager album = album(me);
        assertEquals(3, grid(album).getAdapter().getCount());
        row(album, 1, R.id.imgFile).performClick();
        assertEquals(album.getString(R.string.photo_no), message());
        row(album, 0, R.id.imgFile).performClick();
        assertEquals(album.getString(R.string.photo_ing), message());
        // Neither refusal closes the album.
        assertFalse(album.isFinishing());

        synchronized (server.store()) {
            server.store().photos.remove(1); // the approved photo, gone meanwhile
        }
        row(album, 2, R.id.btnDel).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting a photo the server no longer has shows the server's own message in a dialog.
        idleUntil(() -> message().equals("사진을 찾을 수 없습니다."));

        // A withdrawn account makes the server refuse the upload with its message.
        me.out = true;
        shoot(album);
        idleUntil(() -> message().equals("회원 정보가 없습니다."));
        // With no reply, the upload only shows a toast, and the grid keeps its three rows because
        // no failed step reloads the list.
        server.stop();
        shoot(album);
        idleUntil(() -> album.getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, grid(album).getAdapter().getCount());
    }
}
