/*
 * Dagger members injector that fills four fields of a HomeActivity: the session repository, the
 * diagnostics reporter, the biometric auth manager and the GudiApi client. create stores one
 * provider per field, and injectMembers resolves each provider and writes the result through the
 * matching static inject method. Those methods assign the fields directly, so the fields must stay
 * non-private and visible within this package.
 */
package cl.quanolio.app.dashboard;

import cl.quanolio.app.auth.BiometricAuthManager;
import cl.quanolio.app.auth.SessionRepository;
import cl.quanolio.app.network.GudiApi;
import cl.quanolio.app.network.MobileDiagnosticsReporter;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<MobileDiagnosticsReporter> mobileDiagnosticsReporterProvider;

  private final Provider<BiometricAuthManager> biometricAuthManagerProvider;

  private final Provider<GudiApi> gudiApiProvider;

  private HomeActivity_MembersInjector(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<MobileDiagnosticsReporter> mobileDiagnosticsReporterProvider,
      Provider<BiometricAuthManager> biometricAuthManagerProvider,
      Provider<GudiApi> gudiApiProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.mobileDiagnosticsReporterProvider = mobileDiagnosticsReporterProvider;
    this.biometricAuthManagerProvider = biometricAuthManagerProvider;
    this.gudiApiProvider = gudiApiProvider;
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // Fields are set in this fixed order, each from a fresh provider call, so an exception from
    // one provider leaves the later fields unset.
    injectSessionRepository(instance, sessionRepositoryProvider.get());
    injectMobileDiagnosticsReporter(instance, mobileDiagnosticsReporterProvider.get());
    injectBiometricAuthManager(instance, biometricAuthManagerProvider.get());
    injectGudiApi(instance, gudiApiProvider.get());
  }

  public static MembersInjector<HomeActivity> create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<MobileDiagnosticsReporter> mobileDiagnosticsReporterProvider,
      Provider<BiometricAuthManager> biometricAuthManagerProvider,
      Provider<GudiApi> gudiApiProvider) {
    return new HomeActivity_MembersInjector(sessionRepositoryProvider, mobileDiagnosticsReporterProvider, biometricAuthManagerProvider, gudiApiProvider);
  }

  /**
   * Each static setter can also be called on its own to set a single field without going through a
   * provider.
   */
  public static void injectSessionRepository(HomeActivity instance,
      SessionRepository sessionRepository) {
    // This overwrites any value already in the field, and the argument is not checked for null.
    instance.sessionRepository = sessionRepository;
  }

  public static void injectMobileDiagnosticsReporter(HomeActivity instance,
      MobileDiagnosticsReporter mobileDiagnosticsReporter) {
    instance.mobileDiagnosticsReporter = mobileDiagnosticsReporter;
  }

  public static void injectBiometricAuthManager(HomeActivity instance,
      BiometricAuthManager biometricAuthManager) {
    instance.biometricAuthManager = biometricAuthManager;
  }

  public static void injectGudiApi(HomeActivity instance, GudiApi gudiApi) {
    instance.gudiApi = gudiApi;
  }
}
