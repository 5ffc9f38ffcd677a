// Stand-in for the Umeng share SDK's UMSocialService: it reaches no platform. It keeps the share
// contents it is given, and postShare completes at once: the listener gets onStart, then
// onComplete(platform, 200, entity) with what was shared, which is also kept for tests.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    /** The code onComplete reports: the share went through. */
    public static final int OK = 200;

    private final UMSocialConfig config = new UMSocialConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents =
            new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private BaseShareContent lastContent;
    private final List<SocializeEntity> posted = new ArrayList<SocializeEntity>();

    public UMSocialConfig getConfig() {
        return config;
    }

    /** Keeps the content for its platform; it is also the fallback for platforms with none. */
    public synchronized void setShareMedia(BaseShareContent content) {
        if (content == null) {
            return;
        }
        contents.put(content.getPlatform(), content);
        lastContent = content;
    }

    /** The content kept for the platform, else the latest content set, else null. */
    public synchronized BaseShareContent getShareMedia(SHARE_MEDIA platform) {
        BaseShareContent content = contents.get(platform);
        return content != null ? content : lastContent;
    }

    public void postShare(Activity activity, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        BaseShareContent content = getShareMedia(platform);
        SocializeEntity entity = content == null
                ? new SocializeEntity(platform, null, null, null, null)
                : new SocializeEntity(platform, content.getTitle(), content.getShareContent(),
                        content.getTargetUrl(), content.getShareImage());
        synchronized (this) {
            posted.add(entity);
        }
        if (listener != null) {
            listener.onComplete(platform, OK, entity);
        }
    }

    /** A copy of every share posted through this service, oldest first. */
    public synchronized List<SocializeEntity> getPosted() {
        return new ArrayList<SocializeEntity>(posted);
    }
}
