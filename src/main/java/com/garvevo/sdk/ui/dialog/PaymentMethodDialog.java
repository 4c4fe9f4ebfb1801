/*
 * Shows a payment method picker. It inflates "dialog_payment_method" by name and finds a
 * RadioGroup, a ViewPager and a close icon. It gives them, with the saved state and the caller's
 * PayParams, to a PaymentMethodPresenter that drives them through the PaymentMethodView getters.
 * Callers must call setPayParams before the fragment creates its view. The dialog registers with
 * DialogManager on creation and unregisters in dismiss.
 */
package com.garvevo.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.garvevo.sdk.model.PayParams;
import com.garvevo.sdk.presenter.PaymentMethodPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.PaymentMethodView;

@SuppressLint("NewApi")
public class PaymentMethodDialog  extends DialogFragment implements PaymentMethodView{
    private Context mContext;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private ReflectResource resource;
    private ImageView closeView;
    /**
     * Set from outside before showing, and null if setPayParams is never called.
     */
    private PayParams payParams;
    private PaymentMethodPresenter presenter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext=getActivity();
        DialogManager.getInstance(mContext).addManager(this);
        resource=ReflectResource.getInstance(mContext);
        View view = resource.getLayoutView("dialog_payment_method");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        // Here the base start runs first and the size is set afterwards. At 344 by 340 dp, this
        // window is 42 dp taller than the other dialogs.
        super.onStart();
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(340);
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * This takes effect only before onCreateView. The presenter gets the reference once at
     * construction, so a later call changes this field but not what the presenter holds.
     */
    public void setPayParams(PayParams payParams) {
        this.payParams=payParams;
    }

    private void initView(View v, Bundle savedInstanceState) {
        radioGroup= (RadioGroup) resource.getWidgetView(v,"id_payment_method_radiogroup");
        viewPager=(ViewPager)  resource.getWidgetView(v,"id_payment_method_viewpager");
        closeView=(ImageView)resource.getWidgetView(v,"id_payment_method_close");
        // savedInstanceState is passed on unchanged, and the presenter is built only after the
        // three widgets are found.
        presenter=new PaymentMethodPresenter(this,mContext,this,savedInstanceState,payParams);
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
    public ImageView closeView() {


        return closeView;
    }

    @Override
    public void dismiss() {
        // Pairs with the addManager call in onCreateView.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
