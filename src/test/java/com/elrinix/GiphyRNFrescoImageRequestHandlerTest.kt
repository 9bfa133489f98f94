/*
 * Checks that GiphyRNFrescoImageRequestHandler turns a URI, a header map and a cache choice into a
 * React Native network image request that keeps all three.
 */
package com.elrinix

import android.net.Uri
import cl.quanolio.app.AppTest
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.react.modules.fresco.ReactNetworkImageRequest
import org.junit.Assert.assertEquals
import org.junit.Test

class GiphyRNFrescoImageRequestHandlerTest : AppTest() {
    @Test
    fun theHeadersTravelWithTheRequest() {
        val uri = Uri.parse("https://media.giphy.example/gif.gif")
        val request = GiphyRNFrescoImageRequestHandler().getRequest(uri, mapOf("Authorization" to "Bearer x", "X-Id" to "7"), ImageRequest.CacheChoice.SMALL)
        // The cast fails the test with ClassCastException if another request type comes back, and
        // it smart-casts request for the header checks below.
        request as ReactNetworkImageRequest
        assertEquals(uri, request.sourceUri)
        assertEquals(ImageRequest.CacheChoice.SMALL, request.cacheChoice)
        val headers = request.headers!!
        assertEquals("Bearer x", headers.getString("Authorization"))
        assertEquals("7", headers.getString("X-Id"))
    }
}
