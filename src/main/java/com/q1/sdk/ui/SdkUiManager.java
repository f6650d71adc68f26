/*
 * Static screens built on SdkCore's current activity. Every dialog goes through newDialog and
 * show, which records it so dismissAll can close them all at once. The login screens send
 * ApiService.login with a LoginResponseHandler, and the user center logs out back to the login
 * screen. The float button and the web page add views over the game. loading tracks the current
 * spinner so that LoginAnswer can hide it through hideLoading.
 */
package com.q1.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.q1.sdk.internal.LoginResponseHandler;
import com.q1.sdk.internal.ResourceUtils;
import com.q1.sdk.internal.SdkCore;
import com.q1.sdk.internal.UserManager;
import com.q1.sdk.internal.http.ResponseParser;
import com.q1.sdk.internal.net.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's screens, as dialogs over the SDK activity. Call on the main thread.
 */
public class SdkUiManager {

    /**
     * Emptied only by dismissAll; a dialog closed on its own stays listed until then.
     */
    private static final List<Dialog> dialogs = new ArrayList<>();
    /**
     * The spinner from showLoading, or null; it is also listed in dialogs.
     */
    private static Dialog loading;
    /**
     * The float button while it is attached, or null; showFloatView checks it so at most one is
     * added.
     */
    private static View floatView;

    public static void showLogin() {
        final View view = inflate("q1_login");
        find(view, "q1_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed, while the password is sent exactly as typed.
                String account = ((TextView) find(view, "q1_account")).getText().toString().trim();
                String password = ((TextView) find(view, "q1_password")).getText().toString();
                // true makes ApiService show the spinner, which LoginAnswer hides on either
                // answer.
                ApiService.login(account, password, new LoginResponseHandler(), new ResponseParser(), true);
            }
        });
        show(newDialog(), view);
    }

    /**
     * Names the stored user and logs in with the stored token.
     */
    public static void showAutoLogin() {
        // The q1_auto_login string is a format that takes the stored user name as its argument.
        // The empty-account login is sent right after the dialog appears, so no tap is needed.
        View view = inflate("q1_auto_login");
        ((TextView) find(view, "q1_auto_login_name")).setText(activity().getString(
                ResourceUtils.getString("q1_auto_login"), UserManager.getInstance().getUserName()));
        show(newDialog(), view);
        ApiService.login("", "", new LoginResponseHandler(), new ResponseParser(), false);
    }

    public static void showUserCenter() {
        View view = inflate("q1_user_center");
        ((TextView) find(view, "q1_user_name")).setText(UserManager.getInstance().getUserName());
        ((TextView) find(view, "q1_user_id")).setText(String.valueOf(UserManager.getInstance().getUserId()));
        find(view, "q1_logout_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user, closes every listed dialog, including this one, and then
                // opens a new login screen.
                SdkCore.getInstance().clearUserData();
                dismissAll();
                showLogin();
            }
        });
        show(newDialog(), view);
    }

    /**
     * A small button over the game that opens the user center; false removes it.
     */
    public static void showFloatView(boolean show) {
        if (!show) {
            // The button is removed from the parent that addContentView gave it, then forgotten,
            // so a later true adds a new one.
            if (floatView != null) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
                floatView = null;
            }
            return;
        }
        // A second true while the button exists does nothing, so the game may call this
        // repeatedly.
        if (floatView != null) {
            return;
        }
        Button button = new Button(activity());
        button.setText(ResourceUtils.getString("q1_float"));
        button.setBackgroundResource(ResourceUtils.getDrawable("q1_float"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkCore.getInstance().openUserCenter();
            }
        });
        // The button goes into the activity's content frame, and the gravity pins it to the top
        // start corner.
        activity().addContentView(button, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        floatView = button;
    }

    public static void showWebPage(String url) {
        WebView webView = new WebView(activity());
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        show(newDialog(), webView);
    }

    /**
     * The recharge screen as an overlay.
     */
    public static void showRecharge(Intent intent) {
        final Dialog dialog = newDialog();
        // This window type needs the draw-overlays permission that Utils.isOverlaySupported
        // checks. It is set before show, so it applies when the window is added.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        show(dialog, Q1RechargeView.createView(activity(), intent, new Runnable() {
            @Override
            public void run() {
                // Closes only this dialog; it stays listed until dismissAll.
                dialog.dismiss();
            }
        }));
    }

    /**
     * Closing the login tip marks the prompt dismissed.
     */
    public static void showLoginTip(boolean closable) {
        showTip("q1_login_tip", closable, true);
    }

    public static void showRechargeTip(boolean closable) {
        showTip("q1_recharge_tip", closable, false);
    }

    public static void showLoading() {
        // Any earlier spinner is closed first, so loading tracks at most one.
        hideLoading();
        loading = newDialog();
        // Back cannot close it; only hideLoading or dismissAll does.
        loading.setCancelable(false);
        show(loading, new ProgressBar(activity()));
    }

    public static void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public static void dismissAll() {
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
        // The spinner was among the dismissed dialogs, so only the reference needs clearing.
        loading = null;
    }

    private static void showTip(String text, boolean closable, final boolean dismissesPrompt) {
        View view = inflate("q1_tip");
        ((TextView) find(view, "q1_tip_text")).setText(ResourceUtils.getString(text));
        final Dialog dialog = newDialog();
        // When not closable, back cannot cancel the tip and the close button is gone, so it stays
        // until dismissAll.
        dialog.setCancelable(closable);
        View close = find(view, "q1_tip_close");
        close.setVisibility(closable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close button sets the flag; cancelling a closable tip with back leaves
                // it unset.
                if (dismissesPrompt) {
                    UserManager.getInstance().setPromptDismissed(true);
                }
                dialog.dismiss();
            }
        });
        show(dialog, view);
    }

    private static Activity activity() {
        // Every screen needs SdkCore to hold a current activity, so call these only after it has
        // one.
        return SdkCore.getInstance().getActivity();
    }

    private static Dialog newDialog() {
        return new Dialog(activity(), ResourceUtils.getStyle("Q1Dialog"));
    }

    private static void show(Dialog dialog, View content) {
        dialog.setContentView(content);
        dialog.show();
        // Recorded after show, so every screen built here is closed by dismissAll.
        dialogs.add(dialog);
    }

    private static View inflate(String layout) {
        return LayoutInflater.from(activity()).inflate(ResourceUtils.getLayout(layout), null);
    }

    private static View find(View view, String id) {
        return view.findViewById(ResourceUtils.getId(id));
    }
}
