/*
 * Carries three string values, a key, a token and a timestamp, with plain getters and setters
 * only; nothing here checks or combines them.
 */
package com.fenrebex.personneltreasure.bean;

public class SecureEntity {

    private String secureKey;
    private String secureToken;
    /**
     * The timestamp is stored as text, so any parsing or comparison happens outside this class.
     */
    private String timestamp;

    public String getSecureKey() {
        return secureKey;
    }

    public String getSecureToken() {
        return secureToken;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setSecureKey(String secureKey) {
        this.secureKey = secureKey;
    }

    public void setSecureToken(String secureToken) {
        this.secureToken = secureToken;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
