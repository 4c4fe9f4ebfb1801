/*
 * Shows the result screen after one-key play. It inflates "dialog_one_play_result" by name and
 * finds six text views for the account, the password and the actions around them. It passes them,
 * with the root view, to an OnePlayResultPresenter that reads them through the OnePlayResultView
 * getters. init registers the fragment with DialogManager and dismiss removes it again. Unlike the
 * login dialog, it only blocks closing by outside touches, and cancelable stays at its default.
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
import android.widget.TextView;

import com.garvevo.sdk.presenter.OnePlayResultPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.OnePlayResultView;

public class OnePlayResultDialog  extends DialogFragment implements OnePlayResultView {
    private ReflectResource resource;
    private TextView accountTv, pwdTv, cutTv, runTv, backTv, registerTv;
    private OnePlayResultPresenter presenter;

    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is the host activity. init stores it again and loads the resource loader that
        // the next lines use.
        mContext = getActivity();
        init(mContext);
        View view = resource.getLayoutView("dialog_one_play_result");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
        // This is requested before DialogFragment sets the dialog content, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // The size is a fixed 344 by 298 dp, converted to pixels by ScreenUtl and applied before
        // super.onStart shows the dialog.
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }



    private void initView(View view) {
        accountTv = (TextView) resource.getWidgetView(view, "id_one_play_account");
        pwdTv = (TextView) resource.getWidgetView(view, "id_one_play_pwd");
        cutTv = (TextView) resource.getWidgetView(view, "id_one_play_cut");
        runTv = (TextView) resource.getWidgetView(view, "id_one_play_run");
        backTv = (TextView) resource.getWidgetView(view, "id_one_play_back");
        registerTv = (TextView) resource.getWidgetView(view, "id_one_play_register");
        // The presenter receives this fragment in two parameters, plus the inflated root. It must
        // be built after the six lookups above.
        presenter = new OnePlayResultPresenter(mContext,this,this,view);
        presenter.initView();
    }

    @Override
    public TextView accountTv() {
        return accountTv;
    }

    @Override
    public TextView pwdTv() {
        return pwdTv;
    }

    @Override
    public TextView cutTv() {
        return cutTv;
    }

    @Override
    public TextView runTv() {
        return runTv;
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public void dismiss() {
        // Removes the registration made in init before the fragment closes.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }

    @Override
    public TextView registerTv() {
        return registerTv;
    }
}
