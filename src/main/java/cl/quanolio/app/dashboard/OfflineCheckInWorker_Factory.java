/*
 * Builds OfflineCheckInWorker instances from two values known only when the work starts, the
 * Context and WorkerParameters, plus three injected dependencies: the app DAO, the home repository
 * and the session repository. It does not implement Dagger's Factory because get needs those
 * run-time arguments, so the assisted factory implementation calls get directly.
 */
package cl.quanolio.app.dashboard;

import android.content.Context;

import androidx.work.WorkerParameters;

import cl.quanolio.app.auth.SessionRepository;
import cl.quanolio.app.data.local.AppDao;
import cl.quanolio.app.data.repository.IHomeRepository;

import dagger.internal.Provider;

public final class OfflineCheckInWorker_Factory {
  private final Provider<AppDao> appDaoProvider;

  private final Provider<IHomeRepository> repositoryProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private OfflineCheckInWorker_Factory(Provider<AppDao> appDaoProvider,
      Provider<IHomeRepository> repositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.appDaoProvider = appDaoProvider;
    this.repositoryProvider = repositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  /**
   * Each call resolves the three providers again and builds a new worker, with the context and
   * parameters first to match the worker constructor.
   */
  public OfflineCheckInWorker get(Context appContext, WorkerParameters workerParams) {
    return newInstance(appContext, workerParams, appDaoProvider.get(), repositoryProvider.get(), sessionRepositoryProvider.get());
  }

  public static OfflineCheckInWorker_Factory create(Provider<AppDao> appDaoProvider,
      Provider<IHomeRepository> repositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new OfflineCheckInWorker_Factory(appDaoProvider, repositoryProvider, sessionRepositoryProvider);
  }

  public static OfflineCheckInWorker newInstance(Context appContext, WorkerParameters workerParams,
      AppDao appDao, IHomeRepository repository, SessionRepository sessionRepository) {
    return new OfflineCheckInWorker(appContext, workerParams, appDao, repository, sessionRepository);
  }
}
