/*
 * Shows the details of one announcement chosen by the caller's id. onCreateView resolves
 * resources, registers the dialog with DialogManager and styles the window. It finds the title,
 * time, intro and content text views plus a close image, and passes them with the id to
 * AnnouncementDetailsPresenter through the AnnouncementDetailsView accessors. onStart sets a fixed
 * window of 344 by 298 dp, and dismiss unregisters the dialog before closing.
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

import com.garvevo.sdk.presenter.AnnouncementDetailsPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.AnnouncementDetailsView;

/**
 * 公告详情对话框
 *
 */
public class AnnouncementDetailsDialog extends DialogFragment implements AnnouncementDetailsView {

    private Context mContext;
    private ReflectResource resource;
    private TextView titleTv, timeTv, introTv, contentTv;
    private ImageView closeImg;
    private AnnouncementDetailsPresenter presenter;
    /**
     * Defaults to 0 when setAnnouncementId is never called; the presenter receives whatever value
     * is held when the view is created.
     */
    private int announcementId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_announcement_details");
        // Taps outside do not close this dialog.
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
     * Call before the dialog is shown: the id is read once in initView, so a later change does not
     * reach the existing presenter.
     */
    public void setAnnouncementId(int announcementId) {
        this.announcementId = announcementId;
    }

    private void initView(View view) {
        titleTv = (TextView) resource.getWidgetView(view, "id_announcement_details_title");
        timeTv = (TextView) resource.getWidgetView(view, "id_announcement_details_time");
        introTv = (TextView) resource.getWidgetView(view, "id_announcement_details_intro");
        contentTv = (TextView) resource.getWidgetView(view, "id_announcement_details_content");
        closeImg = (ImageView) resource.getWidgetView(view, "id_announcement_details_close");
        // Built after every widget field is assigned, so the accessors return real views while the
        // presenter initialises.
        presenter = new AnnouncementDetailsPresenter(mContext, this, this, announcementId);
        presenter.initView();
    }

    @Override
    public TextView titleTv() {
        return titleTv;
    }

    @Override
    public TextView timeTv() {
        return timeTv;
    }

    @Override
    public TextView introTv() {
        return introTv;
    }

    @Override
    public TextView contentTv() {
        return contentTv;
    }

    /**
     * The interface method is named closeView while the field is closeImg; it returns the
     * ImageView found by id_announcement_details_close.
     */
    @Override
    public ImageView closeView() {
        return closeImg;
    }

    @Override
    public void dismiss() {
        // mContext comes from onCreateView, so this expects the view to have been created.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
