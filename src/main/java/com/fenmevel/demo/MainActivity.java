/*
 * Demo activity that drives the SDK by hand, one button per call. Pressing init configures YLAPI
 * and registers the one callback object, which reports init, login, logout, pay and exit results
 * back into this screen. The other buttons call login, switch, logout, pay, role submission,
 * account cancellation and info lookups. Every lifecycle, intent, activity-result and permission
 * callback is passed on to YLAPI after super. The window is made fullscreen and landscape is
 * requested at init.
 */
package com.fenmevel.demo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fdd.yzcs.R;
import com.fenmevel.core.YLAPI;
import com.fenmevel.core.YLManager;
import com.fenmevel.core.YLPayParams;
import com.fenmevel.core.YLToken;
import com.fenmevel.core.YLUserExtraData;
import com.fenmevel.core.service.utils.MD5;
import com.fenmevel.core.utils.LogUtil;
import com.fenmevel.core.utils.ScreenUtils;
import com.fenmevel.core.utils.ToastUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "YLSDK";
    private Button btnInit;
    private Button btnLogin;
    private Button btnSwitch;
    private Button btnLog;
    private Button btnPay;
    private Button btnCreateRole;
    private Button btnLogout;
    private TextView tvUserName;
    private EditText goldEditText;
    private Button btnCustom,btnCancel,btnUserinfo,btnProtocol,btnPrivacy;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        final Window window = getWindow();
        // The fullscreen flag plus layout-fullscreen let content draw under the status bar. On
        // Android 9 and later, the short-edges cutout mode also extends it into a display cutout.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        LogUtil.i("onCreate:" );
        LogUtil.d("isTaskRoot:" + isTaskRoot());


        setContentView(R.layout.activity_main);

        // All buttons share this activity as their click listener, and onClick tells them apart by
        // view id.
        btnInit = findViewById(R.id.btn_init);
        btnInit.setOnClickListener(this);
        btnLogin = findViewById(R.id.btn_login);
        btnSwitch = findViewById(R.id.btn_switch);
        btnLog = findViewById(R.id.btn_log);
        btnPay = findViewById(R.id.btn_pay);

        tvUserName = findViewById(R.id.tv_username);

        btnCreateRole = findViewById(R.id.btn_create_role);
        btnLogout = findViewById(R.id.btn_logout);

        goldEditText = findViewById(R.id.et_gold);
        btnCancel = findViewById(R.id.btn_cancel);

        btnLogin.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnCreateRole.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);
        btnLog.setOnClickListener(this);
        btnCustom = findViewById(R.id.btn_custom);
        btnCustom.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        btnUserinfo = findViewById(R.id.btn_info);
        btnProtocol = findViewById(R.id.btn_protocol);
        btnPrivacy = findViewById(R.id.btn_privacy);
        btnUserinfo.setOnClickListener(this);
        btnProtocol.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);





        final View decorView= getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange (int visibility) {
            }
        });

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            // Any message, whatever its what value, hides the navigation bar.
            ScreenUtils.hideNavigationBer(MainActivity.this);
        }
    };
    /** 隐藏导航栏 */
    private void  delayedHide(final int delayMillis) {
        // Removing a pending message 0 first makes repeated calls restart the delay, so only the
        // last request in a burst triggers the hide.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0,delayMillis);
    }



    private void initSDK(){
        // Logging and landscape orientation are set before initSDK is called.
        YLAPI.getInstance().setLogDebug(true);
        YLAPI.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        // The only place a callback is given to YLAPI, so results below arrive only after the init
        // button has been pressed.
        YLAPI.getInstance().initSDK(this, new YLAPI.SDKCallBack() {

            @Override
            public void onInitResult(int code) {

                if (code == 0){
                    LogUtil.i(TAG, "init success");
                    ToastUtils.toastShow(MainActivity.this,"init success");
                } else {
                    LogUtil.i(TAG, "init fail");
                }
            }

            @Override
            public void onLoginResult(YLToken token) {
                LogUtil.i(TAG, "get token result, " + " tokenInfo : " + token.toString());
                // Code 0 is success. Anything else shows the token's message and leaves the label
                // unchanged.
                if (token.getCode() == 0) {
                    //登录成功
                    tvUserName.setText("用户名：" + token.getUsername());
                    LogUtil.i(TAG, "userid:" + token.getUserID());
                    LogUtil.i(TAG, "username:" + token.getUsername());
                    String sign = token.getSign();
                    LogUtil.i(TAG, "sign : " + sign);
                    // The literal prefix, the user ID and the literal suffix are joined with no
                    // separator; for user ID 42 the hashed text is "642YOUR_APP_KEY". The MD5 is
                    // only logged beside the token's sign, and nothing here compares the two.
                    String data = "6" + token.getUserID() + "YOUR_APP_KEY";
                    String md5Str = MD5.getMD5String(data);
                    LogUtil.i(TAG, "md5 : " + md5Str);
                } else {
                    ToastUtils.toastShow(MainActivity.this,token.getMsg());
                    LogUtil.i(TAG, "get Token fail");
                }
            }

            @Override
            public void onLogoutResult(int code) {
                // Logged for every code, but only 0 and 10 reset the username label.
                LogUtil.i(TAG, "logout success");
                if (code == 0 || code == 10) {
                    tvUserName.setText("未登录");
                }
            }

            @Override
            public void onPayResult(int code) {
                // Only -153, -150 and -152 produce a toast, with the texts shown. Any other pay
                // code is ignored.
                if(code == -153){
                    Toast.makeText(MainActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                }else if(code == -150){
                    Toast.makeText(MainActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                }else if(code == -152){
                    Toast.makeText(MainActivity.this,"支付取消",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExit() {
                // System.exit(0) ends the whole process, not just this activity, so nothing after
                // it runs.
                finish();
                System.exit(0);
            }
        });

        // Forwarded here instead of from onCreate because the SDK is set up only on button press,
        // after the activity's own onCreate has finished.
        YLAPI.getInstance().onCreate(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == btnInit.getId()){
            initSDK();
        }else if(v.getId() == btnPay.getId()){
            pay();
        }else if(v.getId() == btnLogin.getId()){
            YLAPI.getInstance().login(MainActivity.this);
        }else if(v.getId() == btnSwitch.getId()){
            // The label is cleared first; onLoginResult fills it again when the new account logs
            // in.
            tvUserName.setText("");
            YLAPI.getInstance().switchAccount(MainActivity.this);
        }else if(v.getId() == btnLogout.getId()){
            // Pressing logout while logged out does nothing.
            if(YLAPI.getInstance().isLogged()) {
                YLAPI.getInstance().logout(MainActivity.this);
            }
        }else if(v.getId() == btnCreateRole.getId()){
            submitExtendData();
        }else if(v.getId() == btnCustom.getId()){
            // The custom dialog is opened through YLManager directly, not YLAPI, and only after
            // the login check.
            if(!YLAPI.getInstance().isLogged()){
                ToastUtils.toastShow(MainActivity.this,"请先登录");
                return;
            }

            YLManager.getInstance().showCustomDialog(MainActivity.this);
        }else if(v.getId() == btnCancel.getId()){
            YLAPI.getInstance().cancleAccount(MainActivity.this);
        }else if(v.getId() == btnUserinfo.getId()){
            ToastUtils.toastShow(MainActivity.this,YLAPI.getInstance().getUserInfo().toString());
        }else if(v.getId() == btnProtocol.getId()){
            ToastUtils.toastShow(MainActivity.this,YLAPI.getInstance().getProtocol());
        }else if(v.getId() == btnPrivacy.getId()){
            ToastUtils.toastShow(MainActivity.this,YLAPI.getInstance().getPrivacy());
        }
    }

    @Override
    public void onBackPressed() {
        // Exit is requested before super, whose default behaviour finishes the activity.
        YLAPI.getInstance().exit(MainActivity.this);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            YLAPI.getInstance().exit(MainActivity.this);
        }
        // Returns false for every key, back included, so the event is reported as unhandled even
        // after exit has been requested.
        return false;
    }

    private void pay() {
        // Price stays 0 when the field is empty. Text that Float.valueOf cannot parse shows a
        // toast and returns before any order is built.
        float price = 0;
        String money = goldEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(money)) {
            try {
                price = Float.valueOf(money);
            } catch (NumberFormatException e) {
                ToastUtils.toastShow(MainActivity.this, "bad amount: " + money);
                return;
            }
        }



        YLPayParams ylPayParams = new YLPayParams();
        // Converts yuan to fen, so 6.5 becomes 650.0. A typed zero or an empty field is sent as 1
        // rather than 0.
        ylPayParams.setMoney(price != 0 ? price * 100 : 1);//元转分充值金额  传执行参数（如，产品单价或app配置的单价）
        ylPayParams.setCburl("https://pay.example/demos/notice");//充值成功回到游戏服的通知url
        // The current time in milliseconds, so the attach string differs between presses unless
        // two fall in the same millisecond.
        ylPayParams.setAttach("" + System.currentTimeMillis()); //订单附加信息
        ylPayParams.setSid("1");//定单结果通知方游戏服的服务器id
        ylPayParams.setServername("区服1");//游戏区服名称
        ylPayParams.setRoleid("1001");//游戏角色id
        ylPayParams.setRolename("小妙");//游戏角色名称
        ylPayParams.setRoleLevel(1);
        ylPayParams.setProductid("6");//产品id
        ylPayParams.setProductdesc("砖石宝箱648");//产品描述
        ylPayParams.setProductname("大宝剑");//产品名称
        ylPayParams.setVip("12");
        ylPayParams.setIstest(1);

        // The outcome comes back through onPayResult, registered in initSDK.
        YLAPI.getInstance().pay(MainActivity.this, ylPayParams);
    }

    private void copyLog() {
    }

    //上传角色数据
    private void submitExtendData() {
        YLUserExtraData userExtraData = new YLUserExtraData();
        userExtraData.setDataType(3);
        userExtraData.setServerID("1");//该值请填为纯整数数字
        userExtraData.setServerName("区服1");//区服名称
        userExtraData.setRoleName("小妙");//角色角色名
        userExtraData.setRoleLevel(1);//角色等级,该值请填为纯整数数字
        userExtraData.setRoleID("1001");//游戏角色id,该值请填为纯整数数字
        userExtraData.setMoneyNum("0");//角色现有游戏币数量,该值请填为纯整数数字
        // Integer division turns milliseconds into seconds, so 1700000000999 becomes 1700000000.
        userExtraData.setRoleCreateTime(System.currentTimeMillis()/1000);//角色创建时间（秒时间戳），该值请填为纯整数数字
        //--------------------公会部分----------------------
        userExtraData.setGuildId("GH10001");//角色公会
        userExtraData.setGuildName("公会名称");//角色公会名称
        userExtraData.setGuildLevel("100");//帮派等级
        userExtraData.setGuildLeader("公会会长名");//帮派会长
        //-------------------角色部分-----------------------
        userExtraData.setPower(123123);//角色战力
        userExtraData.setProfessionid(123);//角色职业id
        userExtraData.setProfession("职业名称");//角色职业名
        userExtraData.setGender("性别");//角色性别
        userExtraData.setProfessionroleid(123);//角色职业称号id
        userExtraData.setProfessionrolename("职业称号");//角色职业称号名
        userExtraData.setVip(9);//角色VIP等级
        userExtraData.setGuildroleid(123);//帮派称号id
        userExtraData.setGuildrolename("帮派称号名称");//帮派称号名

        // Shows the object's toString in a toast just before submitting it.
        Toast.makeText(this, "" + userExtraData, Toast.LENGTH_SHORT).show();
        YLAPI.getInstance().submitExtendData(this, userExtraData);
    }

    //注意事项：onStart，onPause，onResume，onStop，onDestroy，onConfigurationChanged均为必接
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i("onstart");
        // Each lifecycle override calls super first, then hands this activity to the YLAPI method
        // of the same name.
        YLAPI.getInstance().onStart(this);
    }
    //---------------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("onPause");
        YLAPI.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("onResume");
        YLAPI.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed on unchanged together with this activity.
        YLAPI.getInstance().onNewIntent(this,intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("onStop");
        YLAPI.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("onDestroy");
        YLAPI.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i("onRestart");
        YLAPI.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes reach YLAPI after the activity has applied them through super.
        YLAPI.getInstance().onConfigurationChanged(this,newConfig);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // YLAPI gets the same Bundle after super has written the activity's own state into it.
        YLAPI.getInstance().onSaveInstanceState(this,outState);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on unchanged, so YLAPI sees results for requests started
        // from this activity.
        YLAPI.getInstance().onActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to YLAPI with the arrays exactly as the system delivered them.
        YLAPI.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }
}
