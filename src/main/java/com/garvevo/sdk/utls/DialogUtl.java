/*
 * Opens the SDK's dialogs from static helpers and keeps one shared loading indicator. Most show
 * methods build a new dialog, pass their arguments through setters and show it on the Activity's
 * FragmentManager under a fixed tag. showSubmitPwdDialog instead builds its dialog with the
 * context and calls show directly. Every helper casts the Context to Activity, so a caller passing
 * any other Context gets a ClassCastException. showLoading and hideLoading share the static
 * loadingDialog: showing creates or reuses it, and hiding dismisses it and clears the reference so
 * the next show builds a fresh one.
 */
package com.garvevo.sdk.utls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.garvevo.sdk.model.PayParams;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.AccountCentreDialog;
import com.garvevo.sdk.ui.dialog.AccountRegisterDialog;
import com.garvevo.sdk.ui.dialog.AdvertisementDialog;
import com.garvevo.sdk.ui.dialog.AnnouncementDetailsDialog;
import com.garvevo.sdk.ui.dialog.AnnouncementDialog;
import com.garvevo.sdk.ui.dialog.AuthenticationDetailsDialog;
import com.garvevo.sdk.ui.dialog.AuthenticationDialog;
import com.garvevo.sdk.ui.dialog.BindMobileDialog;
import com.garvevo.sdk.ui.dialog.BindMobileVerifyDialog;
import com.garvevo.sdk.ui.dialog.BindPhoneDialog;
import com.garvevo.sdk.ui.dialog.BindPhoneVerifyDialog;
import com.garvevo.sdk.ui.dialog.ChangePwdDialog;
import com.garvevo.sdk.ui.dialog.FeedbackDialog;
import com.garvevo.sdk.ui.dialog.ForgetPwdDialog;
import com.garvevo.sdk.ui.dialog.ForgetPwdNextDialog;
import com.garvevo.sdk.ui.dialog.LoadingDialog;
import com.garvevo.sdk.ui.dialog.LoggingDialog;
import com.garvevo.sdk.ui.dialog.LoginDialog;
import com.garvevo.sdk.ui.dialog.OnePlayResultDialog;
import com.garvevo.sdk.ui.dialog.PayDialog;
import com.garvevo.sdk.ui.dialog.PaymentMethodDialog;
import com.garvevo.sdk.ui.dialog.PhoneDialog;
import com.garvevo.sdk.ui.dialog.PhoneRegisterDialog;
import com.garvevo.sdk.ui.dialog.RechargeDialog;
import com.garvevo.sdk.ui.dialog.RelieveBindDialog;
import com.garvevo.sdk.ui.dialog.RelivePhoneNextDialog;
import com.garvevo.sdk.ui.dialog.SettingDialog;
import com.garvevo.sdk.ui.dialog.SubmitPwdDialog;
import com.garvevo.sdk.ui.dialog.UpdateDialog;
import com.garvevo.sdk.ui.dialog.UpdatingDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DialogUtl implements DialogInterface.OnKeyListener{
	
	/**
	 * Set by the constructor; the static helpers cannot read it and take their own Context
	 * argument instead.
	 */
	Context mContext;
	/**
	 * Obtained from ReflectResource.getInstance with the constructor's context.
	 */
	ReflectResource resource;
	/**
	 * The one loading dialog shared by all callers. It is null before the first showLoading and
	 * after hideLoading has dismissed it.
	 */
	static LoadingDialog loadingDialog;
	static Map<String, Object> dialogs = new HashMap<>();
	
	/**
	 * Only instance state is set here; an instance can also be registered as a
	 * DialogInterface.OnKeyListener through onKey below.
	 */
	public DialogUtl(Context context) {
		this.mContext = context;
		resource = ReflectResource.getInstance(context);
	}
	
	/**
	 * The image path and jump URL are set on the fresh dialog before it is handed to the
	 * FragmentManager.
	 */
	public static void showAdvertisementDialog(Context context, String img, String jumpUrl) {
		AdvertisementDialog dialog = new AdvertisementDialog();
		dialog.setImgPath(img);
		dialog.setJumpUrl(jumpUrl);
		dialog.show(((Activity) context).getFragmentManager(), "Advertisement");
	}
	
	/**
	 * Each call adds a new fragment even if one tagged Login is already shown, because no lookup
	 * by tag is done first; the same holds for the other fragment helpers.
	 */
	public static void showLoginDialog(Context context) {
		LoginDialog dialog = new LoginDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Login");
	}
	
	/**
	 * Returns early for a null or finishing activity. Example: two calls from activity A create
	 * one dialog, and the second call finds it showing and does nothing. A later call from
	 * activity B sees a different owner and replaces the cached reference with a new dialog built
	 * for B.
	 */
	public static void showLoading(Context context) {
		Activity activity = (Activity) context;
		if (activity == null || activity.isFinishing()) return;
		if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
			loadingDialog = new LoadingDialog(activity);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			// The listener is attached only when this call shows the dialog. While the dialog is
			// up, any key event calls hideLoading, and returning false leaves the event to the
			// dialog's normal key handling.
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					hideLoading();
					return false;
				}
			});
		}
	}
	
	/**
	 * Dismisses only a dialog that is currently showing. One that exists but is hidden keeps its
	 * reference and is reused by the next showLoading from the same activity.
	 */
	public static void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	public static void showForgetPwdDialog(Context context) {
		ForgetPwdDialog dialog = new ForgetPwdDialog();
		dialog.show(((Activity) context).getFragmentManager(), "ForgetPwd");
	}
	
	public static void showForgetPwdNextDialog(Context context, String phoneNum) {
		ForgetPwdNextDialog dialog = new ForgetPwdNextDialog();
		dialog.setPhoneNum(phoneNum);
		dialog.show(((Activity) context).getFragmentManager(), "ForgetPwdNext");
	}
	
	/**
	 * Unlike the other helpers, this dialog is constructed with the context and shown by itself
	 * rather than through a FragmentManager, so it gets no tag.
	 */
	public static void showSubmitPwdDialog(Context context, String phoneNum, String token) {
		SubmitPwdDialog dialog = new SubmitPwdDialog(context);
		dialog.setPhoneNum(phoneNum);
		dialog.setToken(token);
		dialog.show();
	}
	
	public static void showPhoneRegisterDialog(Context context) {
		PhoneRegisterDialog dialog = new PhoneRegisterDialog();
		dialog.show(((Activity) context).getFragmentManager(), "PhoneRegister");
	}
	
	public static void showAccountRegisterDialog(Context context) {
		AccountRegisterDialog dialog = new AccountRegisterDialog();
		dialog.show(((Activity) context).getFragmentManager(), "AccountRegister");
	}
	
	public static void showOneKeyPlayDialog(Context context) {
		OnePlayResultDialog dialog = new OnePlayResultDialog();
		dialog.show(((Activity) context).getFragmentManager(), "OneKeyPlay");
	}
	
	public static void showUserCenterDialog(Context context) {
		AccountCentreDialog dialog = new AccountCentreDialog();
		dialog.show(((Activity) context).getFragmentManager(), "UserCenter");
	}
	
	public static void showSettingDialog(Context context) {
		SettingDialog dialog = new SettingDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Setting");
	}
	
	/**
	 * The where value is forwarded to setWhere unchanged; this helper does not check it.
	 */
	public static void showBindPhoneDialog(Context context, int where) {
		BindPhoneDialog dialog = new BindPhoneDialog();
		dialog.setWhere(where);
		dialog.show(((Activity) context).getFragmentManager(), "BindPhone");
	}
	
	public static void showBindMobileDialg(Context context) {
		BindMobileDialog dialog = new BindMobileDialog();
		dialog.show(((Activity) context).getFragmentManager(), "BindMobile");
	}
	
	/**
	 * Takes the same where value as showBindPhoneDialog plus the phone number, and forwards both
	 * unchanged.
	 */
	public static void showBindPhoneVerifyDialog(Context context, String phoneNum, int where) {
		BindPhoneVerifyDialog dialog = new BindPhoneVerifyDialog();
		dialog.setPhoneNum(phoneNum);
		dialog.setWhere(where);
		dialog.show(((Activity) context).getFragmentManager(), "BindPhoneVerify");
	}
	
	public static void showBindMobileVerifyDialog(Context context, String phoneNum) {
		BindMobileVerifyDialog dialog = new BindMobileVerifyDialog();
		dialog.setPhoneNum(phoneNum);
		dialog.show(((Activity) context).getFragmentManager(), "BindMobileVerify");
	}
	
	public static void showChangePwdDialog(Context context) {
		ChangePwdDialog dialog = new ChangePwdDialog();
		dialog.show(((Activity) context).getFragmentManager(), "ChangePwd");
	}

	public static void showAuthenticationDialog(Context context, int where) {
		AuthenticationDialog dialog = new AuthenticationDialog();
		dialog.setWhere(where);
		dialog.show(((Activity) context).getFragmentManager(), "Authentication");
	}
	
	/**
	 * This helper and showUpdatingDialog set the same two fields, URL and mandatory flag, and
	 * differ only in dialog class and tag.
	 */
	public static void showUpdateDilog(Context context, String updateUrl, boolean isMandatory) {
		UpdateDialog dialog = new UpdateDialog();
		dialog.setUpdateUrl(updateUrl);
		dialog.setMandatory(isMandatory);
		dialog.show(((Activity) context).getFragmentManager(), "Update");
	}
	
	public static void showUpdatingDialog(Context context, String updateUrl, boolean isMandatory) {
		UpdatingDialog dialog = new UpdatingDialog();
		dialog.setUpdateUrl(updateUrl);
		dialog.setMandatory(isMandatory);
		dialog.show(((Activity) context).getFragmentManager(), "Updating");
	}
	
	/**
	 * Uses the tag PaymentMethodDialog, the class name, unlike the short tags of the other
	 * helpers.
	 */
	public static void showPayDialog(Context context, PayParams params) {
		PaymentMethodDialog dialog = new PaymentMethodDialog();
		FragmentManager fm = ((Activity) context).getFragmentManager();
		dialog.setPayParams(params);
		dialog.show(fm, "PaymentMethodDialog");
	}
	
	public static void showAnnouncementDialog(Context context) {
		AnnouncementDialog dialog = new AnnouncementDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Announcement");
	}
	
	public static void showAnnouncementDetailsDialog(Context context, int id) {
		AnnouncementDetailsDialog dialog = new AnnouncementDetailsDialog();
		dialog.setAnnouncementId(id);
		dialog.show(((Activity) context).getFragmentManager(), "AnnouncementDetails");
	}
	
	public static void showRechargeDialog(Context context) {
		RechargeDialog dialog = new RechargeDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Recharge");
	}
	
	public static void showFeedbackDialog(Context context) {
		FeedbackDialog dialog = new FeedbackDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Feedback");
	}
	
	/**
	 * Order id, URL, amount and pay type are passed through as given; no range check is made on
	 * the two ints here.
	 */
	public static void showPayWebDialog(Context context, String orderId, String payUrl, int amount, int payType) {
		PayDialog dialog = new PayDialog();
		dialog.setOrderId(orderId);
		dialog.setUrl(payUrl);
		dialog.setAmount(amount);
		dialog.setPayStyle(payType);
		dialog.show(((Activity) context).getFragmentManager(), "PayWeb");
	}
	
	public static void showLoggingDialog(Context context) {
		LoggingDialog dialog = new LoggingDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Logging");
	}
	
	public static void showPhoneDialog(Context context) {
		PhoneDialog dialog = new PhoneDialog();
		dialog.show(((Activity) context).getFragmentManager(), "Phone");
	}
	
	public static void showRelieveBindDialog(Context cxt) {
		RelieveBindDialog dialog = new RelieveBindDialog();
		dialog.show(((Activity) cxt).getFragmentManager(), "RelieveBind");
	}
	
	public static void showRelivePhoneNextDialog(Context context) {
		RelivePhoneNextDialog dialog = new RelivePhoneNextDialog();
		dialog.show(((Activity) context).getFragmentManager(), "RelivePhoneNext");
	}
	
	public static void showAuthenticationDetailsDialog(Context context) {
		AuthenticationDetailsDialog dialog = new AuthenticationDetailsDialog();
		dialog.show(((Activity) context).getFragmentManager(), "AuthenticationDetails");
	}
	
	/**
	 * Behaves like the listener attached in showLoading: a key on whichever dialog this is
	 * registered with hides the shared loading dialog, and the event is not consumed.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		hideLoading();
		return false;
	}
}
