/*
 * Fills the SecureTokenStorage field of a LoginActivity from a provider that is kept from create.
 * injectMembers fetches one value per call and passes it to a static setter that assigns the field
 * directly.
 */
package cl.quanolio.app.auth;

import cl.quanolio.app.data.repository.SecureTokenStorage;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<SecureTokenStorage> secureTokenStorageProvider;

  private LoginActivity_MembersInjector(Provider<SecureTokenStorage> secureTokenStorageProvider) {
    this.secureTokenStorageProvider = secureTokenStorageProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectSecureTokenStorage(instance, secureTokenStorageProvider.get());
  }

  public static MembersInjector<LoginActivity> create(
      Provider<SecureTokenStorage> secureTokenStorageProvider) {
    return new LoginActivity_MembersInjector(secureTokenStorageProvider);
  }

  /**
   * Writes the field with no checks, so a null argument leaves the field null.
   */
  public static void injectSecureTokenStorage(LoginActivity instance,
      SecureTokenStorage secureTokenStorage) {
    instance.secureTokenStorage = secureTokenStorage;
  }
}
