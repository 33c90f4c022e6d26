/*
 * Serializable department node that can nest: each instance holds its ids, a parent id, an
 * employee count, its member contacts and its child departments, so one root can carry a whole
 * tree. Equality and hashing cover every field including both lists, so comparing or hashing a
 * department walks its whole subtree.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class DepartmentEntity implements Serializable {
    /**
     * Declared explicitly so deserialization does not depend on a UID computed from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;
    private String departmentId;
    private String departmentName;

    /**
     * Links upward by id only; nothing here checks it against the department whose subDepartments
     * list holds this one.
     */
    private String parentId;

    /**
     * Boxed, so null means unset; stored on its own and not derived from the size of employees.
     */
    private Long employeeNumber;
    private List<ContactEntity> employees;
    private List<DepartmentEntity> subDepartments;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DepartmentEntity)) {
            return false;
        }

        DepartmentEntity that = (DepartmentEntity) o;

        // departmentId and departmentName are dereferenced without a null check, so both must be
        // set on this instance or equals throws NullPointerException; the other side may hold
        // null.
        if (!getDepartmentId().equals(that.getDepartmentId())) {
            return false;
        }
        if (!getDepartmentName().equals(that.getDepartmentName())) {
            return false;
        }
        if (getParentId() != null ? !getParentId().equals(that.getParentId()) : that.getParentId() != null) {
            return false;
        }
        if (getEmployeeNumber() != null && that.getEmployeeNumber() != null ? !getEmployeeNumber().equals(that.getEmployeeNumber()) : that.getEmployeeNumber() != null) {
            return false;
        }
        // List equality compares element by element in order, so the same contacts in another
        // order make two departments unequal; for subDepartments it recurses into each child.
        if (getEmployees() != null ? !getEmployees().equals(that.getEmployees()) : that.getEmployees() != null) {
            return false;
        }
        return getSubDepartments() != null ? getSubDepartments().equals(that.getSubDepartments()) : that.getSubDepartments() == null;

    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public Long getEmployeeNumber() {
        return employeeNumber;
    }

    public List<ContactEntity> getEmployees() {
        return employees;
    }

    public String getParentId() {
        return parentId;
    }

    public List<DepartmentEntity> getSubDepartments() {
        return subDepartments;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException too when departmentId or departmentName is null. With only
        // those two set, the fold gives (31 * idHash + nameHash) * 31^4, that is times 923521,
        // wrapping on int overflow.
        int result = getDepartmentId().hashCode();
        result = 31 * result + getDepartmentName().hashCode();
        result = 31 * result + (getParentId() != null ? getParentId().hashCode() : 0);
        result = 31 * result + (getEmployeeNumber() != null ? getEmployeeNumber().hashCode() : 0);
        result = 31 * result + (getEmployees() != null ? getEmployees().hashCode() : 0);
        result = 31 * result + (getSubDepartments() != null ? getSubDepartments().hashCode() : 0);
        return result;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEmployeeNumber(Long employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setEmployees(List<ContactEntity> employees) {
        this.employees = employees;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSubDepartments(List<DepartmentEntity> subDepartments) {
        this.subDepartments = subDepartments;
    }

    @Override
    public String toString() {
        return "DepartmentEntity{" +
                "departmentId='" + departmentId + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", parentId='" + parentId + '\'' +
                ", employeeNumber=" + employeeNumber +
                ", employees=" + employees +
                ", subDepartments=" + subDepartments +
                '}';
    }
}
