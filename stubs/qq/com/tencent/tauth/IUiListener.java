/*
 * Stand-in for the QQ sign-in SDK's listener interface (see Tencent.java in this folder for
 * what the stand-in does). Exactly the three callbacks LoginActivity implements.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
