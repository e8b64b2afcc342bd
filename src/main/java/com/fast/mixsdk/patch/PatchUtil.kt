/*
 * Manages a downloadable .dex patch. downLoadPatch sends the SDK version, the Android API level
 * and the MD5 of the current patch to a server. Depending on the reply, it either deletes a patch
 * from the external patch directory or downloads a new one into the external cache and hands the
 * finish to PatchDownloadCallback. getCurrPatchFile and getCurrPatchFilePatch find the installed
 * patch by file name, and resolveInDir keeps every file name from the server inside its target
 * directory.
 */
package com.fast.mixsdk.patch

import android.content.Context
import android.os.Build
import android.util.Log
import com.fast.mixsdk.request.Callback
import com.fast.mixsdk.request.downloadFile
import com.fast.mixsdk.request.request
import com.fast.mixsdk.utils.crypto.MD5Util
import java.io.File
import org.json.JSONObject

private const val TAG = "PatchUtil"


private const val SOURCE_DIR = "patch"
private const val OPTIMIZE_DIR = "odex"
private const val PATCH_PREFIX = "patch"
private const val DEX_SUFFIX = ".dex"

/**
 * Canonicalizes both paths, which resolves ".." and symbolic links, and accepts the target only if
 * it lies strictly below base. For example, base /data/patch with "../odex/x.dex" resolves to
 * /data/odex/x.dex and returns null.
 */
private fun resolveInDir(baseDir: String, fileName: String): File? {
    val base = File(baseDir).canonicalFile
    val target = File(base, fileName).canonicalFile
    return if (target.path.startsWith(base.path + File.separator)) target else null
}

fun getOptimizeDir(context: Context): File {
    // getDir creates the directory if needed and keeps it in app-private storage.
    return context.getDir(OPTIMIZE_DIR, Context.MODE_PRIVATE)
}

fun getPatchDir(context: Context): File? {
    // Returns null when shared storage is unavailable; the callers below apply !! and then throw
    // in that case.
    return context.getExternalFilesDir(SOURCE_DIR)
}


fun downLoadPatch(context: Context, mySdkVersion: String) {
    val savePath = context.applicationContext.externalCacheDir!!.absolutePath

    val contextPatchPath = context.applicationContext.getExternalFilesDir(SOURCE_DIR)!!.absolutePath

    val currPatchFile = getCurrPatchFile(context, mySdkVersion)
    // When no matching patch exists, the literal "nofile" is sent as patch_md5 instead of a hash.
    val currPatchMd5: String = if (currPatchFile != null) MD5Util.MD5(currPatchFile.readBytes()) else "nofile"

    // The fast.patch.url system property overrides the request URL; otherwise the built-in default
    // is used.
    val url = System.getProperty("fast.patch.url", "https://192.168.2.23:8555/sdk/downloadPatch?")
    val param = HashMap<String, String>()
    param["my_sdk_version"] = mySdkVersion
    param["android_sdk_version"] = Build.VERSION.SDK_INT.toString()
    param["patch_md5"] = currPatchMd5
    request(url, null, param, callback = object : Callback() {
        override fun onError(errorMsg: String) {
            Log.e(TAG, "errorMsg:" + errorMsg)
        }

        override fun onSuccess(data: JSONObject) {
            // A response without an integer type ends handling here; type values other than 1 and
            // 2 fall through the when and do nothing.
            val type: Int = try {
                data.getInt("type")
            } catch (e: Exception) {//返回空类型，不需要下载后的操作
                e.printStackTrace()
                return
            }

            when (type) {
                2 -> {
                    try {
                        val filename = data.getString("filename")
                        // The delete runs only for a name that resolves inside the patch
                        // directory; a rejected name or a missing filename key only logs.
                        val target = resolveInDir(contextPatchPath, filename)
                        if (target != null) {
                            target.delete()
                            Log.i(TAG, "\u7248\u672c\u56de\u6eda,\u5220\u9664\u66f4\u65b0\u5305")
                        } else {
                            Log.i(TAG, "\u6587\u4ef6\u540d\u83b7\u53d6\u6709\u8bef\uff0c\u7248\u672c\u56de\u6eda\u5931\u8d25")
                        }
                    } catch (e: Exception) {
                        Log.i(TAG, "\u6587\u4ef6\u540d\u83b7\u53d6\u6709\u8bef\uff0c\u7248\u672c\u56de\u6eda\u5931\u8d25")
                    }
                }
                1 -> {

                    try {
                        val fileUrl = data.getString("fileUrl")
                        val fileName = data.getString("filename")

                        // The name is checked against the cache directory before downloading, so
                        // the file is never written outside it. The whole response object goes to
                        // PatchDownloadCallback together with the context.
                        if (resolveInDir(savePath, fileName) == null) {
                            Log.e(TAG, "invalid filename: $fileName")
                            return
                        }

                        downloadFile(
                            fileUrl,
                            savePath, fileName, callback = PatchDownloadCallback(data, context)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }

        override fun onSuccess(data: String) {
        }
    })
}


/**
 * Returns the first file whose name starts with "patch", contains the version and ends with
 * ".dex". The version check is a substring test, so version "1.2" also matches "patch_1.2.10.dex",
 * and when several files match, the listFiles order decides which one is returned.
 */
fun getCurrPatchFile(context: Context, mySDKVersion: String): File? {

    val patchDir = getPatchDir(context)!!
    if (!patchDir.exists()) {
        Log.i(TAG, "\u8865\u4e01\u76ee\u5f55\u4e0d\u5b58\u5728")

        return null
    }

    val patchFiles = patchDir.listFiles()!!
    val matchedFiles = ArrayList<File>()
    patchFiles.forEach {

        val name = it.name
        val prefixFlag = name.startsWith(PATCH_PREFIX)
        val versionFlag = name.contains(mySDKVersion)
        val suffixFlag = name.endsWith(DEX_SUFFIX)

        if (prefixFlag and versionFlag and suffixFlag)
            matchedFiles.add(it)
    }
    if (matchedFiles.isNotEmpty()) {
        return matchedFiles[0]
    }
    return null
}
/**
 * Applies the same name rules as getCurrPatchFile but returns the absolute path, or an empty
 * string when the directory or a match is missing.
 */
fun getCurrPatchFilePatch(context: Context, mySDKVersion: String): String {

    val result = StringBuilder()

    val patchDir = getPatchDir(context)!!
    if (!patchDir.exists()) {
        Log.i(TAG, "\u8865\u4e01\u76ee\u5f55\u4e0d\u5b58\u5728")

        return ""
    }

    val patchFiles = patchDir.listFiles()!!
    val matchedFiles = ArrayList<File>()
    patchFiles.forEach {

        val name = it.name
        val prefixFlag = name.startsWith(PATCH_PREFIX)
        val versionFlag = name.contains(mySDKVersion)
        val suffixFlag = name.endsWith(DEX_SUFFIX)

        if (prefixFlag and versionFlag and suffixFlag)
            matchedFiles.add(it)
    }
    if (matchedFiles.isNotEmpty()) {
        result.append(matchedFiles[0].absolutePath)
    }

    return result.toString()
}
