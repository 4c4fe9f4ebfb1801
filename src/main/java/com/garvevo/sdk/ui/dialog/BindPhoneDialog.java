/*
 * Shows a fixed-size dialog with no title bar for entering a phone number, with a next button and
 * a close image; BindPhonePresenter handles what they do. onCreateView registers the dialog with
 * DialogManager, inflates the layout by resource name and calls initView. initView binds the
 * widgets and constructs the presenter with the where value, and the presenter then reaches the
 * widgets through the BindPhoneView getters. dismiss unregisters the dialog before closing it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.presenter.BindPhonePresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.BindPhoneView;

public class BindPhoneDialog extends DialogFragment implements BindPhoneView {

    private Context mContext;
    private ReflectResource resource;
    private BindPhonePresenter presenter;
    /**
     * Defaults to 0 and is passed to the presenter unchanged. Only its value at the moment the
     * view is created counts.
     */
    private int where = 0;
    private TextView nextTv;
    private EditText phoneEt;
    private ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init sets mContext and resource, which the layout lookup and onStart need.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_setting_bind_phone");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }


    @Override
    public void onStart() {

        // Uses the same 344 by 298 dp window as the sibling dialogs, set just before super.onStart
        // shows it.
        int width = ScreenUtl.getInstance(mContext).dip2px(344.0F);
        int height =ScreenUtl.getInstance(mContext).dip2px(298.0F);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    /**
     * Must be called before the dialog is shown, because initView reads this field once when it
     * builds the presenter.
     */
    public void setWhere(int where) {
        this.where = where;
    }

    private void initView(View view){
        nextTv = (TextView) resource.getWidgetView(view,"id_setting_bind_phone_next");
        phoneEt = (EditText) resource.getWidgetView(view,"id_setting_bind_phone_et");
        imageView = (ImageView) resource.getWidgetView(view,"id_setting_bind_phone_close");

        // The widgets are bound first, so nextTv, phoneEt and imageView return live views when the
        // presenter calls them.
        presenter = new BindPhonePresenter(this,mContext,this,where);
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
        // Unregisters from DialogManager first, then lets the base class close the fragment.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }


    @Override
    public ImageView imageView() {
        return imageView;
    }


}
