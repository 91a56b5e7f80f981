package np.com.harati.tendernotice.application;

/**
 * Root injection graph of the app; DaggerApplicationComponent is its hand-written implementation.
 */
public interface ApplicationComponent {

    void inject(TenderNoticeApplication application);
}
