/*
 * Shows an advertisement popup whose image path and jump URL are supplied by the caller through
 * setters. onCreateView resolves resources, registers the dialog with DialogManager, styles the
 * window, and finds the image and the next text view. It then gives both strings to
 * AdvertisementPresenter, which reads the widgets through the AdvertisementView accessors. onStart
 * sets a fixed size of 344 by 298 dp, and dismiss unregisters the dialog before closing.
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
import android.widget.TextView;

import com.garvevo.sdk.presenter.AdvertisementPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.AdvertisementView;

/**
 * 广告对话框
 *
 */
public class AdvertisementDialog extends DialogFragment implements AdvertisementView {

    private Context mContext;
    private ReflectResource resource;
    private AdvertisementPresenter presenter;
    private ImageView imageView;
    private TextView textView;
    /**
     * Both strings are passed to the presenter when the view is created, so setImgPath and
     * setJumpUrl must be called before the dialog is shown; reassigning them later does not change
     * what the presenter already holds.
     */
    private String imgPath;
    private String jumpUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets mContext and resource, which the next lines need.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_advertisement");
        // Outside taps do not close this dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));//圆角
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        int widthPixels = ScreenUtl.getInstance(mContext).dip2px(344);
        int heightPixels = ScreenUtl.getInstance(mContext).dip2px(298);
        // Set before super.onStart, which shows the dialog.
        getDialog().getWindow().setLayout(widthPixels, heightPixels);//设置对话框固定大小
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_advertisement_image");
        textView = (TextView) resource.getWidgetView(view, "id_advertisement_next");
        // Null is passed for either string whose setter was never called.
        presenter = new AdvertisementPresenter(mContext, this, this, imgPath, jumpUrl);
        presenter.initView();
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public TextView textView() {
        return textView;
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
