/*
 * Holds shared integer codes and string keys for the SDK: message codes, the HTTP success code,
 * meta-data tag names for app and channel configuration, privacy-agreement keys and SDK version
 * values.
 */
package com.fast.mixsdk.constants;

public class Constants {

    //实名认证结果
    public final static int MSG_AUTH_RESULT = 555;


    public final static int MSG_SWITCH_RESULT = 556;

    public final static int MSG_GETORDER_RESULT = 557;

    //http请求成功码，默认为1
    public final static int HTTP_RESULT_OK = 1;


    //配置MetaDat标签
    public final static String NAME_APPID_TAG = "FAST_APPID";//平台分配的游戏appid
    public final static String NAME_APPKEY_TAG = "FAST_APPKEY";//平台分配的游戏appkey
    public final static String NAME_APPSECRETEKEY_TAG = "FAST_APP_SECRETE_KEY";//平台分配的游戏secrete_key
    public final static String NAME_CHANNELID_TAG = "FAST_CHANNELID";//平台分配的渠道ID
    public final static String NAME_CHANNEL_NAME_TAG = "FAST_CHANNEL_NAME";//平台分配的渠道名称
    public final static String NAME_SUBCHANNEL_NAME_TAG = "FAST_SUBCHANNEL_NAME";//平台分配的子渠道名称
    public final static String NAME_SUBCHANNELID_TAG = "FAST_SUB_CHANNELID";//平台分配的子渠道ID
    public final static String NAME_CHANNEL_TAG = "FAST_CHANNEL_TAG";//特化渠道标记
    /**
     * Further meta-data keys for the channel version name and version code.
     */
    public final static String NAME_CHANNEL_VERSION_TAG = "FAST_CHANNEL_VERSION";
    public final static String NAME_CHANNEL_VERSIONCODE_TAG = "FAST_CHANNEL_VERSIONCODE";
    public final static String NAME_ORIENTATION_TAG = "isLandscape";//是否是横版

    public final static String NAME_GAMENAME_TAG = "gameName";//应用游戏名称
    public final static String APP_GAME_NAME = "Fast_Game_Application";//应用游戏名称

    /**
     * Key that holds whether the user has accepted the privacy agreement.
     */
    public final static String IS_AGREE_PRIVACY = "IS_AGREE_PRIVACY_AGR";// 是否同意了隐私协议
    public final static String NAME_LOG_ENABLE = "LOG_ENABLE";//Log输出开关




    /**
     * Names used to load the privacy text, its title and its two button labels.
     */
    public final static String PRIVACY_INFO = "privacyInfo";//隐私协议文件名
    public final static String PRIVACY_TITTLE = "PRIVACY_TITTLE";//隐私协议标题
    public final static String PRIVACY_DENIED_BTN_TEXT = "PRIVACY_DENIED_BTN_TEXT";//隐私协议按钮disagree
    public final static String PRIVACY_AGREE_BTN_TEXT = "PRIVACY_AGREE_BTN_TEXT";//隐私协议按钮agree


    /**
     * Not final, unlike the others, so it can be reassigned at runtime.
     */
    public static int SDK_VERSION_CODE = 1;//SDK版本号
    public final static String SDK_VERSION_NAME = "2.0.5";//基础sdk版本


    /**
     * 默认包名
     */
    public final static String DEFAULT_PKG_NAME = "com.fast.mixsdk";
}
