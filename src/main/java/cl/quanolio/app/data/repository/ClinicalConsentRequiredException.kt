/*
 * Exception that carries only a message, with no cause or extra fields.
 */
package cl.quanolio.app.data.repository

class ClinicalConsentRequiredException(message: String) : Exception(message)
