/*
 * Builds and holds the app's object graph. The constructor assigns each provider after the
 * providers it reads. The chain runs from the application Context through token storage and the
 * session repository, then the database and its DAOs, then the single OkHttp client and Retrofit.
 * From there come the two API interfaces, the repositories and the worker factory. from(context)
 * reaches this component through the Application, and viewModelFactory serves view models from a
 * class-name map rebuilt on each request. The inject methods copy provider values into each entry
 * point's fields.
 */
package cl.quanolio.app;

import android.content.Context;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.work.ListenableWorker;

import cl.quanolio.app.auth.AuthViewModel_Factory;
import cl.quanolio.app.auth.AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.auth.AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.auth.BiometricAuthManager;
import cl.quanolio.app.auth.LocalSessionCleaner;
import cl.quanolio.app.auth.LocalSessionCleaner_Factory;
import cl.quanolio.app.auth.LoginActivity;
import cl.quanolio.app.auth.LoginActivity_GeneratedInjector;
import cl.quanolio.app.auth.LoginActivity_MembersInjector;
import cl.quanolio.app.auth.RegisterActivity;
import cl.quanolio.app.auth.RegisterActivity_GeneratedInjector;
import cl.quanolio.app.auth.RegisterViewModel_Factory;
import cl.quanolio.app.auth.RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.auth.RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.auth.SessionRepository;
import cl.quanolio.app.auth.SupabaseSessionRepository;
import cl.quanolio.app.auth.SupabaseSessionRepository_Factory;
import cl.quanolio.app.chat.ui.ChatViewModel_Factory;
import cl.quanolio.app.chat.ui.ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.chat.ui.ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.citas.CitasViewModel_Factory;
import cl.quanolio.app.citas.CitasViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.citas.CitasViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.dashboard.HomeActivity;
import cl.quanolio.app.dashboard.HomeActivity_GeneratedInjector;
import cl.quanolio.app.dashboard.HomeActivity_MembersInjector;
import cl.quanolio.app.dashboard.HomeViewModel_Factory;
import cl.quanolio.app.dashboard.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.dashboard.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.dashboard.OfflineCheckInWorker_AssistedFactory_Impl;
import cl.quanolio.app.dashboard.OfflineCheckInWorker_Factory;
import cl.quanolio.app.data.local.AppDao;
import cl.quanolio.app.data.local.ChatDao;
import cl.quanolio.app.data.local.DatabaseModule;
import cl.quanolio.app.data.local.GudiDatabase;
import cl.quanolio.app.data.repository.DjangoChatRepository_Factory;
import cl.quanolio.app.data.repository.DjangoHomeRepository_Factory;
import cl.quanolio.app.data.repository.DjangoProfileRepository_Factory;
import cl.quanolio.app.data.repository.DjangoSpecialistsRepository_Factory;
import cl.quanolio.app.data.repository.IChatRepository;
import cl.quanolio.app.data.repository.IHomeRepository;
import cl.quanolio.app.data.repository.IProfileRepository;
import cl.quanolio.app.data.repository.ISpecialistsRepository;
import cl.quanolio.app.data.repository.SecureTokenStorage;
import cl.quanolio.app.network.DeviceRegistrationRepository;
import cl.quanolio.app.network.DeviceRegistrationRepository_Factory;
import cl.quanolio.app.network.GudiApi;
import cl.quanolio.app.network.GudiMessagingService;
import cl.quanolio.app.network.GudiMessagingService_GeneratedInjector;
import cl.quanolio.app.network.GudiMessagingService_MembersInjector;
import cl.quanolio.app.network.MobileDiagnosticsReporter;
import cl.quanolio.app.network.MobileDiagnosticsReporter_Factory;
import cl.quanolio.app.network.NemotronApi;
import cl.quanolio.app.network.NetworkModule;
import cl.quanolio.app.network.NetworkModule_ProvideGudiApiFactory;
import cl.quanolio.app.network.NetworkModule_ProvideNemotronApiFactory;
import cl.quanolio.app.network.NetworkModule_ProvideOkHttpClientFactory;
import cl.quanolio.app.network.SessionTokenProvider;
import cl.quanolio.app.network.SessionTokenProvider_Factory;
import cl.quanolio.app.network.SupabaseRefreshAuthenticator;
import cl.quanolio.app.network.SupabaseRefreshAuthenticator_Factory;
import cl.quanolio.app.payment.PaymentResultActivity;
import cl.quanolio.app.payment.PaymentResultActivity_GeneratedInjector;
import cl.quanolio.app.payment.PaymentResultActivity_MembersInjector;
import cl.quanolio.app.profile.CompleteProfileActivity;
import cl.quanolio.app.profile.CompleteProfileActivity_GeneratedInjector;
import cl.quanolio.app.profile.ui.PremiumActivity;
import cl.quanolio.app.profile.ui.PremiumActivity_GeneratedInjector;
import cl.quanolio.app.profile.ui.ProfileEmergencyViewModel_Factory;
import cl.quanolio.app.profile.ui.ProfileEmergencyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.profile.ui.ProfileEmergencyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.profile.ui.ProfilePremiumViewModel_Factory;
import cl.quanolio.app.profile.ui.ProfilePremiumViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.profile.ui.ProfilePremiumViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.profile.ui.ProfileSecurityViewModel_Factory;
import cl.quanolio.app.profile.ui.ProfileSecurityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.profile.ui.ProfileSecurityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.profile.ui.ProfileSettingsViewModel_Factory;
import cl.quanolio.app.profile.ui.ProfileSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.profile.ui.ProfileSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.profile.ui.ProfileViewModel_Factory;
import cl.quanolio.app.profile.ui.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.profile.ui.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.reminders.AppointmentReminderScheduler;
import cl.quanolio.app.reminders.AppointmentReminderScheduler_Factory;
import cl.quanolio.app.reminders.AppointmentReminderWorker_AssistedFactory_Impl;
import cl.quanolio.app.reminders.AppointmentReminderWorker_Factory;
import cl.quanolio.app.reminders.NotificationPreferencesStorage;
import cl.quanolio.app.reminders.NotificationPreferencesStorage_Factory;
import cl.quanolio.app.specialists.ui.SpecialistsViewModel_Factory;
import cl.quanolio.app.specialists.ui.SpecialistsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.specialists.ui.SpecialistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import cl.quanolio.app.videollamada.SpecialistVideoCallActivity;
import cl.quanolio.app.videollamada.SpecialistVideoCallActivity_GeneratedInjector;
import cl.quanolio.app.videollamada.SpecialistVideoCallActivity_MembersInjector;
import cl.quanolio.app.videollamada.VideoCallActivity;
import cl.quanolio.app.videollamada.VideoCallActivity_GeneratedInjector;
import cl.quanolio.app.videollamada.VideoCallActivity_MembersInjector;
import cl.quanolio.app.videollamada.VideoCallViewModel_Factory;
import cl.quanolio.app.videollamada.VideoCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import cl.quanolio.app.videollamada.VideoCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

