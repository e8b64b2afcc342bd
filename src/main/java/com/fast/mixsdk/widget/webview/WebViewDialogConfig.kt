/*
 * The defaults give a full-screen page with a bar, a single close button and unspecified
 * orientation. The Builder writes into one config that build returns as it is, so setter calls
 * made on the same builder after build still change the returned config.
 */
package com.fast.mixsdk.widget.webview

import android.content.pm.ActivityInfo

/**
 * How a web page shows: sized by absoluteWidth/Height (pixels), else by widthScale/heightScale of the screen,
 * else by presetSize ("small", "medium" or "full"); displayBtns names the bar's buttons ("back", "refresh", "close").
 */
data class WebViewDialogConfig(
    var url: String = "",
    var tittle: String = "",
    var isModal: Boolean = false,
    var orientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
    var isNeedShowBar: Boolean = true,
    var displayBtns: List<String> = listOf("close"),
    var absoluteWidth: Double = 0.0,
    var absoluteHeight: Double = 0.0,
    var widthScale: Double = 0.0,
    var heightScale: Double = 0.0,
    var presetSize: String = "full",
    var transparent: Boolean = false
) {

    class Builder {
        /**
         * Every setter returns this builder so calls chain, and each overwrites its field, so the
         * last call wins.
         */
        private val config = WebViewDialogConfig()

        fun setUrl(url: String) = apply { config.url = url }

        fun setTittle(tittle: String) = apply { config.tittle = tittle }

        fun isModal(isModal: Boolean) = apply { config.isModal = isModal }

        fun setOrientation(orientation: Int) = apply { config.orientation = orientation }

        fun showBar(show: Boolean) = apply { config.isNeedShowBar = show }

        fun setDisplayBtns(displayBtns: List<String>) = apply { config.displayBtns = displayBtns }

        /**
         * Pixel sizes; a side whose value is 0 or less falls back to its scale and then to
         * presetSize.
         */
        fun setSize(absoluteWidth: Double, absoluteHeight: Double) = apply {
            config.absoluteWidth = absoluteWidth
            config.absoluteHeight = absoluteHeight
        }

        /**
         * Fractions of the screen, such as 0.5 for half, used only for a side without an absolute
         * size.
         */
        fun setScale(widthScale: Double, heightScale: Double) = apply {
            config.widthScale = widthScale
            config.heightScale = heightScale
        }

        fun setPresetSize(presetSize: String) = apply { config.presetSize = presetSize }

        fun setTransparent(transparent: Boolean) = apply { config.transparent = transparent }

        fun build() = config
    }
}
