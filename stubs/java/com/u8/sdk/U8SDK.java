package com.u8.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the U8SDK framework's U8SDK, which is not here: it holds the game's Activity and
 * records (and prints) what the channel plug-in reports, so the example and the tests can read it.
 */
public class U8SDK {

    private static U8SDK instance;

    private Activity context;
    private Listener listener;

    /** What the game hears of the channel's results. */
    public interface Listener {
        void onResult(int code, String msg);
    }

    /** Each report as "onResult <code> <msg>", "onLoginResult <json>" or "onLogout". */
    public final List<String> received = new ArrayList<String>();

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public void onResult(int code, String msg) {
        record("onResult " + code + " " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        record("onLoginResult " + result);
    }

    public void onLogout() {
        record("onLogout");
    }

    private void record(String report) {
        received.add(report);
        System.out.println("U8SDK " + report);
    }
}
