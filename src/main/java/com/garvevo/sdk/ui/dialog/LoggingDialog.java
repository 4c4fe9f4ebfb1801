/*
 * Shows a fixed-size dialog built from the "dialog_logging" layout, which ReflectResource loads by
 * name. onCreateView registers the fragment with DialogManager, styles the window, finds the time,
 * account and change widgets, and hands itself to a LoggingPresenter that reads them through the
 * LoggingView getters. onStart sizes the window, dismiss unregisters the fragment, and the key
 * listener swallows every key.
 */
package com.garvevo.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevo.sdk.presenter.LoggingPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.LoggingView;

public class LoggingDialog  extends DialogFragment implements LoggingView,DialogInterface.OnKeyListener {
    private ReflectResource resource;
    private LinearLayout changeLt;
    private TextView timeTv,accountTv;
    private LoggingPresenter presenter;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run first because it sets mContext and resource, which every following line
        // uses.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View  view = resource.getLayoutView("dialog_logging");
        getDialog().setCanceledOnTouchOutside(false);
       getDialog().setCancelable(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
        // This works here because a window feature must be requested before content is set, and
        // DialogFragment sets the dialog content only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        int width=ScreenUtl.getInstance(mContext).dip2px(344);
        int height=ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(width,height);
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext=context;
        resource=ReflectResource.getInstance(mContext);
    }


    private void initView(View v) {
        timeTv= (TextView) resource.getWidgetView(v,"id_logging_time");
        accountTv= (TextView) resource.getWidgetView(v,"id_logging_account");
        changeLt= (LinearLayout) resource.getWidgetView(v,"id_logging_change");
        getDialog().setOnKeyListener(this);
        // The presenter reads the widgets, so it is built after all three lookups.
        presenter=new LoggingPresenter(this,this,mContext);
        presenter.initView();

    }
    @Override
    public TextView accountTv() {
        return accountTv;
    }


    @Override
    public LinearLayout changeLt() {
        return changeLt;
    }

    @Override
    public TextView timeTv() {
        return timeTv;
    }

    @Override
    public void dismiss() {
        // Undoes the addManager registration before the normal dismissal.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for every key, back included, together with setCancelable(false), means
        // only code can close this dialog.
        return true;
    }
}
