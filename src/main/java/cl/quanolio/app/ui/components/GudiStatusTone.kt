/*
 * Four tones for styling success, warning, error and informational status.
 */
package cl.quanolio.app.ui.components

enum class GudiStatusTone { SUCCESS, WARNING, ERROR, INFO }
