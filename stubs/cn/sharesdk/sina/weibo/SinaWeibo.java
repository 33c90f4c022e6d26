/*
 * Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo); it cannot share here (see Platform).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
