package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * Stand-in for the U8 channel SDK's listener: the answers that U8Platform gives the game.
 */
public interface U8InitListener {

    void onInitResult(int resultCode, String msg);

    void onLoginResult(int resultCode, UToken token);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onPayResult(int resultCode, String msg);

    void onProductQueryResult(List<ProductQueryResult> results);
}
