/*
 * Builds the second step of the phone-unbinding flow as a fixed-size dialog fragment: a phone
 * label, a code field, a get-code button and two action buttons. Creation follows a set order:
 * register with DialogManager, resolve ReflectResource, inflate the layout by name, style the
 * window, then look up the widgets. After that it builds RelivePhoneNextPresenter, which drives
 * the dialog through the RelivePhoneNextView getters. dismiss reverses the DialogManager
 * registration before closing.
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

import com.garvevo.sdk.presenter.RelivePhoneNextPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.RelivePhoneNextView;

public class RelivePhoneNextDialog extends DialogFragment implements RelivePhoneNextView {
    private ReflectResource resource;
    private Context mContext;
    private TextView phoneTv;
    private TextView getCodeTv;
    private TextView nextTv;
    private TextView noRelieveTv;
    private EditText codeEt;
    private RelivePhoneNextPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance(mContext).addManager(this);
        // resource is null until init runs, so this call must stay ahead of the layout and
        // drawable lookups.
        init(mContext);
        View view = resource.getLayoutView("dialog_relieve_phone_next");
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the code field's soft keyboard appear over this
        // window.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        // Only taps outside are blocked; the fragment stays cancelable through other means.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // The same 344 by 298 size as the first unbinding step, applied in onStart each time the
        // dialog is shown.
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context context) {
        this.mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        // Each id string has to match a name in the inflated layout; a mismatch leaves that field,
        // and its getter, without a widget.
        phoneTv = (TextView) resource.getWidgetView(view, "id_reliece_bind_next_phone");
        getCodeTv = (TextView) resource.getWidgetView(view, "id_reliece_bind_next_get_code");
        nextTv = (TextView) resource.getWidgetView(view, "id_reliece_bind_next_bind_now");
        noRelieveTv = (TextView) resource.getWidgetView(view, "id_reliece_bind_next_next_time");
        codeEt = (EditText) resource.getWidgetView(view, "id_reliece_bind_next_code");
        // The presenter is created only after all five widgets are set, because its initView reads
        // them back through the getters below.
        presenter = new RelivePhoneNextPresenter(this, mContext,this);
        presenter.initView();
    }

    @Override
    public TextView phoneTv() {
        return phoneTv;
    }

    @Override
    public TextView getCodeTv() {
        return getCodeTv;
    }

    @Override
    public TextView nextTv() {
        return nextTv;
    }

    @Override
    public TextView noRelieveTv() {
        return noRelieveTv;
    }

    @Override
    public EditText codeEt() {
        return codeEt;
    }

    @Override
    public void dismiss() {
        // The dialog is removed from DialogManager before super.dismiss, so the manager never
        // keeps a closed fragment.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
