package cl.quanolio.app.dashboard;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * Dagger module that puts the worker's assisted factory into a map keyed by the worker's fully
 * qualified class name, so Hilt's worker factory can find it by the class name WorkManager passes.
 */
@dagger.Module
public interface OfflineCheckInWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("cl.quanolio.app.dashboard.OfflineCheckInWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      OfflineCheckInWorker_AssistedFactory factory);
}
