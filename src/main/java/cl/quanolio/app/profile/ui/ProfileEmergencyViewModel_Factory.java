/*
 * Builds ProfileEmergencyViewModel instances. The get method pulls an IProfileRepository from the
 * stored provider and passes it to newInstance, which calls the view model's constructor.
 */
package cl.quanolio.app.profile.ui;

import cl.quanolio.app.data.repository.IProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileEmergencyViewModel_Factory implements Factory<ProfileEmergencyViewModel> {
  private final Provider<IProfileRepository> repositoryProvider;

  private ProfileEmergencyViewModel_Factory(Provider<IProfileRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ProfileEmergencyViewModel get() {
    // Every call asks the provider again and returns a new view model, so nothing is cached here.
    return newInstance(repositoryProvider.get());
  }

  public static ProfileEmergencyViewModel_Factory create(
      Provider<IProfileRepository> repositoryProvider) {
    return new ProfileEmergencyViewModel_Factory(repositoryProvider);
  }

  /**
   * Callers that already hold a repository can use this directly, without a factory or provider.
   */
  public static ProfileEmergencyViewModel newInstance(IProfileRepository repository) {
    return new ProfileEmergencyViewModel(repository);
  }
}
