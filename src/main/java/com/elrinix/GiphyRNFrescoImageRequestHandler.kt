/*
 * Lets the Giphy SDK load images as React Native network requests, so the supplied HTTP headers
 * travel with each request. getRequest builds a Fresco request using the caller's cache choice,
 * and headersToRNMap converts the headers.
 */
package com.elrinix

import android.net.Uri
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.fresco.ReactNetworkImageRequest
import com.giphy.sdk.ui.GiphyFrescoImageRequestHandler

class GiphyRNFrescoImageRequestHandler : GiphyFrescoImageRequestHandler {
  override fun getRequest(
      source: Uri,
      headers: Map<String, String>,
      cacheChoice: ImageRequest.CacheChoice
  ): ImageRequest {
    val requestBuilder =
        ImageRequestBuilder.newBuilderWithSource(source).setCacheChoice(cacheChoice)
    return ReactNetworkImageRequest.fromBuilderWithHeaders(
        requestBuilder,
        headersToRNMap(headers),
    )
  }
}

private fun headersToRNMap(headers: Map<String, String>): ReadableMap {
  val rv = JavaOnlyMap()
  // Each header becomes a string entry, and an empty map yields an empty bridge map.
  headers.forEach { rv.putString(it.key, it.value) }
  return rv
}
