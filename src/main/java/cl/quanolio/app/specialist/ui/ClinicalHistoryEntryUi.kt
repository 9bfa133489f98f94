/*
 * Holds one clinical history entry as display strings: date, title, four note sections, and
 * attachment names that default to an empty list.
 */
package cl.quanolio.app.specialist.ui

data class ClinicalHistoryEntryUi(
    val id: String,
    val date: String,
    val title: String,
    val subjective: String,
    val objective: String,
    val assessment: String,
    val plan: String,
    val attachmentNames: List<String> = emptyList(),
)
