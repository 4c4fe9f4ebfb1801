/*
 * Shows update download progress in a dialog fragment that cannot be cancelled, with a title, a
 * progress label and a progress bar. The download URL and the mandatory flag come from the
 * setters, or from the saved state when the fragment is recreated. onSaveInstanceState writes them
 * under the same keys that onCreateView reads. Once the widgets are found, UpdatingPresenter takes
 * over and drives them through the UpdatingView getters. DialogManager registration happens during
 * creation and is undone in dismiss.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvevo.sdk.presenter.UpdatingPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.UpdatingView;

public class UpdatingDialog extends DialogFragment implements UpdatingView, DialogInterface.OnKeyListener {
    private ReflectResource resource;
    private Context mContext;
    private TextView titleTv;
    private TextView progressTv;
    private ProgressBar progressBar;
    private String updateUrl;
    private UpdatingPresenter presenter;
    private boolean isMandatory;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // 重建时取回下载地址和是否强制更新
        if (savedInstanceState != null) {
            // Restoring here, before initView, means a recreated fragment passes the saved values
            // to the new presenter; on a first creation the setter values are used instead.
            updateUrl = savedInstanceState.getString("updateUrl");
            isMandatory = savedInstanceState.getBoolean("isMandatory");
        }
        DialogManager.getInstance(mContext).addManager(this);
        // init assigns resource, so it must run before the layout and drawable lookups just below.
        init(mContext);
        View view = resource.getLayoutView("dialog_game_updateing");
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
        // This is the fragment-level cancel switch, which the fragment applies to its dialog.
        // Together with the key listener, the dialog can only close through dismiss.
        setCancelable(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        // The height is 247 through dip2px, shorter than the 298 of the update prompt, and is
        // applied on every start.
        int height = ScreenUtl.getInstance(mContext).dip2px(247);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        this.mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here, updateUrl and isMandatory, must stay identical to the ones read
        // in onCreateView, or a recreated dialog starts with null and false.
        super.onSaveInstanceState(outState);
        outState.putString("updateUrl", updateUrl);
        outState.putBoolean("isMandatory", isMandatory);
    }

    /**
     * Call this before the fragment is shown. The presenter receives the URL once, in initView,
     * and later changes do not reach it.
     */
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    private void initView(View view) {
        titleTv = (TextView) resource.getWidgetView(view, "id_updateing_title");
        progressTv = (TextView) resource.getWidgetView(view, "id_updateing_progress");
        progressBar = (ProgressBar) resource.getWidgetView(view, "id_updateing_progressBar");

        // All three widgets are set before the presenter is built, since its initView reads them
        // through the getters. Note that the URL comes before the flag here, the reverse of
        // UpdatePresenter's order.
        presenter = new UpdatingPresenter(this, mContext, this,updateUrl,isMandatory);
        presenter.initView();
        // This listener is attached last, so every key on this dialog goes to onKey below.
        getDialog().setOnKeyListener(this);
    }

    @Override
    public TextView titleTv() {
        return titleTv;
    }

    @Override
    public TextView progressTv() {
        return progressTv;
    }

    @Override
    public ProgressBar progressBar() {
        return progressBar;
    }

    @Override
    public void dismiss() {
        // The fragment unregisters from DialogManager before super.dismiss closes it.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }

    // Consumes every key event so the dialog cannot be closed with the back key
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
