package cl.quanolio.app.data.local

/**
 * id defaults to 0, so callers may omit it; all other fields are required.
 */
data class OfflineCheckInEntity(
    val id: Int = 0,
    val mood: String,
    val emoji: String,
    val userId: String,
    val clientRequestId: String,
    val timestamp: Long
)
