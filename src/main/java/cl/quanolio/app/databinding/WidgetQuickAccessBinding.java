/*
 * Binds the quick access widget layout, exposing its root LinearLayout and the chat and citas
 * LinearLayouts as fields. The inflate overloads inflate the layout and always finish through
 * bind. bind looks up both children by ID and, if either is absent, throws a NullPointerException
 * naming it. The layout root must be a LinearLayout because of the unchecked cast.
 */
package cl.quanolio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cl.quanolio.app.R;

public final class WidgetQuickAccessBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout widgetBtnChat;

  public final LinearLayout widgetBtnCitas;

  private WidgetQuickAccessBinding(LinearLayout rootView,
      LinearLayout widgetBtnChat, LinearLayout widgetBtnCitas) {
    this.rootView = rootView;
    this.widgetBtnChat = widgetBtnChat;
    this.widgetBtnCitas = widgetBtnCitas;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WidgetQuickAccessBinding inflate(LayoutInflater inflater) {
    // Detached inflation with no parent, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  public static WidgetQuickAccessBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind receives the layout's own root rather than the parent. A
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.widget_quick_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetQuickAccessBinding bind(View rootView) {
    // Keeps the ID being tried, so the error path after a break reports the missing view and not a
    // later one.
    int id;
    missingId: {
      id = R.id.widget_btn_chat;
      LinearLayout widgetBtnChat = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnChat == null) {
        break missingId;
      }

      id = R.id.widget_btn_citas;
      LinearLayout widgetBtnCitas = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnCitas == null) {
        break missingId;
      }

      // Reached only when both buttons are found. It throws ClassCastException if the root view is
      // not a LinearLayout.
      return new WidgetQuickAccessBinding((LinearLayout) rootView, widgetBtnChat, widgetBtnCitas);
    }
    // Maps the failed ID to its resource name to build the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
