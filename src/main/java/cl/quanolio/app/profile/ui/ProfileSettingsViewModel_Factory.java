/*
 * Builds ProfileSettingsViewModel instances from two providers, one for IProfileRepository and one
 * for GudiApi. The get method resolves both and passes them to newInstance, which calls the view
 * model's constructor.
 */
package cl.quanolio.app.profile.ui;

import cl.quanolio.app.data.repository.IProfileRepository;
import cl.quanolio.app.network.GudiApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileSettingsViewModel_Factory implements Factory<ProfileSettingsViewModel> {
  private final Provider<IProfileRepository> repositoryProvider;

  private final Provider<GudiApi> gudiApiProvider;

  private ProfileSettingsViewModel_Factory(Provider<IProfileRepository> repositoryProvider,
      Provider<GudiApi> gudiApiProvider) {
    this.repositoryProvider = repositoryProvider;
    this.gudiApiProvider = gudiApiProvider;
  }

  @Override
  public ProfileSettingsViewModel get() {
    // The repository is resolved first and the GudiApi second, which matches newInstance's
    // parameter order. Each call asks both providers again and builds a new view model.
    return newInstance(repositoryProvider.get(), gudiApiProvider.get());
  }

  public static ProfileSettingsViewModel_Factory create(
      Provider<IProfileRepository> repositoryProvider, Provider<GudiApi> gudiApiProvider) {
    return new ProfileSettingsViewModel_Factory(repositoryProvider, gudiApiProvider);
  }

  /**
   * Callers that already hold both dependencies can use this directly, without a factory.
   */
  public static ProfileSettingsViewModel newInstance(IProfileRepository repository,
      GudiApi gudiApi) {
    return new ProfileSettingsViewModel(repository, gudiApi);
  }
}
