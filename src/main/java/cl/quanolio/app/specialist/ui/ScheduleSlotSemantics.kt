/*
 * Gives a schedule slot an accessibility description built from its time and day name.
 */
package cl.quanolio.app.specialist.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private class ScheduleSlotSemantics(
    private val time: String,
    private val days: List<String>,
    private val day: Int,
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // With time "09:00" and day 2, this reads "09:00, " followed by the third entry of days; a
        // day outside days throws.
        semantics.contentDescription = "$time, ${days[day]}"
    }
}
