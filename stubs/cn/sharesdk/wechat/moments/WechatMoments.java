/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments); it cannot share here (see Platform).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
