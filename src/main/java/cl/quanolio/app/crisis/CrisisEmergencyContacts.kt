/*
 * Declares five fixed EmergencyContact singletons and collects them in one ordered list, so
 * callers can reference a single line or iterate over all of them.
 */
package cl.quanolio.app.crisis

/**
 * Emergency lines for Chile.
 */
object CrisisEmergencyContacts {
    /**
     * dialableNumber only strips spaces, so the leading * is kept for dialing.
     */
    val SUICIDE_PREVENTION = EmergencyContact(
        title = "Fono Prevención del Suicidio",
        number = "*4141",
        description = "Línea telefónica gratuita y confidencial para personas en riesgo de suicidio o sus cercanos.",
        emoji = "💚",
        availableHours = "24/7"
    )

    /**
     * dialableNumber turns this into 6003607777.
     */
    val SALUD_RESPONDE = EmergencyContact(
        title = "Salud Responde",
        number = "600 360 7777",
        description = "Orientación de salud mental y apoyo médico por profesionales del Ministerio de Salud.",
        emoji = "🏥",
        availableHours = "24/7"
    )

    val SAMU = EmergencyContact(
        title = "SAMU",
        number = "131",
        description = "Ambulancia para emergencias médicas con riesgo vital.",
        emoji = "🚑",
        availableHours = "24/7 · solo urgencias vitales"
    )

    val FONO_FAMILIA = EmergencyContact(
        title = "Fono Familia",
        number = "149",
        description = "Orientación y apoyo ante violencia intrafamiliar.",
        emoji = "👨‍👩‍👧‍👦",
        availableHours = "24/7"
    )

    /**
     * The hours value is free display text, and nothing here parses it.
     */
    val VIOLENCIA_GENERO = EmergencyContact(
        title = "Orientación en violencias de género",
        number = "1455",
        description = "Orientación e información con apoyo psicosocial y jurídico.",
        emoji = "📞",
        availableHours = "Todos los días, 08:00 a 00:00"
    )

    /**
     * Must stay below the entries, because object properties initialize in declaration order and
     * an earlier placement would read uninitialized values.
     */
    val CHILE_EMERGENCY_LINES = listOf(
        SUICIDE_PREVENTION,
        SALUD_RESPONDE,
        SAMU,
        FONO_FAMILIA,
        VIOLENCIA_GENERO
    )
}
