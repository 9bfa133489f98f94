/*
 * Plain Exception subtype that carries only a message and adds no fields.
 */
package cl.quanolio.app.data.repository

class EmergencyContactRequiredException(
    message: String
) : Exception(message)
