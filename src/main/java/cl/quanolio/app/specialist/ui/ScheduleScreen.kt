/*
 * Renders a specialist's weekly agenda as a grid of hour rows by seven day columns, with week
 * navigation, a colour legend and drag-to-move slots. ScheduleScreen keeps only the week offset as
 * its own state. For each cell it looks up the first block and the first slot whose weekday and
 * start minute match that cell exactly. A cell holding a slot hands it to DraggableSlot, which
 * turns a finished drag into a target weekday and start minute and reports them through
 * onMoveSlot. The grid changes only when the host passes changed lists back in.
 */
package cl.quanolio.app.specialist.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Draws a 7-column week grid with one row per hour. A cell shows a block, else a slot, else stays
 * empty. A block always wins over a slot at the same cell. Slots and blocks carry only a weekday,
 * so the host passes those of the shown week: onWeekChange tells it the week offset from this one.
 */
@Composable
fun ScheduleScreen(
    slots: List<SpecialistSlotUi>,
    timeBlocks: List<SpecialistTimeBlockUi> = emptyList(),
    onMoveSlot: (SpecialistSlotUi, Int, Int) -> Unit = { _, _, _ -> },
    onWeekChange: (Int) -> Unit = {}
) {
    // Held across recompositions but not keyed, so it starts at 0 each time the screen enters
    // composition; the host learns the shown week only through onWeekChange.
    var weekOffset by remember { mutableIntStateOf(0) }
    // Weekday initials, Monday first; the list index is the dayIndex compared against slots and
    // blocks, so columns are 0 to 6.
    val days = listOf("L", "M", "X", "J", "V", "S", "D")
    // Hours run past 24 into the next day: rows 16 to 38 make 23 rows, and their minute values run
    // from 960 to 2280.
    val startHour = 16
    val endHour = 38
    // Row height; DraggableSlot repeats the same 44.dp for its row step, so the two values must
    // change together.
    val slotHeight = 44.dp

    Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Agenda semanal", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // The offset is updated before the callback, so the host receives the new value, e.g.
            // -1 after one press from 0.
            TextButton(
                onClick = { weekOffset -= 1; onWeekChange(weekOffset) },
                modifier = Modifier.heightIn(min = 48.dp)
            ) { Text("Anterior") }
            // An offset of -2 reads "Semana −2", with the sign chosen first and abs giving the
            // digits; 0 reads "Esta semana".
            Text(
                text = if (weekOffset == 0) "Esta semana" else "Semana ${if (weekOffset < 0) "−" else "+"}${abs(weekOffset)}",
                modifier = Modifier.padding(top = 12.dp),
                fontWeight = FontWeight.Bold
            )
            TextButton(
                onClick = { weekOffset += 1; onWeekChange(weekOffset) },
                modifier = Modifier.heightIn(min = 48.dp)
            ) { Text("Siguiente") }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Same 38.dp as the hour labels and same 3.dp spacing as the grid rows, so each
            // initial sits over its column.
            Spacer(Modifier.width(38.dp))
            days.forEach {
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    Text(it, fontWeight = FontWeight.Bold)
                }
            }
        }
        // weight(1f) gives the list the height left between the header rows and the legend, and
        // the list scrolls within that height.
        LazyColumn(Modifier.weight(1f)) {
            // Each row is keyed by its hour value.
            items((startHour..endHour).toList(), key = { it }) { hour ->
                Row(
                    modifier = Modifier.height(slotHeight),
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Hours from 24 on wrap to the next day: 25 prints 1:00 and 38 prints 14:00.
                    Text(
                        text = if (hour < 24) "$hour:00" else "${hour - 24}:00",
                        modifier = Modifier.width(38.dp),
                        style = MaterialTheme.typography.labelSmall
                    )
                    days.forEachIndexed { day, _ ->
                        val minute = hour * 60
                        // When several entries share a cell, only the first in list order is
                        // shown.
                        val block = timeBlocks.firstOrNull { it.dayIndex == day && it.startMinute == minute }
                        val slot = slots.firstOrNull { it.dayIndex == day && it.startMinute == minute }
                        Card(
                            modifier = Modifier.weight(1f).fillMaxSize(),
                            colors = CardDefaults.cardColors(
                                containerColor = when {
                                    // The block branch is checked first, so a slot under a block
                                    // is neither coloured nor draggable.
                                    block != null -> MaterialTheme.colorScheme.surfaceVariant
                                    // Any type other than the two named ones, including
                                    // unrecognised strings, gets primaryContainer, which the
                                    // legend labels Consulta.
                                    slot != null -> when (slot.type) {
                                        "Control" -> MaterialTheme.colorScheme.tertiaryContainer
                                        "Procedimiento" -> MaterialTheme.colorScheme.secondaryContainer
                                        else -> MaterialTheme.colorScheme.primaryContainer
                                    }
                                    else -> Color.Transparent
                                }
                            )
                        ) {
                            when {
                                block != null -> Text("Bloqueo", modifier = Modifier.padding(3.dp), style = MaterialTheme.typography.labelSmall)
                                slot != null -> DraggableSlot(
                                    slot,
                                    day,
                                    minute,
                                    onMoveSlot
                                )
                                else -> Text("", modifier = Modifier.padding(3.dp))
                            }
                        }
                    }
                }
            }
        }
        // Legend colours repeat the mapping used by the cards and by DraggableSlot, so a change to
        // one mapping needs the same change in all three places.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            listOf(
                "Consulta" to MaterialTheme.colorScheme.primaryContainer,
                "Control" to MaterialTheme.colorScheme.tertiaryContainer,
                "Procedimiento" to MaterialTheme.colorScheme.secondaryContainer,
                "Bloqueo" to MaterialTheme.colorScheme.surfaceVariant
            ).forEach { (label, color) ->
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                    Box(Modifier.size(10.dp).background(color, RoundedCornerShape(3.dp)))
                    Text(label, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/**
 * Fills a slot's cell and turns a drag on it into a move request. The card is not moved while
 * dragging: the offset is only accumulated, and the target cell is reported when the drag ends.
 */
@Composable
private fun DraggableSlot(
    slot: SpecialistSlotUi,
    day: Int,
    minute: Int,
    onMove: (SpecialistSlotUi, Int, Int) -> Unit
) {
    // Accumulated (x, y) drag in pixels, remembered per slot id, so a different slot shown here
    // starts from a fresh offset.
    val dragOffset = remember(slot.id) { mutableStateOf(0f to 0f) }
    // The gesture block restarts only when slot.id changes.
    Surface(
        modifier = Modifier.fillMaxSize().animateContentSize().pointerInput(slot.id) {
            // Drag math runs on drag end. A column is this cell's width plus the 3.dp gap between
            // cells: a drag of 1.56 columns to the right rounds to +2 days. Rows use 44.dp in
            // pixels, and each row step adds 30 minutes: at density 2, a 100 px drag down gives
            // 100 / 88, which rounds to +1, so +30. The day is clamped to 0..6 and the minute to
            // 960..2250. The offset is reset after reporting, and also on cancel, so the next drag
            // starts from zero.
            detectDragGestures(
                onDragStart = {},
                onDrag = { change, offset -> change.consume(); dragOffset.value = dragOffset.value.first + offset.x to dragOffset.value.second + offset.y },
                onDragEnd = {
                    val rowShift = (dragOffset.value.second / 44.dp.toPx()).roundToInt()
                    val columnShift = (dragOffset.value.first / (size.width + 3.dp.toPx())).roundToInt()
                    onMove(slot, (day + columnShift).coerceIn(0, 6), (minute + rowShift * 30).coerceIn(960, 2250))
                    dragOffset.value = 0f to 0f
                },
                onDragCancel = { dragOffset.value = 0f to 0f }
            )
        },
        shape = RoundedCornerShape(5.dp),
        color = when (slot.type) {
            "Control" -> MaterialTheme.colorScheme.tertiaryContainer
            "Procedimiento" -> MaterialTheme.colorScheme.secondaryContainer
            else -> MaterialTheme.colorScheme.primaryContainer
        }
    ) {
        // Titles longer than two lines are cut off.
        Text(slot.title, modifier = Modifier.padding(3.dp), style = MaterialTheme.typography.labelSmall, maxLines = 2, fontWeight = FontWeight.Bold)
    }
}
