/*
 * Binds the video call layout: an error text view, a loading progress bar and the root
 * FrameLayout, which also serves as the call container. The inflate overloads inflate the layout
 * and pass its root to bind. bind looks up the two child views by ID and throws a
 * NullPointerException naming the first one absent. Only those two lookups can fail, because the
 * container needs no lookup.
 */
package cl.quanolio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cl.quanolio.app.R;

public final class ActivityVideoCallBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView errorMessage;

  public final ProgressBar loadingIndicator;

  public final FrameLayout videoCallContainer;

  private ActivityVideoCallBinding(FrameLayout rootView, TextView errorMessage,
      ProgressBar loadingIndicator, FrameLayout videoCallContainer) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.loadingIndicator = loadingIndicator;
    this.videoCallContainer = videoCallContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityVideoCallBinding inflate(LayoutInflater inflater) {
    // With no parent, the root receives no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  public static ActivityVideoCallBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that root is the layout's own FrameLayout, which bind needs.
    // Adding to the parent happens on the next lines instead, and a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityVideoCallBinding bind(View rootView) {
    int id;
    // A null result from either lookup leaves this block early, with id still set to the ID that
    // failed.
    missingId: {
      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root view itself is the video call container.
      FrameLayout videoCallContainer = (FrameLayout) rootView;

      // rootView and videoCallContainer are the same object, so views added to the container
      // become direct children of the root, next to the error message and loading indicator. A
      // root that is not a FrameLayout fails the cast with ClassCastException.
      return new ActivityVideoCallBinding((FrameLayout) rootView, errorMessage, loadingIndicator,
          videoCallContainer);
    }
    // Turns the failed numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
