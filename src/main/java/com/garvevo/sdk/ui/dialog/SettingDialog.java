/*
 * Presents the account settings screen as a fixed-size dialog fragment: a close icon, an
 * auto-login switch, three clickable rows and a label for the bind-phone row. All reaction to
 * these controls is left to SettingPresenter, which gets this fragment both as the dialog to close
 * and as the SettingView that exposes the widgets. Registration with DialogManager happens when
 * the view is created and is undone in dismiss. Layout, drawable and widgets are all looked up by
 * string name through ReflectResource, which init prepares first.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garvevo.sdk.presenter.SettingPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.SettingView;

public class SettingDialog extends DialogFragment implements SettingView {

    private Context mContext;
    private ReflectResource resource;
    private ImageView imageView;
    private Switch autoLoginSwitch;
    private RelativeLayout authentication;
    private RelativeLayout bindPhone;
    private RelativeLayout changePwd;
    private SettingPresenter presenter;
    private TextView bindPhoneTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance(mContext).addManager(this);
        // This must come before getLayoutView, because resource is only assigned inside init.
        init(mContext);
        View view = resource.getLayoutView("dialog_setting");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        // Outside taps are ignored, so the dialog closes through the presenter's handling of the
        // close icon or through dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // The window is sized to 344 by 298 through dip2px on every start, matching the other
        // dialogs in this package.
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
        // The fields are typed to match the layout's widgets; a layout entry of another type under
        // one of these names would fail at this cast.
        imageView = (ImageView) resource.getWidgetView(view, "id_setting_close");
        autoLoginSwitch = (Switch) resource.getWidgetView(view, "id_setting_switch");
        bindPhone = (RelativeLayout) resource.getWidgetView(view, "id_setting_bind_phone");
        changePwd = (RelativeLayout) resource.getWidgetView(view, "id_setting_change_pwd");
        authentication = (RelativeLayout) resource.getWidgetView(view, "id_setting_real_name_authentication");
        bindPhoneTv = (TextView) resource.getWidgetView(view, "id_setting_bind_phoneTv");
        // The argument order differs from the sibling dialogs: the fragment comes first twice, and
        // the context comes last.
        presenter = new SettingPresenter(this,this,mContext);
        // initView runs only after every field, bindPhoneTv included, is set, since the presenter
        // reads them through the getters.
        presenter.initView();
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public Switch autoLoginSwitch() {
        return autoLoginSwitch;
    }

    @Override
    public RelativeLayout bindPhone() {
        return bindPhone;
    }

    @Override
    public RelativeLayout changePwd() {
        return changePwd;
    }

    @Override
    public RelativeLayout authentication() {
        return authentication;
    }

    @Override
    public void dismiss() {
        // The fragment unregisters before closing, keeping DialogManager's record in line with
        // what is shown.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }

    @Override
    public TextView bindPhoneTv() {
        return bindPhoneTv;
    }
}
