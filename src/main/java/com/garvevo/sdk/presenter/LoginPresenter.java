/*
 * Controls the login form: it fills the account and password fields from stored preferences
 * according to the login style (0 for username, anything else handled as phone) and wires the
 * controls with RxBinding. The style link switches the style back and forth, changing the input
 * type, hint and link text, and refills the fields from stored values. The login button checks the
 * input, saves account and password to preferences and opens the logging dialog; LoggingPresenter
 * reads those same preferences back to send the request. The other buttons open the register,
 * one-key or forgot-password dialog and then close this one, and the auto-login checkbox writes
 * straight to preferences.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.LoginDialog;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.LoginView;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint({"NewApi", "DefaultLocale"})
public class LoginPresenter {

	private Context context ;
	private LoginView loginView;
	// Looks up string resources by name for the style link's title and the account hint.
	private ReflectResource resource;
	private GarveVoSharedPreferencesUtl preferencesUtl;

	public LoginPresenter(Context cxt , LoginView loginView ){
		this.context = cxt;
		this.loginView = loginView;
		this.resource = ReflectResource.getInstance(context);
		preferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
	}

	// Fills the fields first with initLoginStyle, then subscribes each control; register, one-key
	// and login taps are throttled to one per second, while forget-password and the style link are
	// not.
	public void initView(){
		initLoginStyle();
		//进入账号注册界面
		RxView.clicks(registerBT()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				DialogUtl.showAccountRegisterDialog(context);
				dismiss();
			}
		});
		//一键游戏
		RxView.clicks(oneKPBT()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				DialogUtl.showOneKeyPlayDialog(context);
				dismiss();
			}
		});
		//进入登陆中界面
		RxView.clicks(loginBT()).throttleFirst(1000,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				// The account text is saved as username or phone according to the current style;
				// empty input stops with a prompt before the password is checked.
				String name = accountET().getText().toString();
				if(preferencesUtl.getLoginStyle()==0){
					if(TextUtils.isEmpty(name)){
						ToastUtls.getInstance().showToast(context,"请输入用户名");
						return;
					}
					preferencesUtl.setUserName(name);
				}else{
					//手机号
					if(TextUtils.isEmpty(name)){
						ToastUtls.getInstance().showToast(context,"请输入手机号");
						return;
					}
					preferencesUtl.setPhone(name);
				}

				String pwd = pwdET().getText().toString();

				if(TextUtils.isEmpty(pwd)){
					ToastUtls.getInstance().showToast(context,"请输入密码");
				}else {
					// Accepts a length from 6 to 16 inclusive: 5 or 17 characters are rejected, 6
					// and 16 pass. The account saved above stays saved even when this check fails.
					if(6>pwd.length()||16<pwd.length()) {
						ToastUtls.getInstance().showToast(context,"请输入6~16位的密码");
					}else {
						// The raw text is passed to setPwd; LoggingPresenter MD5-hashes whatever
						// getPwd returns.
						preferencesUtl.setPwd(pwd);
						DialogUtl.showLoggingDialog(context);
						dismiss();
					}

				}

			}
		});
		//忘记密码
		RxView.clicks(forgetPBT()).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				DialogUtl.showForgetPwdDialog(context);
				dismiss();
			}
		});
		//切换登陆样式
		RxView.clicks(phoneLogin()).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				// Read before resetEt clears the fields, so the stored values can be put back for
				// the new style.
				String name = preferencesUtl.getUserName();
				String pwd = preferencesUtl.getPwd();
				String phone = preferencesUtl.getPhone();
				//先清空所有EditText的内容
				resetEt();
				String title = null;
				String hint = null;
				// Each branch switches to the other style and sets the same title, hint, input
				// type and field fill that initLoginStyle uses for that style, so the two places
				// need to be changed together.
				switch (preferencesUtl.getLoginStyle()) {
					case 0:
						//当前是用户名登陆，切换手机号登陆
						title = resource.getString("account_login");
						hint = resource.getString("phone_hint");
						preferencesUtl.setLoginStyle(1);
						accountET().setInputType(InputType.TYPE_CLASS_PHONE);
						//判断SP内容，重置
						if(!TextUtils.isEmpty(phone)){
							accountET().setText(phone);
							accountET().setSelection(phone.length());
							if(TextUtils.isEmpty(pwd)){
								pwdET().requestFocus();
							}else {
								pwdET().setText(pwd);
								pwdET().setSelection(pwd.length());
							}
						}
						break;
					case 1:
						//当前是手机号登陆，切换用户名登陆
						title = resource.getString("phone_login");
						hint = resource.getString("account_hint");
						preferencesUtl.setLoginStyle(0);
						accountET().setInputType(InputType.TYPE_CLASS_TEXT);
						//判断SP内容，重置
						if(!TextUtils.isEmpty(name)){
							accountET().setText(name);
							accountET().setSelection(name.length());
							if(TextUtils.isEmpty(pwd)){
								pwdET().requestFocus();
							}else {
								pwdET().setText(pwd);
								pwdET().setSelection(pwd.length());
							}
						}
						break;
				}
				//更新mobileTV
				phoneLogin().setText(title);
				//更新EditText的hint
				accountET().setHint(hint);
			}
		});
		//选择自动登陆
		RxCompoundButton.checkedChanges(autoLoginCB()).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean isChecked) {
				GarveVoSharedPreferencesUtl.getInstance().setAutoLogin(isChecked);
			}
		});

		accountET().setImeOptions(EditorInfo.IME_ACTION_NEXT);//显示下一步的键盘
		pwdET().setImeOptions(EditorInfo.IME_ACTION_DONE);//键盘显示的是完成的按钮
	}

	//初始化登陆样式
	private void initLoginStyle(){
		String name = preferencesUtl.getUserName();
		String pwd = preferencesUtl.getPwd();
		String phone = preferencesUtl.getPhone();
		//先清空所有EditText的内容
		resetEt();
		String title = null;
		String hint = null;
		switch (preferencesUtl.getLoginStyle()) {
			case 0:
				//当前是用户名登陆样式
				title = resource.getString("phone_login");
				hint = resource.getString("account_hint");
				//判断SP内容，重置
				accountET().setInputType(InputType.TYPE_CLASS_TEXT);
				if(!TextUtils.isEmpty(name)){
					accountET().setText(name);
					accountET().setSelection(name.length());
					if(TextUtils.isEmpty(pwd)){
						pwdET().requestFocus();
					}else {
						pwdET().setText(pwd);
						pwdET().setSelection(pwd.length());
					}
				}
				break;
			case 1:
				//当前是手机号登陆样式
				title = resource.getString("account_login");
				hint = resource.getString("phone_hint");
				accountET().setInputType(InputType.TYPE_CLASS_PHONE);
				//判断SP内容，重置
				if(!TextUtils.isEmpty(phone)){
					accountET().setText(phone);
					accountET().setSelection(phone.length());
					if(TextUtils.isEmpty(pwd)){
						pwdET().requestFocus();
					}else {
						pwdET().setText(pwd);
						pwdET().setSelection(pwd.length());
					}
				}
				break;
		}
		//更新mobileTV
		phoneLogin().setText(title);
		//更新EditText的hint
		accountET().setHint(hint);
	}

	private EditText accountET(){
		return loginView.accountET();
	}

	private EditText pwdET(){
		return loginView.pwdET();
	}

	private TextView registerBT(){
		return loginView.registerBT();
	}

	private TextView oneKPBT(){
		return loginView.oneKPBT();
	}

	private Button loginBT(){
		return loginView.loginBT();
	}

	private TextView forgetPBT(){
		return loginView.forgetPBT();
	}

	private CheckBox autoLoginCB(){
		return loginView.autoLoginCB();
	}

	private LoginDialog dialog(){
		return loginView.dialog();
	}

	private TextView phoneLogin(){
		return loginView.phoneLogin();
	}

	// Closes only when the view supplies a dialog that isHidden reports as shown; every navigation
	// handler calls it after opening the next dialog.
	public void dismiss(){
		if(dialog()!=null&&!dialog().isHidden()){
			dialog().dismiss();
		}
	}
	// Clears both fields before a style change so text from the previous style never remains.
	private void resetEt(){
		accountET().setText("");
		pwdET().setText("");
	}
}
