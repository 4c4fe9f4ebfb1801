/*
 * Presents an update prompt as a dialog fragment that the user cannot dismiss by tapping outside,
 * by cancelling or with the back key. Callers set the mandatory flag and the download URL before
 * the fragment's view is created. initView passes these values to UpdatePresenter, which handles
 * the update and no-update buttons through the UpdateView getters. DialogManager registration
 * happens during creation and is undone in dismiss.
 */
package com.garvevo.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvevo.sdk.presenter.UpdatePresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.UpdateView;

public class UpdateDialog extends DialogFragment implements UpdateView, DialogInterface.OnKeyListener {

    private ReflectResource resource;
    private Context mContext;
    private TextView noUpdateTv;
    private TextView updateTv;
    private UpdatePresenter presenter;

    private boolean isMandatory=false;
    private String updateUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        DialogManager.getInstance(mContext).addManager(this);
        // resource is only assigned inside init, so this call has to come before the layout and
        // drawable lookups.
        init(mContext);
        View view = resource.getLayoutView("dialog_game_update");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        // Cancelling is turned off on the Dialog itself, on top of the outside-touch rule above;
        // the key listener set in initView also covers the back key.
        getDialog().setCancelable(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // The window is sized in onStart, to 344 by 298 through dip2px, each time the fragment
        // starts.
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        this.mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    /**
     * This has to be called before the view is created, because initView hands the value to the
     * presenter then; later changes do not reach it.
     */
    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    /**
     * The URL follows the same rule as the mandatory flag: it must be set before onCreateView, or
     * the presenter receives null.
     */
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    private void initView(View view) {
        noUpdateTv = (TextView) resource.getWidgetView(view, "id_update_no_update");
        updateTv = (TextView) resource.getWidgetView(view, "id_update_update");
        // Both widgets are assigned before the presenter is built, because its initView reads them
        // through the getters.
        presenter = new UpdatePresenter(this,mContext,this,isMandatory,updateUrl);
        presenter.initView();
        // The listener is attached after the presenter so every key on this dialog ends in onKey
        // below.
        getDialog().setOnKeyListener(this);
    }

    @Override
    public TextView noUpdateTv() {
        return noUpdateTv;
    }

    @Override
    public TextView updateTv() {
        return updateTv;
    }

    @Override
    public void dismiss() {
        // The fragment unregisters from DialogManager before super.dismiss.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }

    // Consumes every key event so the dialog cannot be closed with the back key
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
