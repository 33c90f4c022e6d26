/*
 * Callback through which BacklogPresenter shows progress and reloads the list.
 */
package com.fenrebex.personneltreasure.activity.backlog;

import com.fenrebex.personneltreasure.base.ProgressView;

interface BacklogRefreshCallback extends ProgressView {
    void refreshList(final boolean refresh);
}
