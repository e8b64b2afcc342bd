/*
 * Only onSuccess acts: progress is ignored and a failed download is just logged. It reads the file
 * named by the filename key, hashes all of it in memory and compares with the md5 key. A missing
 * md5 key reads as an empty string, which never equals the 32-character hash, so such a file is
 * deleted.
 */
package com.fast.mixsdk.patch

import android.content.Context
import android.util.Log
import com.fast.mixsdk.request.DownloadCallback
import com.fast.mixsdk.utils.crypto.MD5Util
import java.io.File
import org.json.JSONObject

/**
 * Takes the patch that downLoadPatch downloaded into the external cache folder: when its MD5 is the one the
 * server's answer ([data]) gives, it moves into the patch folder under its filename; else it is deleted.
 */
class PatchDownloadCallback(private val data: JSONObject, private val context: Context) : DownloadCallback {

    override fun onProgress(currentLength: Int, totalLength: Int) {}

    override fun onSuccess() {
        val name = data.getString("filename")
        val file = File(context.applicationContext.externalCacheDir, name)
        if (MD5Util.MD5(file.readBytes()) != data.optString("md5")) {
            file.delete()
            Log.e("PatchDownloadCallback", "patch check failed: $name")
            return
        }
        // Copies with overwrite, then deletes the cached copy, so an earlier patch of the same
        // name is replaced.
        val target = file.copyTo(File(getPatchDir(context), name), true)
        file.delete()
        Log.i("PatchDownloadCallback", "patch ready: $target")
    }

    override fun onError(errorMsg: String) {
        Log.e("PatchDownloadCallback", "patch download failed: $errorMsg")
    }
}
