/*
 * Holds one shared web view config, converts configs to and from JSON, and shows the web view with
 * the stored config. setConfig must run before show, since show does nothing while no config is
 * stored. The stored flags decide between ModelWebViewAct, a dialog with a transparent style, or a
 * plain WebViewDialog. Exits from the web view are passed on as a Bundle with exit set to true, to
 * the action that MixSdk returns for WEBVIEW_EXIT_CODE.
 */
package com.fast.mixsdk.widget.webview

import android.app.Activity
import android.os.Bundle
import com.fast.mixsdk.MixSdk
import com.fast.mixsdk.permission.request.ChainTask
import com.fast.mixsdk.utils.Logger
import com.fast.mixsdk.utils.ResourceUtil
import org.json.JSONArray
import org.json.JSONObject

object FastWebViewManager {

    /**
     * Written by setConfig and read by show; it stays null until setConfig is first called.
     */
    private var config: WebViewDialogConfig? = null

    /**
     * Used as the action id to look up when delivering the exit callback.
     */
    private const val WEBVIEW_EXIT_CODE = 10001

    // define WebView related event listener
    private fun bindEventListener() = object : WebViewDialog.EventListener {

        override fun onExit() {
            val bundle = Bundle().apply {
                putBoolean("exit", true)
            }
            // If no action is found for that id, the ?. call skips the callback without any error.
            MixSdk.getActByActId(WEBVIEW_EXIT_CODE)?.invokeCallback(bundle, ChainTask())
        }
    }

    /**
     * parse config bean to json String
     */
    fun configBean2Json(config: WebViewDialogConfig): String {
        // If any put fails, the stack trace is printed and the empty string below is returned
        // instead of throwing.
        try {
            return JSONObject().apply {
                put("url", config.url)
                put("tittle", config.tittle)
                put("isModal", config.isModal)
                put("orientation", config.orientation)
                put("isNeedShowBar", config.isNeedShowBar)
                // The list is wrapped in a JSONArray so that configJson2Bean can read it back with
                // getJSONArray.
                put("displayBtns", JSONArray(config.displayBtns))
                put("absoluteWidth", config.absoluteWidth)
                put("absoluteHeight", config.absoluteHeight)
                put("widthScale", config.widthScale)
                put("heightScale", config.heightScale)
                put("presetSize", config.presetSize)
                put("transparent", config.transparent)
            }.toString()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return ""
    }

    /**
     * parse json String to bean
     */
    fun configJson2Bean(json: String): WebViewDialogConfig {
        Logger.i("WebViewConfigJson: $json")
        // Stays the default config if any key is missing or has the wrong type, because the getter
        // throws before the builder result is assigned.
        var config = WebViewDialogConfig()
        try {
            JSONObject(json).apply {
                // get display buttons
                val displayTypeJArr = getJSONArray("displayBtns")
                val displayBtns = mutableListOf<String>().apply {
                    // For example, ["a","b"] gives a two-element list in the same order.
                    for (i in 0 until displayTypeJArr.length()) {
                        add(displayTypeJArr.getString(i))
                    }
                }
                // create Dialog Config
                config = WebViewDialogConfig.Builder()
                    .setUrl(getString("url"))
                    .setTittle(getString("tittle"))
                    .isModal(getBoolean("isModal"))
                    .setOrientation(getInt("orientation"))
                    .showBar(getBoolean("isNeedShowBar"))
                    .setDisplayBtns(displayBtns)
                    .setSize(absoluteWidth = getDouble("absoluteWidth"), absoluteHeight = getDouble("absoluteHeight"))
                    .setScale(widthScale = getDouble("widthScale"), heightScale = getDouble("heightScale"))
                    .setPresetSize(getString("presetSize"))
                    .setTransparent(getBoolean("transparent"))
                    .build()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.w("Parse WebViewConfig error ${t.message}")
        }
        return config
    }

    /**
     *  set webView dialog config
     */
    fun setConfig(config: WebViewDialogConfig) = apply {
        this.config = config
    }

    /**
     *  set webView dialog config
     */
    fun setConfig(config: String) = apply {
        // A malformed string still replaces the stored config, with the default config built by
        // configJson2Bean.
        this.setConfig(configJson2Bean(config))
    }

    /**
     * show web view
     */
    fun show(context: Activity) {
        if (config == null) {
            Logger.e("Must call setConfig() before call show()")
            return
        }
        Logger.i(config.toString())
        // The !! is needed because config is a mutable property, so Kotlin cannot smart-cast it
        // after the null check.
        if (config!!.isModal) {//create model web view
            ModelWebViewAct().startModelWebView(context, config!!, bindEventListener())
        } else {
            //create web view dialog
            if (config!!.transparent) { //create trans web view dialog
                // Transparent dialogs get a style resource looked up by name, while the call below
                // keeps WebViewDialog's default style.
                WebViewDialog(context, config!!, bindEventListener(), ResourceUtil.getStyle(context, "fast_mixsdk_custom_dialog_style")).show()
            } else {
                WebViewDialog(context, config!!, bindEventListener()).show()//normal webview style
            }
        }
    }
}
