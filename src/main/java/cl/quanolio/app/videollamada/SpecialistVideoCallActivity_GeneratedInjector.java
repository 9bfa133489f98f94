/*
 * Interface with one method for injecting members into a SpecialistVideoCallActivity.
 */
package cl.quanolio.app.videollamada;

public interface SpecialistVideoCallActivity_GeneratedInjector {
  void injectSpecialistVideoCallActivity(SpecialistVideoCallActivity specialistVideoCallActivity);
}
