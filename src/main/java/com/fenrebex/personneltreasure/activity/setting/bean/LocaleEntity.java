package com.fenrebex.personneltreasure.activity.setting.bean;

/**
 * A language the app can be shown in: its locale code (such as "en" or "zh_CN") and the name
 * shown in the language list.
 */
public class LocaleEntity {

    private String locale;
    private String displayName;

    /**
     * The no-argument constructor leaves both locale and displayName null until the setters fill
     * them.
     */
    public LocaleEntity() {
    }

    public LocaleEntity(String locale, String displayName) {
        this.locale = locale;
        this.displayName = displayName;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
