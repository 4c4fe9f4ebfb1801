/*
 * Shows a popup asking for a phone number to bind. onCreateView resolves resources, registers the
 * dialog with DialogManager, styles the window, and finds a phone input and two text actions. It
 * then builds BindMobilePresenter, which gets those widgets through the BindMobileView accessors.
 * onStart sets a fixed window of 344 by 298 dp, and dismiss unregisters the dialog before closing.
 */
package com.garvevo.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.presenter.BindMobilePresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.BindMobileView;

/**
 * 绑定手机号码的对话框
 */
public class BindMobileDialog extends DialogFragment implements BindMobileView {

    private Context mContext;
    private ReflectResource resource;
    /**
     * Two separate text actions; closeTv is the TextView named id_bind_phone_next_time, not an
     * icon.
     */
    private TextView nextTv, closeTv;
    private EditText phoneEt;
    private BindMobilePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run first, as it sets mContext and resource for everything after it.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_bind_phone");
        // Taps outside do not close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));//圆角
        initView(view);
        return view;
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    @Override
    public void onStart() {
        int widthPixels = ScreenUtl.getInstance(mContext).dip2px(344);
        int heightPixels = ScreenUtl.getInstance(mContext).dip2px(298);
        // Set before super.onStart, which shows the dialog.
        getDialog().getWindow().setLayout(widthPixels, heightPixels);//设置对话框固定大小
        super.onStart();
    }

    private void initView(View v) {
        nextTv = (TextView) resource.getWidgetView(v, "id_bind_phone_next");
        phoneEt = (EditText) resource.getWidgetView(v, "id_bind_phone_phone");
        closeTv = (TextView) resource.getWidgetView(v, "id_bind_phone_next_time");
        presenter = new BindMobilePresenter(this, mContext, this);
        // Runs after the three widgets are assigned, so the accessors hand over real views.
        presenter.initView();
    }

    @Override
    public TextView nextTv() {
        return nextTv;
    }

    @Override
    public EditText phoneEt() {
        return phoneEt;
    }

    @Override
    public void dismiss() {
        // Uses mContext from onCreateView, so the view must have been created.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }

    @Override
    public TextView closeTv() {
        return closeTv;
    }
}
