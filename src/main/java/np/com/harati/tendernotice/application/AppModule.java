package np.com.harati.tendernotice.application;

import android.content.Context;

/**
 * Holds the application Context that every view model receives.
 */
public class AppModule {

    private Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public Context provideContext() {
        return context;
    }

}
