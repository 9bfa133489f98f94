/*
 * Builds SpecialistsViewModel objects from two providers, one for the specialists repository and
 * one for the SavedStateHandle. Each get call resolves both and passes them to newInstance, so
 * every view model receives the handle the provider returns at that moment. create is the only way
 * to obtain the factory, because its constructor is private.
 */
package cl.quanolio.app.specialists.ui;

import androidx.lifecycle.SavedStateHandle;

import cl.quanolio.app.data.repository.ISpecialistsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SpecialistsViewModel_Factory implements Factory<SpecialistsViewModel> {
  private final Provider<ISpecialistsRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Both providers are stored as they are and are not called here, so no dependency is resolved
   * until get runs.
   */
  private SpecialistsViewModel_Factory(Provider<ISpecialistsRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SpecialistsViewModel get() {
    // The repository is resolved before the SavedStateHandle, which matches the order of the
    // constructor parameters.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static SpecialistsViewModel_Factory create(
      Provider<ISpecialistsRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SpecialistsViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  /**
   * Calls the view model constructor directly, for callers that already hold both dependencies.
   */
  public static SpecialistsViewModel newInstance(ISpecialistsRepository repository,
      SavedStateHandle savedStateHandle) {
    return new SpecialistsViewModel(repository, savedStateHandle);
  }
}
