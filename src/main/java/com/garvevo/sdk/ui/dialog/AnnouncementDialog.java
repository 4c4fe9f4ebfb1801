/*
 * Shows the announcement list popup. onCreateView resolves resources, registers the dialog with
 * DialogManager and styles the window. It finds a close image, a list view and an empty-state
 * image, then builds AnnouncementPresenter, which reads those widgets through the AnnouncementView
 * accessors. onStart sets a fixed window of 344 by 298 dp, and dismiss unregisters the dialog
 * before closing.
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

import com.garvevo.sdk.presenter.AnnouncementPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.AnnouncementView;

/**
 * 公告对话框
 *
 */
public class AnnouncementDialog extends DialogFragment implements AnnouncementView {

    private Context mContext;
    private ReflectResource resource;
    private ImageView imageView;
    /**
     * Looked up by id_announcement_empty and handed out through emptyImageView for the presenter
     * to use.
     */
    private ImageView emptyImageView;
    /**
     * Found under the name id_announcement_recycle but cast to ListView, so the layout must hold a
     * ListView there.
     */
    private ListView listView;
    private AnnouncementPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init sets mContext and resource, so it must come before the DialogManager call and the
        // layout lookup.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_announcement");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view, "id_announcement_close");
        listView = (ListView) resource.getWidgetView(view, "id_announcement_recycle");
        emptyImageView = (ImageView) resource.getWidgetView(view, "id_announcement_empty");
        // Created only after the three widgets are found, so the accessors below hand the
        // presenter real views.
        presenter = new AnnouncementPresenter(this, mContext, this);
        presenter.initView();
    }

    @Override
    public void onStart() {
        int widthPixels = ScreenUtl.getInstance(mContext).dip2px(344);
        int heightPixels = ScreenUtl.getInstance(mContext).dip2px(298);
        // Set before super.onStart, which shows the dialog.
        getDialog().getWindow().setLayout(widthPixels, heightPixels);//设置对话框固定大小
        super.onStart();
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
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }

    @Override
    public ImageView emptyImageView() {
        return emptyImageView;
    }
}
