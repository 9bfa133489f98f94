/*
 * Serves home-screen data by calling the remote API on the IO dispatcher and keeping wellness tips
 * in a local table through the DAO. Check-in status and registration go straight to the API, and
 * their exceptions reach the caller. The user name lookup and the tip refresh swallow failures
 * instead. Tips are read only from local storage, so fetchAndCacheWellnessTips must run before
 * server tips can appear in the Flow.
 */
package cl.quanolio.app.data.repository

import cl.quanolio.app.data.local.AppDao
import cl.quanolio.app.data.local.WellnessTipEntity
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.model.CheckInRequest
import cl.quanolio.app.network.model.CheckInResponse
import cl.quanolio.app.network.model.CheckInStatusResponse
import cl.quanolio.app.network.model.WellnessTipResponse
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class DjangoHomeRepository @Inject constructor(
    private val api: GudiApi,
    private val appDao: AppDao
) : IHomeRepository {

    override suspend fun getCheckInStatus(): CheckInStatusResponse = withContext(Dispatchers.IO) {
        api.getCheckInStatus()
    }

    override suspend fun registrarCheckIn(request: CheckInRequest): CheckInResponse =
        withContext(Dispatchers.IO) {
            api.registrarCheckIn(request)
        }

    /**
     * Returns the profile's first names. Both a null name and any failure give an empty string, so
     * callers cannot tell them apart.
     */
    override suspend fun getUserName(): String = withContext(Dispatchers.IO) {
        try {
            val perfil = api.getPerfil()
            perfil.nombres ?: ""
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Each list the DAO emits is converted to response objects. No network call happens here.
     */
    override fun getWellnessTips(): Flow<List<WellnessTipResponse>> =
        appDao.getWellnessTips().map { entities ->
            entities.map {
                WellnessTipResponse(
                    id = it.id,
                    title = it.title,
                    description = it.description,
                    category = it.category,
                    mediaUrl = it.mediaUrl
                )
            }
        }

    override suspend fun fetchAndCacheWellnessTips() = withContext(Dispatchers.IO) {
        try {
            val tips = api.getWellnessTips()
            val entities = tips.map {
                // Null text fields from the server are stored as empty strings.
                WellnessTipEntity(
                    id = it.id,
                    title = it.title ?: "",
                    description = it.description ?: "",
                    category = it.category ?: "",
                    mediaUrl = it.mediaUrl ?: ""
                )
            }
            // Runs only if the fetch and the mapping both succeed. On any failure the stored tips
            // stay unchanged.
            appDao.insertWellnessTips(entities)
        } catch (_: Exception) {
            // Si falla la red, la UI seguirá mostrando lo que ya está en Room
        }
    }
}
