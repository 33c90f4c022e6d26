/*
 * Holds an employee's contract begin and end dates and probation end date as long values, plus the
 * list of digital contracts tied to the contract. Each DigitalContract carries a name, a status
 * code, a signed date, a PDF file id, a file name and a signing URL. Both classes are plain
 * mutable holders with getters and setters and no checks. ContractAdapter reads DigitalContract
 * through its getters: it formats the signed date, switches on the status, and builds tap actions
 * from the signing URL and the PDF id.
 */
package com.fenrebex.personneltreasure.activity.setting.bean;

import java.util.List;

/**
 * 应用描述:合同信息
 */

public class ContractEntity {

    /*合同开始日期*/
    private long contractBeginDate;
    /*合同结束日期*/
    private long contractEndDate;
    /*电子签名信息*/
    private List<DigitalContract> digitalContractBasicVOS;
    /*试用期结束时间*/
    private long probationEndDate;

    public long getContractBeginDate() {
        return contractBeginDate;
    }

    public long getContractEndDate() {
        return contractEndDate;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this entity; it is null until
     * set.
     */
    public List<DigitalContract> getDigitalContractBasicVOS() {
        return digitalContractBasicVOS;
    }

    public long getProbationEndDate() {
        return probationEndDate;
    }

    public void setContractBeginDate(long contractBeginDate) {
        this.contractBeginDate = contractBeginDate;
    }

    public void setContractEndDate(long contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    /**
     * Keeps the given list reference without copying it.
     */
    public void setDigitalContractBasicVOS(List<DigitalContract> digitalContractBasicVOS) {
        this.digitalContractBasicVOS = digitalContractBasicVOS;
    }

    public void setProbationEndDate(long probationEndDate) {
        this.probationEndDate = probationEndDate;
    }

    /**
     * 电子合同
     */
    public static class DigitalContract {
        //电子合同基本信息名称
        private String digitalContractName;
        //PDF文件的ID
        private String pdfFileId;
        //SIGNED:签署完成；REFUSE:拒签；SIGNING：签署中；NOT_SIGNED：未签署；OVERDUE：逾期；REVERSED:撤销；COMPLETE：归档完成
        private String digitalContractStatus;
        //签署完成时间
        private long signedDate;
        // 电子合同的名称
        private String fileName;
        //签名地址
        private String signingUrl;

        public String getDigitalContractName() {
            return digitalContractName;
        }

        /**
         * ContractAdapter switches on this value, so it must not be null, and only the seven
         * listed codes produce a label.
         */
        public String getDigitalContractStatus() {
            return digitalContractStatus;
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * ContractAdapter offers to open the PDF only when this id is non-empty.
         */
        public String getPdfFileId() {
            return pdfFileId;
        }

        /**
         * A value of 0 means there is no signing time; ContractAdapter hides the time label for
         * it.
         */
        public long getSignedDate() {
            return signedDate;
        }

        /**
         * When this is null or empty, tapping an unsigned or signing row does nothing.
         */
        public String getSigningUrl() {
            return signingUrl;
        }

        public void setDigitalContractName(String digitalContractName) {
            this.digitalContractName = digitalContractName;
        }

        public void setDigitalContractStatus(String digitalContractStatus) {
            this.digitalContractStatus = digitalContractStatus;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setPdfFileId(String pdfFileId) {
            this.pdfFileId = pdfFileId;
        }

        public void setSignedDate(long signedDate) {
            this.signedDate = signedDate;
        }

        public void setSigningUrl(String signingUrl) {
            this.signingUrl = signingUrl;
        }
    }
}
