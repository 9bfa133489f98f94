/*
 * Shows remote images in Compose through Coil, first rewriting each raw URL so that relative paths
 * and backend-internal hosts point at one public media base. The two public composables, a
 * circular avatar and a framed image with a fixed aspect ratio, follow the same steps. Each
 * normalizes the URL, shows a shimmer while loading and crops the loaded image to fill its frame.
 * Each shows the same local placeholder (a monogram or a title card) whether the URL is null or
 * blank or the load fails, so both cases look alike.
 */
package cl.quanolio.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.quanolio.app.ui.theme.GudiLogoGradient
import cl.quanolio.app.ui.theme.gudiShimmer
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest

/**
 * The trailing slash is trimmed before paths are joined on, so a path starting with "/" never
 * produces a double slash.
 */
private const val GUDI_MEDIA_BASE = "https://media.example/"

// Turns relative paths and backend-internal hosts into public media URLs.
fun normalizeGudiMediaUrl(rawUrl: String?): String? {
    // Null, "" and whitespace-only input all collapse to an empty string, so one blank check
    // covers them; returning null tells callers to skip the request and show their fallback.
    val url = rawUrl?.trim().orEmpty()
    if (url.isBlank()) return null
    val base = GUDI_MEDIA_BASE.trimEnd('/')
    return when {
        url.startsWith("/") -> "$base$url"
        url.startsWith("http://web:8000") -> "$base${url.removePrefix("http://web:8000")}"
        url.startsWith("http://localhost:8000") -> "$base${url.removePrefix("http://localhost:8000")}"
        url.startsWith("http://127.0.0.1:8000") -> "$base${url.removePrefix("http://127.0.0.1:8000")}"
        else -> url
    }
}

/**
 * Circular avatar with a gradient ring; the default 72dp sets the outer diameter, including the
 * ring.
 */
@Composable
fun GudiDoctorAvatar(
    photoUrl: String?,
    initials: String,
    contentDescription: String,
    modifier: Modifier = Modifier,
    size: Dp = 72.dp,
) {
    val cleanUrl = normalizeGudiMediaUrl(photoUrl)
    // The border is drawn at full size, and the 2dp padding is applied before the clip, so the
    // photo sits inside the ring instead of covering it. The semantics description sits on the
    // Box, so it applies to the fallback too.
    Box(
        modifier = modifier
            .size(size)
            .border(2.dp, GudiLogoGradient, CircleShape)
            .padding(2.dp)
            .clip(CircleShape)
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        if (cleanUrl != null) {
            // Context is read only when a request is actually built; it is required by
            // ImageRequest.Builder.
            val context = LocalContext.current
            val request = ImageRequest.Builder(context)
                .data(cleanUrl)
                .crossfade(true)
                .build()
            // The error slot reuses the monogram, so a failed load looks the same as a missing
            // URL. Crop fills the circle and trims the edges of non-square photos.
            SubcomposeAsyncImage(
                model = request,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                loading = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .gudiShimmer(shape = CircleShape),
                    )
                },
                error = {
                    AvatarMonogramFallback(initials = initials, size = size)
                },
                contentScale = ContentScale.Crop,
            )
        } else {
            AvatarMonogramFallback(initials = initials, size = size)
        }
    }
}

/**
 * The letters are sized at 36% of the avatar diameter, so the default 72dp gives 25.92sp. Blank
 * initials fall back to "G", and maxLines keeps long input on one line.
 */
@Composable
private fun AvatarMonogramFallback(
    initials: String,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primaryContainer, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = initials.ifBlank { "G" },
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = (size.value * 0.36f).sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}

/**
 * Width fills the parent and height follows from aspectRatio; for example, a 360dp width at the
 * default 16:9 gives 202.5dp.
 */
@Composable
fun GudiResilientImage(
    imageUrl: String?,
    contentDescription: String,
    modifier: Modifier = Modifier,
    aspectRatio: Float = 16f / 9f,
    fallbackTitle: String = "Imagen no disponible",
    fallbackSubtitle: String = "Revisa tu conexión a internet",
    shape: Shape = RoundedCornerShape(16.dp),
) {
    val cleanUrl = normalizeGudiMediaUrl(imageUrl)
    // The half-transparent surfaceVariant background stays behind the crossfade and the fallback
    // card, so the frame is never empty while loading.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
            .clip(shape)
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        if (cleanUrl != null) {
            val context = LocalContext.current
            val request = ImageRequest.Builder(context)
                .data(cleanUrl)
                .crossfade(true)
                .build()
            // The shimmer uses the caller's shape, so the loading state matches the clipped frame.
            SubcomposeAsyncImage(
                model = request,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                loading = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .gudiShimmer(shape = shape),
                    )
                },
                error = {
                    ResilientImageFallbackCard(
                        title = fallbackTitle,
                        subtitle = fallbackSubtitle,
                    )
                },
                contentScale = ContentScale.Crop,
            )
        } else {
            ResilientImageFallbackCard(
                title = fallbackTitle,
                subtitle = fallbackSubtitle,
            )
        }
    }
}

/**
 * Fills the whole frame and centers its content vertically and horizontally.
 */
@Composable
private fun ResilientImageFallbackCard(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // A Surface with empty content draws only a 48dp circle with a gradient outline, which
        // serves as a badge above the title.
        Surface(
            modifier = Modifier
                .size(48.dp)
                .border(1.2.dp, GudiLogoGradient, CircleShape),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.surface,
        ) {}
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge,
        )
        // The subtitle and its spacer are left out when the subtitle is blank, so passing "" shows
        // the title alone, with no stray gap.
        if (subtitle.isNotBlank()) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.75f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
