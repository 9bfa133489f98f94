/*
 * Holds one guide step's texts, checklist items and optional note.
 */
package cl.quanolio.app.profile.ui

private data class MobileGuideStep(
    val id: String,
    val eyebrow: String,
    val title: String,
    val intro: String,
    val checklist: List<String>,
    val note: String? = null
)
