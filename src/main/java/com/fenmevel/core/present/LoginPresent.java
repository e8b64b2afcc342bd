/*
 * Sends account, phone and WeChat logins, registration, real-name checks and role data to the
 * SDKConnectorImpl singleton, and turns each asynchronous reply into a call on the
 * IActionContainer. The container must be set before any reply arrives. Password-based flows also
 * store the username and password as the current account once they succeed. A failed auto-login
 * falls back to a prefilled login dialog, and real-name verification also reports its outcome
 * through YLManager's success and failure callbacks.
 */
package com.fenmevel.core.present;

import android.app.Activity;
import android.content.Context;

import com.fenmevel.core.SDKConnectorImpl;
import com.fenmevel.core.YLAPI;
import com.fenmevel.core.YLManager;
import com.fenmevel.core.YLUserExtraData;
import com.fenmevel.core.base.IActionContainer;
import com.fenmevel.core.dialog.YJLoginDialog;
import com.fenmevel.core.impl.SDKLoginCredentialsImpl;
import com.fenmevel.core.model.AccountInfo;
import com.fenmevel.core.model.BaseBean;
import com.fenmevel.core.model.UserBean;
import com.fenmevel.core.network.callback.DefaultCallback;
import com.fenmevel.core.network.callback.LoginCallback;
import com.fenmevel.core.utils.StringUtils;
import com.fenmevel.core.utils.ToastUtils;
import com.fenmevel.core.utils.YLSharePreferences;

/**
 * 账号业务控制类
 * 
 */
public class LoginPresent{

	/**
	 * Cast to Activity whenever a progress indicator is shown, so the constructor must receive an
	 * Activity, or register, accountLogin, phoneLogin and realName throw ClassCastException.
	 */
	private Context mContext;  
	/**
	 * Every handler below dereferences this without a null check, so setActionContainer has to run
	 * before the first reply comes back.
	 */
	private IActionContainer mActionContainer;
	
	public LoginPresent(Context context) {
		this.mContext = context;
	}

	public void setActionContainer(IActionContainer actionContainer) {
		this.mActionContainer = actionContainer;
	}
	
	public void register(final String username, final String password){
		YLManager.getInstance().showProgress((Activity) mContext);
		SDKConnectorImpl.getInstance().registerByAccount(mContext, username, password, new LoginCallback<BaseBean<UserBean>>() {
			@Override
			protected void onSuccess(BaseBean<UserBean> baseBean) {
				super.onSuccess(baseBean);
				if (baseBean != null) {
					UserBean userInfo = baseBean.getResult();
					mActionContainer.notifyDataChanged(0, userInfo);
					// The pair becomes the current account only on success with a non-null body; a
					// null body leaves both the container and the stored account untouched.
					SDKLoginCredentialsImpl.getInstance(mContext).setCurrentAccount(username, password);
				}
			}
		});
	}
	
	/**
	 * 自动登陆
	 */
	public  void autoLogin(final String username, final String password, final YLAPI.SDKCallBack sdkCallBack){
		// A successful auto-login does nothing beyond the base handler here.
		SDKConnectorImpl.getInstance().autoLogin(mContext,username,password,new LoginCallback<BaseBean<UserBean>>() {
			@Override
			public void onSuccess(BaseBean<UserBean> baseBean) {
				super.onSuccess(baseBean);
			}

			@Override
			protected void onFailed(BaseBean<UserBean> baseBean) {
				super.onFailed(baseBean);
				// The saved account is read through YLManager's activity, not mContext. When there
				// is no saved account, nothing is shown.
				AccountInfo accountInfo = YLSharePreferences.getAccount(YLManager.getInstance().getActivity());

				if (accountInfo != null){
					YJLoginDialog dialog = YJLoginDialog.getInstance(YLManager.getInstance().getActivity());
					// The dialog has no close button and is prefilled with the saved name and
					// password, so the user has to submit it to get past it.
					dialog.setShowCloseButton(false);
					dialog.setAccountText(accountInfo.getName());
					dialog.setPasswordText(accountInfo.getPassword());
					dialog.show();
				}
			}
		});

	}

	
	
