/*
 * startModelWebView keeps the listener in the companion, replacing any earlier one, and passes the
 * config as a JSON string extra. onCreate turns that string back into a config, applies its
 * orientation and shows WebViewDialog's content with finish as the close action.
 */
package com.fast.mixsdk.widget.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * The modal web view: an activity showing the page of the config it is started with; finishing it calls the
 * listener's onExit.
 */
class ModelWebViewAct : Activity() {

    fun startModelWebView(activity: Activity, config: WebViewDialogConfig, listener: WebViewDialog.EventListener) {
        Companion.listener = listener
        activity.startActivity(
            Intent(activity, ModelWebViewAct::class.java).putExtra(CONFIG, FastWebViewManager.configBean2Json(config))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = FastWebViewManager.configJson2Bean(intent.getStringExtra(CONFIG) ?: "")
        requestedOrientation = config.orientation
        setContentView(WebViewDialog.content(this, config) { finish() })
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false when the system destroys the activity for a configuration change,
        // so onExit fires only when the activity really finishes.
        if (isFinishing) listener?.onExit()
    }

    private companion object {
        const val CONFIG = "config"
        var listener: WebViewDialog.EventListener? = null
    }
}
