package cl.quanolio.app.dashboard;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/**
 * Assisted factory contract that lets Hilt's worker factory build OfflineCheckInWorker from a
 * Context and WorkerParameters supplied at run time.
 */
@AssistedFactory
public interface OfflineCheckInWorker_AssistedFactory extends WorkerAssistedFactory<OfflineCheckInWorker> {
}
