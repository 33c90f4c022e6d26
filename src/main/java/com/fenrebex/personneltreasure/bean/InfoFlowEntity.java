/*
 * Pairs a nested group of four read-id strings with a types string; both are plain holders with no
 * checks, and unlike most neighbouring beans the class is not Serializable.
 */
package com.fenrebex.personneltreasure.bean;

public class InfoFlowEntity {
    /**
     * at : 599
     * follow : 111
     * all : 1
     * comment : 111
     */

    private ReadIdsEntity readDynamicIds;
    /**
     * -1.: 删除动态,
     * 0. : 系统动态,
     * 1. : 请假审批,
     * 2. : 外出审批,
     * 3. : 出差审批,
     * 4. : 报销审批,
     * 5. : 补卡审批,
     * 6. : 调岗审批,
     * 7. : 转正审批,
     * 8. : 晋升审批,
     * 9. : 离职审批,
     * 10.: 绩效考核完成,
     * 11.: 全部动态,
     * 12.: KPI考核动态
     */
    private String types;

    public ReadIdsEntity getReadDynamicIds() {
        return readDynamicIds;
    }

    /**
     * Returned as the raw String; nothing here checks it against the listed codes.
     */
    public String getTypes() {
        return types;
    }

    public void setReadDynamicIds(ReadIdsEntity readDynamicIds) {
        this.readDynamicIds = readDynamicIds;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    /**
     * Static nested, so it can be created without an outer InfoFlowEntity; each id stays a String,
     * so the numeric values in the sample above need parsing before any numeric comparison.
     */
    public static class ReadIdsEntity {
        private String at;
        private String follow;
        private String all;
        private String comment;

        public String getAll() {
            return all;
        }

        public String getAt() {
            return at;
        }

        public String getComment() {
            return comment;
        }

        public String getFollow() {
            return follow;
        }

        public void setAll(String all) {
            this.all = all;
        }

        public void setAt(String at) {
            this.at = at;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFollow(String follow) {
            this.follow = follow;
        }
    }
}
