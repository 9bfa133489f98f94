/*
 * Adapts the profile endpoints of GudiApi to IProfileRepository and turns responses and errors
 * into Result values. getUserProfile wraps one network fetch in a cold Flow that emits a single
 * success or failure. The update and account methods are suspend functions that catch exceptions
 * and return Result instead of throwing. SecureTokenStorage is read only to supply a fallback
 * email, and debug builds log error types, status codes and error-body keys under one tag.
 */
package cl.quanolio.app.data.repository

import android.util.Log
import cl.quanolio.app.BuildConfig
import cl.quanolio.app.network.GudiApi
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Implementación de [IProfileRepository] respaldada por la API Django.
 */
class DjangoProfileRepository @Inject constructor(
    private val api: GudiApi,
    private val secureTokenStorage: SecureTokenStorage,
) : IProfileRepository {

    /**
     * Each collection calls getPerfil once and emits exactly one Result; only cancellation reaches
     * the collector as an exception.
     */
    override fun getUserProfile(): Flow<Result<UserProfileData>> = flow {
        try {
            val user = api.getPerfil()
            val firstName = user.nombres?.trim()?.takeIf { it.isNotEmpty() }
            val lastName = user.apellidos?.trim()?.takeIf { it.isNotEmpty() }
            // Blank parts are dropped before joining, so " Ana " and null give "Ana", and two
            // blanks give "", which the ifBlank fallbacks below replace with the username or the
            // raw nombres.
            val fullName = listOfNotNull(firstName, lastName).joinToString(" ")
            // Si el perfil no trae correo, se usa el guardado en la sesión
            val resolvedEmail = if (user.correoElectronico.isNullOrBlank()) {
                // orEmpty turns a missing session email into "", so the profile email is never
                // null.
                secureTokenStorage.getSessionEmail().orEmpty()
            } else {
                user.correoElectronico
            }
            // Arguments are positional, so their order must match UserProfileData's parameter
            // order, including the fixed true and null slots.
            emit(
                Result.success(
                    UserProfileData(
                        resolvedEmail,
                        true,
                        fullName.ifBlank { user.nombreUsuario ?: "" },
                        fullName.ifBlank { user.nombres ?: "" },
                        user.nombreUsuario ?: "",
                        user.rut ?: "",
                        user.esPremium,
                        null,
                        user.nombres ?: "",
                        user.apellidos ?: "",
                        user.nombreContactoEmergencia ?: "",
                        user.telefonoContactoEmergencia ?: "",
                        user.relacionContactoEmergencia ?: "",
                        user.isStaff,
                        user.isSuperuser,
                        user.isPaciente,
                        user.planPremium,
                        user.premiumRenuevaEn,
                    ),
                ),
            )
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported as a profile failure by the
            // generic catch below.
            throw e
        } catch (e: Exception) {
            if (BuildConfig.DEBUG) {
                // Failures without an HTTP response, such as I/O errors, are logged with
                // http=none.
                val status = (e as? HttpException)?.code()?.toString() ?: "none"
                Log.d("GudiAuthTrace", "profile_load_failed type=${e::class.java.simpleName} http=$status")
            }
            emit(Result.failure(e))
        }
    }

    override suspend fun updateProfile(
        nombres: String, apellidos: String, username: String,
        rut: String?,
        nombreContactoEmergencia: String?, telefonoContactoEmergencia: String?, relacionContactoEmergencia: String?,
        fechaNacimiento: String?,
    ): Result<Unit> {
        return try {
            // Blank names and a blank username are left out rather than sent empty, and the
            // username goes under both keys. Emergency-contact fields are sent whenever they are
            // non-null, even if blank, while a blank rut or birth date is dropped.
            val payload = buildMap<String, String> {
                if (nombres.isNotBlank()) put("nombres", nombres)
                if (apellidos.isNotBlank()) put("apellidos", apellidos)
                if (username.isNotBlank()) {
                    put("nombre_usuario", username)
                    put("username", username)
                }
                rut?.takeIf { it.isNotBlank() }?.let { put("rut", it) }
                nombreContactoEmergencia?.let { put("nombre_contacto_emergencia", it) }
                telefonoContactoEmergencia?.let { put("telefono_contacto_emergencia", it) }
                relacionContactoEmergencia?.let { put("relacion_contacto_emergencia", it) }
                fechaNacimiento?.takeIf { it.isNotBlank() }?.let { put("fecha_nacimiento", it) }
            }
            api.updatePerfil(payload)
            Result.success(Unit)
        } catch (e: HttpException) {
            // The error body is read once and reused for both logging and message extraction,
            // because an OkHttp response body can be consumed only once.
            val rawError = e.response()?.errorBody()?.string()
            if (BuildConfig.DEBUG) {
                val keys = runCatching { JSONObject(rawError ?: "{}").keys().asSequence().toList() }.getOrDefault(emptyList())
                Log.d("GudiAuthTrace", "profile_update_failed http=${e.code()} keys=${keys.joinToString(",")}")
            }
            // The message is taken from error, then detail, then message, then the first field,
            // e.g. {"rut":["Inválido"]} gives "Inválido". A null or empty body makes JSONObject
            // throw, so the catch returns the generic text; other unparseable bodies are returned
            // raw.
            val msg = try {
                val json = JSONObject(rawError ?: "")
                when {
                    json.has("error")   -> json.getString("error")
                    json.has("detail")  -> json.getString("detail")
                    json.has("message") -> json.getString("message")
                    json.keys().hasNext() -> {
                        val firstKey = json.keys().next()
                        val arr = json.optJSONArray(firstKey)
                        if (arr != null && arr.length() > 0) arr.optString(0)
                        else json.optString(firstKey, "Error al actualizar perfil")
                    }
                    else -> "Error al actualizar perfil"
                }
            } catch (_: Exception) {
                rawError?.takeIf { it.isNotBlank() } ?: "Error al actualizar perfil"
            }
            Result.failure(Exception(msg))
        } catch (e: Exception) {
            // Non-HTTP failures are passed through unchanged.
            Result.failure(e)
        }
    }

    // Los errores al revocar las sesiones remotas se ignoran.
    override suspend fun logout() {
        try { api.revokeAllSessions() } catch (_: Exception) {}
    }

    /**
     * Calls the same endpoint as logout, but reports the failure to the caller instead of
     * swallowing it.
     */
    override suspend fun revokeAllSessions(): Result<Unit> {
        return try {
            api.revokeAllSessions()
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }

    // Registra la solicitud de eliminación.
    override suspend fun deleteAccount(): Result<Unit> {
        return try {
            val response = api.requestAccountDeletion()
            // Because this call returns a Response, a non-2xx status does not throw on its own and
            // is checked here. The thrown exception becomes the returned failure, with the status
            // code in its message.
            if (!response.isSuccessful) {
                throw IllegalStateException("No se pudo registrar la solicitud de eliminación (código: ${response.code()})")
            }
            Result.success(Unit)
        } catch (e: Exception) { Result.failure(e) }
    }
}
