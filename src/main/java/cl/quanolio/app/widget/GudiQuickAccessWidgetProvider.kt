/*
 * Builds the home-screen quick-access widget, giving each widget id the same layout with two
 * buttons that open HomeActivity. The chat and appointments buttons differ only in intent action,
 * request code and target view, and both carry a widget launch-source extra. onUpdate loops over
 * the ids and delegates to updateAppWidget, which sits in the companion object and can be called
 * without a provider instance.
 */
package cl.quanolio.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import cl.quanolio.app.R
import cl.quanolio.app.dashboard.HomeActivity
import cl.quanolio.app.network.NotificationHelper

class GudiQuickAccessWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // An empty id array updates nothing, and each id gets its own RemoteViews built from
        // scratch.
        for (id in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, id)
        }
    }

    companion object {
        fun updateAppWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ) {
            val views = RemoteViews(context.packageName, R.layout.widget_quick_access)

            // Botón Chat
            val chatIntent = Intent(context, HomeActivity::class.java).apply {
                action = NotificationHelper.ACTION_OPEN_CHAT
                putExtra("launch_source", "widget")
                // NEW_TASK is needed to start an activity from a non-activity context, and
                // CLEAR_TOP clears any activities above an existing HomeActivity in that task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent, and
            // FLAG_IMMUTABLE stops whoever holds it from altering the intent.
            val chatPending = PendingIntent.getActivity(
                context,
                1001,
                chatIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_btn_chat, chatPending)

            // Botón Citas
            val citasIntent = Intent(context, HomeActivity::class.java).apply {
                action = NotificationHelper.ACTION_OPEN_APPOINTMENTS
                putExtra("launch_source", "widget")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            val citasPending = PendingIntent.getActivity(
                context,
                1002,
                citasIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_btn_citas, citasPending)

            // Replaces the widget's whole view, so the click handlers set above take effect only
            // through this call.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
