package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class ProbationEntity implements Serializable {

    private boolean personal;

    public boolean getPersonal() {
        return personal;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }
}
