/*
 * Builds and holds the app's dependency graph and hands out injectors for activities and
 * fragments. A builder takes an AppModule and a NetworkModule, and the resulting component gives
 * the application an activity injector. That injector looks up an activity's exact class in a map
 * of providers, and each provider returns a fresh builder. Once seeded with the activity, the
 * builder's build yields a subcomponent whose inject gives the activity a fragment injector and a
 * newly created view model or presenter. MainActivity's and BiddingDetailsActivity's subcomponents
 * add their fragments to that map, and the nested fragment subcomponents repeat the same injection
 * one level down. One Context and one WebAPI, each created on first use, are shared by everything
 * built here, and initialize must fill the provider fields before any map is built.
 */
package np.com.harati.tendernotice.application;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.base.BaseActivityInjector;
import app.base.BaseFragmentInjector;
import app.base.BaseViewModelActivityInjector;
import app.base.BaseViewModelFragmentInjector;
import app.injection.builders.NoticeDetailFragmentSubcomponent;
import app.injection.builders.NoticeDetailFragmentSubcomponent.NoticeDetailFragmentSubcomponentFactory;
import app.injection.builders.OtherBiddersSubcomponent;
import app.injection.builders.OtherBiddersSubcomponent.OtherBiddersSubcomponentFactory;
import app.injection.builders.BiddingDetailsSubcomponent;
import app.injection.builders.BiddingDetailsSubcomponent.BiddingDetailsSubcomponentFactory;
import app.injection.builders.BidInformationSubcomponent;
import app.injection.builders.BidInformationSubcomponent.BidInformationSubcomponentFactory;
import app.injection.builders.ChangePasswordSubcomponent;
import app.injection.builders.ChangePasswordSubcomponent.ChangePasswordSubcomponentFactory;
import app.injection.builders.CommissionReportSubcomponent;
import app.injection.builders.CommissionReportSubcomponent.CommissionReportSubcomponentFactory;
import app.injection.builders.DashboardSubcomponent;
import app.injection.builders.DashboardSubcomponent.DashboardSubcomponentFactory;
import app.injection.builders.EditTagsSubcomponent;
import app.injection.builders.EditTagsSubcomponent.EditTagsSubcomponentFactory;
import app.injection.builders.HomePageSubcomponent;
import app.injection.builders.HomePageSubcomponent.HomePageSubcomponentFactory;
import app.injection.builders.InitialAppRegistrationSubcomponent;
import app.injection.builders.InitialAppRegistrationSubcomponent.InitialAppRegistrationSubcomponentFactory;
import app.injection.builders.LoginSubcomponent;
import app.injection.builders.LoginSubcomponent.LoginSubcomponentFactory;
import app.injection.builders.MainSubcomponent;
import app.injection.builders.MainSubcomponent.MainSubcomponentFactory;
import app.injection.builders.NoticeDetailSubcomponent;
import app.injection.builders.NoticeDetailSubcomponent.NoticeDetailSubcomponentFactory;
import app.injection.builders.NoticeListSubcomponent;
import app.injection.builders.NoticeListSubcomponent.NoticeListSubcomponentFactory;
import app.injection.builders.PaymentHistorySubcomponent;
import app.injection.builders.PaymentHistorySubcomponent.PaymentHistorySubcomponentFactory;
import app.injection.builders.PaymentInformationSubcomponent;
import app.injection.builders.PaymentInformationSubcomponent.PaymentInformationSubcomponentFactory;
import app.injection.builders.RegisterSubcomponent;
import app.injection.builders.RegisterSubcomponent.RegisterSubcomponentFactory;
import app.injection.builders.TagListSubcomponent;
import app.injection.builders.TagListSubcomponent.TagListSubcomponentFactory;
import app.injection.builders.TenderWithNoticesSubcomponent;
import app.injection.builders.TenderWithNoticesSubcomponent.TenderWithNoticesSubcomponentFactory;
import app.injection.builders.UserProfileSubcomponent;
import app.injection.builders.UserProfileSubcomponent.UserProfileSubcomponentFactory;
import app.network.module.NetworkModule;
import app.network.module.WebApiFactory;

import com.google.common.collect.ImmutableMap;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import np.com.harati.tendernotice.network.service.WebAPI;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsActivity;
import np.com.harati.tendernotice.ui.biddingdetails.BiddingDetailsPresenter;
import np.com.harati.tendernotice.ui.biddingdetails.bidinformation.BidInfoViewModel;
import np.com.harati.tendernotice.ui.biddingdetails.bidinformation.BidInformationFragment;
import np.com.harati.tendernotice.ui.biddingdetails.notice.NoticeDetailFragment;
import np.com.harati.tendernotice.ui.biddingdetails.bidders.OtherBiddersFragment;
import np.com.harati.tendernotice.ui.biddingdetails.bidders.OtherBiddersViewModel;
import np.com.harati.tendernotice.ui.edittags.EditTagsActivity;
import np.com.harati.tendernotice.ui.edittags.EditTagsViewModel;
import np.com.harati.tendernotice.ui.homepage.HomePageActivity;
import np.com.harati.tendernotice.ui.initialregistration.InitialAppRegistrationActivity;
import np.com.harati.tendernotice.ui.initialregistration.InitialRegistrationViewModel;
import np.com.harati.tendernotice.ui.login.LoginActivity;
import np.com.harati.tendernotice.ui.main.MainActivity;
import np.com.harati.tendernotice.ui.main.MainViewModel;
import np.com.harati.tendernotice.ui.main.password.ChangePasswordFragment;
import np.com.harati.tendernotice.ui.main.password.ChangePasswordViewModel;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardFragment;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardViewModel;
import np.com.harati.tendernotice.ui.main.notice.NoticeListFragment;
import np.com.harati.tendernotice.ui.main.notice.NoticeViewModel;
import np.com.harati.tendernotice.ui.main.payment.PaymentHistoryFragment;
import np.com.harati.tendernotice.ui.main.payment.PaymentHistoryViewModel;
import np.com.harati.tendernotice.ui.main.payment2.PaymentInformationFragment;
import np.com.harati.tendernotice.ui.main.payment2.PaymentViewModel;
import np.com.harati.tendernotice.ui.main.profile.ProfileViewModel;
import np.com.harati.tendernotice.ui.main.profile.UserProfileFragment;
import np.com.harati.tendernotice.ui.main.commissionreport.CommissionReportFragment;
import np.com.harati.tendernotice.ui.main.commissionreport.ReportViewModel;
import np.com.harati.tendernotice.ui.main.tags.TagListFragment;
import np.com.harati.tendernotice.ui.main.tags.TagListViewModel;
import np.com.harati.tendernotice.ui.main.notices.TenderWithNoticesFragment;
import np.com.harati.tendernotice.ui.main.notices.TenderWithNoticesViewModel;
import np.com.harati.tendernotice.ui.noticedetail.NoticeDetailActivity;
import np.com.harati.tendernotice.ui.noticedetail.NoticeDetailViewModel;
import np.com.harati.tendernotice.ui.register.RegisterActivity;
import np.com.harati.tendernotice.ui.register.RegisterViewModel;

