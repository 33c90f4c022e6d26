/*
 * Callback for showing a `ShowedFileEntity`. `openFile` forwards to `onFileShown` by default, so
 * an implementer needs only that one method.
 */
package com.fenrebex.personneltreasure.d;

import com.fenrebex.personneltreasure.bean.ShowedFileEntity;

public interface FileClickListener {

    void onFileShown(ShowedFileEntity showedFileEntity);

    default void openFile(ShowedFileEntity showedFileEntity) {
        onFileShown(showedFileEntity);
    }
}
