/*
 * Robolectric tests for the profile screen. Each test saves a stub-server account's login into the
 * preferences, builds MainActivity, swaps UserProfileFragment into its content frame and then
 * drives the screen's views and dialogs. Results are checked on two sides: on screen through view
 * text, checkbox state and toasts, and on the stub server through server(key), which reads the
 * signed-in user's stored profile field. The fragment's requests finish asynchronously, so every
 * check that depends on a reply goes through AppRule.waitUntil instead of asserting right after
 * the click. open must run first in every test, because main and user are only set there.
 */
package np.com.harati.tendernotice.ui.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import app.prefs.PrefsStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {

    /**
     * The rule supplies app.server, the stub server the fragment talks to and the one that
     * server(key), the outbox and the account list are read from.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by open and null until then, so every helper that reads views needs open to have run
     * first.
     */
    private MainActivity main;
    private Accounts.User user;
    /**
     * The tests read the app's own writes back through this store, as
     * changingTheEmailStoresTheNewLogin does with the username and authentication code.
     */
    private final PrefsStore prefs = new PrefsStore(AppRule.context(), false);

    /** Signs the user in, opens MainActivity and shows the profile in it once it has loaded. */
    private void open(Accounts.User who) {
        // Stored before anything else so that server(key) knows whose profile data to read.
        user = who;
        // The credentials and a token are saved before the activity is built, so MainActivity
        // starts with a login already in place.
        prefs.saveLoginCredentials(who.email(), who.password(), who.authenticationCode(), who.userCode());
        prefs.setFcmRegistrationToken("token");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is only swapped in after the activity's menu exists.
        AppRule.waitUntil(() -> main.getMenu() != null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new UserProfileFragment()).commit();
        // A non-empty name is taken as the sign that the profile reply has reached the views; the
        // tests read the screen only after this.
        AppRule.waitUntil(() -> main.findViewById(R.id.user) != null && text(R.id.user).length() > 0);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Reads one field of the signed-in user's profile as the stub server currently holds it, as a
     * string; for example server("alertDays") gives "3" once the spinner change has arrived.
     */
    private String server(String key) {
        return app.server.profile().data(user).get(key).getAsString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /** The dialog just opened, once its show listener has set up its buttons. */
    private AlertDialog dialog() {
        // The condition holds at once; the call is made for the pending work it lets run before
        // the latest dialog is taken from ShadowDialog.
        AppRule.waitUntil(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Writes into the EditText inside a TextInputLayout, so id must name the wrapper layout and
     * not the edit text itself.
     */
    private void type(AlertDialog dialog, int id, String value) {
        ((TextInputLayout) dialog.findViewById(id)).getEditText().setText(value);
    }

    @Test
    public void showsTheProfile() {
        open(app.server.accounts().seededUser());
        String screen = AppRule.screenText(main);
        for (String shown : new String[]{"Sita Sharma", "member@tender.example", "9800000001", "01-4000001", "Baneshwor, Kathmandu"}) {
            assertTrue(shown, screen.contains(shown));
        }
        assertTrue(((CheckBox) main.findViewById(R.id.attachNoticeCheck)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.subscribe_Email_Notification)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.subscribe_Newsletter)).isChecked());
        // A verified address shows the button as "Verified" and disabled;
        // changingTheEmailStoresTheNewLogin checks the opposite state after the address changes.
        assertEquals("Verified", text(R.id.verifyBtn));
        assertFalse(main.findViewById(R.id.verifyBtn).isEnabled());
    }

    @Test
    public void theFabOpensAndClosesTheSettingsGroup() {
        open(app.server.accounts().seededUser());
        View group = main.findViewById(R.id.group);
        // The first click opens the settings group and dims the profile card to 0.3 alpha; the
        // second click hides the group again and restores full alpha.
        click(R.id.fam_profile);
        AppRule.waitUntil(() -> main.findViewById(R.id.newspaperSettingTxt).isShown());
        assertEquals(0.3f, main.findViewById(R.id.userProfile).getAlpha(), 0.01);
        click(R.id.fam_profile);
        AppRule.waitUntil(() -> !main.findViewById(R.id.newspaperSettingTxt).isShown());
        assertEquals(View.GONE, group.getVisibility());
        assertEquals(1f, main.findViewById(R.id.userProfile).getAlpha(), 0.01);
    }

    @Test
    public void editsTheDetailsInOneDialog() {
        open(app.server.accounts().seededUser());
        click(R.id.ic_pencil);
        AlertDialog edit = dialog();
        type(edit, R.id.editFieldName, "Sita Karki");
        type(edit, R.id.editFieldTelephone, "014111111");
        type(edit, R.id.editFieldMobile, "9811111111");
        type(edit, R.id.editFieldAddress, "Patan");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each field goes in a request of its own, and the server may take them in any order.
        AppRule.waitUntil(() -> (server("name") + " " + server("tel") + " " + server("mobile") + " " + server("address"))
                .equals("Sita Karki 014111111 9811111111 Patan"));
        // The server can hold all four values before the views refresh, so the screen is waited on
        // separately before its four fields are compared.
        AppRule.waitUntil(() -> text(R.id.address).equals("Patan"));
        assertEquals("Sita Karki 014111111 9811111111 Patan", text(R.id.user) + " " + text(R.id.telephone) + " "
                + text(R.id.mobile) + " " + text(R.id.address));
    }

    @Test
    public void emptyFieldsAndABadAddressSendNothing() {
        open(app.server.accounts().seededUser());
        click(R.id.ic_pencil);
        AlertDialog edit = dialog();
        // An empty name keeps the dialog open with an error on the name wrapper and sends no
        // request.
        type(edit, R.id.editFieldName, "");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Name Required", ((TextInputLayout) edit.findViewById(R.id.editFieldName)).getError());
        assertTrue(edit.isShowing());
        edit.dismiss();

        // The email dialog rejects a malformed address in the same way, with an error on its
        // wrapper.
        click(R.id.changeBtn);
        AlertDialog email = dialog();
        type(email, R.id.input_new_user_wrapper, "not-an-address");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("User email Invalid", ((TextInputLayout) email.findViewById(R.id.input_new_user_wrapper)).getError());
        // One more pass lets any request that might have been sent reach the server before the
        // seeded name and email are checked to be unchanged.
        AppRule.waitUntil(() -> true);
        assertEquals("Sita Sharma member@tender.example", server("name") + " " + server("email"));
    }

    @Test
    public void changingTheEmailStoresTheNewLogin() {
        open(app.server.accounts().seededUser());
        click(R.id.changeBtn);
        AlertDialog email = dialog();
        type(email, R.id.input_new_user_wrapper, "sita@tender.example");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Changing the email rewrites the stored username while the authentication code stays the
        // same; the new address is unverified, so Verify becomes clickable again.
        AppRule.waitUntil(() -> prefs.getUsername().equals("sita@tender.example"));
        assertEquals(user.authenticationCode(), prefs.getAuthenticationCode());
        assertEquals("sita@tender.example", text(R.id.emailSetAddress));
        assertEquals("Verify", text(R.id.verifyBtn));
        assertTrue(main.findViewById(R.id.verifyBtn).isEnabled());
    }

    @Test
    public void verifySendsTheLinkAndShowsTheReplyOnce() {
        // A second account is used because the seeded one's button is disabled as "Verified".
        open(app.server.accounts().user("partner@tender.example"));
        // Counting toasts before the click lets the test prove that the reply shows exactly one
        // toast.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.verifyBtn);
        AppRule.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("A verification link has been sent to partner@tender.example", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The stub server records sent mail in its outbox; the newest entry must be addressed to
        // the account's email.
        assertEquals("partner@tender.example", app.server.outbox().get(app.server.outbox().size() - 1).to);
    }

    @Test
    public void attachmentAndAlertDaysAreSent() {
        open(app.server.accounts().seededUser());
        // The box starts checked, so one click must send attachEmail as "NO".
        click(R.id.attachNoticeCheck);
        AppRule.waitUntil(() -> server("attachEmail").equals("NO"));
        ((Spinner) main.findViewById(R.id.alertSpinner)).setSelection(3);
        AppRule.waitUntil(() -> server("alertDays").equals("3"));
    }

    @Test
    public void subscriptionBoxesAreSent() {
        open(app.server.accounts().seededUser());
        // Both boxes start checked, so one click on each turns them off, and both flags must reach
        // the server as "false".
        click(R.id.subscribe_Email_Notification);
        click(R.id.subscribe_Newsletter);
        AppRule.waitUntil(() -> server("isSubscribed").equals("false") && server("isNewsletterSubscribed").equals("false"));
    }

    /**
     * Opens the newspaper filter dialog, clicks every checkbox whose label equals name, then
     * confirms; calling it twice with the same name toggles that paper back.
     */
    private void toggleInFilterDialog(String name) {
        click(R.id.newspaperSetting);
        AlertDialog filter = dialog();
        // The checkboxes are matched by their label text among the dialog window's touchable views
        // rather than looked up by id.
        for (View v : filter.getWindow().getDecorView().getTouchables()) {
            if (v instanceof CheckBox && ((CheckBox) v).getText().toString().equals(name)) {
                v.performClick();
            }
        }
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anUncheckedNewspaperIsLeftOffTheDashboard() {
        open(app.server.accounts().seededUser());
        toggleInFilterDialog("Daily Gazette");
        // Unchecking the paper leaves a non-empty filterNewspaper value on the server.
        AppRule.waitUntil(() -> server("filterNewspaper").equals("101"));

        // A fresh MainActivity acts as the dashboard: it must list another notice but not the
        // feeder-road notice, which NoticeDetailActivityTest shows under "Daily Gazette".
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitUntil(() -> AppRule.screenText(dashboard).contains("Supply of patient monitors"));
        assertFalse(AppRule.screenText(dashboard).contains("Construction of a 12 km feeder road"));

        // Toggling the same paper again restores it, and the server's filter goes back to empty.
        toggleInFilterDialog("Daily Gazette");
        AppRule.waitUntil(() -> server("filterNewspaper").isEmpty());
    }

    @Test
    public void aPickedPictureIsUploadedStoredAndShown() throws Exception {
        open(app.server.accounts().seededUser());
        // Without storage permission the first click only requests READ_EXTERNAL_STORAGE;
        // Robolectric records that request as a started activity with the request-permissions
        // action.
        click(R.id.changeImage);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        // Once the permission is granted, the same click starts a gallery pick instead.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.changeImage);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 64 by 48 JPEG is written to a temp file so that the fragment has readable image bytes
        // to upload.
        File file = File.createTempFile("face", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Uri picked = Uri.parse("content://gallery.example/images/7");
        // The content resolver answers a query on the picked URI with one row whose _data column
        // holds the file path, so the fragment can turn the URI into that file.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_data"));
        cursor.setResults(new Object[][]{{file.getPath()}});
        shadowOf(main.getContentResolver()).setCursor(picked, cursor);
        // Delivering RESULT_OK with the URI as the pick's result starts the upload; the stored
        // image URL must then end with the server's profileImage value, and the view must hold a
        // decoded bitmap.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        AppRule.waitUntil(() -> !prefs.getProfileImageUrl().isEmpty());
        assertTrue(prefs.getProfileImageUrl().endsWith(server("profileImage")));
        assertTrue(((ImageView) main.findViewById(R.id.user_image)).getDrawable() instanceof BitmapDrawable);
    }
}
