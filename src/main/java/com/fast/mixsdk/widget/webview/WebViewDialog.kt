/*
 * The init block builds the page and ties every dismissal to onExit. onStart sets the window size
 * each time the dialog starts, from the config and the current screen size. content is shared with
 * ModelWebViewAct, which passes finish as the close action where this dialog passes dismiss.
 */
package com.fast.mixsdk.widget.webview

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The web page of a config in a dialog; closing it calls the listener's onExit.
 */
class WebViewDialog @JvmOverloads constructor(
    activity: Activity,
    private val config: WebViewDialogConfig,
    listener: EventListener,
    themeResId: Int = 0
) : Dialog(activity, themeResId) {

    interface EventListener {
        fun onExit()
    }

    init {
        setContentView(content(activity, config) { dismiss() })
        // Any dismissal, whether by the close button, the back key or code, reaches onExit through
        // this listener.
        setOnDismissListener { listener.onExit() }
    }

    override fun onStart() {
        super.onStart()
        val metrics = context.resources.displayMetrics
        // Width and height are chosen independently, so an absolute width may pair with a scaled
        // height.
        window?.setLayout(
            size(config.absoluteWidth, config.widthScale, metrics.widthPixels),
            size(config.absoluteHeight, config.heightScale, metrics.heightPixels)
        )
    }

    /**
     * Preference is absolute pixels, then a screen fraction, then the preset. With absolute 0 and
     * scale 0.8 on a 1080-pixel width the result is 864; with both 0, medium gives 810, and any
     * preset other than small or medium, full included, gives the whole screen.
     */
    private fun size(absolute: Double, scale: Double, screen: Int): Int = when {
        absolute > 0 -> absolute.toInt()
        scale > 0 -> (screen * scale).toInt()
        else -> (screen * when (config.presetSize) { "small" -> 0.5; "medium" -> 0.75; else -> 1.0 }).toInt()
    }

    companion object {
        /** The bar (title and buttons, when shown) over a WebView on the config's url; also ModelWebViewAct's page. */
        fun content(activity: Activity, config: WebViewDialogConfig, close: () -> Unit): View {
            val web = WebView(activity).apply {
                // Setting a WebViewClient keeps links loading inside this WebView instead of
                // handing them to another app.
                webViewClient = WebViewClient()
                loadUrl(config.url)
            }
            return LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                // The bar is a horizontal row: the title takes the spare width through weight 1,
                // and buttons follow in displayBtns order.
                if (config.isNeedShowBar) addView(LinearLayout(activity).apply {
                    addView(TextView(activity).apply { text = config.tittle }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
                    config.displayBtns.forEach { name ->
                        addView(Button(activity).apply {
                            text = name
                            setOnClickListener {
                                // Only back, refresh and close act; any other name gives a button
                                // that does nothing, and back does nothing on the first page.
                                when (name) {
                                    "back" -> if (web.canGoBack()) web.goBack()
                                    "refresh" -> web.reload()
                                    "close" -> close()
                                }
                            }
                        })
                    }
                })
                // Height 0 with weight 1 lets the page fill whatever space the bar leaves.
                addView(web, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            }
        }
    }
}
