/*
 * Implements the worker assisted factory by forwarding each create call to an
 * OfflineCheckInWorker_Factory, which adds the injected dependencies to the run-time Context and
 * WorkerParameters. Both static methods wrap a new implementation in an instance provider, one
 * typed as javax.inject.Provider and one as Dagger's own Provider.
 */
package cl.quanolio.app.dashboard;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class OfflineCheckInWorker_AssistedFactory_Impl implements OfflineCheckInWorker_AssistedFactory {
  private final OfflineCheckInWorker_Factory delegateFactory;

  OfflineCheckInWorker_AssistedFactory_Impl(OfflineCheckInWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public OfflineCheckInWorker create(Context context, WorkerParameters parameters) {
    // The run-time arguments pass through unchanged, and the delegate adds the DAO and the
    // repositories.
    return delegateFactory.get(context, parameters);
  }

  public static Provider<OfflineCheckInWorker_AssistedFactory> create(
      OfflineCheckInWorker_Factory delegateFactory) {
    return InstanceFactory.create(new OfflineCheckInWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Does the same as create but returns Dagger's provider type, for callers wired against that
   * interface.
   */
  public static dagger.internal.Provider<OfflineCheckInWorker_AssistedFactory> createFactoryProvider(
      OfflineCheckInWorker_Factory delegateFactory) {
    return InstanceFactory.create(new OfflineCheckInWorker_AssistedFactory_Impl(delegateFactory));
  }
}
