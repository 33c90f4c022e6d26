/*
 * Four plain fields with no logic, filled in from a sign reply and read back as stored. The class
 * is Serializable, so an instance can be passed whole.
 */
package com.fenrebex.personneltreasure.bean.sign;

import java.io.Serializable;

/**
 * 签到成功之后的接口返回数据
 */
public class SignTimeEntity implements Serializable {

    // 播放的音频
    private String signAudioUrl;

    // 签到的信息
    private String signMessage;

    // 签到的时间
    private Long signTime;

    // 签到的类型
    private String signType;

    public String getSignAudioUrl() {
        return signAudioUrl;
    }

    public String getSignMessage() {
        return signMessage;
    }

    public Long getSignTime() {
        return signTime;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignAudioUrl(String signAudioUrl) {
        this.signAudioUrl = signAudioUrl;
    }

    public void setSignMessage(String signMessage) {
        this.signMessage = signMessage;
    }

    public void setSignTime(Long signTime) {
        this.signTime = signTime;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