/**
 * Holds the activity-level providers and the two shared singletons. The inner, non-static classes
 * below reach contextProvider and webApiProvider through DaggerApplicationComponent.this, so every
 * subcomponent built from one component instance shares the same Context and WebAPI objects. Two
 * separate components, from two build() calls, would not share them.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * One provider per injectable activity; this field and the seven below it are assigned once in
     * initialize and read by the class-to-factory maps, so they must be non-null before any map is
     * built.
     */
    private Provider<LoginSubcomponentFactory> loginProvider;

    private Provider<HomePageSubcomponentFactory> homePageProvider;

    private Provider<MainSubcomponentFactory> mainProvider;

    private Provider<NoticeDetailSubcomponentFactory> noticeDetailProvider;

    private Provider<EditTagsSubcomponentFactory> editTagsProvider;

    private Provider<BiddingDetailsSubcomponentFactory> biddingDetailsProvider;

    private Provider<InitialAppRegistrationSubcomponentFactory> initialRegistrationProvider;

    private Provider<RegisterSubcomponentFactory> registerProvider;

    /**
     * Wrapped by DoubleCheck in initialize: the first get() creates the Context from AppModule,
     * and every later get() returns that same object for this component's lifetime.
     */
    private Provider<Context> contextProvider;
    /**
     * Same caching as contextProvider: the WebAPI from NetworkModule is created on the first
     * request and then passed to each view model built below that takes one.
     */
    private Provider<WebAPI> webApiProvider;

    /**
     * Private, so instances come only from ApplicationComponentBuilder.build, which has already
     * rejected a missing module. The modules are not kept in fields; they are only used to set up
     * the providers.
     */
    private DaggerApplicationComponent(AppModule appModuleParam, NetworkModule networkModuleParam) {

        // Must run here, before inject can be reached, because the class-to-factory map reads the
        // provider fields, and ImmutableMap's builder rejects a null value with a
        // NullPointerException.
        initialize(appModuleParam, networkModuleParam);
    }

    /**
     * Entry point: callers chain appModule(...) and networkModule(...) in either order, then
     * build(). A new, empty builder is returned on each call, so two callers never share module
     * settings.
     */
    public static ApplicationComponentBuilder builder() {
        return new ApplicationComponentBuilder();
    }

    // Maps each injectable activity class to the provider of its subcomponent builder.
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassAndProviderOfFactory() {
        // A new ImmutableMap is built on every call, so each injector gets its own copy of the
        // same eight entries. The raw Provider casts let the typed subcomponent-factory providers
        // fit the wildcard value type. Putting one class key twice would make build() throw
        // IllegalArgumentException, so a new activity must be added exactly once.
        return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builder()
                           .put(LoginActivity.class, (Provider) loginProvider)
                           .put(HomePageActivity.class, (Provider) homePageProvider)
                           .put(MainActivity.class, (Provider) mainProvider)
                           .put(NoticeDetailActivity.class, (Provider) noticeDetailProvider)
                           .put(EditTagsActivity.class, (Provider) editTagsProvider)
                           .put(BiddingDetailsActivity.class, (Provider) biddingDetailsProvider)
                           .put(InitialAppRegistrationActivity.class, (Provider) initialRegistrationProvider)
                           .put(RegisterActivity.class, (Provider) registerProvider)
                           .build();
    }

    /**
     * Sets every provider field. The eight activity providers are plain anonymous classes with no
     * caching, while Context and WebAPI are wrapped so that each is created only once.
     */
    private void initialize(AppModule appModuleParam, NetworkModule networkModuleParam) {

        // Each get() returns a new, unseeded LoginSubcomponentBuilder, so a builder and its stored
        // activity are never shared between two LoginActivity instances. The seven activity
        // providers that follow work the same way.
        this.loginProvider = new Provider<LoginSubcomponentFactory>() {
            @Override
            public LoginSubcomponentFactory get() {
                return new LoginSubcomponentBuilder();
            }
        };
        // Hands out HomePageSubcomponentBuilder; its subcomponent has no fragment entries of its
        // own.
        this.homePageProvider = new Provider<HomePageSubcomponentFactory>() {
            @Override
            public HomePageSubcomponentFactory get() {
                return new HomePageSubcomponentBuilder();
            }
        };
        // Hands out MainSubcomponentBuilder, whose subcomponent creates the nine fragment
        // providers used inside MainActivity.
        this.mainProvider = new Provider<MainSubcomponentFactory>() {
            @Override
            public MainSubcomponentFactory get() {
                return new MainSubcomponentBuilder();
            }
        };
        // Hands out builders for NoticeDetailActivity, not for the NoticeDetailFragment registered
        // under BiddingDetailsSubcomponentImpl.
        this.noticeDetailProvider = new Provider<NoticeDetailSubcomponentFactory>() {
            @Override
            public NoticeDetailSubcomponentFactory get() {
                return new NoticeDetailSubcomponentBuilder();
            }
        };
        // Hands out EditTagsSubcomponentBuilder, a plain activity-only subcomponent.
        this.editTagsProvider = new Provider<EditTagsSubcomponentFactory>() {
            @Override
            public EditTagsSubcomponentFactory get() {
                return new EditTagsSubcomponentBuilder();
            }
        };
        // Hands out BiddingDetailsSubcomponentBuilder, whose subcomponent creates providers for
        // three fragment classes.
        this.biddingDetailsProvider = new Provider<BiddingDetailsSubcomponentFactory>() {
            @Override
            public BiddingDetailsSubcomponentFactory get() {
                return new BiddingDetailsSubcomponentBuilder();
            }
        };
        // The field is named initialRegistrationProvider, but it builds
        // InitialAppRegistrationActivity subcomponents and is stored under that activity's class
        // in the map.
        this.initialRegistrationProvider = new Provider<InitialAppRegistrationSubcomponentFactory>() {
            @Override
            public InitialAppRegistrationSubcomponentFactory get() {
                return new InitialAppRegistrationSubcomponentBuilder();
            }
        };
        // Hands out RegisterSubcomponentBuilder for RegisterActivity.
        this.registerProvider = new Provider<RegisterSubcomponentFactory>() {
            @Override
            public RegisterSubcomponentFactory get() {
                return new RegisterSubcomponentBuilder();
            }
        };
        // DoubleCheck.provider caches the first value that the wrapped factory returns and uses
        // double-checked locking, so concurrent first calls still produce one Context.
        this.contextProvider = DoubleCheck.provider(AppModuleContextFactory.create(appModuleParam));
        // Same caching for the WebAPI taken from NetworkModule. If the first creation throws,
        // nothing is cached, and the next get() tries again.
        this.webApiProvider = DoubleCheck.provider(WebApiFactory.create(networkModuleParam));
    }

    /**
     * Builds the activity injector over the eight-entry map. Example: for a LoginActivity, the
     * injector finds LoginActivity.class and calls loginProvider.get() for a new
     * LoginSubcomponentBuilder. Through that factory it seeds the builder with the activity,
     * builds LoginSubcomponentImpl, and then calls inject on it.
     */
    private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfActivity() {
        // The second argument is the string-keyed map that dagger-android also consults. It is
        // empty here, so lookups depend only on the class keys above.
        return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassAndProviderOfFactory(), ImmutableMap.of());
    }

    /**
     * Writes a newly built dispatching activity injector into the application through
     * TenderNoticeApplicationInjector. The instance is returned unchanged, and inject ignores the
     * return value.
     */
    private TenderNoticeApplication injectTenderNoticeApplication(TenderNoticeApplication instance) {
        TenderNoticeApplicationInjector.injectActivityInjector(instance, getDispatchingAndroidInjectorOfActivity());
        return instance;
    }

    /**
     * Public entry point declared by ApplicationComponent. After it returns, the application holds
     * an activity injector that knows the eight activity classes.
     */
    @Override
    public void inject(TenderNoticeApplication application) {
        injectTenderNoticeApplication(application);
    }

    /**
     * Collects both modules before construction. Each setter rejects null immediately with a
     * NullPointerException, and build checks that neither module was left unset.
     */
    public static final class ApplicationComponentBuilder {
        private AppModule appModule;

        private NetworkModule networkModule;

        private ApplicationComponentBuilder() { }

        /**
         * A later call replaces the module set earlier. It returns this so that calls can be
         * chained.
         */
        public ApplicationComponentBuilder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Validates both modules, then creates a component that sets up all its providers in its
         * constructor.
         */
        public ApplicationComponent build() {
            // Throws IllegalStateException naming AppModule if appModule(...) was never called.
            // The network check below works the same way, so a builder missing either module never
            // reaches the constructor.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
            // Each build() creates an independent component with its own singleton Context and
            // WebAPI, so calling it twice gives two separate graphs.
            return new DaggerApplicationComponent(appModule, networkModule);
        }

        /**
         * Same null check and chaining as appModule. The order of the two setters does not matter,
         * because build reads both fields only at the end.
         */
        public ApplicationComponentBuilder networkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }
    }

    /**
     * Collects the LoginActivity being injected. seedInstance must be called before build, or
     * build throws IllegalStateException. A fresh builder comes from loginProvider for each
     * activity.
     */
    private final class LoginSubcomponentBuilder extends LoginSubcomponentFactory {
        private LoginActivity seedInstance;

        LoginSubcomponentBuilder() { }

        @Override
        public LoginSubcomponent build() {
            Preconditions.checkBuilderRequirement(seedInstance, LoginActivity.class);
            return new LoginSubcomponentImpl(seedInstance);
        }

        @Override
        public void seedInstance(LoginActivity instance) {
            // A null activity is rejected here with NullPointerException instead of failing later
            // during injection. A second call just replaces the stored activity.
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Injects one LoginActivity with a fragment injector and a newly constructed LoginViewModel.
     */
    private final class LoginSubcomponentImpl implements LoginSubcomponent {

        LoginSubcomponentImpl(LoginActivity seedInstance) {
        }

        /**
         * Delegates to injectLoginActivity. The activity passed here, not the seed given to the
         * builder, is the one that receives the fields.
         */
        @Override
        public void inject(LoginActivity loginActivity) {
            injectLoginActivity(loginActivity);
        }

        /**
         * This class declares no map of its own, so the call resolves to the outer component's
         * map, which holds only the eight activity classes. No fragment class is a key in the
         * injector built here.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassAndProviderOfFactory(), ImmutableMap.of());
        }

        /**
         * Written with its full package name because it is not imported. It receives the shared
         * Context and WebAPI, and a new view model is created on each injection.
         */
        private np.com.harati.tendernotice.ui.login.LoginViewModel getLoginViewModel() {
            return new np.com.harati.tendernotice.ui.login.LoginViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
        }

        /**
         * Sets the fragment injector first and then the view model, each through the base-class
         * injector helper, and returns the same activity object.
         */
        private LoginActivity injectLoginActivity(LoginActivity instance) {
            BaseActivityInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            BaseViewModelActivityInjector.injectViewModel(instance, getLoginViewModel());
            return instance;
        }
    }

    /**
     * Same seed-before-build contract as LoginSubcomponentBuilder, here for HomePageActivity.
     */
    private final class HomePageSubcomponentBuilder extends HomePageSubcomponentFactory {
        private HomePageActivity seedInstance;

        HomePageSubcomponentBuilder() { }

        @Override
        public HomePageSubcomponent build() {
            Preconditions.checkBuilderRequirement(seedInstance, HomePageActivity.class);
            return new HomePageSubcomponentImpl(seedInstance);
        }

        @Override
        public void seedInstance(HomePageActivity instance) {
            // A null activity throws NullPointerException here. Without this call, build throws
            // IllegalStateException.
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Injects a HomePageActivity with the activity-only fragment injector and a new
     * HomePageViewModel.
     */
    private final class HomePageSubcomponentImpl implements HomePageSubcomponent {
        HomePageSubcomponentImpl(HomePageActivity seedInstance) {
        }

        @Override
        public void inject(HomePageActivity homePageActivity) {
            injectHomePageActivity(homePageActivity);
        }

        /**
         * Resolves to the outer component's eight-entry map, as in LoginSubcomponentImpl, so only
         * activity classes are keys.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassAndProviderOfFactory(), ImmutableMap.of());
        }

        /**
         * Full package name because the class is not imported. The view model is built on each
         * injection from the shared Context and WebAPI.
         */
        private np.com.harati.tendernotice.ui.homepage.HomePageViewModel getHomePageViewModel() {
            return new np.com.harati.tendernotice.ui.homepage.HomePageViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
        }

        /**
         * Fragment injector before view model, the same order used by every activity subcomponent
         * in this class.
         */
        private HomePageActivity injectHomePageActivity(HomePageActivity instance) {
            BaseActivityInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            BaseViewModelActivityInjector.injectViewModel(instance, getHomePageViewModel());
            return instance;
        }
    }

    /**
     * Seed-before-build builder for MainActivity. The subcomponent it builds creates the providers
     * for MainActivity's fragments.
     */
    private final class MainSubcomponentBuilder extends MainSubcomponentFactory {
        private MainActivity seedInstance;

        MainSubcomponentBuilder() { }

        @Override
        public MainSubcomponent build() {
            Preconditions.checkBuilderRequirement(seedInstance, MainActivity.class);
            return new MainSubcomponentImpl(seedInstance);
        }

        @Override
        public void seedInstance(MainActivity instance) {
            // Rejects a null MainActivity with NullPointerException. The stored value only
            // satisfies build's check.
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Unlike the simpler activity subcomponents, this one owns nine fragment-factory providers and
     * its own class map, so fragments of those classes can be injected. The fragment subcomponents
     * nested inside it reuse this class's injector method and therefore its map.
     */
    private final class MainSubcomponentImpl implements MainSubcomponent {
        /**
         * This field and the eight after it are set in initialize and read only as values in this
         * class's map. Each MainSubcomponentImpl has its own set, so two MainActivity instances do
         * not share them.
         */
        private Provider<DashboardSubcomponentFactory> dashboardFactoryProvider;

        private Provider<TagListSubcomponentFactory> tagListFactoryProvider;

        private Provider<NoticeListSubcomponentFactory> noticeListFactoryProvider;

        private Provider<TenderWithNoticesSubcomponentFactory> tenderWithNoticesFactoryProvider;

        private Provider<ChangePasswordSubcomponentFactory> changePasswordFactoryProvider;

        private Provider<UserProfileSubcomponentFactory> userProfileFactoryProvider;

        private Provider<PaymentHistorySubcomponentFactory> paymentHistoryFactoryProvider;

        private Provider<PaymentInformationSubcomponentFactory> paymentInformationFactoryProvider;

        private Provider<CommissionReportSubcomponentFactory> commissionReportFactoryProvider;

        /**
         * initialize runs in the constructor so that the fragment providers exist before inject
         * builds the map. Building the map earlier would hit null values and throw.
         */
        MainSubcomponentImpl(MainActivity seedInstance) {
            initialize(seedInstance);
        }

        /**
         * Here the call resolves to this class's own map, which hides the outer method. The
         * injector therefore knows both the activities and the nine fragment classes. A new map
         * and injector are made on each call, including calls from the nested fragment
         * subcomponents.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassAndProviderOfFactory(), ImmutableMap.of());
        }

        @Override
        public void inject(MainActivity mainActivity) {
            injectMainActivity(mainActivity);
        }

        /**
         * Creates a new MainViewModel for each injection from the component-wide Context and
         * WebAPI.
         */
        private MainViewModel getMainViewModel() {
            return new MainViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
        }

        // Activity entries plus the fragments hosted by MainActivity.
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassAndProviderOfFactory() {
            // Seventeen entries: the same eight activity providers read from the outer component,
            // then this subcomponent's nine fragment providers. Example: injecting a
            // DashboardFragment looks up DashboardFragment.class, takes dashboardFactoryProvider,
            // and gets a fresh DashboardSubcomponentBuilder to seed and build.
            return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builder()
                    .put(LoginActivity.class, (Provider) DaggerApplicationComponent.this.loginProvider)
                    .put(HomePageActivity.class, (Provider) DaggerApplicationComponent.this.homePageProvider)
                    .put(MainActivity.class, (Provider) DaggerApplicationComponent.this.mainProvider)
                    .put(NoticeDetailActivity.class, (Provider) DaggerApplicationComponent.this.noticeDetailProvider)
                    .put(EditTagsActivity.class, (Provider) DaggerApplicationComponent.this.editTagsProvider)
                    .put(BiddingDetailsActivity.class, (Provider) DaggerApplicationComponent.this.biddingDetailsProvider)
                    .put(InitialAppRegistrationActivity.class, (Provider) DaggerApplicationComponent.this.initialRegistrationProvider)
                    .put(RegisterActivity.class, (Provider) DaggerApplicationComponent.this.registerProvider)
                    .put(DashboardFragment.class, (Provider) this.dashboardFactoryProvider)
                    .put(TagListFragment.class, (Provider) this.tagListFactoryProvider)
                    .put(NoticeListFragment.class, (Provider) this.noticeListFactoryProvider)
                    .put(TenderWithNoticesFragment.class, (Provider) this.tenderWithNoticesFactoryProvider)
                    .put(ChangePasswordFragment.class, (Provider) this.changePasswordFactoryProvider)
                    .put(UserProfileFragment.class, (Provider) this.userProfileFactoryProvider)
                    .put(PaymentHistoryFragment.class, (Provider) this.paymentHistoryFactoryProvider)
                    .put(PaymentInformationFragment.class, (Provider) this.paymentInformationFactoryProvider)
                    .put(CommissionReportFragment.class, (Provider) this.commissionReportFactoryProvider)
                    .build();
        }

        /**
         * Fills the nine fragment providers. Each get() returns a new builder, like the
         * activity-level providers, so no fragment builder is reused.
         */
        private void initialize(MainActivity seedInstance) {
            this.dashboardFactoryProvider = new Provider<DashboardSubcomponentFactory>() {
                @Override
                public DashboardSubcomponentFactory get() {
                    return new DashboardSubcomponentBuilder();
                }
            };
            this.tagListFactoryProvider = new Provider<TagListSubcomponentFactory>() {
                @Override
                public TagListSubcomponentFactory get() {
                    return new TagListSubcomponentBuilder();
                }
            };
            this.noticeListFactoryProvider = new Provider<NoticeListSubcomponentFactory>() {
                @Override
                public NoticeListSubcomponentFactory get() {
                    return new NoticeListSubcomponentBuilder();
                }
            };
            this.tenderWithNoticesFactoryProvider = new Provider<TenderWithNoticesSubcomponentFactory>() {
                @Override
                public TenderWithNoticesSubcomponentFactory get() {
                    return new TenderWithNoticesSubcomponentBuilder();
                }
            };
            this.changePasswordFactoryProvider = new Provider<ChangePasswordSubcomponentFactory>() {
                @Override
                public ChangePasswordSubcomponentFactory get() {
                    return new ChangePasswordSubcomponentBuilder();
                }
            };
            this.userProfileFactoryProvider = new Provider<UserProfileSubcomponentFactory>() {
                @Override
                public UserProfileSubcomponentFactory get() {
                    return new UserProfileSubcomponentBuilder();
                }
            };
            this.paymentHistoryFactoryProvider = new Provider<PaymentHistorySubcomponentFactory>() {
                @Override
                public PaymentHistorySubcomponentFactory get() {
                    return new PaymentHistorySubcomponentBuilder();
                }
            };
            this.paymentInformationFactoryProvider = new Provider<PaymentInformationSubcomponentFactory>() {
                @Override
                public PaymentInformationSubcomponentFactory get() {
                    return new PaymentInformationSubcomponentBuilder();
                }
            };
            this.commissionReportFactoryProvider = new Provider<CommissionReportSubcomponentFactory>() {
                @Override
                public CommissionReportSubcomponentFactory get() {
                    return new CommissionReportSubcomponentBuilder();
                }
            };
        }

        /**
         * Same order as the other activities: the fragment injector over the seventeen-entry map
         * first, then MainViewModel.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            BaseActivityInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            BaseViewModelActivityInjector.injectViewModel(instance, getMainViewModel());
            return instance;
        }

        /**
         * Builder for a TagListFragment subcomponent. Because it is an inner class of
         * MainSubcomponentImpl, the subcomponent it builds uses that class's map. seedInstance
         * must come before build.
         */
        private final class TagListSubcomponentBuilder extends TagListSubcomponentFactory {
            private TagListFragment seedInstance;

            TagListSubcomponentBuilder() { }

            @Override
            public TagListSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, TagListFragment.class);
                return new TagListSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(TagListFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Same contract for TenderWithNoticesFragment: a null seed is rejected with
         * NullPointerException, and a seed left unset makes build throw IllegalStateException.
         */
        private final class TenderWithNoticesSubcomponentBuilder extends TenderWithNoticesSubcomponentFactory {
            private TenderWithNoticesFragment seedInstance;

            TenderWithNoticesSubcomponentBuilder() { }

            @Override
            public TenderWithNoticesSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, TenderWithNoticesFragment.class);
                return new TenderWithNoticesSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(TenderWithNoticesFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Seed-before-build builder for NoticeListFragment, returned by noticeListFactoryProvider.
         */
        private final class NoticeListSubcomponentBuilder extends NoticeListSubcomponentFactory {
            private NoticeListFragment seedInstance;

            NoticeListSubcomponentBuilder() { }

            @Override
            public NoticeListSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, NoticeListFragment.class);
                return new NoticeListSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(NoticeListFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Seed-before-build builder for ChangePasswordFragment, returned by
         * changePasswordFactoryProvider.
         */
        private final class ChangePasswordSubcomponentBuilder extends ChangePasswordSubcomponentFactory {
            private ChangePasswordFragment seedInstance;

            ChangePasswordSubcomponentBuilder() { }

            @Override
            public ChangePasswordSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, ChangePasswordFragment.class);
                return new ChangePasswordSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(ChangePasswordFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Seed-before-build builder for UserProfileFragment, returned by
         * userProfileFactoryProvider.
         */
        private final class UserProfileSubcomponentBuilder extends UserProfileSubcomponentFactory {
            private UserProfileFragment seedInstance;

            UserProfileSubcomponentBuilder() { }

            @Override
            public UserProfileSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, UserProfileFragment.class);
                return new UserProfileSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(UserProfileFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Seed-before-build builder for PaymentHistoryFragment, returned by
         * paymentHistoryFactoryProvider.
         */
        private final class PaymentHistorySubcomponentBuilder extends PaymentHistorySubcomponentFactory {
            private PaymentHistoryFragment seedInstance;

            PaymentHistorySubcomponentBuilder() { }

            @Override
            public PaymentHistorySubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, PaymentHistoryFragment.class);
                return new PaymentHistorySubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(PaymentHistoryFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }


        /**
         * Seed-before-build builder for DashboardFragment, returned by dashboardFactoryProvider.
         */
        private final class DashboardSubcomponentBuilder extends DashboardSubcomponentFactory {
            private DashboardFragment seedInstance;

            DashboardSubcomponentBuilder() { }

            @Override
            public DashboardSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, DashboardFragment.class);
                return new DashboardSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(DashboardFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Seed-before-build builder for PaymentInformationFragment. Its subcomponent supplies a
         * PaymentViewModel.
         */
        private final class PaymentInformationSubcomponentBuilder extends PaymentInformationSubcomponentFactory {
            private PaymentInformationFragment seedInstance;

            PaymentInformationSubcomponentBuilder() { }

            @Override
            public PaymentInformationSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, PaymentInformationFragment.class);
                return new PaymentInformationSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(PaymentInformationFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Seed-before-build builder for CommissionReportFragment. Its subcomponent supplies a
         * ReportViewModel.
         */
        private final class CommissionReportSubcomponentBuilder extends CommissionReportSubcomponentFactory {
            private CommissionReportFragment seedInstance;

            CommissionReportSubcomponentBuilder() { }

            @Override
            public CommissionReportSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, CommissionReportFragment.class);
                return new CommissionReportSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(CommissionReportFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Injects a TagListFragment with a child fragment injector and a new TagListViewModel.
         */
        private final class TagListSubcomponentImpl implements TagListSubcomponent {
            TagListSubcomponentImpl(TagListFragment seedInstance) {
            }

            /**
             * The Context and WebAPI come from the outermost component, so they are the same
             * objects that MainActivity's own view model received.
             */
            private TagListViewModel getTagListViewModelTagListFragment() {
                return new TagListViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            @Override
            public void inject(TagListFragment tagListFragment) {
                injectTagListFragment(tagListFragment);
            }

            private TagListFragment injectTagListFragment(TagListFragment instance) {
                // getDispatchingAndroidInjectorOfFragment is not declared in this class, so Java
                // resolves it to MainSubcomponentImpl's method. The fragment therefore gets an
                // injector over the seventeen-entry map, which lets fragments of those classes
                // inside it be injected too.
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getTagListViewModelTagListFragment());
                return instance;
            }
        }

        /**
         * Pairs NoticeListFragment with NoticeViewModel, creating a new one for each injection.
         */
        private final class NoticeListSubcomponentImpl implements NoticeListSubcomponent {
            NoticeListSubcomponentImpl(NoticeListFragment seedInstance) {
            }

            @Override
            public void inject(NoticeListFragment noticeListFragment) {
                injectNoticeListFragment(noticeListFragment);
            }

            private NoticeViewModel getNoticeViewModel() {
                return new NoticeViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private NoticeListFragment injectNoticeListFragment(NoticeListFragment instance) {
                // Uses MainSubcomponentImpl's seventeen-entry injector, like
                // TagListSubcomponentImpl.
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getNoticeViewModel());
                return instance;
            }
        }

        /**
         * Pairs TenderWithNoticesFragment with a new TenderWithNoticesViewModel.
         */
        private final class TenderWithNoticesSubcomponentImpl implements TenderWithNoticesSubcomponent {
            TenderWithNoticesSubcomponentImpl(TenderWithNoticesFragment seedInstance) {
            }

            @Override
            public void inject(TenderWithNoticesFragment tenderWithNoticesFragment) {
                injectTenderWithNoticesFragment(tenderWithNoticesFragment);
            }

            private TenderWithNoticesViewModel getTenderWithNoticesViewModel() {
                return new TenderWithNoticesViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private TenderWithNoticesFragment injectTenderWithNoticesFragment(TenderWithNoticesFragment instance) {
                // The injector again comes from MainSubcomponentImpl, so it covers all nine
                // fragment classes as well as the activities.
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getTenderWithNoticesViewModel());
                return instance;
            }
        }

        /**
         * Pairs ChangePasswordFragment with a new ChangePasswordViewModel.
         */
        private final class ChangePasswordSubcomponentImpl implements ChangePasswordSubcomponent {
            ChangePasswordSubcomponentImpl(ChangePasswordFragment seedInstance) {
            }

            @Override
            public void inject(ChangePasswordFragment changePasswordFragment) {
                injectChangePasswordFragment(changePasswordFragment);
            }

            private ChangePasswordViewModel getChangePasswordViewModel() {
                return new ChangePasswordViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getChangePasswordViewModel());
                return instance;
            }
        }

        /**
         * Pairs UserProfileFragment with ProfileViewModel. The view model's name differs from the
         * fragment's, so search for ProfileViewModel when tracing it.
         */
        private final class UserProfileSubcomponentImpl implements UserProfileSubcomponent {
            UserProfileSubcomponentImpl(UserProfileFragment seedInstance) {
            }

            @Override
            public void inject(UserProfileFragment userProfileFragment) {
                injectUserProfileFragment(userProfileFragment);
            }

            private ProfileViewModel getProfileViewModel() {
                return new ProfileViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private UserProfileFragment injectUserProfileFragment(UserProfileFragment instance) {
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getProfileViewModel());
                return instance;
            }
        }

        /**
         * Pairs PaymentHistoryFragment with a new PaymentHistoryViewModel.
         */
        private final class PaymentHistorySubcomponentImpl implements PaymentHistorySubcomponent {
            PaymentHistorySubcomponentImpl(PaymentHistoryFragment seedInstance) {
            }

            @Override
            public void inject(PaymentHistoryFragment paymentHistoryFragment) {
                injectPaymentHistoryFragment(paymentHistoryFragment);
            }

            private PaymentHistoryViewModel getPaymentHistoryViewModel() {
                return new PaymentHistoryViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private PaymentHistoryFragment injectPaymentHistoryFragment(PaymentHistoryFragment instance) {
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getPaymentHistoryViewModel());
                return instance;
            }
        }

        /**
         * Pairs DashboardFragment with a new DashboardViewModel.
         */
        private final class DashboardSubcomponentImpl implements DashboardSubcomponent {
            DashboardSubcomponentImpl(DashboardFragment seedInstance) {
            }

            @Override
            public void inject(DashboardFragment dashboardFragment) {
                injectDashboardFragment(dashboardFragment);
            }

            private DashboardViewModel getDashboardViewModel() {
                return new DashboardViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getDashboardViewModel());
                return instance;
            }
        }

        /**
         * Pairs PaymentInformationFragment with PaymentViewModel from the payment2 package, not
         * with a class named after the fragment.
         */
        private final class PaymentInformationSubcomponentImpl implements PaymentInformationSubcomponent {
            PaymentInformationSubcomponentImpl(PaymentInformationFragment seedInstance) {
            }

            @Override
            public void inject(PaymentInformationFragment paymentInformationFragment) {
                injectPaymentInformationFragment(paymentInformationFragment);
            }

            private PaymentViewModel getPaymentViewModel() {
                return new PaymentViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private PaymentInformationFragment injectPaymentInformationFragment(PaymentInformationFragment instance) {
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getPaymentViewModel());
                return instance;
            }
        }

        /**
         * Pairs CommissionReportFragment with ReportViewModel from the commissionreport package.
         */
        private final class CommissionReportSubcomponentImpl implements CommissionReportSubcomponent {
            CommissionReportSubcomponentImpl(CommissionReportFragment seedInstance) {
            }

            @Override
            public void inject(CommissionReportFragment commissionReportFragment) {
                injectCommissionReportFragment(commissionReportFragment);
            }

            private ReportViewModel getReportViewModel() {
                return new ReportViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private CommissionReportFragment injectCommissionReportFragment(CommissionReportFragment instance) {
                // Fragment injector before view model, the same order used by every fragment
                // subcomponent here.
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getReportViewModel());
                return instance;
            }
        }
    }


    /**
     * Seed-before-build builder for NoticeDetailActivity, returned by noticeDetailProvider.
     */
    private final class NoticeDetailSubcomponentBuilder extends NoticeDetailSubcomponentFactory {
        private NoticeDetailActivity seedInstance;

        NoticeDetailSubcomponentBuilder() { }

        @Override
        public NoticeDetailSubcomponent build() {
            Preconditions.checkBuilderRequirement(seedInstance, NoticeDetailActivity.class);
            return new NoticeDetailSubcomponentImpl(seedInstance);
        }

        @Override
        public void seedInstance(NoticeDetailActivity instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Injects NoticeDetailActivity with the activity-only fragment injector and the imported
     * NoticeDetailViewModel from the noticedetail package.
     */
    private final class NoticeDetailSubcomponentImpl implements NoticeDetailSubcomponent {
        NoticeDetailSubcomponentImpl(NoticeDetailActivity seedInstance) {
        }

        @Override
        public void inject(NoticeDetailActivity noticeDetailActivity) {
            injectNoticeDetailActivity(noticeDetailActivity);
        }

        /**
         * Resolves to the outer eight-entry map. NoticeDetailFragment is not a key there; that
         * class is registered only in BiddingDetailsSubcomponentImpl's map.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassAndProviderOfFactory(), ImmutableMap.of());
        }

        /**
         * The short name refers to the imported noticedetail view model, which takes both the
         * Context and the WebAPI.
         */
        private NoticeDetailViewModel getNoticeDetailViewModel() {
            return new NoticeDetailViewModel(
                    DaggerApplicationComponent.this.contextProvider.get(),
                    DaggerApplicationComponent.this.webApiProvider.get());
        }

        private NoticeDetailActivity injectNoticeDetailActivity(NoticeDetailActivity instance) {
            BaseActivityInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            BaseViewModelActivityInjector.injectViewModel(instance, getNoticeDetailViewModel());
            return instance;
        }
    }

    /**
     * Seed-before-build builder for EditTagsActivity, returned by editTagsProvider.
     */
    private final class EditTagsSubcomponentBuilder extends EditTagsSubcomponentFactory {
        private EditTagsActivity seedInstance;

        EditTagsSubcomponentBuilder() { }

        @Override
        public EditTagsSubcomponent build() {
            Preconditions.checkBuilderRequirement(seedInstance, EditTagsActivity.class);
            return new EditTagsSubcomponentImpl(seedInstance);
        }

        @Override
        public void seedInstance(EditTagsActivity instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Injects EditTagsActivity with the activity-only fragment injector and a new
     * EditTagsViewModel.
     */
    private final class EditTagsSubcomponentImpl implements EditTagsSubcomponent {
        EditTagsSubcomponentImpl(EditTagsActivity seedInstance) {
        }

        @Override
        public void inject(EditTagsActivity editTagsActivity) {
            injectEditTagsActivity(editTagsActivity);
        }

        /**
         * Outer eight-entry map, as for the other activity subcomponents that declare no map of
         * their own.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassAndProviderOfFactory(), ImmutableMap.of());
        }

        private EditTagsViewModel getEditTagsViewModel() {
            return new EditTagsViewModel(
                    DaggerApplicationComponent.this.contextProvider.get(),
                    DaggerApplicationComponent.this.webApiProvider.get());
        }

        private EditTagsActivity injectEditTagsActivity(EditTagsActivity instance) {
            BaseActivityInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            BaseViewModelActivityInjector.injectViewModel(instance, getEditTagsViewModel());
            return instance;
        }
    }

    /**
     * Seed-before-build builder for BiddingDetailsActivity, returned by biddingDetailsProvider.
     */
    private final class BiddingDetailsSubcomponentBuilder extends BiddingDetailsSubcomponentFactory {
        private BiddingDetailsActivity seedInstance;

        BiddingDetailsSubcomponentBuilder() { }

        @Override
        public BiddingDetailsSubcomponent build() {
            Preconditions.checkBuilderRequirement(seedInstance, BiddingDetailsActivity.class);
            return new BiddingDetailsSubcomponentImpl(seedInstance);
        }

        @Override
        public void seedInstance(BiddingDetailsActivity instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * The second subcomponent with its own fragment providers, here three fragment classes. Its
     * activity receives a presenter rather than a view model.
     */
    private final class BiddingDetailsSubcomponentImpl implements BiddingDetailsSubcomponent {
        /**
         * This field and the two after it are set in initialize and read only by this class's map.
         */
        private Provider<BidInformationSubcomponentFactory> bidInformationFactoryProvider;

        private Provider<NoticeDetailFragmentSubcomponentFactory> noticeDetailFragmentFactoryProvider;

        private Provider<OtherBiddersSubcomponentFactory> otherBiddersFactoryProvider;

        /**
         * The providers are set before any map is built, for the same null-value reason as in
         * MainSubcomponentImpl.
         */
        BiddingDetailsSubcomponentImpl(BiddingDetailsActivity seedInstance) {
            initialize(seedInstance);
        }

        /**
         * The presenter receives only the shared Context and no WebAPI. A new one is built for
         * each injection.
         */
        private BiddingDetailsPresenter getBiddingDetailsPresenter() {
            return new BiddingDetailsPresenter(
                    DaggerApplicationComponent.this.contextProvider.get());
        }

        /**
         * Resolves to this class's own map, so the injector covers the eight activities plus
         * BidInformationFragment, NoticeDetailFragment and OtherBiddersFragment: eleven entries.
         * The nested fragment subcomponents call this same method.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassAndProviderOfFactory(), ImmutableMap.of());
        }

        @Override
        public void inject(BiddingDetailsActivity biddingDetailsActivity) {
            injectBiddingDetailsActivity(biddingDetailsActivity);
        }

        // Activity entries plus the fragments hosted by BiddingDetailsActivity.
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassAndProviderOfFactory() {
            // Activity entries are copied from the outer map, then the three fragments hosted by
            // BiddingDetailsActivity are added.
            return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builder()
                    .put(LoginActivity.class, (Provider) DaggerApplicationComponent.this.loginProvider)
                    .put(HomePageActivity.class, (Provider) DaggerApplicationComponent.this.homePageProvider)
                    .put(MainActivity.class, (Provider) DaggerApplicationComponent.this.mainProvider)
                    .put(NoticeDetailActivity.class, (Provider) DaggerApplicationComponent.this.noticeDetailProvider)
                    .put(EditTagsActivity.class, (Provider) DaggerApplicationComponent.this.editTagsProvider)
                    .put(BiddingDetailsActivity.class, (Provider) DaggerApplicationComponent.this.biddingDetailsProvider)
                    .put(InitialAppRegistrationActivity.class, (Provider) DaggerApplicationComponent.this.initialRegistrationProvider)
                    .put(RegisterActivity.class, (Provider) DaggerApplicationComponent.this.registerProvider)
                    .put(BidInformationFragment.class, (Provider) this.bidInformationFactoryProvider)
                    .put(NoticeDetailFragment.class, (Provider) this.noticeDetailFragmentFactoryProvider)
                    .put(OtherBiddersFragment.class, (Provider) this.otherBiddersFactoryProvider)
                    .build();
        }

        /**
         * Each provider returns a new builder per get(), so separate fragment instances never
         * share a seed.
         */
        private void initialize(BiddingDetailsActivity seedInstance) {
            this.bidInformationFactoryProvider = new Provider<BidInformationSubcomponentFactory>() {
                @Override
                public BidInformationSubcomponentFactory get() {
                    return new BidInformationSubcomponentBuilder();
                }
            };
            this.noticeDetailFragmentFactoryProvider = new Provider<NoticeDetailFragmentSubcomponentFactory>() {
                @Override
                public NoticeDetailFragmentSubcomponentFactory get() {
                    return new NoticeDetailFragmentSubcomponentBuilder();
                }
            };
            this.otherBiddersFactoryProvider = new Provider<OtherBiddersSubcomponentFactory>() {
                @Override
                public OtherBiddersSubcomponentFactory get() {
                    return new OtherBiddersSubcomponentBuilder();
                }
            };
        }

        private BiddingDetailsActivity injectBiddingDetailsActivity(BiddingDetailsActivity instance) {
            BaseActivityInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            // The presenter goes through BaseViewModelActivityInjector.injectViewModel, the same
            // helper that the other activities use for their view models.
            BaseViewModelActivityInjector.injectViewModel(instance, getBiddingDetailsPresenter());
            return instance;
        }

        /**
         * OtherBiddersFragment builder, with the same seed-before-build rule.
         */
        private final class OtherBiddersSubcomponentBuilder extends OtherBiddersSubcomponentFactory {
            /**
             * Holds the fragment until build. seedInstance rejects null.
             */
            private OtherBiddersFragment seedInstance;

            OtherBiddersSubcomponentBuilder() { }

            @Override
            public OtherBiddersSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, OtherBiddersFragment.class);
                return new OtherBiddersSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(OtherBiddersFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * This builder takes a NoticeDetailFragment from the
         * biddingdetails.notice package. That is unrelated to NoticeDetailActivity's graph.
         */
        private final class NoticeDetailFragmentSubcomponentBuilder extends NoticeDetailFragmentSubcomponentFactory {
            /**
             * Held until build. An unset seed makes build throw IllegalStateException naming
             * NoticeDetailFragment.
             */
            private NoticeDetailFragment seedInstance;

            NoticeDetailFragmentSubcomponentBuilder() { }

            @Override
            public NoticeDetailFragmentSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, NoticeDetailFragment.class);
                return new NoticeDetailFragmentSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(NoticeDetailFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * BidInformationFragment builder, with the same seed-before-build rule.
         */
        private final class BidInformationSubcomponentBuilder extends BidInformationSubcomponentFactory {
            /**
             * Held until build and set through seedInstance below.
             */
            private BidInformationFragment seedInstance;

            BidInformationSubcomponentBuilder() { }

            @Override
            public BidInformationSubcomponent build() {
                Preconditions.checkBuilderRequirement(seedInstance, BidInformationFragment.class);
                return new BidInformationSubcomponentImpl(seedInstance);
            }

            @Override
            public void seedInstance(BidInformationFragment instance) {
                this.seedInstance = Preconditions.checkNotNull(instance);
            }
        }

        /**
         * Injects OtherBiddersFragment with the eleven-entry child injector and a new
         * OtherBiddersViewModel.
         */
        private final class OtherBiddersSubcomponentImpl implements OtherBiddersSubcomponent {
            OtherBiddersSubcomponentImpl(OtherBiddersFragment seedInstance) {
            }

            @Override
            public void inject(OtherBiddersFragment otherBiddersFragment) {
                injectOtherBiddersFragment(otherBiddersFragment);
            }

            /**
             * Built from the component-wide Context and WebAPI, the same objects that
             * BiddingDetailsActivity's presenter shares for its Context.
             */
            private OtherBiddersViewModel getOtherBiddersViewModelOtherBiddersFragment() {
                return new OtherBiddersViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private OtherBiddersFragment injectOtherBiddersFragment(OtherBiddersFragment instance) {
                // getDispatchingAndroidInjectorOfFragment resolves to
                // BiddingDetailsSubcomponentImpl's method here, giving the eleven-entry map of
                // eight activities plus three fragments.
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getOtherBiddersViewModelOtherBiddersFragment());
                return instance;
            }
        }

        /**
         * Injects the biddingdetails.notice NoticeDetailFragment with the eleven-entry injector
         * and that package's own view model.
         */
        private final class NoticeDetailFragmentSubcomponentImpl implements NoticeDetailFragmentSubcomponent {
            NoticeDetailFragmentSubcomponentImpl(NoticeDetailFragment seedInstance) {
            }

            @Override
            public void inject(NoticeDetailFragment noticeDetailFragment) {
                injectNoticeDetailFragment(noticeDetailFragment);
            }

            /**
             * NoticeDetailViewModel receives only the Context; no WebAPI is passed.
             */
            private np.com.harati.tendernotice.ui.biddingdetails.notice.NoticeDetailViewModel getNoticeDetailViewModelNoticeDetailFragment() {
                // The full package name is needed because the imported NoticeDetailViewModel is
                // the noticedetail one. The short name would refer to that other class, whose
                // constructor takes two arguments.
                return new np.com.harati.tendernotice.ui.biddingdetails.notice.NoticeDetailViewModel(DaggerApplicationComponent.this.contextProvider.get());
            }

            private NoticeDetailFragment injectNoticeDetailFragment(NoticeDetailFragment instance) {
                // Fragment injector first, then the Context-only view model.
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getNoticeDetailViewModelNoticeDetailFragment());
                return instance;
            }
        }

        /**
         * Injects BidInformationFragment with the eleven-entry injector and a new
         * BidInfoViewModel.
         */
        private final class BidInformationSubcomponentImpl implements BidInformationSubcomponent {
            BidInformationSubcomponentImpl(BidInformationFragment seedInstance) {
            }

            @Override
            public void inject(BidInformationFragment bidInformationFragment) {
                injectBidInformationFragment(bidInformationFragment);
            }

            private BidInfoViewModel getBidInfoViewModel() {
                return new BidInfoViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
            }

            private BidInformationFragment injectBidInformationFragment(BidInformationFragment instance) {
                // Uses BiddingDetailsSubcomponentImpl's injector, like the other two fragments of
                // that subcomponent.
                BaseFragmentInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
                BaseViewModelFragmentInjector.injectViewModel(instance, getBidInfoViewModel());
                return instance;
            }
        }
    }

    /**
     * InitialAppRegistrationActivity builder, handed out by initialRegistrationProvider.
     */
    private final class InitialAppRegistrationSubcomponentBuilder extends InitialAppRegistrationSubcomponentFactory {
        /**
         * Held until build. The builder comes from initialRegistrationProvider, one per activity.
         */
        private InitialAppRegistrationActivity seedInstance;

        InitialAppRegistrationSubcomponentBuilder() { }

        @Override
        public InitialAppRegistrationSubcomponent build() {
            // Throws IllegalStateException if seedInstance was not called first.
            Preconditions.checkBuilderRequirement(seedInstance, InitialAppRegistrationActivity.class);
            return new InitialAppRegistrationSubcomponentImpl(seedInstance);
        }

        @Override
        public void seedInstance(InitialAppRegistrationActivity instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Injects InitialAppRegistrationActivity with the activity-only fragment injector and a new
     * InitialRegistrationViewModel.
     */
    private final class InitialAppRegistrationSubcomponentImpl implements InitialAppRegistrationSubcomponent {
        InitialAppRegistrationSubcomponentImpl(InitialAppRegistrationActivity seedInstance) {
        }

        @Override
        public void inject(InitialAppRegistrationActivity initialAppRegistrationActivity) {
            injectInitialAppRegistrationActivity(initialAppRegistrationActivity);
        }

        /**
         * Resolves to the outer eight-entry map, since this class declares none.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassAndProviderOfFactory(), ImmutableMap.of());
        }

        /**
         * Constructed for each injection from the shared Context and WebAPI.
         */
        private InitialRegistrationViewModel getInitialRegistrationViewModel() {
            return new InitialRegistrationViewModel(
                    DaggerApplicationComponent.this.contextProvider.get(),
                    DaggerApplicationComponent.this.webApiProvider.get());
        }

        private InitialAppRegistrationActivity injectInitialAppRegistrationActivity(InitialAppRegistrationActivity instance) {
            BaseActivityInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            BaseViewModelActivityInjector.injectViewModel(instance, getInitialRegistrationViewModel());
            return instance;
        }
    }

    /**
     * Seed-before-build builder for RegisterActivity, returned by registerProvider.
     */
    private final class RegisterSubcomponentBuilder extends RegisterSubcomponentFactory {
        private RegisterActivity seedInstance;

        RegisterSubcomponentBuilder() { }

        @Override
        public RegisterSubcomponent build() {
            // An unset seed throws IllegalStateException naming RegisterActivity.
            Preconditions.checkBuilderRequirement(seedInstance, RegisterActivity.class);
            return new RegisterSubcomponentImpl(seedInstance);
        }

        @Override
        public void seedInstance(RegisterActivity instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }
    }

    /**
     * Injects RegisterActivity with the activity-only fragment injector and a new
     * RegisterViewModel.
     */
    private final class RegisterSubcomponentImpl implements RegisterSubcomponent {
        RegisterSubcomponentImpl(RegisterActivity seedInstance) {
        }

        @Override
        public void inject(RegisterActivity registerActivity) {
            injectRegisterActivity(registerActivity);
        }

        /**
         * Outer eight-entry map, as in the other activity subcomponents without a map of their
         * own.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfFragment() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassAndProviderOfFactory(), ImmutableMap.of());
        }

        /**
         * Constructed for each injection from the component-wide Context and WebAPI.
         */
        private RegisterViewModel getRegisterViewModel() {
            return new RegisterViewModel(DaggerApplicationComponent.this.contextProvider.get(), DaggerApplicationComponent.this.webApiProvider.get());
        }

        private RegisterActivity injectRegisterActivity(RegisterActivity instance) {
            // Fragment injector first, then the view model, the same order as every other activity
            // subcomponent.
            BaseActivityInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
            BaseViewModelActivityInjector.injectViewModel(instance, getRegisterViewModel());
            return instance;
        }
    }
}
