/*
 * Dagger factory for HomeViewModel, which needs eight dependencies: the home and profile
 * repositories, the app DAO, the session repository, the GudiApi client, an Android Context, the
 * appointment reminder scheduler and the notification preferences storage. create keeps one
 * provider for each dependency, and get resolves all eight and passes them to newInstance, which
 * calls the constructor. Adding a dependency means changing the fields, the constructor, create,
 * get and newInstance together.
 */
package cl.quanolio.app.dashboard;

import android.content.Context;

import cl.quanolio.app.auth.SessionRepository;
import cl.quanolio.app.data.local.AppDao;
import cl.quanolio.app.data.repository.IHomeRepository;
import cl.quanolio.app.data.repository.IProfileRepository;
import cl.quanolio.app.network.GudiApi;
import cl.quanolio.app.reminders.AppointmentReminderScheduler;
import cl.quanolio.app.reminders.NotificationPreferencesStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<IHomeRepository> repositoryProvider;

  private final Provider<AppDao> appDaoProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<GudiApi> apiProvider;

  private final Provider<IProfileRepository> profileRepositoryProvider;

  /**
   * The Context comes from a provider like the other dependencies, so which Context the view model
   * receives depends on the binding that supplies it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AppointmentReminderScheduler> reminderSchedulerProvider;

  private final Provider<NotificationPreferencesStorage> preferencesStorageProvider;

  private HomeViewModel_Factory(Provider<IHomeRepository> repositoryProvider,
      Provider<AppDao> appDaoProvider, Provider<SessionRepository> sessionRepositoryProvider,
      Provider<GudiApi> apiProvider, Provider<IProfileRepository> profileRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<AppointmentReminderScheduler> reminderSchedulerProvider,
      Provider<NotificationPreferencesStorage> preferencesStorageProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appDaoProvider = appDaoProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.apiProvider = apiProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.contextProvider = contextProvider;
    this.reminderSchedulerProvider = reminderSchedulerProvider;
    this.preferencesStorageProvider = preferencesStorageProvider;
  }

  @Override
  public HomeViewModel get() {
    // All eight providers are asked on every call, in the constructor's parameter order, so each
    // get builds a new view model.
    return newInstance(repositoryProvider.get(), appDaoProvider.get(), sessionRepositoryProvider.get(), apiProvider.get(), profileRepositoryProvider.get(), contextProvider.get(), reminderSchedulerProvider.get(), preferencesStorageProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<IHomeRepository> repositoryProvider,
      Provider<AppDao> appDaoProvider, Provider<SessionRepository> sessionRepositoryProvider,
      Provider<GudiApi> apiProvider, Provider<IProfileRepository> profileRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<AppointmentReminderScheduler> reminderSchedulerProvider,
      Provider<NotificationPreferencesStorage> preferencesStorageProvider) {
    return new HomeViewModel_Factory(repositoryProvider, appDaoProvider, sessionRepositoryProvider, apiProvider, profileRepositoryProvider, contextProvider, reminderSchedulerProvider, preferencesStorageProvider);
  }

  /**
   * Static entry point that takes already resolved dependencies, in the same order as the
   * HomeViewModel constructor.
   */
  public static HomeViewModel newInstance(IHomeRepository repository, AppDao appDao,
      SessionRepository sessionRepository, GudiApi api, IProfileRepository profileRepository,
      Context context, AppointmentReminderScheduler reminderScheduler,
      NotificationPreferencesStorage preferencesStorage) {
    return new HomeViewModel(repository, appDao, sessionRepository, api, profileRepository, context, reminderScheduler, preferencesStorage);
  }
}
