package cl.quanolio.app.ui.theme

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

// Trailing icon used to clear the content of a form field.
internal val ClearFieldIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = "Limpiar campo",
        tint = GudiTextTertiary
    )
}

/**
 * The app's outlined text field. isPassword = true masks the input; format shows the value in
 * another form (RUT, phone). A non-empty enabled field offers a clear button.
 */
@Composable
fun GudiTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    leadingIcon: ImageVector? = null,
    isPassword: Boolean = false,
    format: VisualTransformation = VisualTransformation.None,
    isError: Boolean = false,
    supportingText: String? = null,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        leadingIcon = leadingIcon?.let { { Icon(it, contentDescription = null) } },
        trailingIcon = if (value.isNotEmpty() && enabled) {
            { IconButton(onClick = { onValueChange("") }) { ClearFieldIcon() } }
        } else null,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else format,
        isError = isError,
        supportingText = supportingText?.let { { Text(it) } },
        enabled = enabled,
        singleLine = true,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

/**
 * Chilean RUT as body-DV: everything but digits and K is dropped and K is uppercased, so
 * "12.345.678-k" and "12345678k" both give "12345678-K". Fewer than two characters stay as they are.
 */
fun formatRut(raw: String): String {
    val clean = raw.filter { it.isDigit() || it == 'k' || it == 'K' }.uppercase()
    if (clean.length < 2) return clean
    return "${clean.dropLast(1)}-${clean.last()}"
}

/**
 * Modulo 11 check of a RUT written body-DV (dots allowed): the body's digits from the right are
 * weighted 2 to 7 in turn, and 11 minus the sum modulo 11 is the check digit, with K for 10 and 0
 * for 11.
 */
fun String.isRutValid(): Boolean {
    val clean = replace(".", "").replace("-", "").trim().uppercase()
    if (clean.length < 2) return false
    val body = clean.dropLast(1)
    if (!body.all { it.isDigit() }) return false
    var sum = 0
    body.reversed().forEachIndexed { index, digit -> sum += (digit - '0') * (2 + index % 6) }
    val expected = when (val rest = 11 - sum % 11) {
        11 -> '0'
        10 -> 'K'
        else -> '0' + rest
    }
    return clean.last() == expected
}
