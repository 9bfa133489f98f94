/*
 * Maps an index to a key by applying key to items[index]; an out-of-range index throws.
 */
package cl.quanolio.app.specialist.ui

private class ScheduleItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}
