/*
 * Declares home-screen data access: wellness tips exposed as a Flow alongside a separate suspend
 * fetch-and-cache call, check-in status and registration, and the user's name.
 */
package cl.quanolio.app.data.repository

import cl.quanolio.app.network.model.CheckInRequest
import cl.quanolio.app.network.model.CheckInResponse
import cl.quanolio.app.network.model.CheckInStatusResponse
import cl.quanolio.app.network.model.WellnessTipResponse
import kotlinx.coroutines.flow.Flow

interface IHomeRepository {
    fun getWellnessTips(): Flow<List<WellnessTipResponse>>
    suspend fun getCheckInStatus(): CheckInStatusResponse
    suspend fun registrarCheckIn(request: CheckInRequest): CheckInResponse
    suspend fun fetchAndCacheWellnessTips()
    suspend fun getUserName(): String
    /**
     * By default the email is ignored and the parameterless status call is returned.
     */
    suspend fun getCheckInStatus(email: String): CheckInStatusResponse = getCheckInStatus()
}
