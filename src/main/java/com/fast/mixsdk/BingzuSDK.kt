/*
 * Bridges the FastMixSDK entry points to the YLAPI channel SDK. Calls go out through init, login,
 * logout, pay and submitGameData, and answers come back later through the SDKCallBack built in
 * bindSDKCallback, which turns each channel result into a numeric FastMixSDK.onResult code. Every
 * call reads the shared FastMixSDK context, so init must run first; it also installs the lifecycle
 * forwarder that passes the host activity's events to YLAPI. A successful login is reported as the
 * same uid/sign JSON whether the token was already present or arrives from a fresh login.
 */
package com.fast.mixsdk

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import com.fast.mixsdk.interfaces.IActivityCallback
import com.fast.mixsdk.model.pay.FastPayParams
import com.fast.mixsdk.model.user.FastGameData
import com.fast.mixsdk.utils.FastUtils
import com.fast.mixsdk.utils.Logger
import com.fenmevel.core.YLAPI
import com.fenmevel.core.YLPayParams
import com.fenmevel.core.YLToken
import com.fenmevel.core.YLUserExtraData
import kotlin.system.exitProcess

object BingzuSDK {

    const val TAG = "FastChannel_Xingyao"

    /**
     * Registers the result callback before anything else, then replaces FastMixSDK's
     * activityCallback. The forwarder keeps the activity held by the context at this moment, so it
     * does not see a later change of context.
     */
    fun init() {
        YLAPI.getInstance().initSDK(FastMixSDK.getInstance().context, bindSDKCallback())
        FastMixSDK.getInstance().activityCallback = bindActivityLifeCycle(FastMixSDK.getInstance().context)

    }


    /**
     * If YLAPI already holds a token with code 0, this reports 111 at once without showing a login
     * UI; otherwise it starts the channel login, and the outcome arrives later in onLoginResult.
     */
    fun login() {
        handleLoginState(
            YLAPI.getInstance().userInfo,
            loggedIn = { FastMixSDK.getInstance().onResult(111, it) },
            notLogin = {
                YLAPI.getInstance().login(FastMixSDK.getInstance().context)
            }
        )

    }


    fun logout() {
        YLAPI.getInstance().logout(FastMixSDK.getInstance().context)
    }


    fun pay(payParams: FastPayParams) {
        YLAPI.getInstance().pay(FastMixSDK.getInstance().context, YLPayParams().also {
            it.attach = payParams.orderID
            // A missing payback_url in the extension JSON becomes an empty string rather than an
            // error.
            it.cburl = payParams.extension.optString("payback_url", "")
            it.money = payParams.price
            it.sid = payParams.serverId
            it.servername = payParams.serverName

            it.roleid = payParams.roleId
            it.rolename = payParams.roleName

            it.roleLevel = payParams.roleLevel
            it.productid = payParams.productId
            it.productdesc = payParams.productDesc
            it.productname = payParams.productName
            it.vip = payParams.vip
            // istest is always sent as 0, whatever payParams holds.
            it.istest = 0
        })
    }


    fun submitGameData(gameData: FastGameData) {
        Logger.i(TAG, "reportRoleInfo--> $gameData")
        YLAPI.getInstance().submitExtendData(
            FastMixSDK.getInstance().context,
            YLUserExtraData().also {
                it.dataType = gameData.dataType
                it.roleID = gameData.roleId
                it.roleName = gameData.roleName
                // toInt throws NumberFormatException when roleLevel is not a plain integer, and
                // then nothing is submitted.
                it.roleLevel = gameData.roleLevel.toInt()
                // Keeps only the first 10 characters and parses them as a number, so
                // "1700000000123" becomes 1700000000; a value shorter than 10 characters throws
                // before the data is submitted.
                it.roleCreateTime = gameData.createRoleTime.subSequence(0, 10).toString().toLong()
                it.serverID = gameData.serverId
                it.serverName = gameData.serverName
            })

    }


    /**
     * Sorts a token into logged in or not: a null token and a non-zero code both run notLogin, and
     * only code 0 builds the {uid, sign} JSON that is passed to loggedIn.
     */
    private fun handleLoginState(
        authResult: YLToken?,
        loggedIn: (authResultStr: String) -> Unit,
        notLogin: () -> Unit
    ) {
        return if (authResult == null) {
            Logger.i(TAG, "'YLToken' is null, Not Logged in")
            notLogin.invoke()
        } else {
            if (authResult.code == 0) {
                Logger.i(TAG, "handleLoginState userid: ${authResult.userID}")

                loggedIn.invoke(FastUtils.createJsonDataFormHashMap<String>(HashMap<String, Any>().also {
                    it["uid"] = authResult.userID
                    it["sign"] = authResult.sign
                }))
            } else {
                Logger.i(TAG, "Not Logged in")
                notLogin.invoke()
            }

        }
    }


