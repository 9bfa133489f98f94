/*
 * Stand-in for the Giphy SDK's GiphyFrescoImageRequestHandler (the SDK is not served by the
 * registry): the one member that com.elrinix.GiphyRNFrescoImageRequestHandler overrides.
 */
package com.giphy.sdk.ui

import android.net.Uri
import com.facebook.imagepipeline.request.ImageRequest

interface GiphyFrescoImageRequestHandler {
    fun getRequest(
        source: Uri,
        headers: Map<String, String>,
        cacheChoice: ImageRequest.CacheChoice
    ): ImageRequest
}
