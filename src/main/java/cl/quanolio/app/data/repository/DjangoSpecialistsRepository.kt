/*
 * Implements ISpecialistsRepository on top of GudiApi and runs every call on the IO dispatcher.
 * The two list lookups catch any exception and return an empty list, so callers cannot tell a
 * failure from having no data. Creating a payment preference returns a Result instead, and HTTP
 * errors are turned into readable messages.
 */
package cl.quanolio.app.data.repository

import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.model.AvailableSlotResponse
import cl.quanolio.app.network.model.PaymentPreferenceRequest
import cl.quanolio.app.network.model.PaymentPreferenceResponse
import cl.quanolio.app.network.model.SpecialistResponse
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class DjangoSpecialistsRepository @Inject constructor(
    private val api: GudiApi
) : ISpecialistsRepository {
    /**
     * A null results field and any thrown exception both give an empty list.
     */
    override suspend fun getSpecialists(): List<SpecialistResponse> = withContext(Dispatchers.IO) {
        try {
            api.getSpecialists().results ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    override suspend fun getAvailableSlots(specialistId: String, days: Int): List<AvailableSlotResponse> = withContext(Dispatchers.IO) {
        try {
            api.getAvailableSlots(specialistId, days)
        } catch (e: Exception) {
            emptyList()
        }
    }

    override suspend fun createAppointmentPreference(bloqueId: Int): Result<PaymentPreferenceResponse> = withContext(Dispatchers.IO) {
        try {
            Result.success(api.createPreference(PaymentPreferenceRequest(bloqueId)))
        } catch (e: HttpException) {
            val code = e.code()
            val errorBody = e.response()?.errorBody()?.string().orEmpty()
            // Tries the keys error, detail and message in that order. An empty or non-JSON body
            // makes JSONObject throw, which falls back to null.
            val backendMessage = try {
                val json = JSONObject(errorBody)
                when {
                    json.has("error") -> json.getString("error")
                    json.has("detail") -> json.getString("detail")
                    json.has("message") -> json.getString("message")
                    else -> null
                }
            } catch (_: Exception) {
                null
            }

            // Only status 428 gets a prefix. A 428 with body {"error":"x"} becomes "[428] x", and
            // a 500 with an empty body becomes the generic text ending in (500).
            val codePrefix = if (code == 428) "[428] " else ""
            val msg = if (!backendMessage.isNullOrBlank()) {
                backendMessage
            } else {
                "No fue posible generar la reserva ($code)."
            }
            Result.failure(Exception("$codePrefix$msg"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
