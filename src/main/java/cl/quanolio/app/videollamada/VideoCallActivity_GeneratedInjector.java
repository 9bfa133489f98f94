/*
 * Interface with one method for injecting members into a VideoCallActivity.
 */
package cl.quanolio.app.videollamada;

public interface VideoCallActivity_GeneratedInjector {
  void injectVideoCallActivity(VideoCallActivity videoCallActivity);
}
