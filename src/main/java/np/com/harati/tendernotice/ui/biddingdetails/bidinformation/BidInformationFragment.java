/*
 * Shows the user's bid on the current notice and lets them quote or edit a price, upload
 * supporting documents and open documents already uploaded. Data arrives through BidInfoViewModel:
 * fetchBidInfo builds the request, the view model posts the parsed JSON, and handleBidInfoResponse
 * fills the views and the document list. A successful price update triggers another fetch, and so
 * does every onResume. Uploads bypass the view model: a picked file's URI is kept as the tag of
 * selectedFileText and later posted through TenderApiClient. Non-image documents are fetched with
 * AsyncHttpClient and then handed to DownloadManager, whose completion broadcast reaches a
 * receiver registered on the activity.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidinformation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.api.TenderApiClient;
import app.base.BaseViewModelFragment;
import app.prefs.PrefsStore;
import app.shared.core.lib.storage.MimeChecker;
import app.storage.StorageUtils;
import app.ui.toast.ToastUtil;

import com.google.android.material.textfield.TextInputLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.customViews.LineDividerItemDecoration;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.noticezoom.NoticeImageZoomActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidInformationFragment extends BaseViewModelFragment<BidInfoViewModel> {

    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult to pick out the
     * storage request; FILE_PICK_REQUEST_CODE does the same for the picker result.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 100;
    private static final int FILE_PICK_REQUEST_CODE = 111;
    private TextInputLayout amountLayout, notesLayout;
    private LinearLayout bidInfoLayout;
    private TextView selectedFileText, bidAmountText, biddingNotesText;
    private Button uploadButton, updateButton;
    RecyclerView docsRecycler;
    private DownloadManager downloadManager;
    /**
     * Id of the last DownloadManager request; the completion receiver queries the system by this
     * id.
     */
    private long downloadId;
    private String downloadUrl;
    /**
     * Shared with docsAdapter by reference; handleBidInfoResponse clears and refills this same
     * list instead of replacing it, so the adapter keeps seeing the current entries.
     */
    ArrayList<UploadedDocument> uploadedDocs;
    DocumentAdapter docsAdapter;
    private Notice notice;
    private PrefsStore userSession;
    private TenderApiClient apiClient;
    private AlertDialog uploadDialog;
    /**
     * Stays 0 until openFilePicker sets it to FILE_PICK_REQUEST_CODE; onActivityResult matches
     * results against this field.
     */
    private int filePickRequestCode;
    /**
     * bidAmount starts empty so the update dialog leaves its fields blank until a fetch has filled
     * both values; biddingNotes is read only once bidAmount is non-empty.
     */
    private String bidAmount = "", biddingNotes;
    private View uploadedDocsLabel, notesLabel;
    private ExecutorService executorService = Executors.newFixedThreadPool(1);
    ProgressDialog downloadProgressDialog;
    private EditText docTypeInput;
    File downloadedFile;
    String documentPath;

    private CardView wonCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_bd_bid_information, container, false);

        // The host must be BiddingDetailsActivity; any other activity fails this cast.
        notice = ((BiddingDetailsActivity) getActivity()).getNotice();
        apiClient = TenderApiClient.getInstance(getActivity());
        userSession = new PrefsStore(getActivity(), false);

        bidAmountText = root.findViewById(R.id.biddingAmount);
        biddingNotesText = root.findViewById(R.id.biddingNotes);
        notesLabel = root.findViewById(R.id.noteText);
        wonCard =  root.findViewById(R.id.isTenderWonCard);
        wonCard.setVisibility(View.GONE);

        Button uploadBtn = root.findViewById(R.id.uploadDocsBtn);
        uploadBtn.setOnClickListener(v -> showUploadDialog());

        bidInfoLayout = root.findViewById(R.id.myBidInfo);

        updateButton = root.findViewById(R.id.updateBtn);
        updateButton.setOnClickListener(v -> showBidUpdateDialog());

        uploadedDocsLabel = root.findViewById(R.id.uploadedDocsText);
        docsRecycler = root.findViewById(R.id.docsRecyclerView);

        uploadedDocs = new ArrayList<>();

        docsAdapter = new DocumentAdapter(uploadedDocs, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        docsRecycler.addItemDecoration(new LineDividerItemDecoration(getActivity()));
        docsRecycler.setLayoutManager(layoutManager);
        docsRecycler.setItemAnimator(new DefaultItemAnimator());
        docsRecycler.setAdapter(docsAdapter);

        // Images open full screen by URL in NoticeImageZoomActivity; everything else goes through
        // the two-step download in downloadDocument.
        docsAdapter.setListener(new DocumentAdapter.DocumentClickListener() {
            @Override
            public void onDocumentClick(String url, String filename, boolean isImage) {
                if (isImage) {
                    Intent intent = new Intent(getActivity(), NoticeImageZoomActivity.class);
                    intent.putExtra("imageUrl", url);
                    startActivity(intent);
                } else {
                    downloadDocument(url, filename);
                }
            }
        });

        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerDownloadReceiver(downloadReceiver, downloadFilter);

        return root;
    }

    // Registered on the activity for as long as this view exists, so "Download completed!" shows.
    private void registerDownloadReceiver(BroadcastReceiver receiver, IntentFilter filter){
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(downloadReceiver);
    }




    /**
     * Reads the text straight from amountLayout and notesLayout, so it can only run after
     * showBidUpdateDialog has set them; the reply arrives through getUpdateStatus, not here.
     */
    private void submitBidUpdate() {
        Map<String, String> param = new HashMap<>();
        param.put("parentTask", "AndroidApp");
        param.put("childTask", "updateBidInfo");
        param.put("userCode", userSession.getUserCode());
        param.put("authenticationCode", userSession.getAuthenticationCode());
        param.put("noticeId", notice.getId());
        param.put("bidAmount", amountLayout.getEditText().getText().toString());
        param.put("bidNote", notesLayout.getEditText().getText().toString());
        viewModel.updateBidInfo(param);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view model is set up here, after onCreateView, so fetchBidInfo cannot run before
        // this; the first fetch comes in onResume, which follows.
        super.initViewModel(view, savedInstanceState, true);
        observeViewModel();
    }

    private void observeViewModel() {
        // Observers are tied to the view lifecycle, so they stop at onDestroyView and are attached
        // afresh for each new view.
        viewModel.getBidInfo().observe(this.getViewLifecycleOwner(), obj -> BidInformationFragment.this.handleBidInfoResponse(obj));
        viewModel.getFetchStatus().observe(this.getViewLifecycleOwner(), status -> {
            ToastUtil.showToast(status.second, BidInformationFragment.this.getContext());
        });
        viewModel.getUpdateStatus().observe(this.getViewLifecycleOwner(), status -> {
            ToastUtil.showToast(status.second, BidInformationFragment.this.getContext());
            // Only a title equal to the status_success string causes a refetch; any other title
            // just shows the message.
            if (status.first.equals(getString(R.string.status_success))) {
                fetchBidInfo();
            }
        });
    }

    private void showBidUpdateDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_bid_information, null);
        amountLayout = view.findViewById(R.id.biddingAmountWrapper);
        notesLayout = view.findViewById(R.id.noteEditWrapper);
        // Prefills from the last fetch. Notes are copied only when an amount exists, which is also
        // when biddingNotes has been set.
        if (bidAmount.length()>0){
            amountLayout.getEditText().setText(bidAmount);
            if (biddingNotes.length()>0){
                notesLayout.getEditText().setText(biddingNotes);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("CANCEL", null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The buttons are rewired after show because the builder's default handlers close the
        // dialog on any click; with this listener an empty amount keeps it open and shows an
        // error.
        dialog.setOnShowListener(dialogInterface -> {
            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(v -> {
                if (amountLayout.getEditText().getText().toString().isEmpty()) {
                    amountLayout.setError("Please enter a valid Amount");
                } else {
                    amountLayout.setErrorEnabled(false);
                    dialog.dismiss();
                    submitBidUpdate();
                }
            });
            Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(v -> {
                dialog.dismiss();
            });
        });

        dialog.show();
    }

    /**
     * Non-cancellable and indeterminate; only hideDownloadProgress closes it, and each call
     * replaces the field with a fresh dialog.
     */
    private void showDownloadProgress(String message) {
        downloadProgressDialog = new ProgressDialog(getActivity());
        downloadProgressDialog.setTitle("Processing...");
        downloadProgressDialog.setMessage(message);
        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.setIndeterminate(true);
        downloadProgressDialog.show();
    }

    private void showUploadDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_upload_docs, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // Held in a field so the upload callback can dismiss it after a successful post.
        uploadDialog = builder.create();

        uploadButton = view.findViewById(R.id.uploadBtn);
        selectedFileText = view.findViewById(R.id.selectedFile);
        docTypeInput = view.findViewById(R.id.docType);
        Button browseButton = view.findViewById(R.id.fileBrowseBtn);

        browseButton.setOnClickListener(v -> openFilePicker());
        uploadButton.setOnClickListener(v -> validateAndUpload());

        uploadDialog.show();
    }

    /**
     * Reads the URI that onActivityResult stored as the tag of selectedFileText, checks size and
     * then type, and posts the stream as a multipart field. Each failed check shows a toast and
     * returns without sending anything.
     */
    private void uploadPickedFile() throws IOException {
        Uri fileUri = Uri.parse(selectedFileText.getTag().toString());
        // The descriptor is opened only to read the size and is closed at once; the content is
        // read through a separate stream below.
        ParcelFileDescriptor fileDescriptor = getActivity().getContentResolver().openFileDescriptor(fileUri, "r");
        long byteLen = fileDescriptor.getStatSize();
        fileDescriptor.close();

        // The size in MiB keeps its fraction, so anything over 3 MiB (3,145,728 bytes) is refused.
        double sizeInMb = byteLen / 1024.0 / 1024;
        if (sizeInMb > 3) {
            Toast.makeText(getActivity(), "File too large (>3MB)", Toast.LENGTH_SHORT).show();
            return;
        }

        new File(fileUri.getPath());
        InputStream fileInputStream = getActivity().getContentResolver().openInputStream(fileUri);

        // A null type from getMimeType is not in the list and is rejected like any unlisted type.
        String mimeType = getMimeType(fileUri);
        MimeChecker.check(getActivity().getContentResolver().getType(fileUri));
        // Matched by exact string equality against the resolved type.
        ArrayList<String> allowed = new ArrayList<>();
        allowed.add("image/png");
        allowed.add("image/jpeg");
        allowed.add("image/jpg");
        allowed.add("image/gif");
        allowed.add("application/msword");
        allowed.add("application/pdf");
        allowed.add("text/plain");
        allowed.add("application/vnd.ms-excel");
        allowed.add("application/vnd.ms-powerpoint");
        allowed.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        allowed.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        allowed.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");

        if (!allowed.contains(mimeType)) {
            Toast.makeText(getActivity(), "File format not supported", Toast.LENGTH_SHORT).show();
            fileInputStream.close();
            return;
        }

        String docName = getFileName(fileUri);

        RequestParams param = new RequestParams();
        param.put("parentTask", "notices");
        param.put("childTask", "uploadDocuments");
        param.put("documentType", docTypeInput.getText().toString().trim());
        // The stream goes as the file part under the key documentName, while the display name goes
        // separately as fileName.
        param.put("documentName", fileInputStream);
        param.put("fileName", docName);
        param.put("userCode", userSession.getUserCode());
        param.put("authenticationCode", userSession.getAuthenticationCode());
        param.put("pNoticeId", notice.getId());
        param.setUseJsonStreamer(false);
        // Disabled and greyed before posting so a second tap sends nothing; it is enabled again
        // only when onActivityResult receives a new pick.
        uploadButton.setEnabled(false);
        Log.i("===>", "uploadPickedFile: Params prepared for " + docName);
        uploadButton.setBackgroundResource(R.color.textColorSecondary);
        apiClient.postAuthentication(false, param, (statusCode, headers, response) -> {
            try {
                // The title check ignores case, so Success and SUCCESS both count. A reply without
                // msgTitle only prints the JSONException and leaves the dialog open with the
                // button disabled.
                if (response.getString("msgTitle").toLowerCase().equals("success")) {
                    uploadDialog.dismiss();
                    fetchBidInfo();
                } else
                    Toast.makeText(getActivity(), "Upload Failed", Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // The multipart body has already read the whole stream by the time post returns.
        fileInputStream.close();
    }

    /**
     * Kept so startDownload, which may run later from onRequestPermissionsResult, still knows
     * which URL the user picked.
     */
    String documentUrl;

    /**
     * Fetches the document into a file with AsyncHttpClient. With write permission, it then passes
     * the same URL to startDownload so DownloadManager saves a copy under Downloads.
     */
    private void downloadDocument(String documentUrl, String documentName) {
        this.documentUrl = documentUrl;
        showDownloadProgress("Downloading bidding info Document..");

        AsyncHttpClient client = new AsyncHttpClient();
        Log.i("===>", "doc Url : " + documentUrl);
        client.get(documentUrl, new FileAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                hideDownloadProgress();
                Toast.makeText(getActivity(), "Please Try Again", Toast.LENGTH_LONG).show();
                Log.i("===>", "onFailure: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                // The file and path from this first fetch are kept in fields; the DownloadManager
                // copy is a separate file.
                downloadedFile = response;
                documentPath = response.getAbsolutePath();
                Log.i("===>", "onSuccess: Absolute path " + response.getAbsolutePath());
                // A result other than PackageManager.PERMISSION_GRANTED requests the permission
                // with STORAGE_PERMISSION_REQUEST_CODE. In that case startDownload runs from
                // onRequestPermissionsResult once the user grants it.
                if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, STORAGE_PERMISSION_REQUEST_CODE);
                } else {
                    startDownload();
                }
                // These run in both branches, so the dialog closes and the success toast shows
                // right after the permission request, before the user answers it.
                hideDownloadProgress();
                Toast.makeText(getActivity(), "Document downloaded Sucess Fully", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Every refresh goes through here: onResume, a successful price update and a successful
     * upload. The response lands in handleBidInfoResponse through the getBidInfo observer.
     */
    private void fetchBidInfo() {
        Map<String, String> param = new HashMap<>();
        param.put("parentTask", "AndroidApp");
        param.put("childTask", "userNoticeDetails");
        param.put("userCode", userSession.getUserCode());
        param.put("authenticationCode", userSession.getAuthenticationCode());
        param.put("noticeId", notice.getId());
        viewModel.fetchBidInfo(param);
    }

    /**
     * Keeps the part after the last slash of the last path segment, so a segment docs/bid.pdf
     * gives bid.pdf and a segment with no slash is kept whole.
     */
    private String getFileName(Uri uriResult) {
        String docName;
        String lastSegment = uriResult.getLastPathSegment();
        if (lastSegment.contains("/"))
            docName = lastSegment.substring(lastSegment.lastIndexOf('/') + 1);
        else
            docName = lastSegment;
        return docName;
    }

    private String getMimeType(Uri uriResult) {
        String mimeType = "";
        // Content URIs ask the resolver. Any other URI guesses from the URL's extension, lowered
        // first so PDF and pdf give the same type. A URL with no extension gives an empty string
        // and then a null type.
        if (uriResult.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getActivity().getContentResolver();
            mimeType = cr.getType(uriResult);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uriResult.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    @SuppressLint("SetTextI18n")
    private void handleBidInfoResponse(JSONObject obj) {
        try {
            // The title must be exactly Success here, case included; any other reply leaves the
            // views and the list untouched.
            if (obj.getString("msgTitle").equals("Success")) {
                JSONObject data = obj.getJSONObject("data");
                JSONObject bidInfo = data.getJSONObject("myBidInfo");
                JSONArray docs = data.getJSONArray("uploadedData");
                // Cleared only after the three lookups above succeed, so a reply missing one of
                // them keeps the old list.
                uploadedDocs.clear();
                for (int i = 0; i < docs.length(); i++) {
                    JSONObject doc = docs.getJSONObject(i);
                    // The first 16 characters of the stored name are dropped for display while the
                    // URL uses the full name. A 20-character name shows as its last 4; one shorter
                    // than 16 throws and ends in the server_error toast.
                    String name = doc.getString("documentName").substring(16);
                    String url = doc.getString("documentUrl") + doc.getString("documentName");
                    String type = doc.getString("documentType");
                    uploadedDocs.add(new UploadedDocument(name, type, url));
                }
                // Both values are stored for the update dialog's prefill before the views change
                // below.
                bidAmount = bidInfo.getString("biddingAmount");
                biddingNotes = bidInfo.getString("biddingNotes");

                if (bidInfo.getString("isWon").equals("YES")) wonCard.setVisibility(View.VISIBLE);
                else wonCard.setVisibility(View.GONE);

                // An empty amount means no price has been quoted yet: the bid block hides and the
                // button offers to quote instead of edit.
                if (bidInfo.getString("biddingAmount").equals("")) {
                    updateButton.setText("Quote a Price");
                    bidInfoLayout.setVisibility(View.GONE);
                } else {
                    bidInfoLayout.setVisibility(View.VISIBLE);
                    updateButton.setText("Edit Quoted Price");
                }

                // Empty notes hide the notes views; notes show them again.
                if (bidInfo.getString("biddingNotes").equals("")){
                    biddingNotesText.setVisibility(View.GONE);
                    notesLabel.setVisibility(View.GONE);
                } else {
                    biddingNotesText.setVisibility(View.VISIBLE);
                    notesLabel.setVisibility(View.VISIBLE);
                }

                // An empty list hides the documents label; documents show it again.
                if (uploadedDocs.size() > 0) {
                    docsAdapter.notifyDataSetChanged();
                    uploadedDocsLabel.setVisibility(View.VISIBLE);
                } else
                    uploadedDocsLabel.setVisibility(View.GONE);

                // Shown with a Rs. prefix, so an amount of 5000 displays as Rs.5000.
                bidAmountText.setText("Rs." + bidInfo.getString("biddingAmount"));
                biddingNotesText.setText(bidInfo.getString("biddingNotes"));
            }
        } catch (Exception e) {
            // Any missing key, type mismatch or short document name during parsing lands here as
            // one generic server error toast.
            ToastUtil.showToast(getString(R.string.server_error), getContext());
        }
    }

    /**
     * Display record for one uploaded document: the shortened name, the type label and the full
     * URL, all fixed at construction.
     */
    public class UploadedDocument {
        private String name, type, url;

        UploadedDocument(String name, String type, String url) {
            this.name = name;
            this.type = type;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else
                Toast.makeText(getActivity(), "Storage permission denied, please allow from settings", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, including the return from the file picker or the permission
        // dialog, so the shown bid follows the server.
        fetchBidInfo();
    }

    private void validateAndUpload() {
        // Both the picked file name and a document type are required; input made only of
        // whitespace counts as empty.
        if (selectedFileText.getText().toString().trim().isEmpty() || docTypeInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please provide document type and upload file", Toast.LENGTH_SHORT).show();
        } else {
            try {
                uploadPickedFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "File upload failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hears every download-complete broadcast on the activity, then looks up only this fragment's
     * stored downloadId to decide whether to show a toast.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // downloadManager is null until this fragment has started a download itself.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && downloadManager != null) {
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(BidInformationFragment.this.downloadId);
                Cursor c = downloadManager.query(query);
                // A download no longer known to DownloadManager leaves the cursor empty, and
                // nothing is shown.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        Log.i("===>", "onReceive download complete " + path);

                        Toast.makeText(getActivity(), "Download completed!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    private void hideDownloadProgress() {
        // downloadProgressDialog is created in showDownloadProgress, which downloadDocument calls
        // before either callback can run.
        if (downloadProgressDialog.isShowing()) downloadProgressDialog.dismiss();
    }

    /**
     * If an activity answers the PICK_DATA action, the chooser leads with it and lists the generic
     * GET_CONTENT picker as an extra option. Otherwise only the generic picker is offered, and a
     * device with neither gets a toast.
     */
    private void openFilePicker() {
        filePickRequestCode = FILE_PICK_REQUEST_CODE;
        Intent filePicker = new Intent(Intent.ACTION_GET_CONTENT);
        filePicker.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type may be picked here; the type filter runs only at upload time.
        filePicker.setType("*/*");
        Intent secFilePicker = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        secFilePicker.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooser;
        if (getActivity().getPackageManager().resolveActivity(secFilePicker, 0) != null) {
            chooser = Intent.createChooser(secFilePicker, "Open file");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{filePicker});
        } else
            chooser = Intent.createChooser(filePicker, "Open file");

        try {
            startActivityForResult(chooser, filePickRequestCode);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity().getApplicationContext(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK and leaves the current
        // selection as it was.
        if (requestCode == filePickRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                Uri result = data.getData();
                String filePath = data.getDataString();
                MimeChecker.check(getActivity().getContentResolver().getType(result));
                Log.i("===>", "uploadPickedFile Uri " + result.toString());
                Log.i("===>", "FilePath from data  :" + filePath);
                String docName = getFileName(result);

                // selectedFileText exists only after showUploadDialog has run; the URI string
                // saved as its tag is what uploadPickedFile reads later.
                if (selectedFileText != null) {
                    selectedFileText.setText(docName);
                    selectedFileText.setTag(result.toString());
                    selectedFileText.setVisibility(View.VISIBLE);
                    uploadButton.setBackgroundResource(R.color.colorPrimary);
                    uploadButton.setEnabled(true);
                }
            } catch (NullPointerException e) {
                Toast.makeText(getActivity(), "File pick failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing when StorageUtils reports no external storage. Otherwise it fetches the system
     * DownloadManager into the field that the completion receiver checks.
     */
    private void startDownload() {
        if (StorageUtils.isExternalStorageAvailable()){
            downloadUrl = documentUrl;
            downloadManager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(downloadUrl));
            String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl); //Get extension of file
            Log.i("===>", "file Extension : "+extension);

            Log.i("===>", "file Extension 1 : "+documentUrl.substring(documentUrl.lastIndexOf(".")));

            // Android 10+ takes only a standard public directory here, so TNDownloads sits in Download.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    "TNDownloads/" + URLUtil.guessFileName(downloadUrl, null, extension));
            // The returned id replaces any earlier one, so the receiver reports only the most
            // recent download.
            downloadId = downloadManager.enqueue(request);
        }
    }
}
