/*
 * Covers the first run: consent, then the sign-up form with its checks, then profile edits and
 * blocked users. Helpers open the screen under test, put extra users straight into the server's
 * store, and answer dialogs. confirm works by waiting for a dialog different from the one recorded
 * before the action, so an older dialog is never taken for the answer.
 */
package kr.fendalia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import app.ui.widget.DeviceIdentifier;
import app.util.AppUtil;

import kr.fendalia.chat.activi.Permission2Check;
import kr.fendalia.chat.activi.Profile2Ac;
import kr.fendalia.chat.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndProfileTest extends AppTestBase {
    /** A new user's sign-up form, reached as StartAc routes a consented device without a profile. */
    private Profile2Ac signUpForm() {
        // With consent already stored, StartAc goes straight to the profile form instead of the
        // consent screen.
        consentGiven();
        open(StartAc.class);
        return open(nextStarted());
    }

    /** The existing member's profile screen, opened from the main screen's header. */
    private Profile2Ac myProfile(Store.User me) {
        // The subject is set to a value the subject spinner offers, so the stored profile can be
        // shown as selected.
        me.subject = app().getString(R.string.join_3);
        signedIn(me).findViewById(R.id.imgProfile).performClick();
        Profile2Ac profile = open(nextStarted());
        // The form is filled from the server after opening, so the test waits until the name
        // arrives.
        idleUntil(() -> profile.nameEdit.length() > 0);
        return profile;
    }

    /** Another user the server knows, not bound to this device. */
    private void stored(String name, String uuid, String status) {
        Store.User u = new Store.User();
        u.name = name;
        u.uuid = uuid;
        u.status = status;
        synchronized (server.store()) {
            // Serial numbers come from the store's "user" counter under its lock, the same as for
            // users the server creates.
            u.sno = server.store().next("user");
            server.store().users.put(u.sno, u);
        }
    }

    /** Waits for the next dialog after {@code before}, checks its message and confirms it. */
    private static void confirm(AlertDialog before, String message) {
        // Compares by identity. Passing null waits for any dialog at all.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void saveAndAnswer(Profile2Ac profile, String message) {
        // Recorded before the click, so confirm waits for the dialog this save produces and not an
        // earlier one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        profile.saveButton.performClick();
        confirm(before, message);
    }

    private static void refused(Profile2Ac profile, int message, View focused) {
        saveAndAnswer(profile, profile.getString(message));
        // Each refusal also moves focus to the field that failed.
        assertTrue(focused.isFocused());
    }

    @Test
    public void consentIsStoredAndTheStartGoesOnToTheSignUpForm() {
        open(StartAc.class);
        Permission2Check consent = open(nextStarted());
        consent.findViewById(R.id.btnPermit).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // Grant results 0 and -1 are the platform's granted and denied codes. Consent is stored as
        // "Y" even with one permission denied.
        consent.onRequestPermissionsResult(100, Permission2Check.PERMISSIONS, new int[] {0, -1, 0});
        assertEquals("Y", app().getSharedPreferences("chat_permit", 0).getString("permit", ""));
        assertTrue(consent.isFinishing());
        // This start goes back through the launch screen, which now routes to the form. A new user
        // sees the terms block.
        open(nextStarted());
        Profile2Ac form = open(nextStarted());
        assertEquals(View.VISIBLE, form.termLayout.getVisibility());
    }

    @Test
    public void eachFailingCheckOrRefusalShowsItsMessageAndTheFormStays() {
        // A stored user already holds the name "Mina", so the final save is refused as a
        // duplicate. The empty uuid and status keep that user from matching this device or being
        // blocked.
        stored("Mina", "", "");
        Profile2Ac profile = signUpForm();
        // The checks fire in a fixed order, each only after the previous field is fixed. The order
        // is: empty name, one-letter name, age, subject, terms, privacy, location.
        refused(profile, R.string.join_nick, profile.nameEdit);
        profile.nameEdit.setText("M");
        refused(profile, R.string.join_215, profile.nameEdit);
        profile.nameEdit.setText("Mina");
        refused(profile, R.string.join_age, profile.ageSpinner);
        profile.ageSpinner.setSelection(3);
        refused(profile, R.string.join_subject, profile.subjectSpinner);
        profile.subjectSpinner.setSelection(2);
        refused(profile, R.string.join_a_terms, profile.termsCheck);
        profile.termsCheck.setChecked(true);
        refused(profile, R.string.join_a_private, profile.privacyCheck);
        profile.privacyCheck.setChecked(true);
        refused(profile, R.string.join_a_gps, profile.gpsCheck);
        profile.gpsCheck.setChecked(true);

        saveAndAnswer(profile, "이미 사용중인 닉네임입니다.");
        // With the server stopped, saving shows the connection toast and the form stays open.
        server.stop();
        profile.saveButton.performClick();
        idleUntil(() -> profile.getString(R.string.internet_nogood).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Leaving the form asks for confirmation; confirming closes it.
        profile.onBackPressed();
        confirm(before, profile.getString(R.string.join_info));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void anExistingUserSeesTheStoredProfileKeepsTheSexAndSavesChangesAndANewNameWaits() {
        Store.User me = member("Mina", "F", true);
        me.photo = "photo/" + me.sno + "/1.jpg";
        Profile2Ac profile = myProfile(me);
        assertEquals("Mina", profile.nameEdit.getText().toString());
        assertEquals("25", profile.ageSpinner.getSelectedItem());
        assertEquals(profile.getString(R.string.join_3), profile.subjectSpinner.getSelectedItem());
        // Sex cannot change for an existing member: the female radio stays checked and a toast
        // explains why.
        profile.maleRadio.performClick();
        assertTrue(profile.femaleRadio.isChecked());
        assertEquals(profile.getString(R.string.join_sex_old), ShadowToast.getTextOfLatestToast());

        profile.photoView.performClick();
        AlertDialog photoMenu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(profile.getString(R.string.del_photo), shadowOf(photoMenu).getItems()[1].toString());
        // Item 1 of the photo menu deletes the photo. The deletion is saved with the other
        // changes, leaving the photo as "".
        shadowOf(photoMenu).clickOnItem(1);
        profile.nameEdit.setText("Mina2");
        // Age spinner position 13 is stored as "30".
        profile.ageSpinner.setSelection(13);
        profile.saveButton.performClick();
        idleUntil(profile::isFinishing);
        assertEquals("새 닉네임 'Mina2'은(는) 승인 후 적용됩니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", me.photo);
        assertEquals("30", me.age);
        // A changed name is kept as newName while name stays. The saved user_name preference also
        // keeps the old name until approval.
        assertEquals("Mina Mina2", me.name + " " + me.newName);
        assertEquals("Mina", AppUtil.getPref(app(), "user_name"));
        Profile2Ac again = open(Profile2Ac.class);
        idleUntil(() -> again.nameText.getVisibility() == View.VISIBLE);
        // Reopening shows the current name in the field and the pending one beside it.
        assertEquals("Mina 승인대기 : Mina2", again.nameEdit.getText() + " " + again.nameText.getText());
    }

    @Test
    public void aBlockedDeviceOrAccountIsClosedOut() {
        // Creating a DeviceIdentifier sets the static uuid read on the next line. A stored user
        // with that uuid and status "B" makes this device blocked.
        new DeviceIdentifier(app());
        stored("Old", DeviceIdentifier.uuid, "B");
        Profile2Ac form = signUpForm();
        confirm(null, "이용이 제한된 기기입니다. 고객센터로 문의해 주세요.");
        assertTrue(form.isFinishing());

        Store.User me = member("Jun", "M", true);
        Profile2Ac profile = myProfile(me);
        // The account is blocked on the server after the profile loaded, so the save itself is
        // refused. Refusal closes the profile and main screens and clears the stored user_sno.
        me.status = "B";
        saveAndAnswer(profile, "이용이 제한된 계정입니다.");
        assertTrue(profile.isFinishing());
        assertTrue(MainAc.activity.isFinishing());
        assertEquals("", AppUtil.getPref(app(), "user_sno"));
    }
}
