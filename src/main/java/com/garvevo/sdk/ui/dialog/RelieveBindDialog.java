/*
 * Shows a fixed-size, untitled dialog fragment with a phone field and two text buttons, and hands
 * all behaviour to RelieveBindPresenter. onCreateView registers the fragment with DialogManager,
 * loads the layout and background by string name through ReflectResource, then wires the widgets.
 * The presenter reads the widgets back through the RelieveBindView getters. dismiss unregisters
 * from DialogManager before closing.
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

import com.garvevo.sdk.presenter.RelieveBindPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.RelieveBindView;

public class RelieveBindDialog extends DialogFragment implements RelieveBindView {

    private ReflectResource resource;
    private TextView nextTv;
    private TextView noRelieveTv;
    private EditText phoneEt;
    private Context mContext;
    private RelieveBindPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance(mContext).addManager(this);
        // init has to run before getLayoutView because init is where resource is assigned, and
        // every lookup below goes through it.
        init(mContext);
        View view = resource.getLayoutView("dialog_relieve_phont_bind");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        // Only taps outside the window are ignored; cancelable is left unchanged here.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // This runs on every start, so the 344 by 298 size, passed through dip2px, is applied
        // again each time the fragment becomes visible.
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
        // Ids are resolved by string name inside the inflated view, so the getters below return
        // null until initView has run.
        nextTv = (TextView) resource.getWidgetView(view, "id_relieve_bind_next");
        noRelieveTv = (TextView) resource.getWidgetView(view, "id_relieve_bind_next_time");
        phoneEt = (EditText) resource.getWidgetView(view, "id_relieve_bind_phone");
        // The fragment is passed twice, once as the dialog and once as the view interface.
        // presenter.initView comes last because it reads the widget fields through the getters.
        presenter = new RelieveBindPresenter(this, mContext,this);
        presenter.initView();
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
    public EditText phoneEt() {
        return phoneEt;
    }

    @Override
    public void dismiss() {
        // The fragment unregisters first, so DialogManager no longer holds it once super.dismiss
        // closes it.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
