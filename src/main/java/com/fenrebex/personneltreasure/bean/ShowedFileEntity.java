/*
 * Represents an attachment row for a file that is either on the device or on the server.
 * serverFile2ShowedFile builds the server case from a ServerFileEntity. equals decides whether two
 * rows refer to the same file, using id, length and origin only.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * 用于显示本地或服务器附件信息
 */
public class ShowedFileEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private String fileId;
    private Long lastModifyTime;
    private Boolean isLocalFile;
    /**
     * A primitive length is compared with ==, so an unset length of 0 matches another unset 0.
     */
    private long fileLength;

    /**
     * Copies the fields one to one, maps createdDate onto lastModifyTime and drops fileType; a
     * null argument throws NullPointerException at the first getter.
     */
    public static ShowedFileEntity serverFile2ShowedFile(ServerFileEntity serverFile) {
        ShowedFileEntity showedFile = new ShowedFileEntity();
        showedFile.setFileLength(serverFile.getFileLength());
        showedFile.setFileName(serverFile.getFileName());
        showedFile.setFileId(serverFile.getFileId());
        showedFile.setLastModifyTime(serverFile.getCreatedDate());
        // Marks the entry as a server file, so it never equals a local entry that has the same id
        // and length.
        showedFile.setIsLocalFile(false);
        return showedFile;
    }

    @Override
    public boolean equals(Object obj) {
        // For example, two entries with fileId "a", length 10 and isLocalFile false are equal even
        // if their names and modify times differ. Change the length or the origin and they are not
        // equal.
        boolean res = false;

        // An unset fileId or isLocalFile matches only another unset value.
        if ((obj != null) && (obj instanceof ShowedFileEntity)) {
            ShowedFileEntity other = (ShowedFileEntity) obj;

            // equals is overridden without hashCode, so
            // equal instances may land in different hash buckets.
            res = (fileId == null ? other.getFileId() == null : fileId.equals(other.getFileId()))
                    && (fileLength == other.getFileLength())
                    && (isLocalFile == null ? other.getIsLocalFile() == null : isLocalFile.equals(other.getIsLocalFile()));
        }

        return res;
    }

    public String getFileId() {
        return fileId;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public Boolean getIsLocalFile() {
        return isLocalFile;
    }

    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIsLocalFile(Boolean isLocalFile) {
        this.isLocalFile = isLocalFile;
    }

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
