/*
 * Checks ProjectListParser, ProjectDetailParser and ProjectTaskDetailParser against small JSON
 * answers, reading each result through entity class names or parser constants. The list parser
 * yields one map per projectList element, pairing the manager with the project. The tests pin what
 * each parser does with a missing list: the project list is null, but the task detail's worker
 * summary list is an empty list. A FAIL response gives null from the detail parser.
 */
package com.fenrebex.personneltreasure.json.parser.project;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProjectEntity;
import com.fenrebex.personneltreasure.bean.ProjectTaskEntity;
import com.fenrebex.personneltreasure.bean.TaskProgressEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The project list, project detail and task detail answers, as the project screens read them.
 */
public class ProjectParsersTest {

    @Test
    public void listIsNullWithoutTheKeyAndEmptyForAnEmptyArray() {
        // A missing projectList gives null, while an empty array gives an empty list, so callers
        // meet both cases.
        assertNull(new ProjectListParser().parseJSON("{\"response\":\"OK\"}"));
        assertTrue(new ProjectListParser().parseJSON("{\"response\":\"OK\",\"projectList\":[]}").isEmpty());

        List<Map<String, Object>> list = new ProjectListParser().parseJSON("{\"response\":\"OK\",\"projectList\":["
                + "{\"manager\":{\"staffName\":\"Ann\"},\"projectItem\":{\"id\":\"p1\",\"projectName\":\"Door\",\"projectProgress\":40.5}}]}");
        // The manager element sits under the EmployeeEntity class name, and projectItem under the
        // ProjectEntity class name.
        assertEquals("Ann", ((EmployeeEntity) list.get(0).get(EmployeeEntity.class.getName())).getStaffName());
        ProjectEntity project = (ProjectEntity) list.get(0).get(ProjectEntity.class.getName());
        assertEquals("Door", project.getProjectName());
        assertEquals(40.5, project.getProjectProgress(), 0.0001);
    }

    @Test
    public void detailKeepsTheLeaderWatchersAndTasksApart() {
        Map<String, Object> map = new ProjectDetailParser().parseJSON("{\"response\":\"OK\","
                + "\"projectDetail\":{\"id\":\"p1\",\"projectName\":\"Door\",\"canDelete\":true},"
                + "\"projectLeader\":{\"staffId\":\"e1\",\"staffName\":\"Ann\"},"
                + "\"watcherList\":[{\"staffId\":\"e2\"},{\"staffId\":\"e3\"}],"
                + "\"taskList\":[{\"id\":\"t1\",\"taskTitle\":\"Frame\",\"assigneeList\":[{\"staffId\":\"e2\"}]}]}");

        assertEquals(Boolean.TRUE, ((ProjectEntity) map.get(ProjectEntity.class.getName())).getCanDelete());
        // projectLeader is stored under the PROJECT_MANAGER constant, not under the EmployeeEntity
        // class name.
        assertEquals("e1", ((EmployeeEntity) map.get(ProjectDetailParser.PROJECT_MANAGER)).getStaffId());
        assertEquals(2, ((List<?>) map.get(ProjectDetailParser.WATCHER_LIST)).size());
        // Each task's assigneeList is parsed into employees held inside the task entity.
        ProjectTaskEntity task = ((List<ProjectTaskEntity>) map.get(ProjectDetailParser.TASK_LIST)).get(0);
        assertEquals("Frame", task.getTaskTitle());
        assertEquals("e2", task.getAssigneeList().get(0).getStaffId());

        assertNull(new ProjectDetailParser().parseJSON("{\"response\":\"FAIL\"}"));
    }

    @Test
    public void taskDetailPairsEachWorkerWithProgressAndNeverGivesANullList() {
        // taskProgress is the integer 60, both in taskDetail and in the worker's progress object.
        Map<String, Object> map = new ProjectTaskDetailParser().parseJSON("{\"response\":\"OK\","
                + "\"taskDetail\":{\"id\":\"t1\",\"taskProgress\":60},"
                + "\"workerYesterdaySummaryList\":[{\"worker\":{\"staffId\":\"e2\"},"
                + "\"taskProgress\":{\"taskProgress\":60,\"taskProgressDescription\":\"walls\"}}]}");

        // The integer 60 comes back as 60.0 and is compared with a tolerance.
        assertEquals(60.0, ((ProjectTaskEntity) map.get(ProjectTaskEntity.class.getName())).getTaskProgress(), 0.0001);
        // Each worker summary is itself a map: the worker under EmployeeEntity's class name, and
        // the progress under TaskProgressEntity's class name.
        Map<String, Object> summary = ((List<Map<String, Object>>) map.get(ProjectTaskDetailParser.WORKER_YESTERDAY_SUMMARY_LIST)).get(0);
        assertEquals("e2", ((EmployeeEntity) summary.get(EmployeeEntity.class.getName())).getStaffId());
        assertEquals("walls", ((TaskProgressEntity) summary.get(TaskProgressEntity.class.getName())).getTaskProgressDescription());

        // There is no workerYesterdaySummaryList here.
        Map<String, Object> bare = new ProjectTaskDetailParser().parseJSON("{\"response\":\"OK\",\"taskDetail\":{\"id\":\"t1\"}}");
        // This is an empty list rather than null, unlike ProjectListParser when its key is
        // missing.
        assertTrue(((List<?>) bare.get(ProjectTaskDetailParser.WORKER_YESTERDAY_SUMMARY_LIST)).isEmpty());
    }
}
