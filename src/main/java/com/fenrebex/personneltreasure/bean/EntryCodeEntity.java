/*
 * Holds one entry code record as four plain strings, a code, a key, a value and a template name,
 * with no checks or links between them.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class EntryCodeEntity implements Serializable {

    private String code;
    /**
     * All four fields read null until set by a caller or deserializer.
     */
    private String key;
    private String templateName;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
