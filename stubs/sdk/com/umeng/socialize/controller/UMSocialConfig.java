// Stand-in for the Umeng share SDK's service settings (what UMSocialService.getConfig returns):
// no toast is shown and no SSO login is made, so both settings change nothing.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialConfig {
    public void closeToast() {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }
}
