/*
 * Groups one person's basic profile into a single object: an address, a list of bank cards, an
 * urgent contact, and a nested UserBean with personal and job fields, along with a response text
 * and a response code. The class has no logic. No field has an initializer, so every object
 * reference is null and birthday is 0 until the matching setter runs. Callers must therefore check
 * for null before reading nested objects or iterating the card list. Getters return, and setters
 * store, the same references they are given.
 */
package com.fenrebex.personneltreasure.activity.account.bean;

import com.fenrebex.personneltreasure.bean.AddressEntity;
import com.fenrebex.personneltreasure.bean.BankCardEntity;
import com.fenrebex.personneltreasure.bean.UrgentContactEntity;

import java.util.ArrayList;

public class BasicInfo {

    /**
     * Null until setAddress runs.
     */
    private AddressEntity address;
    /**
     * Declared as ArrayList rather than List, so a setter call must pass that concrete type.
     * getBankCardList returns this same list, so changes made through it show up here.
     */
    private ArrayList<BankCardEntity> bankCardList;

    /**
     * Kept as plain strings next to the data; nothing in this class reads or checks them.
     */
    private String response;
    private String responseCode;

    /**
     * Null until setUrgentContact runs, like the other nested objects.
     */
    private UrgentContactEntity urgentContact;

    /**
     * Holds the personal and job fields. Reading any of them needs this reference to be non-null
     * first.
     */
    private UserBean user;

    public AddressEntity getAddress() {
        return address;
    }

    public ArrayList<BankCardEntity> getBankCardList() {
        return bankCardList;
    }

    public String getResponse() {
        return response;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public UrgentContactEntity getUrgentContact() {
        return urgentContact;
    }

    public UserBean getUser() {
        return user;
    }

    public void setAddress(AddressEntity address) {
        this.address = address;
    }

    public void setBankCardList(ArrayList<BankCardEntity> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setUrgentContact(UrgentContactEntity urgentContact) {
        this.urgentContact = urgentContact;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }


    /**
     * Static nested class, so it can be created without a BasicInfo instance. Every field except
     * birthday is a String, and each is null until set.
     */
    public static class UserBean {
        /**
         * A long that defaults to 0 when never set. The class attaches no unit to it.
         */
        private long birthday;
        private String bloodType;
        private String companyName;
        private String departmentName;
        private String email;
        private String hukouType;
        private String marryStatus;
        private String mobileNo;
        private String nationality;
        private String politicalStatus;
        private String positionName;
        private String sex;
        private String staffName;
        /**
         * Stored as text rather than a number, so any arithmetic on it needs parsing by the
         * caller.
         */
        private String workYears;

        public long getBirthday() {
            return birthday;
        }

        public String getBloodType() {
            return bloodType;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getEmail() {
            return email;
        }

        public String getHukouType() {
            return hukouType;
        }

        public String getMarryStatus() {
            return marryStatus;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getNationality() {
            return nationality;
        }

        public String getPoliticalStatus() {
            return politicalStatus;
        }

        public String getPositionName() {
            return positionName;
        }

        public String getSex() {
            return sex;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getWorkYears() {
            return workYears;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setBloodType(String bloodType) {
            this.bloodType = bloodType;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setHukouType(String hukouType) {
            this.hukouType = hukouType;
        }

        public void setMarryStatus(String marryStatus) {
            this.marryStatus = marryStatus;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public void setPoliticalStatus(String politicalStatus) {
            this.politicalStatus = politicalStatus;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public void setWorkYears(String workYears) {
            this.workYears = workYears;
        }
    }

}
