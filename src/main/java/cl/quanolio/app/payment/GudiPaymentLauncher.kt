/*
 * Opens a payment URL in a Custom Tab styled with fixed toolbar and navigation colours. The tab
 * shows the page title and keeps the URL bar visible. If building or launching the tab throws, the
 * same URI is handed to a plain ACTION_VIEW intent instead.
 */
package cl.quanolio.app.payment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

object GudiPaymentLauncher {
    fun launch(context: Context, rawUrl: String) {
        val cleanUrl = rawUrl.trim()
        // Empty or whitespace-only input is ignored silently, and neither a tab nor an intent is
        // started.
        if (cleanUrl.isBlank()) return

        val uri = Uri.parse(cleanUrl)
        try {
            val colorParams = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(Color.parseColor("#007887"))
                .setSecondaryToolbarColor(Color.parseColor("#6A4AA0"))
                .setNavigationBarColor(Color.parseColor("#FBFAFC"))
                .build()

            val customTabsIntent = CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(colorParams)
                .setShowTitle(true)
                .setUrlBarHidingEnabled(false)
                .build()

            customTabsIntent.launchUrl(context, uri)
        } catch (_: Exception) {
            // NEW_TASK lets startActivity work when context is not an Activity. An exception
            // thrown by this fallback is not caught and reaches the caller.
            val fallbackIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(fallbackIntent)
        }
    }
}