    private fun bindSDKCallback(): YLAPI.SDKCallBack = object : YLAPI.SDKCallBack {
        override fun onInitResult(resultCode: Int) {
            Logger.i(TAG, "onInitResult: $resultCode")
            // Only code 0 counts as success. The 101 payload carries the channel's agreement and
            // privacy URLs as JSON, and any other code reports 102.
            if (resultCode == 0) {
                val initSuc = FastUtils.createJsonDataFormHashMap<String>(HashMap<String, Any>().also { map ->
                    map["agreement_url"] = YLAPI.getInstance().protocol
                    map["private_url"] = YLAPI.getInstance().privacy
                })
                Logger.i(TAG, "Init Suc: $initSuc")
                FastMixSDK.getInstance().onResult(
                    101, initSuc

                )
            } else {
                FastMixSDK.getInstance().onResult(
                    102, "miaoyue sdk init failed"

                )
            }

        }

        // A null token is reported as 112, the same code as a failed login, so the caller can tell
        // the two cases apart only by the message.
        override fun onLoginResult(authResult: YLToken?) {
            if (authResult == null) {
                Logger.e(TAG, "'YLToken' is null")
                FastMixSDK.getInstance().onResult(112, "miaoyue sdk internal error")
            } else {
                if (authResult.code == 0) {
                    Logger.i(TAG, "onLoginResult userid: ${authResult.userID}")

                    FastMixSDK.getInstance().onResult(
                        111, FastUtils.createJsonDataFormHashMap(
                            HashMap<String, Any>().also {
                                it["uid"] = authResult.userID
                                it["sign"] = authResult.sign
                            })

                    )
                } else {
                    FastMixSDK.getInstance().onResult(112, "Login fail, Please retry")
                }

            }
        }

        override fun onLogoutResult(resultCode: Int) {
            Log.i(TAG, "onLogoutResult resultCode: $resultCode")

            // Both 0 and 10 count as a successful logout (161); every other code gives 162.
            if (resultCode == 0 || resultCode == 10) {
                FastMixSDK.getInstance().onResult(161, "Logout Success")
            } else {

                FastMixSDK.getInstance().onResult(162, "Logout Failed")
            }

        }

        // Success maps to 121, while cancel and fail share 122 and differ only in the message. Any
        // other result code sends no callback at all, so the caller gets no pay result.
        override fun onPayResult(result: Int) {
            when (result) {
                -153 -> {
                    FastMixSDK.getInstance().onResult(121, "Pay Success")
                }
                -152 -> {
                    FastMixSDK.getInstance().onResult(122, "Pay Cancel")
                }
                -150 -> {
                    FastMixSDK.getInstance().onResult(122, "Pay Fail")
                }
                else -> {
                    // Do nothing
                }
            }
        }

        override fun onExit() {
            Log.w(TAG, "Channel invoke exit")
            FastMixSDK.getInstance().context.finish()
            // exitProcess(0) stops the whole process right after finish is requested, so the
            // activity's remaining lifecycle callbacks, such as onDestroy, may never reach YLAPI.
            exitProcess(0)
        }

    }


    /**
     * Activity LifeCycle callback
     */
    private fun bindActivityLifeCycle(activity: Activity) = object : IActivityCallback {
        // Every override passes the activity captured in init, not the caller's instance, to the
        // matching YLAPI hook.
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
            YLAPI.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }

        // Back presses and focus changes are not forwarded, so YLAPI never sees them.
        override fun onBackPressed() {
            // Do nothing
        }

        override fun onWindowFocusChanged(hasFocus: Boolean) {
            // Do nothing

        }

        override fun onNewIntent(intent: Intent?) {
            YLAPI.getInstance().onNewIntent(activity, intent)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            YLAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data)
        }

        override fun onRestart() {
            YLAPI.getInstance().onRestart(activity)
        }

        override fun onDestroy() {
            YLAPI.getInstance().onDestroy(activity)
        }

        override fun onStart() {
            YLAPI.getInstance().onStart(activity)
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            YLAPI.getInstance().onConfigurationChanged(activity, newConfig)
        }

        override fun onResume() {
            YLAPI.getInstance().onResume(activity)
        }

        // savedInstanceState is dropped; YLAPI's onCreate receives only the activity.
        override fun onCreate(savedInstanceState: Bundle?) {
            YLAPI.getInstance().onCreate(activity)
        }

        override fun onPause() {
            YLAPI.getInstance().onPause(activity)
        }

        override fun onStop() {
            YLAPI.getInstance().onStop(activity)
        }

    }


}
