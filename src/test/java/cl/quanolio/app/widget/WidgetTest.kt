/*
 * Places the quick-access widget through Robolectric's shadow AppWidgetManager and clicks its chat
 * and appointments buttons in turn. It checks that each click opens HomeActivity with that
 * button's own action and the "widget" launch source.
 */
package cl.quanolio.app.widget

import android.appwidget.AppWidgetManager
import android.view.View
import cl.quanolio.app.AppTest
import cl.quanolio.app.R
import cl.quanolio.app.dashboard.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WidgetTest : AppTest() {
    @Test
    fun theButtonsOpenChatAndAppointments() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(GudiQuickAccessWidgetProvider::class.java, R.layout.widget_quick_access)
        val view = widgets.getViewFor(id)
        for ((button, action) in listOf(R.id.widget_btn_chat to "cl.quanolio.app.ACTION_OPEN_CHAT", R.id.widget_btn_citas to "cl.quanolio.app.ACTION_OPEN_APPOINTMENTS")) {
            // awaitStarted is expected to return the activity that this click started, before the
            // next button is tried.
            view.findViewById<View>(button)!!.performClick()
            val opened = awaitStarted()
            assertEquals(HomeActivity::class.java.name, opened.component?.className)
            assertEquals(action, opened.action)
            assertEquals("widget", opened.getStringExtra("launch_source"))
        }
    }
}
