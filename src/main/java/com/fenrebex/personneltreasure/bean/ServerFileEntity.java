/*
 * Describes a file record exchanged with the server. ShowedFileEntity.serverFile2ShowedFile copies
 * its name, length, id and creation date into a display entry.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * 用于向或从服务端传输文件信息
 */
public class ServerFileEntity implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization match serialized instances to this class
     * without recomputing an id from its members.
     */
    private static final long serialVersionUID = 1L;

    private String fileName;
    /**
     * Primitive, so a missing length reads as 0.
     */
    private long fileLength;
    /**
     * Not copied by serverFile2ShowedFile, so display entries built from this record carry no file
     * type.
     */
    private String fileType;
    private Long createdDate;
    private String fileId;

    public Long getCreatedDate() {
        return createdDate;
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

    public String getFileType() {
        return fileType;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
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

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
