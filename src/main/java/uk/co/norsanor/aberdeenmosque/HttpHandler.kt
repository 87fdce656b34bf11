package uk.co.norsanor.aberdeenmosque

import android.util.Log
import java.io.IOException
import java.net.URL

/**
 * Fetches a page from the mosque's server.
 */
class HttpHandler {

    /** GETs [reqUrl] and returns the body, or null when there is none (no answer, an error, or empty). */
    fun makeServiceCall(reqUrl: String): String? {
        return try {
            // readText reads the whole body as UTF-8; an empty body becomes null, just like a
            // failed request.
            URL(reqUrl).readText().ifEmpty { null }
        } catch (e: IOException) {
            Log.e("HttpHandler", "No answer from $reqUrl: $e")
            null
        }
    }
}
