/*
 * Pairs a file category with a file count, where each of the two enum constants carries an
 * identifier string, a display title and an icon drawable id.
 */
package com.fenrebex.personneltreasure.bean;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;

public class FileCategoryEntity {

    private FileCategoryEntity.FileCategoryType type;

    /**
     * Plain int held as given; the constructor and setter accept any value, negative included.
     */
    private int fileCount;

    public FileCategoryEntity(FileCategoryEntity.FileCategoryType type, int fileCount) {
        this.type = type;
        this.fileCount = fileCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public FileCategoryType getType() {
        return type;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setType(FileCategoryType type) {
        this.type = type;
    }

    public enum FileCategoryType {
        /**
         * Titles are looked up through AppHelper once, when the enum class initialises, and kept
         * in a final field, so they stay fixed for the life of the process.
         */
        LOCAL_FILE("local_file", AppHelper.getString2(R.string.library), R.drawable.icon_file_local_file), CLOUD_FILE("cloud_file", AppHelper.getString2(R.string.cloud_disk), R.drawable.icon_file_clound_file);

        private final String type;
        private final String title;
        private final int resourceId;

        FileCategoryType(String type, String title, int resourceId) {
            this.type = type;
            this.title = title;
            this.resourceId = resourceId;
        }

        public int getResourceId() {
            return resourceId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }

}
