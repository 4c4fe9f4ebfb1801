/*
 * Shows the real-name entry form: a name field, a card number field, a submit text and a close
 * image. The caller may set an integer where before showing. onCreateView resolves resources,
 * registers the dialog with DialogManager, styles the window and finds the widgets. It passes them
 * with where to AuthenticationPresenter through the AuthenticationView accessors. onStart sets a
 * fixed window of 344 by 298 dp, and dismiss unregisters the dialog before closing.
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

import com.garvevo.sdk.presenter.AuthenticationPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.AuthenticationView;

/**
 * 实名认证对话框
 *
 */
public class AuthenticationDialog extends DialogFragment implements AuthenticationView {

    private Context mContext;
    private ReflectResource resource;
    private AuthenticationPresenter presenter;
    private ImageView imageView;
    private TextView confirmTv;
    /**
     * Named like TextViews but typed as EditText, so these are the fields the user types into.
     */
    private EditText nameTv, cardIdTv;
    /**
     * Stays 0 unless setWhere is called; the presenter gets the value held when the view is
     * created.
     */
    private int where = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_real_name_authentication");
        // Taps outside do not close this form.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        int widthPixels = ScreenUtl.getInstance(mContext).dip2px(344);
        int heightPixels = ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(widthPixels, heightPixels);//设置对话框固定大小
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    /**
     * Must be called before the dialog is shown, because initView reads where only once; a later
     * call leaves the existing presenter unchanged.
     */
    public void setWhere(int where) {
        this.where = where;
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_real_name_authentication_close");
        confirmTv = (TextView) resource.getWidgetView(view, "id_real_name_authentication_submit");
        nameTv = (EditText) resource.getWidgetView(view, "id_real_name_authentication_name");
        cardIdTv = (EditText) resource.getWidgetView(view, "id_real_name_authentication_cardNum");
        // Built after all four widgets are assigned, so its initView sees them through the
        // accessors.
        presenter = new AuthenticationPresenter(this, this, mContext, where);
        presenter.initView();
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public TextView confirmTv() {
        return confirmTv;
    }

    @Override
    public EditText nameTv() {
        return nameTv;
    }

    @Override
    public EditText cardIdTv() {
        return cardIdTv;
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
