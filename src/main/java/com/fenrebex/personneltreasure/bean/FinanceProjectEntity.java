/*
 * Holds one finance project as an id and a project name, both plain strings read and written
 * through accessors with no checks.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class FinanceProjectEntity implements Serializable {

    private String id;
    private String projectName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
