/*
 * Turns a drag on a schedule slot into a move to a new day and start minute. Each drag delta is
 * added to the dragOffset state passed in. On release, the total offset is turned into whole day
 * and half-hour steps, onMove receives the result, and the offset is reset to zero.
 */
package cl.quanolio.app.specialist.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class DraggableSlotDragHandler(
    private val onMove: (SpecialistSlotUi, Int, Int) -> Unit,
    private val slot: SpecialistSlotUi,
    private val day: Int,
    private val minute: Int,
    private val dragOffset: MutableState<Pair<Float, Float>>,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // toInt truncates toward zero, so partial steps are dropped. With a 100 by 40 element, an
        // offset of (250, -95) gives dayShift 2 and minuteShift -60. From day 3, minute 600, that
        // becomes day 5, minute 540. Results are clamped to days 0..6 and minutes 480..1170.
        detectDragGestures(
            onDrag = { change, dragAmount ->
                change.consume()
                val currentX = dragOffset.value.first
                val currentY = dragOffset.value.second
                dragOffset.value = (currentX + dragAmount.x) to (currentY + dragAmount.y)
            },
            onDragEnd = {
                val totalX = dragOffset.value.first
                val totalY = dragOffset.value.second

                // Dragging by one slot width moves the slot by one day
                val columnWidth = size.width
                val dayShift = (totalX / columnWidth).toInt().coerceIn(-6, 6)

                // Dragging by one slot height moves the slot by half an hour
                val slotHeight = size.height
                val minuteShift = ((totalY / slotHeight).toInt() * 30)

                val newDay = (day + dayShift).coerceIn(0, 6)
                val newMinute = (minute + minuteShift).coerceIn(480, 1170)

                onMove(slot, newDay, newMinute)
                dragOffset.value = 0f to 0f
            },
        )
    }
}
