package cl.quanolio.app.data.local

/**
 * Unlike the offline check-in, id has no default and must always be given.
 */
data class WellnessTipEntity(
    val id: Int,
    val title: String,
    val description: String,
    val category: String,
    val mediaUrl: String
)
