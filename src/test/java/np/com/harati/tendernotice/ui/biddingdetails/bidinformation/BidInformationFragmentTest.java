/*
 * Exercises the Bidding Information tab: quoting a price with notes, uploading documents through
 * the system chooser, the checks on type and size, and opening or downloading an uploaded file.
 * openTheTab opens a notice and waits for the tab, and upload drives the upload dialog from a file
 * written to the cache directory up to pressing Upload. Tests then look for the outcome on screen
 * or as a toast. The activity field points at the activity opened by the latest openTheTab call.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TabWidget;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.RandomAccessFile;

import np.com.harati.tendernotice.AppRule;
import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivityTest;
import np.com.harati.tendernotice.ui.noticezoom.NoticeImageZoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BidInformationFragmentTest {

    @Rule
    public AppRule app = new AppRule();
    private BiddingDetailsActivity activity;

    private void openTheTab(String noticeId) {
        // Robolectric's MimeTypeMap starts with no mappings, so the extensions the tests use are
        // registered first for the app's type lookups to resolve.
        for (String[] type : new String[][]{{"pdf", "application/pdf"}, {"png", "image/png"}, {"zip", "application/zip"}}) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        }
        // A later call replaces the activity, so screen and upload act on the newest one.
        activity = BiddingDetailsActivityTest.open(app, "{id:'" + noticeId + "'}");
        ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        AppRule.waitUntil(() -> screen().contains("Quote a Price"));
    }

    private String screen() {
        return AppRule.screenText(activity);
    }

    private static AlertDialog shownDialog() {
        AppRule.waitUntil(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the upload dialog, picks a file of that size through the chooser and presses Upload. */
    private void upload(String name, int bytes, String type) throws Exception {
        File file = new File(AppRule.context().getCacheDir(), name);
        // setLength gives the file its size without writing data, so even a 4 MiB file is cheap to
        // make.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        activity.findViewById(R.id.uploadDocsBtn).performClick();
        AlertDialog dialog = shownDialog();
        ((EditText) dialog.findViewById(R.id.docType)).setText(type);
        dialog.findViewById(R.id.fileBrowseBtn).performClick();
        // Browse starts a chooser; the test answers it itself with RESULT_OK and the file's URI,
        // as if the user had picked that file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The idle pass lets the chosen file reach the dialog before Upload is pressed; this
        // method does not wait for the upload's reply, so callers do.
        AppRule.waitUntil(() -> true);
        dialog.findViewById(R.id.uploadBtn).performClick();
    }

    @Test
    public void quotingAPriceWithNotesShowsThemAndTheWonCard() {
        openTheTab("2");
        // The layout's own button text already reads "Quote a Price", so the reply is waited for.
        AppRule.waitUntil(() -> activity.findViewById(R.id.isTenderWonCard).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.updateBtn).performClick();
        AlertDialog dialog = shownDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextInputLayout amount = dialog.findViewById(R.id.biddingAmountWrapper);
        assertEquals("Please enter a valid Amount", amount.getError());

        amount.getEditText().setText("2500000");
        ((TextInputLayout) dialog.findViewById(R.id.noteEditWrapper)).getEditText().setText("Includes VAT");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the quote is saved the button reads Edit Quoted Price, the sign the reply has been
        // applied; screenText then shows the amount and notes as consecutive lines.
        AppRule.waitUntil(() -> screen().contains("Edit Quoted Price"));
        assertTrue(screen(), screen().contains("Rs.2500000\nNotes\nIncludes VAT"));
    }

    @Test
    public void anUploadedDocumentIsListed() throws Exception {
        openTheTab("1");
        // The heading is absent before any upload because screenText leaves out views that are not
        // visible.
        assertFalse(screen(), screen().contains("Uploaded documents"));
        upload("tender-bid.pdf", 2048, "Bid bond");
        // Each document row reads as its file name followed by its type in brackets.
        AppRule.waitUntil(() -> screen().contains("tender-bid.pdf(Bid bond)"));
        assertTrue(screen(), screen().contains("Uploaded documents"));
    }

    @Test
    public void refusedUploads() throws Exception {
        openTheTab("1");
        upload("notes.zip", 100, "Notes");
        // The zip refusal is read straight after the click, with no wait.
        assertEquals("File format not supported", ShadowToast.getTextOfLatestToast());
        // 4 * 1024 * 1024 = 4194304 bytes, well over the 3 MB the toast names.
        upload("scan.pdf", 4 * 1024 * 1024, "Scan");
        assertEquals("File too large (>3MB)", ShadowToast.getTextOfLatestToast());
        // 3 * 1024 * 1024 + 100 = 3145828 bytes, only 100 over 3145728, is still refused; its
        // toast text matches the previous one, so the wait also needs the toast count to reach 3.
        upload("big.pdf", 3 * 1024 * 1024 + 100, "Scan");
        AppRule.waitUntil(() -> "File too large (>3MB)".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3);

        // A second activity for notice 99 makes the server refuse the upload.
        openTheTab("99");
        upload("bid.pdf", 100, "Bid");
        AppRule.waitUntil(() -> "Upload Failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anImageOpensZoomedAndAFileDownloadsAfterThePermission() throws Exception {
        openTheTab("1");
        upload("site.png", 100, "Photo");
        AppRule.waitUntil(() -> screen().contains("site.png(Photo)"));
        upload("bid.pdf", 100, "Bid");
        AppRule.waitUntil(() -> screen().contains("bid.pdf(Bid)"));
        RecyclerView docs = activity.findViewById(R.id.docsRecyclerView);

        // Rows follow upload order, so row 0 is the image and row 1 the PDF.
        docs.getChildAt(0).findViewById(R.id.txViewImage).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("imageUrl").endsWith("site.png"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        docs.getChildAt(1).findViewById(R.id.docDownloadView).performClick();
        AppRule.waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests itself, so the test grants the
        // permission and then calls onRequestPermissionsResult with the request's own code.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertTrue(shadowOf(request).getUri().toString().endsWith("bid.pdf"));
        assertTrue(shadowOf(request).getDestination().getPath().contains("/Download/TNDownloads/"));
        // The request is marked successful before the completion broadcast goes out, and the
        // completion toast is what the test waits for.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppRule.waitUntil(() -> "Download completed!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
