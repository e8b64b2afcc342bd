/*
 * Three HTTP helpers built on HttpURLConnection, each ending in one onError with the exception
 * text or one onSuccess. request builds a GET query and sorts the answer by its JSON code;
 * downloadFile streams the body to disk with progress; uploadFile sends a hand-built multipart
 * body and passes back the raw answer.
 */
package com.fast.mixsdk.request

import com.fast.mixsdk.constants.Constants
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/** Answer of [request]: a JSON answer with code [Constants.HTTP_RESULT_OK] gives its data object, other text the text. */
abstract class Callback {
    abstract fun onError(errorMsg: String)
    abstract fun onSuccess(data: JSONObject)
    abstract fun onSuccess(data: String)
}

interface CommonCallback {
    fun onError(errorMsg: String)
    fun onSuccess(data: String)
}

interface DownloadCallback {
    fun onProgress(currentLength: Int, totalLength: Int)
    fun onSuccess()
    fun onError(errorMsg: String)
}

// These calls block the calling thread; callers run them on worker threads.

/** GET [url] with [params] as its query. */
fun request(url: String, headers: Map<String, String>?, params: Map<String, String>?, callback: Callback) {
    val text = try {
        // Each value is URL-encoded as UTF-8, so name to "a b" gives name=a+b; null params give an
        // empty query.
        val query = params.orEmpty().entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        // Picks the joiner: nothing after a trailing ?, & when the url already has a query, else
        // ?. A url ending in p?x=1 with query a=2 becomes p?x=1&a=2; an empty query still appends
        // the joiner.
        val sep = if (url.endsWith("?")) "" else if ("?" in url) "&" else "?"
        val conn = URL(url + sep + query).openConnection() as HttpURLConnection
        headers?.forEach { (k, v) -> conn.setRequestProperty(k, v) }
        // Reading inputStream sends the request; a status of 400 or above throws here and ends in
        // onError.
        String(conn.inputStream.use { it.readBytes() })
    } catch (e: Exception) {
        callback.onError(e.toString())
        return
    }
    // Text that is not a JSON object becomes null instead of an error, so it still reaches
    // onSuccess as text.
    val json = try { JSONObject(text) } catch (e: Exception) { null }
    // optInt reads a missing or non-numeric code as 0; only a code equal to HTTP_RESULT_OK takes
    // the object path.
    if (json != null && json.optInt("code") == Constants.HTTP_RESULT_OK) {
        // Missing or non-object data gives an empty JSONObject, so this overload never receives
        // null.
        callback.onSuccess(json.optJSONObject("data") ?: JSONObject())
    } else {
        callback.onSuccess(text)
    }
}

/** Downloads [url] into [dir]/[fileName], reporting progress. */
fun downloadFile(url: String, dir: String, fileName: String, callback: DownloadCallback) {
    try {
        val conn = URL(url).openConnection() as HttpURLConnection
        // contentLength is -1 when the server sends no length, and onProgress then receives -1 as
        // the total.
        val total = conn.contentLength
        val file = File(dir, fileName)
        // Creates missing folders so opening the file does not fail for a new dir.
        file.parentFile?.mkdirs()
        conn.inputStream.use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var current = 0
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    current += n
                    // Called after each chunk with the running byte count, such as 8192 and then
                    // 16384, up to the size of the file.
                    callback.onProgress(current, total)
                }
            }
        }
    } catch (e: Exception) {
        // Any failure, including one thrown from onProgress, goes to onError and skips onSuccess.
        callback.onError(e.toString())
        return
    }
    // Reached only after both streams are closed, so the file is complete when onSuccess runs.
    callback.onSuccess()
}

/** Uploads [dir]/[fileName] as multipart form data (part "file", plus [params]); the answer's text goes to onSuccess. */
fun uploadFile(url: String, dir: String, fileName: String, params: Map<String, String>?, callback: CommonCallback) {
    val answer = try {
        // Each part opens with --boundary and the body closes with --boundary--; nanoTime makes
        // the marker differ between calls.
        val boundary = "----FastMixSDK" + System.nanoTime()
        val conn = URL(url).openConnection() as HttpURLConnection
        // doOutput turns the request into a POST and allows writing the body.
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        conn.outputStream.use { out ->
            params?.forEach { (k, v) ->
                out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n".toByteArray())
            }
            // The file part follows all params, under the part name file and the bare fileName as
            // its filename.
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$fileName\"\r\nContent-Type: application/octet-stream\r\n\r\n".toByteArray())
            // The whole file is read into memory in one go and written as the part's content.
            out.write(File(dir, fileName).readBytes())
            // The CRLF ends the file content and the closing delimiter ends the body.
            out.write("\r\n--$boundary--\r\n".toByteArray())
        }
        // Reading the answer completes the request; a status of 400 or above throws into onError,
        // and unlike request the text is passed on unparsed.
        String(conn.inputStream.use { it.readBytes() })
    } catch (e: Exception) {
        callback.onError(e.toString())
        return
    }
    callback.onSuccess(answer)
}
