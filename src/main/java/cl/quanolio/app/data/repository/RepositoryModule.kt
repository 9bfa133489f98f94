/*
 * Dagger module that binds each repository interface to one concrete class, so consumers inject
 * the interface and receive that class. Every binding is marked @Singleton, so a component scoped
 * to it reuses one instance.
 */
package cl.quanolio.app.data.repository

import cl.quanolio.app.auth.SessionRepository
import cl.quanolio.app.auth.SupabaseSessionRepository
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class RepositoryModule {

    @Binds
    @Singleton
    abstract fun bindHomeRepository(djangoHomeRepository: DjangoHomeRepository): IHomeRepository

    @Binds
    @Singleton
    abstract fun bindProfileRepository(djangoProfileRepository: DjangoProfileRepository): IProfileRepository

    @Binds
    @Singleton
    abstract fun bindChatRepository(djangoChatRepository: DjangoChatRepository): IChatRepository

    @Binds
    @Singleton
    abstract fun bindSessionRepository(repository: SupabaseSessionRepository): SessionRepository

    @Binds
    @Singleton
    abstract fun bindSpecialistsRepository(
        djangoSpecialistsRepository: DjangoSpecialistsRepository,
    ): ISpecialistsRepository
}
