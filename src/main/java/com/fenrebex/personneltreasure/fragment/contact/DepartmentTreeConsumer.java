/*
 * Receives the parsed department on the main thread and expands the node held by its callback; a
 * null department is skipped.
 */
package com.fenrebex.personneltreasure.fragment.contact;

import com.fenrebex.personneltreasure.bean.DepartmentEntity;

import io.reactivex.functions.Consumer;

class DepartmentTreeConsumer implements Consumer<DepartmentEntity> {

    final DepartmentTreeCallback callback;

    DepartmentTreeConsumer(DepartmentTreeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(DepartmentEntity department) throws Exception {

        if (department == null) {
            return;
        }

        // expandNode adds nothing if the node already has children.
        this.callback.fragment.expandNode(department, this.callback.node);
    }
}
