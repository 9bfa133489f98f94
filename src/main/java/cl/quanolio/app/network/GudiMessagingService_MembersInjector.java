/*
 * Fills the deviceRegistrationRepository field of an existing GudiMessagingService instance.
 * injectMembers resolves the provider once per call and delegates to the static setter, which
 * writes the field directly, so that field must stay non-private.
 */
package cl.quanolio.app.network;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GudiMessagingService_MembersInjector implements MembersInjector<GudiMessagingService> {
  private final Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider;

  private GudiMessagingService_MembersInjector(
      Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider) {
    this.deviceRegistrationRepositoryProvider = deviceRegistrationRepositoryProvider;
  }

  @Override
  public void injectMembers(GudiMessagingService instance) {
    // Each call resolves the provider again, so injecting the same service twice may assign a
    // different repository, depending on the provider's binding.
    injectDeviceRegistrationRepository(instance, deviceRegistrationRepositoryProvider.get());
  }

  public static MembersInjector<GudiMessagingService> create(
      Provider<DeviceRegistrationRepository> deviceRegistrationRepositoryProvider) {
    return new GudiMessagingService_MembersInjector(deviceRegistrationRepositoryProvider);
  }

  public static void injectDeviceRegistrationRepository(GudiMessagingService instance,
      DeviceRegistrationRepository deviceRegistrationRepository) {
    instance.deviceRegistrationRepository = deviceRegistrationRepository;
  }
}
