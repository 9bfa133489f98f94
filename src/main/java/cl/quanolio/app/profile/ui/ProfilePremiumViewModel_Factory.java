/*
 * Builds ProfilePremiumViewModel instances. The get method pulls an IProfileRepository from the
 * stored provider and passes it to newInstance, which calls the view model's constructor.
 */
package cl.quanolio.app.profile.ui;

import cl.quanolio.app.data.repository.IProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfilePremiumViewModel_Factory implements Factory<ProfilePremiumViewModel> {
  private final Provider<IProfileRepository> repositoryProvider;

  private ProfilePremiumViewModel_Factory(Provider<IProfileRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ProfilePremiumViewModel get() {
    // Every call asks the provider again and returns a new view model, so nothing is cached here.
    return newInstance(repositoryProvider.get());
  }

  public static ProfilePremiumViewModel_Factory create(
      Provider<IProfileRepository> repositoryProvider) {
    return new ProfilePremiumViewModel_Factory(repositoryProvider);
  }

  /**
   * Callers that already hold a repository can use this directly, without a factory or provider.
   */
  public static ProfilePremiumViewModel newInstance(IProfileRepository repository) {
    return new ProfilePremiumViewModel(repository);
  }
}
