package com.fenrebex.personneltreasure.activity.account.bean;

/**
 * One module that the user's company has switched on. Its text form names the module, which is
 * what the visibility check looks for.
 */
public class SimpleEnableEntity {

    private String name;
    private boolean enable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * The text carries the name and the flag, for example SimpleEnableEntity{name=hr,
     * enable=true}; a null name prints as null.
     */
    @Override
    public String toString() {
        return "SimpleEnableEntity{name=" + name + ", enable=" + enable + "}";
    }
}
