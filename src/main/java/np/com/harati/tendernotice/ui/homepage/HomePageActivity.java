/*
 * Launch screen that checks the app version before deciding where the user goes. onCreate creates
 * the session, asks the view model for a version check and then registers the observers. Because
 * the reply arrives asynchronously and LiveData passes its current value to an observer when it
 * attaches, the result still reaches observeViewModel. A latest version leads to showStartScreen.
 * That screen sends a logged-in user to MainActivity, or first logs in again when no push token is
 * stored. A logged-out user gets the notice list with login and sign-up buttons. An outdated
 * version gets a dialog that cannot be dismissed and opens the store page.
 */
package np.com.harati.tendernotice.ui.homepage;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.NoticeListAdapter;
import app.base.BaseViewModelActivity;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.login.LoginActivity;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.register.RegisterActivity;

public class HomePageActivity extends BaseViewModelActivity<HomePageViewModel> implements View.OnClickListener, DialogInterface.OnClickListener {
    private PrefsStore session;
    private RecyclerView recyclerView;

    /**
     * If the package lookup throws, the exception is printed and no check is sent, so no version
     * result arrives and the screen never moves on.
     */
    private void checkAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            viewModel.checkAppVersion(pInfo.versionName, pInfo.versionCode, getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindButtons() {
        Button loginBtn = findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);

        Button signUpBtn = findViewById(R.id.signUpBtn);
        signUpBtn.setOnClickListener(this);
    }

    /**
     * recyclerView must be assigned before the notice list observer fires, since that observer
     * sets the adapter on it. That is why the list is only requested after the view is found here.
     */
    private void setupNoticeList() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        viewModel.loadNoticeList();
        // The buttons are wired only on this path, which is the only one that leaves the user on
        // this screen.
        bindButtons();
    }

    private void showStartScreen() {
        // The layout is set here rather than in onCreate, so nothing is shown until the version
        // check has succeeded.
        setContentView(R.layout.activity_home_page);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The empty-token case must be tested before the plain logged-in case, or the re-login
        // would never run. Its outcome comes back through getLoginMessage.
        if (session.isUserLoggedIn() && session.getFcmRegistrationToken().isEmpty()) {
            viewModel.login();
        } else if (session.isUserLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setupNoticeList();
        }
    }

    private void observeViewModel() {
        viewModel.getVersionResult().observe(HomePageActivity.this, versionCheckResponse -> {
            // Only the exact value "YES" counts as current; any other value opens the update
            // dialog.
            if (versionCheckResponse.getLatest().equals("YES")) {
                showStartScreen();
            } else {
                showUpdateDialog();
            }
        });

        viewModel.getNoticeList().observe(HomePageActivity.this, noticeListResponse -> {
            // Each new list replaces the adapter with a fresh one.
            NoticeListAdapter adapter = new NoticeListAdapter(noticeListResponse.getNoticeList(), recyclerView, "", "", Boolean.FALSE, null);
            recyclerView.setAdapter(adapter);
        });

        // Only the second value of the pair, the message, is shown; the title is ignored.
        viewModel.getErrorMessages().observe(HomePageActivity.this, errorMessage -> ToastUtil.showToast(errorMessage.second, HomePageActivity.this));

        viewModel.getLoginMessage().observe(HomePageActivity.this, s -> {
            // Any value other than the success string, including status_fail, falls back to the
            // logged-out notice list.
            if (s.equals(getString(R.string.status_success))) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                setupNoticeList();
            }
        });
    }

    public void showUpdateDialog() {
        // The session is cleared as soon as an outdated version is reported, before the user
        // presses anything.
        session.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The real click handler is attached in the show listener below, because getButton only
        // returns the button once the dialog has been shown. That handler dismisses the dialog
        // itself.
        builder.setPositiveButton("UPDATE", null);
        builder.setMessage("New version of application is available in play store. Please update.");
        builder.setTitle("Update Information");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // The activity is also kept from finishing on an outside touch, in addition to the dialog
        // settings.
        setFinishOnTouchOutside(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialogInterface -> {
            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(view -> {
                dialog.dismiss();
                final String package_name = getPackageName();
                try {
                    // The market: URI opens the store app. The activity finishes after either
                    // launch, so the user does not come back to a dead screen.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                    finish();
                } catch (ActivityNotFoundException anfe) {
                    // No store app installed, open the store page in a browser instead
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
                    finish();
                }
            });
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.loginBtn:
                startActivity(new Intent(this, LoginActivity.class));
                break;

            case R.id.signUpBtn:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new PrefsStore(this,false);
        checkAppVersion();
        observeViewModel();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
