package np.com.harati.tendernotice.ui.initialregistration;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseViewModelActivity;
import app.network.module.NetworkUtil;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.HomePageActivity;

/**
 * The launcher, and where every failed or offline request restarts the app: online it goes on to
 * HomePageActivity, offline it shows that with a Retry button.
 */
public class InitialAppRegistrationActivity extends BaseViewModelActivity<InitialRegistrationViewModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_registration);
        findViewById(R.id.retryButton).setOnClickListener(v -> checkConnection());
        checkConnection();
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
