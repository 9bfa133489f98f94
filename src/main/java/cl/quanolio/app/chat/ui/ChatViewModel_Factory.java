/*
 * Dagger factory for ChatViewModel that holds providers for the chat repository, the chat DAO and
 * the session repository. create stores the three providers, and get resolves each one and hands
 * the results to newInstance, which calls the view model constructor in that fixed order.
 */
package cl.quanolio.app.chat.ui;

import cl.quanolio.app.auth.SessionRepository;
import cl.quanolio.app.data.local.ChatDao;
import cl.quanolio.app.data.repository.IChatRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<IChatRepository> repositoryProvider;

  private final Provider<ChatDao> chatDaoProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private ChatViewModel_Factory(Provider<IChatRepository> repositoryProvider,
      Provider<ChatDao> chatDaoProvider, Provider<SessionRepository> sessionRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.chatDaoProvider = chatDaoProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public ChatViewModel get() {
    // The providers are resolved left to right on every call, so each get builds a fresh view
    // model from whatever instances the providers return at that moment.
    return newInstance(repositoryProvider.get(), chatDaoProvider.get(), sessionRepositoryProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<IChatRepository> repositoryProvider,
      Provider<ChatDao> chatDaoProvider, Provider<SessionRepository> sessionRepositoryProvider) {
    return new ChatViewModel_Factory(repositoryProvider, chatDaoProvider, sessionRepositoryProvider);
  }

  /**
   * Static, so a caller that already holds resolved dependencies can build the view model without
   * a factory instance.
   */
  public static ChatViewModel newInstance(IChatRepository repository, ChatDao chatDao,
      SessionRepository sessionRepository) {
    return new ChatViewModel(repository, chatDao, sessionRepository);
  }
}
