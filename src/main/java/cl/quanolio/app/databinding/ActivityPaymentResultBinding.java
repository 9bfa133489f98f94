/*
 * Gives the payment result screen typed fields for its close button, status icon and three text
 * views, so the activity avoids repeated ID lookups. Both inflate overloads end in bind. bind
 * finds each required child by ID and stops at the first one missing, throwing a
 * NullPointerException that names that ID's resource. The layout root must be a LinearLayout
 * because bind casts it without checking.
 */
package cl.quanolio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cl.quanolio.app.R;

import com.google.android.material.button.MaterialButton;

public final class ActivityPaymentResultBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton btnPaymentResultClose;

  public final ImageView ivPaymentStatusIcon;

  public final TextView tvPaymentId;

  public final TextView tvPaymentStatusDesc;

  public final TextView tvPaymentStatusTitle;

  private ActivityPaymentResultBinding(LinearLayout rootView,
      MaterialButton btnPaymentResultClose, ImageView ivPaymentStatusIcon,
      TextView tvPaymentId, TextView tvPaymentStatusDesc,
      TextView tvPaymentStatusTitle) {
    this.rootView = rootView;
    this.btnPaymentResultClose = btnPaymentResultClose;
    this.ivPaymentStatusIcon = ivPaymentStatusIcon;
    this.tvPaymentId = tvPaymentId;
    this.tvPaymentStatusDesc = tvPaymentStatusDesc;
    this.tvPaymentStatusTitle = tvPaymentStatusTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityPaymentResultBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false means the inflated root gets no parent layout params
    // and is not added to any view.
    return inflate(inflater, null, false);
  }

  public static ActivityPaymentResultBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand keeps root as the layout's
    // own root. A true attach would make inflate return the parent instead, and bind would then
    // search the wrong view.
    View root = inflater.inflate(R.layout.activity_payment_result, parent, false);
    if (attachToParent) {
      // Throws if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPaymentResultBinding bind(View rootView) {
    // Holds the last ID tried, so after a break it identifies exactly the view that was not found.
    int id;
    // Each lookup breaks out of this labelled block on a null result, which skips the return and
    // falls through to the error path.
    missingId: {
      id = R.id.btnPaymentResultClose;
      MaterialButton btnPaymentResultClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentResultClose == null) {
        break missingId;
      }

      id = R.id.ivPaymentStatusIcon;
      ImageView ivPaymentStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentStatusIcon == null) {
        break missingId;
      }

      id = R.id.tvPaymentId;
      TextView tvPaymentId = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentId == null) {
        break missingId;
      }

      id = R.id.tvPaymentStatusDesc;
      TextView tvPaymentStatusDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentStatusDesc == null) {
        break missingId;
      }

      id = R.id.tvPaymentStatusTitle;
      TextView tvPaymentStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentStatusTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ActivityPaymentResultBinding((LinearLayout) rootView, btnPaymentResultClose,
          ivPaymentStatusIcon, tvPaymentId, tvPaymentStatusDesc, tvPaymentStatusTitle);
    }
    // Converts the numeric ID into its resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
