/*
 * Robolectric tests for the signed-in notice detail screen and for the image zoom screen it opens.
 * open signs in through the rule, starts NoticeDetailActivity with a NoticeId extra and waits
 * until the publisher field is filled, which marks the stub server's notice reply as applied. Each
 * test then clicks a control and checks what follows: an intent captured by the activity shadow, a
 * toast, a dialog from ShadowDialog, a file in external storage, or data held by the stub server.
 * Replies arrive asynchronously, so checks that depend on them wait on a toast or on view text
 * instead of asserting at once.
 */
package np.com.harati.tendernotice.ui.noticedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.File;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.noticezoom.NoticeImageZoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Can be called twice in one test, as participationAndAwardAreStored does to reload a notice
     * from the server; each call signs in again and builds a new activity.
     */
    private NoticeDetailActivity open(String id) {
        app.signIn();
        Intent intent = new Intent(AppRule.context(), NoticeDetailActivity.class).putExtra("NoticeId", id);
        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        AppRule.waitUntil(() -> text(activity, R.id.noticeProvider).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
     * throwing before any toast has been shown.
     */
    private static void waitForToast(String start) {
        AppRule.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
    }

    /** Fills the latest dialog's fields (texts[i] into the wrapper ids[i]) and presses its positive button. */
    private static AlertDialog submit(String[] texts, int... ids) {
        // Waits only for some dialog to exist; a caller that opens a second dialog must first wait
        // for it to replace the previous one, as theFormsRefuseWhatTheyCheck does.
        AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // texts and ids are paired by index, so texts needs at least ids.length entries.
        for (int i = 0; i < ids.length; i++) {
            ((TextInputLayout) dialog.findViewById(ids[i])).getEditText().setText(texts[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void loadsTheNoticeWithTheUsersMarks() {
        NoticeDetailActivity activity = open("1");
        String screen = AppRule.screenText(activity);
        for (String shown : new String[]{"Department of Roads", "12 km feeder road", "Daily Gazette", "Construction",
                "Infrastructure", "National", "Road Works", "20 days left", "Site visit on Friday", "bridges, roads"}) {
            assertTrue(shown, screen.contains(shown));
        }
        assertTrue(((CheckBox) activity.findViewById(R.id.participateCheck)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.noticeWonCheck)).isChecked());
        ImageView image = activity.findViewById(R.id.notice_image);
        // The picture loads after the text, so its width is polled; the notice image the stub
        // server serves is 64 pixels wide.
        AppRule.waitUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void anUnknownNoticeShowsTheServersMessage() {
        app.signIn();
        Intent intent = new Intent(AppRule.context(), NoticeDetailActivity.class).putExtra("NoticeId", "99");
        // open is not used here because the fields never fill for an unknown id; only the toast
        // carrying the server's message is awaited.
        Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup();
        waitForToast("Notice 99 not found");
    }

    @Test
    public void sharesToAnInstalledAppOnly() {
        NoticeDetailActivity activity = open("1");
        // Only this package is installed, so sharing through it starts an ACTION_SEND aimed at it
        // with the notice link as text, while the other button finds no app, starts nothing and
        // shows a "Not Installed" toast.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);

        activity.findViewById(R.id.fbImage).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(app.server.apiUrl() + "notice?id=1", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.twitterImage).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Not Installed"));
    }

    @Test
    public void downloadsTheImageOnceStorageIsAllowed() {
        NoticeDetailActivity activity = open("1");
        activity.findViewById(R.id.downloadBtn).performClick();
        // Request code 100 is the one the test answers by hand below, and a denial only shows a
        // toast.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Storage permission denied"));

        // With the permission granted, the click shows a progress dialog that stays up until the
        // "Download Completed" toast and then closes.
        shadowOf(activity).grantPermissions(storage);
        activity.findViewById(R.id.downloadBtn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitForToast("Download Completed");
        assertFalse(progress.isShowing());
        // The image is saved to a TNDownloads folder under the public Downloads directory, and
        // exactly one file there shows a single download.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TNDownloads");
        assertEquals(1, folder.list().length);
    }

    @Test
    public void emailsTheNoticeToAFriend() {
        NoticeDetailActivity activity = open("1");
        activity.findViewById(R.id.emailBtn).performClick();
        // The address and the message go into the share dialog's two wrappers, in that order.
        submit(new String[]{"friend@mail.example", "Have a look"}, R.id.shareNoticeEmailWrapper, R.id.shareNoticeMessageWrapper);
        waitForToast("The notice has been shared with friend@mail.example");
        // The newest outbox entry must be the shared notice, addressed to the friend and
        // containing the notice text.
        StubServer.Mail mail = app.server.outbox().get(app.server.outbox().size() - 1);
        assertEquals("friend@mail.example", mail.to);
        assertTrue(mail.body.contains("12 km feeder road"));
    }

    @Test
    public void theFormsRefuseWhatTheyCheck() {
        NoticeDetailActivity activity = open("1");
        activity.findViewById(R.id.emailBtn).performClick();
        // A truncated address fails first; once the address is valid, an empty message fails next,
        // and the dialog stays open through both.
        AlertDialog dialog = submit(new String[]{"friend@", "Hi"}, R.id.shareNoticeEmailWrapper, R.id.shareNoticeMessageWrapper);
        assertEquals("Please enter a valid email address",
                ((TextInputLayout) dialog.findViewById(R.id.shareNoticeEmailWrapper)).getError().toString());
        submit(new String[]{"friend@mail.example", ""}, R.id.shareNoticeEmailWrapper, R.id.shareNoticeMessageWrapper);
        assertEquals("Please Enter Message",
                ((TextInputLayout) dialog.findViewById(R.id.shareNoticeMessageWrapper)).getError().toString());
        assertTrue(dialog.isShowing());

        activity.findViewById(R.id.notesEdit).performClick();
        // Waits until the notes dialog replaces the share dialog, because submit reads whichever
        // dialog is the latest.
        AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog notes = submit(new String[]{""}, R.id.editTextWrapper);
        assertEquals("Please enter data", ((TextInputLayout) notes.findViewById(R.id.editTextWrapper)).getError().toString());
        assertTrue(notes.isShowing());
    }

    @Test
    public void editedNotesAreSavedAndReloaded() {
        NoticeDetailActivity activity = open("1");
        activity.findViewById(R.id.notesEdit).performClick();
        AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The notes dialog opens pre-filled with the notice's current notes.
        assertEquals("Site visit on Friday", ((TextInputLayout) ShadowDialog.getLatestDialog()
                .findViewById(R.id.editTextWrapper)).getEditText().getText().toString());
        submit(new String[]{"Bring the bid bond"}, R.id.editTextWrapper);
        AppRule.waitUntil(() -> text(activity, R.id.notes).equals("Bring the bid bond"));
    }

    @Test
    public void participationAndAwardAreStored() {
        // Both marks are clicked, each confirmed by its own toast, and a second open then reads
        // them back from the server.
        NoticeDetailActivity activity = open("3");
        activity.findViewById(R.id.participateCheck).performClick();
        waitForToast("Marked as participated");
        activity.findViewById(R.id.noticeWonCheck).performClick();
        waitForToast("Marked as awarded");

        NoticeDetailActivity again = open("3");
        assertTrue(((CheckBox) again.findViewById(R.id.participateCheck)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.noticeWonCheck)).isChecked());
    }

    @Test
    public void theShareButtonTurnsIntoTheFooterAndBack() {
        NoticeDetailActivity activity = open("1");
        // The share button and the footer bar take turns being visible; a back press also closes
        // the footer.
        View fab = activity.findViewById(R.id.menuShare), footer = activity.findViewById(R.id.toolbar_footer);
        fab.performClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertFalse(fab.getVisibility() == View.VISIBLE);
        footer.performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertFalse(footer.getVisibility() == View.VISIBLE);
    }

    @Test
    public void zoomsTheImage() {
        NoticeDetailActivity activity = open("1");
        activity.findViewById(R.id.zoomNotice).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen receives the full image URL, built from the server's base URL rather
        // than its API URL.
        assertEquals(app.server.baseUrl() + "files/images/notice_blue.png", zoom.getStringExtra("imageUrl"));
        NoticeImageZoomActivity zoomed = Robolectric.buildActivity(NoticeImageZoomActivity.class, zoom).setup().get();
        ImageView image = zoomed.findViewById(R.id.zoom_notice_image);
        AppRule.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        // The back arrow finishes the zoom screen.
        zoomed.findViewById(R.id.img_back).performClick();
        assertTrue(zoomed.isFinishing());
    }

    @Test
    public void theZoomedImageShowsThoughACollectionRunsBeforeItArrives() {
        // The query keeps the image out of Picasso's memory cache, so it has to be fetched.
        Intent zoom = new Intent(AppRule.context(), NoticeImageZoomActivity.class)
                .putExtra("imageUrl", app.server.baseUrl() + "files/images/notice_blue.png?zoom");
        NoticeImageZoomActivity zoomed = Robolectric.buildActivity(NoticeImageZoomActivity.class, zoom).setup().get();
        // A collection is forced while the fetch is still pending, and the image must still reach
        // the view afterwards.
        System.gc();
        ImageView image = zoomed.findViewById(R.id.zoom_notice_image);
        AppRule.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void biddingDetailsOpenWithTheNotice() {
        NoticeDetailActivity activity = open("1");
        // The bidding screen receives the whole Notice as a serializable extra, not only its id.
        activity.findViewById(R.id.biddingDetails).performClick();
        Intent bidding = shadowOf(activity).getNextStartedActivity();
        assertEquals(BiddingDetailsActivity.class.getName(), bidding.getComponent().getClassName());
        assertEquals("1", ((Notice) bidding.getSerializableExtra("noticeForBidder")).getId());
    }

    @Test
    public void aGuestOnALinkedNoticeSeesItWithoutBidding() {
        // A Notice parsed from JSON is passed ready-made as NoticeDetails with no sign-in, so the
        // publisher shows right after setup; bidding and email stay hidden for this linked notice.
        Notice notice = new Gson().fromJson("{\"id\":\"5\",\"publisher\":\"Department of Roads\",\"linkedNotice\":\"1\","
                + "\"image\":\"" + app.server.baseUrl() + "files/images/notice_blue.png\"}", Notice.class);
        Intent intent = new Intent(AppRule.context(), NoticeDetailActivity.class)
                .putExtra("NoticeDetails", notice).putExtra("NoticeId", "1");
        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        assertEquals("Department of Roads", text(activity, R.id.noticeProvider));
        assertEquals(View.GONE, activity.findViewById(R.id.biddingDetails).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emailBtn).getVisibility());
    }
}
