/*
 * Declares profile operations: a Flow of Result-wrapped profile data, logout, account deletion,
 * session revocation and profile updates.
 */
package cl.quanolio.app.data.repository

import kotlinx.coroutines.flow.Flow

interface IProfileRepository {
    fun getUserProfile(): Flow<Result<UserProfileData>>
    suspend fun logout()
    suspend fun deleteAccount(): Result<Unit>
    suspend fun revokeAllSessions(): Result<Unit>
    /**
     * Only the names and username are required, and every optional field defaults to null.
     */
    suspend fun updateProfile(
        nombres: String,
        apellidos: String,
        username: String,
        rut: String? = null,
        nombreContactoEmergencia: String? = null,
        telefonoContactoEmergencia: String? = null,
        relacionContactoEmergencia: String? = null,
        fechaNacimiento: String? = null,
    ): Result<Unit>
}
