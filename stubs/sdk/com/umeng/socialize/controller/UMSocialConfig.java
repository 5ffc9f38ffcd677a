// Stand-in for the Umeng share SDK's service settings (what UMSocialService.getConfig returns):
// keeps whether toasts are off and the SSO handler it was given.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialConfig {
    private boolean toastClosed = false;
    private UMSsoHandler ssoHandler;

    public void closeToast() {
        toastClosed = true;
    }

    public boolean isToastClosed() {
        return toastClosed;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }

    public UMSsoHandler getSsoHandler() {
        return ssoHandler;
    }
}
