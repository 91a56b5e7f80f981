package np.com.harati.tendernotice.ui.initialregistration;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseViewModelActivity;
import app.network.module.NetworkUtil;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.HomePageActivity;

/**
 * The launcher, and where every failed or offline request restarts the app: launched online it goes
 * on to HomePageActivity; otherwise it shows a Retry button that does so once online.
 */
public class InitialAppRegistrationActivity extends BaseViewModelActivity<InitialRegistrationViewModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_registration);
        findViewById(R.id.retryButton).setOnClickListener(v -> checkConnection());
        // Only the launch goes on by itself; a failed request waits for Retry, or it would loop.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            checkConnection();
        }
    }

    private void checkConnection() {
        if (NetworkUtil.isConnected(this)) {
            startActivity(new Intent(this, HomePageActivity.class));
            finish();
        }
    }

    /**
     * Its own failures keep this screen, instead of starting it again.
     */
    @Override
    public void startInitialRegistration(String message) {
    }
}
