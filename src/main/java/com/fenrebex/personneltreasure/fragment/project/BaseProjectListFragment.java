/*
 * Holds the project rows shared by the participant and watcher project lists and supplies the bulk
 * of their list logic. Each row is a map whose ProjectEntity sits under the entity class name.
 * findIndex and findPosition search the rows by that entity. updateProjects merges each page of
 * results into the one list created in initListView, and reload and isEmpty act on that same list.
 */
package com.fenrebex.personneltreasure.fragment.project;

import android.view.View;

import com.fenrebex.personneltreasure.bean.ProjectEntity;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用的项目列表逻辑.
 *
 */
public abstract class BaseProjectListFragment extends BottomPullRefreshListFragment {

    /**
     * Created in initListView and afterwards only cleared or refilled, never reassigned.
     */
    private List<Map<String, Object>> projects;

    @Override
    protected <T> int findIndex(List<T> items, T item) {
        // Empty lists, items that are not maps and items with no entity all give -1. Otherwise
        // rows are compared by entity equals: rows holding entities A and B and an item holding an
        // entity equal to B give 1.
        if (super.isListEmpty(items) || !(item instanceof Map)) {
            return -1;
        }

        ProjectEntity newEntity = (ProjectEntity) super.getMapValue(ProjectEntity.class.getName(), (Map<String, Object>) item);
        if (newEntity == null) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            ProjectEntity currEntity = (ProjectEntity) super.getMapValue(ProjectEntity.class.getName(), (Map<String, Object>) items.get(i));
            if (newEntity.equals(currEntity)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        this.projects = new ArrayList<Map<String, Object>>();
    }

    /**
     * 重写查找指定项目id的index.
     * @param id 项目id
     * @return index
     */
    @Override
    protected int findPosition(String id) {
        // Matches on the entity id instead of equals. Rows without an entity are skipped, and a
        // blank id gives -1.
        if (super.isListEmpty(this.projects) || StringMoneyUtils.isBlank(id)) {
            return -1;
        }

        for (int i = 0; i < this.projects.size(); i++) {
            ProjectEntity project = (ProjectEntity) super.getMapValue(ProjectEntity.class.getName(), this.projects.get(i));
            if (project != null && id.equals(project.getId())) {
                return i;
            }
        }
        return -1;
    }

    protected List<Map<String, Object>> getProjects(){
        return projects;
    }

    protected void updateProjects(List<Map<String, Object>> data) {
        List<Map<String, Object>> results;
        // Page 1 puts the new rows at the front, while later pages append them. For example, on
        // page 2 with 10 rows held, the new rows start after index 9.
        if (getCurrentPage() == 1) {
            results = mergeToFront(projects, data);
        } else {
            results = mergeToEnd(projects, data);
        }
        // The contents are swapped in place rather than the field being reassigned, so the list
        // returned by getProjects stays the same instance.
        this.projects.clear();
        this.projects.addAll(results);
        finishRefresh();
        super.onListLoaded(projects);
    }

    @Override
    public void reload() {
        // The list exists only after initListView, so a reload before that skips the clear.
        if (projects != null) {
            projects.clear();
        }
        super.reload();
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(this.projects);
    }
}
