package com.fenrebex.personneltreasure.activity.account.bean;

/**
 * A company the account can be bound to, as listed for the user to choose from. Two entries are
 * the same company when their ids match.
 */
public class BindCompanyEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equality goes by id alone, so the name is ignored and two entries with null ids are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BindCompanyEntity)) {
            return false;
        }
        String otherId = ((BindCompanyEntity) obj).id;
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, which matches equals treating them as equal.
        return id != null ? id.hashCode() : 0;
    }
}