	/**
	 * 登陆
	 * @param username
	 * @param password
	 */
	public void accountLogin(final String username, final String password){
		YLManager.getInstance().showProgress((Activity) mContext);
		SDKConnectorImpl.getInstance().login(mContext, username, password, new LoginCallback<BaseBean<UserBean>>() {
			@Override
			protected void onSuccess(BaseBean<UserBean> baseBean) {
				super.onSuccess(baseBean);
				if (baseBean != null) {
					UserBean userInfo = baseBean.getResult();
					mActionContainer.notifyDataChanged(0, userInfo);
					// Same success path as register: the result goes out under code 0 and the
					// username and password become the current account.
					SDKLoginCredentialsImpl.getInstance(mContext).setCurrentAccount(username, password);
				}
			}
		});
	}
	

	/**
	 * 手机登陆
	 * @param phone
	 * @param code
	 */
	public void phoneLogin(String phone, String code){
		YLManager.getInstance().showProgress((Activity) mContext);
		SDKConnectorImpl.getInstance().loginAndRegWithPhone( phone,  code, new LoginCallback<BaseBean<UserBean>>() {
			@Override
			protected void onSuccess(BaseBean<UserBean> baseBean) {
				super.onSuccess(baseBean);
				if (baseBean != null) {
					UserBean userInfo = baseBean.getResult();
					// Phone and WeChat logins report under code 218 instead of 0 and store no
					// credentials.
					mActionContainer.notifyDataChanged(218, userInfo);
				}
			}
		});
	}

	public void wxLogin(String code) {
		SDKConnectorImpl.getInstance().wxLogin(code,new LoginCallback<BaseBean<UserBean>>() {
			@Override
			protected void onSuccess(BaseBean<UserBean> baseBean) {
				super.onSuccess(baseBean);
				if (baseBean != null) {
					UserBean userInfo = baseBean.getResult();
					mActionContainer.notifyDataChanged(218, userInfo);
				}
			}
		});
	}

	/**
	 * 实名认证接口
	 * @param realName         真实姓名
	 * @param idcard           身份证号码
	 * @param userBean         用户id,token信息
	 */
	public void realName(final String realName, String idcard, final UserBean userBean) {
		YLManager.getInstance().showProgress((Activity) mContext);
		SDKConnectorImpl.getInstance().realNameVerify(realName, idcard, userBean.getUid(), userBean.getToken(), new DefaultCallback<BaseBean<?>>() {

			@Override
			protected void onSuccess(BaseBean<?> baseBean) {
				super.onSuccess(baseBean);
				// Code 12000 only shows the server message as a toast. In that branch neither
				// YLManager nor the container is notified.
				if (baseBean.getCode() == 12000) {
					ToastUtils.toastShow(mContext, baseBean.getMsg());

				} else {
					UserBean.Auth auth = new UserBean.Auth();
					// Any other code counts as verified. The bean gets the masked name and id card
					// and isauth 1, and goes to the success callback before the container hears of
					// it under code 0, which receives the raw response rather than the bean.
					auth.setRealname(StringUtils.maskName(realName));
					auth.setCard(StringUtils.maskIdCard(idcard));
					userBean.setAuth(auth);
					userBean.setIsauth(1);
					YLManager.getInstance().callBackSuccess(userBean);
					mActionContainer.notifyDataChanged(0, baseBean);
				}
			}

			@Override
			protected void onFailed(BaseBean<?> baseBean) {
				super.onFailed(baseBean);
				// Failure is reported both through YLManager and to the container under the same
				// code 0 used for success.
				YLManager.getInstance().callBackFail(baseBean);
				mActionContainer.notifyDataChanged(0, baseBean);
			}

			@Override
			public void onResult(String status, BaseBean<?> baseBean) {
				// The only place in this class that dismisses a progress indicator.
				YLManager.getInstance().dismissProgress();
			}
		});
	}

	/**
	 * 提交角色信息
	 * @param ylUserExtraData
	 */
	public void submitData(YLUserExtraData ylUserExtraData) {
		// Role data is forwarded unchanged, with no progress indicator and no container
		// notification.
		SDKConnectorImpl.getInstance().submitData(ylUserExtraData);
	}
}
