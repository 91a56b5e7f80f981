/*
 * Shows one tender notice in detail and lets the user share, download, email and annotate it.
 * onCreate sets a fullscreen layout, wires the views in initViews, then subscribes to the view
 * model. The view model's noticeDetail LiveData is the source that bindNoticeDetails copies into
 * the views. A logged-in user's notice is fetched by the "NoticeId" extra. For anyone else, the
 * "NoticeDetails" extra is pushed straight into the LiveData and the account-only controls are
 * hidden. Check-box and note updates go through the view model, and each update status reloads the
 * same notice id.
 */
package np.com.harati.tendernotice.ui.noticedetail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.konifar.fab_transformation.FabTransformation;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.base.BaseViewModelActivity;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.helper.AppInstallChecker;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;
import np.com.harati.tendernotice.ui.edittags.EditTagsActivity;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.noticezoom.NoticeImageZoomActivity;

/**
 * The viewModel field used throughout is inherited through BaseViewModelActivity, typed as
 * NoticeDetailViewModel.
 */
public class NoticeDetailActivity extends BaseViewModelActivity<NoticeDetailViewModel>
        implements View.OnClickListener, DialogInterface.OnClickListener {
    private ProgressDialog progressDialog;
    private ImageView noticeImage;
    private View toolbarFooter;
    private FloatingActionButton shareFab;
    private TextView categoryView, descriptionView, providerView,
                     publishDateView, newspaperView, lastDateView,
                     classificationView, industryView, notesView,
                     daysLeftView, productServiceView, serviceTagsView;

    private RequestParams requestParams;
    private PrefsStore sessionHelper;
    private Button biddingDetailsButton;
    private CheckBox noticeWonCheck, participationCheck;

    private TextInputLayout shareEmailWrapper;
    private TextInputLayout shareMessageWrapper;

    /**
     * Stays empty until a notice is bound; shareToApp reads empty as still loading and shows a
     * wait message instead of sharing.
     */
    private String shareUrl = "";

    /**
     * Written on the download task's background thread to record which folder branch ran, then
     * read in onPostExecute to pick the toast text.
     */
    String storageLocation = "";

    /**
     * Points at the input of the most recently opened notes dialog; isNoticeTextValid reads it, so
     * it is only valid while that dialog is up.
     */
    private TextInputLayout notesInputLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_detail);

        // Hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notice Details");

        // initViews must run first: it fills noticeImage, which applyImagePalette reads. The
        // logged-out path there already sets the LiveData value, and the later observer still
        // receives that latest value once the activity becomes active.
        initViews();
        applyImagePalette();
        observeViewModel();
    }

    /**
     * Checks the email first, then the message, and stops at the first failing field with an error
     * on it. Each field that passes has its error cleared, so stale errors vanish on the next try.
     */
    private boolean isShareFormValid() {
        if (shareEmailWrapper.getEditText().getText().toString().isEmpty() ||
                !Patterns.EMAIL_ADDRESS.matcher(shareEmailWrapper.getEditText().getText().toString()).matches()) {
            shareEmailWrapper.setError("Please enter a valid email address");
            return false;
        }
        shareEmailWrapper.setErrorEnabled(false);

        if (shareMessageWrapper.getEditText().getText().toString().isEmpty()) {
            shareMessageWrapper.setError("Please Enter Message");
            return false;
        }
        shareMessageWrapper.setErrorEnabled(false);

        return true;
    }

    /**
     * Shows a blocking, non-cancelable progress dialog, then saves the bitmap in noticeImage as a
     * JPEG on a background thread. The task returns true only when the folder exists or was
     * created, a new file was created, and the write finished.
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadNoticeImage() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing");
        progressDialog.setMessage("Downloading and Saving Image");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... args) {
                try {
                    // Uses the bitmap already on screen, either the notice image or the default
                    // image, so no network access is needed here.
                    Bitmap bitmap = ((BitmapDrawable) noticeImage.getDrawable()).getBitmap();

                    String path = Environment.getExternalStorageDirectory().getPath();
                    String folderPath = path + "/TNDownloads";

                    File folder = new File(folderPath);
                    // From Android Q on, the file goes to the public Downloads directory under
                    // TNDownloads. Below Q, it goes to TNDownloads at the external storage root,
                    // using the folder built above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        storageLocation = "Downloads / TNDownloads";
                        String downloadsPath = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/TNDownloads/";
                        File downloadsFolder =new File(downloadsPath);
                        if (!downloadsFolder.exists())
                            downloadsFolder.mkdirs();

                        // mkdirs can fail quietly, so existence is checked again and a missing
                        // folder ends as a false result.
                        if (!downloadsFolder.exists()) {
                            return false;
                        }
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss",
                                Locale.getDefault()).format(new Date());
                        // Names are timestamped to the second, for example the pattern
                        // yyyyMMdd_HH_mm_ss plus ".jpg". Two saves in the same second give the
                        // same name.
                        String imageFileName = timeStamp + ".jpg";
                        File imgFile = new File(downloadsFolder, imageFileName);
                        // createNewFile returns false when the name already exists, as with a
                        // second save in the same second, and the task then reports failure.
                        boolean success = imgFile.createNewFile();
                        if (success) {
                            FileOutputStream out = new FileOutputStream(imgFile);

                            // JPEG quality 90 out of 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        storageLocation = "TNDownloads";
                        if (!folder.exists())
                            folder.mkdirs();

                        if (!folder.exists()) {
                            return false;
                        }
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss",
                                Locale.getDefault()).format(new Date());
                        String imageFileName = timeStamp + ".jpg";
                        File imgFile = new File(folder, imageFileName);
                        boolean success = imgFile.createNewFile();

                        if (success) {
                            FileOutputStream out = new FileOutputStream(imgFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                            return true;
                        }
                        else
                            return false;
                    }

                } catch (IOException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);
                if (saved) {
                    // Only the pre-Q branch sets "TNDownloads"; any other value gets the Downloads
                    // message.
                    if (storageLocation.equals("TNDownloads"))
                        ToastUtil.showToast("Download Completed. Image saved at TNDownloads",
                            NoticeDetailActivity.this);
                    else
                        ToastUtil.showToast("Download Completed. Image saved at Downloads \\ TNDownloads",
                                NoticeDetailActivity.this);
                }
                else {
                    ToastUtil.showToast("Download Failed", NoticeDetailActivity.this);
                }

                // The save has finished, so the dialog goes.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                }
            }
        }.execute();
    }

    /**
     * Finds the views, attaches listeners, shows the default image and starts getting the notice.
     * Click handlers read viewModel's current notice when tapped, not at setup time, so they
     * always use the latest loaded notice.
     */
    private void initViews() {
        requestParams = new RequestParams();

        noticeImage = findViewById(R.id.notice_image);
        noticeImage.setOnClickListener(view -> {
            Intent intent = new Intent(this, NoticeImageZoomActivity.class);
            intent.putExtra("imageUrl", viewModel.getNoticeDetail().getValue().getImage());
            startActivity(intent);
        });
        sessionHelper = new PrefsStore(this, false);

        ImageView facebookButton = findViewById(R.id.fbImage);
        ImageView googlePlusButton = findViewById(R.id.googlePlusImage);
        ImageView twitterButton = findViewById(R.id.twitterImage);
        toolbarFooter = findViewById(R.id.toolbar_footer);

        // These buttons all route to onClick(View), which dispatches on the view id.
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);

        Button downloadButton = findViewById(R.id.downloadBtn);
        Button emailButton = findViewById(R.id.emailBtn);
        biddingDetailsButton = findViewById(R.id.biddingDetails);

        downloadButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        biddingDetailsButton.setOnClickListener(this);

        notesView = findViewById(R.id.notes);
        serviceTagsView = findViewById(R.id.serviceTags);
        ImageView notesEditBtn = findViewById(R.id.notesEdit);
        ImageView serviceTagsEditBtn = findViewById(R.id.serviceTagsEdit);

        providerView = findViewById(R.id.noticeProvider);
        descriptionView = findViewById(R.id.description);
        publishDateView = findViewById(R.id.publishDate);
        lastDateView = findViewById(R.id.lastDate);
        categoryView = findViewById(R.id.category);
        newspaperView = findViewById(R.id.newspaper);
        industryView = findViewById(R.id.industry);
        classificationView = findViewById(R.id.classification);
        productServiceView = findViewById(R.id.productService);
        daysLeftView = findViewById(R.id.noOfDaysLeft);

        participationCheck = findViewById(R.id.participateCheck);
        noticeWonCheck = findViewById(R.id.noticeWonCheck);

        shareFab = findViewById(R.id.menuShare);
        // The FAB's visibility acts as the toggle state. Tapping the visible FAB morphs it into
        // the footer toolbar, and tapping the footer while the FAB is hidden morphs it back.
        // onBackPressed also restores it.
        shareFab.setOnClickListener(view -> {
            if (shareFab.getVisibility() == View.VISIBLE) {
                FabTransformation.with(shareFab).transformTo(toolbarFooter);
                Log.d("clickFirst", "Clicked");
            }
        });
        toolbarFooter.setOnClickListener(view -> {
            if (shareFab.getVisibility() != View.VISIBLE) {
                FabTransformation.with(shareFab).transformFrom(toolbarFooter);
                Log.d("click", "Clicked");
            }
        });

        // A click listener rather than a checked-change listener, so only user taps send updates.
        // The setChecked calls in bindNoticeDetails do not trigger a server request.
        participationCheck.setOnClickListener(view -> updateNoticeField("Participation"));

        noticeWonCheck.setOnClickListener(view -> updateNoticeField("Awarded"));

        // Shows the default image until bindNoticeDetails loads the notice's own image, and gives
        // applyImagePalette a drawable to read.
        RequestCreator requestCreator = Picasso
                .with(this)
                .load(R.drawable.tender_notice_default_image);
        requestCreator.placeholder(R.drawable.tender_notice_default_image);
        requestCreator.error(R.drawable.tender_notice_default_image);
        requestCreator.into(noticeImage);

        // Buttons are created with null listeners and replaced in the show listener. Update then
        // keeps the dialog open until the notes text is non-empty, and the field is prefilled with
        // the current notes.
        notesEditBtn.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Update", null);
            builder.setNegativeButton("Cancel", null);
            AlertDialog dialog = builder.create();
            View editNotesView = LayoutInflater.from(this)
                    .inflate(R.layout.edit_notice_activity_notes, null, false);
            dialog.setView(editNotesView);
            notesInputLayout = editNotesView.findViewById(R.id.editTextWrapper);
            notesInputLayout.getEditText().setText(viewModel.getNoticeDetail().getValue().getNotes());
            dialog.setOnShowListener(dialogInterface -> {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(button -> {
                    if (isNoticeTextValid()) {
                        viewModel.updateNote(notesInputLayout.getEditText().getText().toString());
                        dialog.dismiss();
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(button -> dialog.dismiss());
            });
            dialog.show();
        });

        Intent intent = getIntent();
        if (intent != null) {
            // Only logged-in users get a server fetch and tag editing; otherwise the service-tags
            // edit button is left with no listener.
            if (sessionHelper.isUserLoggedIn()) {
                requestParams.put("noticeId", intent.getSerializableExtra("NoticeId"));

                serviceTagsEditBtn.setOnClickListener(view -> {
                    Intent editTagsIntent = new Intent(this, EditTagsActivity.class);
                    editTagsIntent.putExtra("updateField", "Tags");
                    editTagsIntent.putExtra("allTags", viewModel.getNoticeDetail().getValue().getUserAllTags());
                    editTagsIntent.putExtra("notice", viewModel.getNoticeDetail().getValue());
                    startActivity(editTagsIntent);
                });

                viewModel.loadNoticeDetail((String) intent.getSerializableExtra("NoticeId"));
            }
            else {
                // Hides the controls that need an account and binds the notice passed in the
                // intent directly, with no network load.
                emailButton.setVisibility(View.GONE);
                biddingDetailsButton.setVisibility(View.GONE);
                participationCheck.setVisibility(View.GONE);
                noticeWonCheck.setVisibility(View.GONE);
                Notice notice = (Notice) intent.getSerializableExtra("NoticeDetails");
                viewModel.getNoticeDetail().setValue(notice);
            }
        }

        TextView zoomBtn = findViewById(R.id.zoomNotice);
        // Same zoom action as tapping the image itself, passing the current notice's image URL.
        zoomBtn.setOnClickListener(view -> {
            Intent zoomIntent = new Intent(this, NoticeImageZoomActivity.class);
            zoomIntent.putExtra("imageUrl", viewModel.getNoticeDetail().getValue().getImage());
            startActivity(zoomIntent);
        });
    }

    /**
     * Runs for every noticeDetail value, including each reload after an update. An empty image
     * string leaves the previously shown image in place. The check boxes are set without firing
     * their click listeners.
     */
    private void bindNoticeDetails(Notice notice) {
        if (!notice.getImage().isEmpty()) {
            RequestCreator requestCreator = Picasso
                    .with(this)
                    .load(notice.getImage()); // set the notice of image from http url
            requestCreator.placeholder(R.drawable.tender_notice_default_image); // placeholder image
            requestCreator.error(R.drawable.tender_notice_default_image); // error-image
            requestCreator.into(noticeImage); // notice ImageView
        }

        shareUrl = notice.getShareUrl();
        providerView.setText(notice.getPublisher());
        descriptionView.setText(notice.getDescription());
        publishDateView.setText(notice.getPublishedDate());
        lastDateView.setText(notice.getSubmissionDate());
        newspaperView.setText(notice.getNewspaper());
        categoryView.setText(notice.getCategory());
        industryView.setText(notice.getIndustry());
        classificationView.setText(notice.getClassification());
        daysLeftView.setText(notice.getDaysLeft());
        productServiceView.setText(notice.getProductService());
        notesView.setText(notice.getNotes());
        serviceTagsView.setText(notice.getUserTag());
        // Bidding details visibility is recomputed on every bind from the login state.
        biddingDetailsButton.setVisibility(sessionHelper.isUserLoggedIn() ? View.VISIBLE : View.GONE);
        participationCheck.setChecked(notice.isParticipated());
        noticeWonCheck.setChecked(notice.isWon());
    }

    private void applyImagePalette() {
        Palette.from(((BitmapDrawable) noticeImage.getDrawable()).getBitmap())
                .generate(palette -> {
                });
    }

    private void observeViewModel() {

        // All three observers are tied to this activity's lifecycle, so they stop when it is
        // destroyed.
        viewModel.getNoticeDetail().observe(this, this::bindNoticeDetails);

        viewModel.getStatusMessage().observe(this, pair -> {
            // Only the second element of the status pair is shown.
            ToastUtil.showToast(pair.second, this);
        });

        // Any emission reloads the notice from the "NoticeId" extra, whether isUpdated is true or
        // false, so the views reflect the server state after each update.
        viewModel.getUpdateStatus().observe(this, isUpdated -> {

            viewModel.loadNoticeDetail((String) getIntent().getSerializableExtra("NoticeId"));
        });
    }

    /**
     * Each call inflates a fresh layout and repoints the two wrapper fields, which
     * isShareFormValid reads. On OK with a valid form, the dialog closes and only the email
     * address goes to shareByEmail.
     */
    @SuppressLint("SetTextI18n")
    private void showEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("CANCEL", null);
        final AlertDialog dialog = builder.create();

        View emailView = LayoutInflater.from(this).inflate(R.layout.email_notice_layout, null);

        shareEmailWrapper = emailView.findViewById(R.id.shareNoticeEmailWrapper);
        shareMessageWrapper = emailView.findViewById(R.id.shareNoticeMessageWrapper);

        TextView emailTitle = emailView.findViewById(R.id.emailTitle);
        emailTitle.setText("Email This Notice");

        dialog.setView(emailView);
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                if (isShareFormValid()) {
                    dialog.dismiss();
                    viewModel.shareByEmail(shareEmailWrapper.getEditText().getText().toString());
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> dialog.dismiss());
        });
        dialog.show();
    }

    /**
     * Pops the framework fragment back stack when it has entries; otherwise it runs the default
     * back behaviour and finishes. Either way, a hidden FAB is morphed back from the footer.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
            Log.e( "here", "afafafasafafd");
            finish();
        } else {
            Log.e( "here1", "afafafasafafd");
            getFragmentManager().popBackStack();
        }
        if(shareFab.getVisibility() != View.VISIBLE) {
            Log.e( "here2", "afafafasafafd");

            FabTransformation.with(shareFab).transformFrom(toolbarFooter);
        }
    }

    /**
     * setPackage sends the plain text straight to the one target app, with no chooser.
     */
    private void sendShareIntent(String subject, String body, String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        shareIntent.setPackage(packageName);
        startActivity(shareIntent);
    }

    /**
     * Request code 100 must match the check in onRequestPermissionsResult. If permission is
     * already granted, the download starts at once; otherwise it starts from that callback.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);
        } else {
            downloadNoticeImage();
        }
    }

    /**
     * Builds the update request: the field name picks whether "participation" or "awarded" is
     * added, with credentials from the session. The check box has already toggled when its click
     * listener runs. For example, tapping an unchecked participation box sends "participation" =
     * "YES".
     */
    private void updateNoticeField(String field) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("noticeId", viewModel.getNoticeDetail().getValue().getId());
        params.put("updateField", field);
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "updateNoticeDetails");
        params.put("userCode", sessionHelper.getUserCode());
        params.put("authenticationCode", sessionHelper.getAuthenticationCode());

        if (field.equals("Participation")) {
            if (participationCheck.isChecked())
                params.put("participation", "YES");
            else
                params.put("participation", "NO");
        }

        if (field.equals("Awarded")) {
            if (noticeWonCheck.isChecked())
                params.put("awarded", "YES");
            else
                params.put("awarded", "NO");
        }
        viewModel.updateNoticeDetails(params);
    }

    private void shareToApp(String appName, String shareUrl) {
        AppInstallChecker checker = new AppInstallChecker(this);
        // The package name used for sharing is read from the same checker after this check.
        boolean installed = checker.isAppInstalled(appName);

        if (installed) {
            // An empty URL means no notice has been bound yet.
            if (shareUrl.length() > 0) {
                sendShareIntent("Tender Notice Share ", shareUrl, checker.getPackageName());
            } else {
                ToastUtil.showToast("Please Wait While Loading....", this);
            }
        } else {
            ToastUtil.showToast(" Not Installed. Please Install to share", this);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home acts like back, and the superclass result is still returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only an empty string is rejected; whitespace-only notes pass.
     */
    private boolean isNoticeTextValid() {
        if (notesInputLayout.getEditText().getText().toString().isEmpty()) {
            notesInputLayout.setError( "Please enter data");
            return false;
        }
        notesInputLayout.setErrorEnabled(false);
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.fbImage:
                shareToApp("Facebook", shareUrl);
                break;
            case R.id.twitterImage:
                shareToApp("Twitter", shareUrl);
                break;
            case R.id.googlePlusImage:
                shareToApp("Google+", shareUrl);
                break;
            case R.id.downloadBtn:
                requestStoragePermission();
                break;
            case R.id.emailBtn:
                showEmailDialog();
                break;
            // Passes the currently loaded notice to the bidding screen.
            case R.id.biddingDetails: {
                Intent intent = new Intent(this, BiddingDetailsActivity.class);
                intent.putExtra("noticeForBidder", viewModel.getNoticeDetail().getValue());
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // The result arrays are empty when the request is interrupted, so the length is
            // checked before index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadNoticeImage();
            } else {
                Toast.makeText(this, "Storage permission denied, please allow from settings",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