/**
 * The app's singleton component, written by hand in the form Dagger generates (this build runs no
 * annotation processor). Scoped bindings are wrapped in DoubleCheck, so each is built once per
 * component, that is once per GudiApp; the others are built on every request. Entry points fill
 * their @Inject fields through the checked-in MembersInjectors.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerGudiApp_HiltComponents_SingletonC implements
    LoginActivity_GeneratedInjector,
    RegisterActivity_GeneratedInjector,
    HomeActivity_GeneratedInjector,
    CompleteProfileActivity_GeneratedInjector,
    PremiumActivity_GeneratedInjector,
    PaymentResultActivity_GeneratedInjector,
    VideoCallActivity_GeneratedInjector,
    SpecialistVideoCallActivity_GeneratedInjector,
    GudiMessagingService_GeneratedInjector {

  /**
   * The KeyModule keys: the view models this component builds. Other classes go to the delegate
   * factory.
   */
  private static final Set<String> HILT_VIEW_MODEL_KEYS = new HashSet<>(Arrays.asList(
      AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      CitasViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      ProfileEmergencyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      ProfilePremiumViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      ProfileSecurityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      ProfileSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      SpecialistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
      VideoCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName));

  // Wraps the Context given to the constructor, which Hilt_GudiApp passes as itself; every get()
  // returns that one object.
  private final Provider<Context> applicationContextProvider;

  // Scoped, so the session repository, profile repository, device registration, session cleaner
  // and LoginActivity all share one storage instance.
  private final Provider<SecureTokenStorage> secureTokenStorageProvider;

  private final Provider<SupabaseSessionRepository> supabaseSessionRepositoryProvider;

  private final Provider<SessionRepository> bindSessionRepositoryProvider;

  private final Provider<GudiDatabase> provideDatabaseProvider;

  private final Provider<ChatDao> provideChatDaoProvider;

  private final Provider<AppDao> provideAppDaoProvider;

  private final Provider<LocalSessionCleaner> localSessionCleanerProvider;

  private final Provider<SessionTokenProvider> sessionTokenProvider;

  private final Provider<SupabaseRefreshAuthenticator> supabaseRefreshAuthenticatorProvider;

  private final Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private final Provider<CertificatePinner> provideCertificatePinnerProvider;

  private final Provider<OkHttpClient> provideOkHttpClientProvider;

  private final Provider<Retrofit> provideRetrofitProvider;

  private final Provider<GudiApi> provideGudiApiProvider;

  private final Provider<NemotronApi> provideNemotronApiProvider;

  private final Provider<IHomeRepository> bindHomeRepositoryProvider;

  private final Provider<IProfileRepository> bindProfileRepositoryProvider;

  private final Provider<IChatRepository> bindChatRepositoryProvider;

  private final Provider<ISpecialistsRepository> bindSpecialistsRepositoryProvider;

  private final Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider;

  private final Provider<MobileDiagnosticsReporter> mobileDiagnosticsReporterProvider;

  private final Provider<BiometricAuthManager> biometricAuthManagerProvider;

  private final Provider<AppointmentReminderScheduler> appointmentReminderSchedulerProvider;

  private final Provider<NotificationPreferencesStorage> notificationPreferencesStorageProvider;

  private final Provider<HiltWorkerFactory> hiltWorkerFactoryProvider;

  DaggerGudiApp_HiltComponents_SingletonC(Context applicationContext) {
    // Every provider assigned below reads only providers assigned above it, because a
    // Factory.create call or a lambda needs the field it uses to be assigned already; new bindings
    // must keep that order.
    this.applicationContextProvider = InstanceFactory.create(applicationContext);
    // DoubleCheck runs the lambda on the first get() only and hands back the cached storage on
    // every later call, from any thread.
    this.secureTokenStorageProvider = DoubleCheck.provider(
        () -> new SecureTokenStorage(applicationContextProvider.get()));
    this.supabaseSessionRepositoryProvider = DoubleCheck.provider(
        SupabaseSessionRepository_Factory.create(secureTokenStorageProvider));
    // The raw cast makes this the very same provider as supabaseSessionRepositoryProvider, so
    // consumers of SessionRepository and of the concrete class share one repository.
    this.bindSessionRepositoryProvider = (Provider) supabaseSessionRepositoryProvider;
    // The lambda defers opening the database until the first get(); both DAO providers below and
    // the session cleaner go through this one scoped database.
    this.provideDatabaseProvider = DoubleCheck.provider(
        () -> DatabaseModule.INSTANCE.provideDatabase(applicationContextProvider.get()));
    this.provideChatDaoProvider = DoubleCheck.provider(
        () -> DatabaseModule.INSTANCE.provideChatDao(provideDatabaseProvider.get()));
    this.provideAppDaoProvider = DoubleCheck.provider(
        () -> DatabaseModule.INSTANCE.provideAppDao(provideDatabaseProvider.get()));
    // Not wrapped in DoubleCheck, so each get() builds a new cleaner, though every one works on
    // the shared database and token storage.
    this.localSessionCleanerProvider =
        LocalSessionCleaner_Factory.create(provideDatabaseProvider, secureTokenStorageProvider);
    // Scoped token source fed by the session repository; the OkHttp client below receives it.
    this.sessionTokenProvider = DoubleCheck.provider(
        SessionTokenProvider_Factory.create(bindSessionRepositoryProvider));
    // Unscoped; each get() builds a new authenticator from the session repository and the session
    // cleaner provider.
    this.supabaseRefreshAuthenticatorProvider = SupabaseRefreshAuthenticator_Factory.create(
        bindSessionRepositoryProvider, localSessionCleanerProvider);
    // The Kotlin object modules are reached through INSTANCE; the logging interceptor and the
    // certificate pinner each exist once per component.
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(
        () -> NetworkModule.INSTANCE.provideHttpLoggingInterceptor());
    this.provideCertificatePinnerProvider = DoubleCheck.provider(
        () -> NetworkModule.INSTANCE.provideCertificatePinner());
    // One client for the whole app, built from the logging interceptor, the session token
    // provider, the refresh authenticator and the certificate pinner. Retrofit below is built from
    // this client, so requests from both API interfaces go through all four.
    this.provideOkHttpClientProvider = DoubleCheck.provider(
        NetworkModule_ProvideOkHttpClientFactory.create(provideHttpLoggingInterceptorProvider,
            sessionTokenProvider, supabaseRefreshAuthenticatorProvider,
            provideCertificatePinnerProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(
        () -> NetworkModule.INSTANCE.provideRetrofit(provideOkHttpClientProvider.get()));
    // Both API interfaces are created from the same scoped Retrofit and therefore share its
    // client.
    this.provideGudiApiProvider = DoubleCheck.provider(
        NetworkModule_ProvideGudiApiFactory.create(provideRetrofitProvider));
    this.provideNemotronApiProvider = DoubleCheck.provider(
        NetworkModule_ProvideNemotronApiFactory.create(provideRetrofitProvider));
    // The raw casts let a provider of the concrete repository stand for its interface type; each
    // repository is scoped, so every consumer of an interface gets the same instance.
    this.bindHomeRepositoryProvider = (Provider) DoubleCheck.provider(
        DjangoHomeRepository_Factory.create(provideGudiApiProvider, provideAppDaoProvider));
    this.bindProfileRepositoryProvider = (Provider) DoubleCheck.provider(
        DjangoProfileRepository_Factory.create(provideGudiApiProvider, secureTokenStorageProvider));
    // The chat repository reads both API interfaces plus the session repository.
    this.bindChatRepositoryProvider = (Provider) DoubleCheck.provider(
        DjangoChatRepository_Factory.create(provideNemotronApiProvider, provideGudiApiProvider,
            bindSessionRepositoryProvider));
    this.bindSpecialistsRepositoryProvider = (Provider) DoubleCheck.provider(
        DjangoSpecialistsRepository_Factory.create(provideGudiApiProvider));
    // Scoped, so AuthViewModel, ProfileViewModel and GudiMessagingService all receive the same
    // registration repository.
    this.deviceRegistrationRepositoryProvider = DoubleCheck.provider(
        DeviceRegistrationRepository_Factory.create(provideGudiApiProvider,
            bindSessionRepositoryProvider, secureTokenStorageProvider));
    this.mobileDiagnosticsReporterProvider = DoubleCheck.provider(
        MobileDiagnosticsReporter_Factory.create(provideGudiApiProvider));
    // A plain lambda with no DoubleCheck: each get() creates a new manager from the application
    // Context.
    this.biometricAuthManagerProvider =
        () -> new BiometricAuthManager(applicationContextProvider.get());
    // Scoped; HomeViewModel and CitasViewModel share this scheduler, and HomeViewModel and the
    // reminder worker share the preferences storage below.
    this.appointmentReminderSchedulerProvider = DoubleCheck.provider(
        AppointmentReminderScheduler_Factory.create(applicationContextProvider));
    this.notificationPreferencesStorageProvider = DoubleCheck.provider(
        NotificationPreferencesStorage_Factory.create(applicationContextProvider));
    // The worker map is built inside the lambda, so workerAssistedFactories() runs once, on the
    // first get(). injectGudiApp makes that first call during application onCreate.
    this.hiltWorkerFactoryProvider = DoubleCheck.provider(
        () -> WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerAssistedFactories()));
  }

  /** The component of the application that hosts this context. */
  public static DaggerGudiApp_HiltComponents_SingletonC from(Context context) {
    // Casts the application to Hilt_GudiApp, which throws ClassCastException under any other
    // Application class. generatedComponent creates the component on the first call and returns
    // the same one afterwards.
    return ((Hilt_GudiApp) context.getApplicationContext()).generatedComponent();
  }

  /**
   * The OfflineCheckInWorker_HiltModule and AppointmentReminderWorker_HiltModule map, keyed by
   * each worker's class name.
   */
  private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>
      workerAssistedFactories() {
    // Keys must equal the workers' fully qualified class names, since HiltWorkerFactory looks up
    // the class name WorkManager passes in. A moved or renamed worker no longer finds its entry.
    Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> map =
        new HashMap<>();
    // The assisted-factory wrapper adds the per-run Context and WorkerParameters when WorkManager
    // creates a worker; the DAO and repositories come from the component's providers.
    map.put("cl.quanolio.app.dashboard.OfflineCheckInWorker",
        (javax.inject.Provider) OfflineCheckInWorker_AssistedFactory_Impl.createFactoryProvider(
            OfflineCheckInWorker_Factory.create(provideAppDaoProvider, bindHomeRepositoryProvider,
                bindSessionRepositoryProvider)));
    // The reminder worker needs only the scoped notification preferences storage.
    map.put("cl.quanolio.app.reminders.AppointmentReminderWorker",
        (javax.inject.Provider) AppointmentReminderWorker_AssistedFactory_Impl.createFactoryProvider(
            AppointmentReminderWorker_Factory.create(notificationPreferencesStorageProvider)));
    return map;
  }

  /**
   * The BindsModule map of view models. SavedStateHandle stands in for the per-view-model
   * component that Hilt would create.
   */
  private Map<String, Provider<? extends ViewModel>> viewModelProviders(
      SavedStateHandle savedStateHandle) {
    // A fresh map of fresh factories on every create call. They wrap the component's own
    // providers, so scoped dependencies stay shared, and only the entry that is looked up is asked
    // for a view model.
    Map<String, Provider<? extends ViewModel>> map = new HashMap<>();
    // AuthViewModel receives the session and profile repositories, device registration and an
    // unscoped session cleaner.
    map.put(AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        AuthViewModel_Factory.create(bindSessionRepositoryProvider, bindProfileRepositoryProvider,
            deviceRegistrationRepositoryProvider, localSessionCleanerProvider));
    map.put(RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        RegisterViewModel_Factory.create(bindSessionRepositoryProvider, provideGudiApiProvider));
    map.put(ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        ChatViewModel_Factory.create(bindChatRepositoryProvider, provideChatDaoProvider,
            bindSessionRepositoryProvider));
    map.put(CitasViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        CitasViewModel_Factory.create(provideGudiApiProvider, appointmentReminderSchedulerProvider));
    // HomeViewModel takes the most dependencies, including the application Context provider and
    // the scoped reminder scheduler and preferences storage.
    map.put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        HomeViewModel_Factory.create(bindHomeRepositoryProvider, provideAppDaoProvider,
            bindSessionRepositoryProvider, provideGudiApiProvider, bindProfileRepositoryProvider,
            applicationContextProvider, appointmentReminderSchedulerProvider,
            notificationPreferencesStorageProvider));
    map.put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        ProfileViewModel_Factory.create(bindProfileRepositoryProvider, bindSessionRepositoryProvider,
            deviceRegistrationRepositoryProvider, localSessionCleanerProvider,
            provideGudiApiProvider));
    map.put(ProfileEmergencyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        ProfileEmergencyViewModel_Factory.create(bindProfileRepositoryProvider));
    map.put(ProfilePremiumViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        ProfilePremiumViewModel_Factory.create(bindProfileRepositoryProvider));
    map.put(ProfileSecurityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        ProfileSecurityViewModel_Factory.create(bindProfileRepositoryProvider,
            localSessionCleanerProvider));
    map.put(ProfileSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        ProfileSettingsViewModel_Factory.create(bindProfileRepositoryProvider,
            provideGudiApiProvider));
    // Only SpecialistsViewModel is given the SavedStateHandle. InstanceFactory fixes it to the
    // handle built for this one request.
    map.put(SpecialistsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        SpecialistsViewModel_Factory.create(bindSpecialistsRepositoryProvider,
            InstanceFactory.create(savedStateHandle)));
    map.put(VideoCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        VideoCallViewModel_Factory.create(provideGudiApiProvider));
    return map;
  }

  /**
   * The factory that activities and navigation destinations use by default. A class outside the
   * key set goes to delegate, or fails when there is none.
   */
  public ViewModelProvider.Factory viewModelFactory(final ViewModelProvider.Factory delegate) {
    // Returns a new factory object per call. Hilt_LoginActivity and Hilt_RegisterActivity pass
    // their platform default as delegate, while the hiltViewModel composable passes null.
    return new ViewModelProvider.Factory() {
      // Only the CreationExtras form of create is overridden; the one-argument form keeps the
      // interface default.
      @Override
      public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        // Membership is by fully qualified class name. Every name in HILT_VIEW_MODEL_KEYS needs a
        // matching entry in viewModelProviders, otherwise the lookup below returns null and the
        // chained get() throws NullPointerException.
        if (!HILT_VIEW_MODEL_KEYS.contains(modelClass.getName())) {
          // With no delegate, as from the hiltViewModel composable, any view model outside the set
          // fails here instead of being built reflectively.
          if (delegate == null) {
            throw new IllegalArgumentException("No view model binding for " + modelClass.getName());
          }
          return delegate.create(modelClass, extras);
        }
        // Built for every view model in the set, not only those that use it.
        // createSavedStateHandle needs the extras to carry the saved-state registry owner and view
        // model store owner, which a ComponentActivity or navigation entry supplies.
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);
        // The cast checks that the map entry really is of the requested class. ViewModelProvider
        // stores the result, so this runs once per owner and key.
        return modelClass.cast(viewModelProviders(savedStateHandle).get(modelClass.getName()).get());
      }
    };
  }

  // Called from Hilt_GudiApp.onCreate before super.onCreate, so GudiApp's worker factory and
  // session cleaner are set before the rest of its startup. It belongs to no injector interface,
  // hence no @Override.
  public void injectGudiApp(GudiApp gudiApp) {
    GudiApp_MembersInjector.injectWorkerFactory(gudiApp, hiltWorkerFactoryProvider.get());
    GudiApp_MembersInjector.injectLocalSessionCleaner(gudiApp, localSessionCleanerProvider.get());
  }

  @Override
  public void injectLoginActivity(LoginActivity loginActivity) {
    // LoginActivity receives the same scoped token storage the session repository reads.
    LoginActivity_MembersInjector.injectSecureTokenStorage(loginActivity,
        secureTokenStorageProvider.get());
  }

  // Injects nothing; the method exists because Hilt_RegisterActivity calls it through
  // RegisterActivity_GeneratedInjector.
  @Override
  public void injectRegisterActivity(RegisterActivity registerActivity) {
  }

  @Override
  public void injectHomeActivity(HomeActivity homeActivity) {
    // Unlike the other activities, HomeActivity's injector is handed the providers themselves
    // rather than values. The biometric provider is unscoped, so each get() made on it builds a
    // new manager.
    HomeActivity_MembersInjector.create(bindSessionRepositoryProvider,
        mobileDiagnosticsReporterProvider, biometricAuthManagerProvider, provideGudiApiProvider)
        .injectMembers(homeActivity);
  }

  @Override
  public void injectCompleteProfileActivity(CompleteProfileActivity completeProfileActivity) {
  }

  @Override
  public void injectPremiumActivity(PremiumActivity premiumActivity) {
  }

  @Override
  public void injectPaymentResultActivity(PaymentResultActivity paymentResultActivity) {
    // Payment result and both video call activities receive the one scoped GudiApi.
    PaymentResultActivity_MembersInjector.injectApi(paymentResultActivity,
        provideGudiApiProvider.get());
  }

  @Override
  public void injectVideoCallActivity(VideoCallActivity videoCallActivity) {
    VideoCallActivity_MembersInjector.injectApi(videoCallActivity, provideGudiApiProvider.get());
  }

  @Override
  public void injectSpecialistVideoCallActivity(
      SpecialistVideoCallActivity specialistVideoCallActivity) {
    SpecialistVideoCallActivity_MembersInjector.injectApi(specialistVideoCallActivity,
        provideGudiApiProvider.get());
  }

  @Override
  public void injectGudiMessagingService(GudiMessagingService gudiMessagingService) {
    // The messaging service shares its device registration repository with the auth and profile
    // view models.
    GudiMessagingService_MembersInjector.injectDeviceRegistrationRepository(gudiMessagingService,
        deviceRegistrationRepositoryProvider.get());
  }
}
