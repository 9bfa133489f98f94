/*
 * Inflates three bindings through an inflater themed with Theme_Gudi and spot-checks one bound
 * view in each: a button's text, the root doubling as the container, and a widget button's id.
 */
package cl.quanolio.app.ui

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import cl.quanolio.app.AppTest
import cl.quanolio.app.R
import cl.quanolio.app.databinding.ActivityPaymentResultBinding
import cl.quanolio.app.databinding.ActivityVideoCallBinding
import cl.quanolio.app.databinding.WidgetQuickAccessBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** The checked-in view bindings find every view they bind in their layouts. */
class ViewBindingsTest : AppTest() {
    @Test
    fun layoutsHoldTheBoundViews() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.Theme_Gudi))
        assertEquals("Cerrar", ActivityPaymentResultBinding.inflate(inflater).btnPaymentResultClose.text.toString())
        val video = ActivityVideoCallBinding.inflate(inflater)
        // assertSame is used because in this layout the video container is the root view itself,
        // so both fields must be the same object.
        assertSame(video.root, video.videoCallContainer)
        assertEquals(R.id.widget_btn_citas, WidgetQuickAccessBinding.inflate(inflater).widgetBtnCitas.id)
    }
}
