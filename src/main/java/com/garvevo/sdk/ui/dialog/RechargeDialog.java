/*
 * Shows the recharge dialog. It inflates "dialog_recharge" by name and finds a close icon, a
 * ListView and a second image under the "id_recharge_empty" id. It gives them to a
 * RechargePresenter through the RechargeView getters. It registers with DialogManager when its
 * view is created and unregisters in dismiss.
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
import android.widget.ListView;

import com.garvevo.sdk.presenter.RechargePresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.RechargeView;

public class RechargeDialog  extends DialogFragment implements RechargeView{
    private RechargePresenter presenter;
    private ImageView imageView,emptyImageView;
    private ListView listView;

    private Context mContext;
    private ReflectResource resource;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity serves as context for DialogManager and the resource loader.
        mContext = getActivity();
        DialogManager.getInstance(mContext).addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_recharge");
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
        // The size is 344 by 298 dp through ScreenUtl, set before super.onStart shows the window.
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }


    private void init(Context context) {
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View v) {
        imageView= (ImageView) resource.getWidgetView(v,"id_recharge_close");
        // The list is looked up under "id_recharge_recycle" and cast to ListView, so the layout
        // must declare a ListView there or the cast throws ClassCastException.
        listView=(ListView) resource.getWidgetView(v,"id_recharge_recycle");
        emptyImageView=(ImageView)resource.getWidgetView(v,"id_recharge_empty");
        // Created after the lookups, since the presenter reads the three widgets through the
        // getters.
        presenter=new RechargePresenter(this,mContext,this);
        presenter.initView();
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }
    @Override
    public ListView listView() {
        return listView;
    }

    @Override
    public void dismiss() {
        // Removes this fragment from DialogManager before the normal dismissal.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }

    @Override
    public ImageView emptyImageView() {
        return emptyImageView;
    }
}
