/*
 * Shows the account centre popup. onCreateView saves the host activity, registers the dialog with
 * DialogManager and loads the layout and background by name through ReflectResource. It then
 * styles the window and builds an AccountCentrePresenter, which reads the radio group and view
 * pager back through the AccountCentreView accessors. onStart sets a fixed window of 344 by 298
 * dp. Cancel notifies the presenter first, and dismiss unregisters the dialog before closing.
 */
package com.garvevo.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvevo.sdk.presenter.AccountCentrePresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.AccountCentreView;

/**
 * 账号中心对话框
 *
 */
@SuppressLint("NewApi")
public class AccountCentreDialog extends DialogFragment implements AccountCentreView {

    /**
     * Host activity, set in onCreateView and reused by onStart and dismiss.
     */
    private Context mContext;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private ReflectResource resource;
    private AccountCentrePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance(mContext).addManager(this);
        // Must run before the lookups below, since it assigns the ReflectResource they use.
        init(mContext);
        View view = resource.getLayoutView("dialog_index");
        // A tap outside cancels the dialog, which reaches the presenter through onCancel.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view, savedInstanceState);
        RadioButton radioButton_index_speed = (RadioButton) resource.getWidgetView(view, "id_index_speed");//关于游戏变速功能
        // Checked once per view creation; when speed is not allowed the button is GONE and takes
        // no room in the group.
        radioButton_index_speed.setVisibility(GarveVoSharedPreferencesUtl.getInstance().getAllowSpeed() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        int widthPixels = ScreenUtl.getInstance(mContext).dip2px(344);
        int heightPixels = ScreenUtl.getInstance(mContext).dip2px(298);
        // Applied before super.onStart, which shows the dialog; both sizes come from ScreenUtl's
        // dp-to-pixel conversion.
        getDialog().getWindow().setLayout(widthPixels, heightPixels);//设置对话框固定大小
        super.onStart();
    }

    private void init(Context context) {
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view, Bundle savedInstanceState) {
        radioGroup = (RadioGroup) resource.getWidgetView(view, "id_index_radioGroup");
        viewPager = (ViewPager) resource.getWidgetView(view, "id_index_viewPager");
        presenter = new AccountCentrePresenter(this, mContext, this, savedInstanceState);
        presenter.initView();
    }

    @Override
    public RadioGroup radioGroup() {
        return radioGroup;
    }

    @Override
    public ViewPager viewPager() {
        return viewPager;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // presenter is assigned in onCreateView, so this relies on the view having been created.
        presenter.onCancel();
        super.onCancel(dialog);
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
