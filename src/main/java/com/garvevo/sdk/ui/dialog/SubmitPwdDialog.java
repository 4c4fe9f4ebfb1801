/*
 * Shows a password-entry dialog with two password fields, a submit button and a back button, built
 * on AlertDialog rather than a fragment. The constructors register the dialog with DialogManager
 * and prepare ReflectResource. The layout is only inflated inside show. initView then hands the
 * widgets, the phone number and the token to SubmitPwdPresenter, so both setters must be called
 * before show.
 */
package com.garvevo.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.presenter.SubmitPwdPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.SubmitPwdView;

public class SubmitPwdDialog extends AlertDialog implements SubmitPwdView {

    private ReflectResource resource;
    private Context mContext;
    private EditText firstPwdEt;
    private EditText againPwdEt;
    private TextView submitTv;
    private TextView backTv;
    private String phoneNum;
    private SubmitPwdPresenter presenter;
    private String token;

    public SubmitPwdDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Both constructors end in init, so the dialog is registered with DialogManager as soon as
        // it is constructed, whether or not it is ever shown.
        init(context);
    }

    public SubmitPwdDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        this.mContext = context;
        resource = ReflectResource.getInstance(context);
    }

    /**
     * This value is read only when show builds the presenter; setting it after show does not reach
     * the current presenter.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void show() {
        // super.show runs first so the window exists before the content, cancel rule and layout
        // size are applied to it.
        super.show();
        // Each call to show inflates a fresh layout and builds a new presenter, so the widget
        // fields always point at the latest content.
        View view = resource.getLayoutView("dialog_submit_pwd");
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        // The height is 289 through dip2px, not the 298 the fragment dialogs use.
        int height = ScreenUtl.getInstance(mContext).dip2px(289);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(width,height);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the password fields bring up the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        initView(view);
    }

    private void initView(View view) {
        firstPwdEt = (EditText) resource.getWidgetView(view,"id_submit_pwd_pwd_once");
        againPwdEt = (EditText) resource.getWidgetView(view,"id_submit_pwd_pwd_again");
        submitTv = (TextView) resource.getWidgetView(view,"id_submit_pwd");
        backTv = (TextView) resource.getWidgetView(view,"id_submit_pwd_think_of");
        // phoneNum and token are passed as they stand at this moment; a null here means the
        // matching setter was not called before show.
        presenter = new SubmitPwdPresenter(mContext,this,this,phoneNum,token);
        presenter.initView();
    }

    @Override
    public EditText firstPwdEt() {
        return firstPwdEt;
    }

    @Override
    public EditText againPwdEt() {
        return againPwdEt;
    }

    @Override
    public TextView submitTv() {
        return submitTv;
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public void dismiss() {
        // The dialog is removed from DialogManager before super.dismiss closes the window.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
