/*
 * A key function that ignores its item and always returns null.
 */
package cl.quanolio.app.specialist.ui

private object ScheduleItemDefaultKey : (Any?) -> Void? {

    override fun invoke(item: Any?): Void? = null
}
