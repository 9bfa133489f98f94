/*
 * Builds ProfileSecurityViewModel instances from two providers, one for IProfileRepository and one
 * for LocalSessionCleaner. The get method resolves both and passes them to newInstance, which
 * calls the view model's constructor.
 */
package cl.quanolio.app.profile.ui;

import cl.quanolio.app.auth.LocalSessionCleaner;
import cl.quanolio.app.data.repository.IProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileSecurityViewModel_Factory implements Factory<ProfileSecurityViewModel> {
  private final Provider<IProfileRepository> repositoryProvider;

  private final Provider<LocalSessionCleaner> localSessionCleanerProvider;

  private ProfileSecurityViewModel_Factory(Provider<IProfileRepository> repositoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.localSessionCleanerProvider = localSessionCleanerProvider;
  }

  @Override
  public ProfileSecurityViewModel get() {
    // The repository is resolved before the session cleaner, and that order must match
    // newInstance's parameter list. Each call asks both providers again and returns a fresh view
    // model.
    return newInstance(repositoryProvider.get(), localSessionCleanerProvider.get());
  }

  public static ProfileSecurityViewModel_Factory create(
      Provider<IProfileRepository> repositoryProvider,
      Provider<LocalSessionCleaner> localSessionCleanerProvider) {
    // Only the providers are stored here; no dependency is resolved until get runs.
    return new ProfileSecurityViewModel_Factory(repositoryProvider, localSessionCleanerProvider);
  }

  /**
   * Callers that already hold both dependencies can use this directly, without a factory.
   */
  public static ProfileSecurityViewModel newInstance(IProfileRepository repository,
      LocalSessionCleaner localSessionCleaner) {
    return new ProfileSecurityViewModel(repository, localSessionCleaner);
  }
}
