/*
 * Holds one sign-time view as plain state: two lists of time blocks that share one nested block
 * type, a list of sign records, shift abbreviation entries, a set of sign times and several
 * day-level flags. Nothing here computes or checks values; each setter stores the reference it is
 * given and each getter hands it back, so lists and the set are shared with callers rather than
 * copied. The only logic is addSignTime, which merges times into the set and first rebuilds the
 * set if a setter left it null.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

import com.fenrebex.personneltreasure.bean.MapEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SignTimeViewEntity {
    private List<BlockEntityListBean> blockEntityList;
    /**
     * Uses the same BlockEntityListBean type as blockEntityList, so code that reads either list
     * can treat their entries alike.
     */
    private List<BlockEntityListBean> shiftOvertimeBlockInfoVoList;
    private List<SignRecordEntityListBean> signRecordEntityList;
    private List<MapEntity> shiftAbbrList;
    /**
     * Created eagerly so addSignTime can merge without a setter call first; because it is a set, a
     * time added twice is kept only once.
     */
    private Set<Long> signTimes = new HashSet<>();

    private String shiftAbbr;

    private boolean isHourlyWorker;
    /**
     * Two fields on one declaration, each false until its setter runs.
     */
    private boolean isSpecial,isRestDay;
    private boolean hasScheduleCustomize;

    /**
     * Stays 0 until setZeroPoint is called; nothing in this class derives or reads it.
     */
    private long zeroPoint;


    /**
     * One time block where every long time and the sequence default to 0 and every boolean
     * defaults to false. Each earliest or latest time has its own offset flag next to it, and each
     * is set and read on its own with no link kept between them.
     */
    public static class BlockEntityListBean {
        private String id;
        private String shiftId;
        private String name;
        private String shiftName;
        private long startTime;
        private long earliestStartTime;
        private boolean earliestStartOffset;
        private long latestStartTime;
        private boolean latestStartOffset;
        private long blockStartTime;
        private long endTime;
        private long earliestEndTime;
        private boolean earliestEndOffset;
        private long latestEndTime;
        private boolean latestEndOffset;
        private long blockEndTime;
        private int sequence;
        private long createdAt;

        private boolean hidden;

        public long getBlockEndTime() {
            return blockEndTime;
        }

        public long getBlockStartTime() {
            return blockStartTime;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public long getEarliestEndTime() {
            return earliestEndTime;
        }

        public long getEarliestStartTime() {
            return earliestStartTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getId() {
            return id;
        }

        public long getLatestEndTime() {
            return latestEndTime;
        }

        public long getLatestStartTime() {
            return latestStartTime;
        }

        public String getName() {
            return name;
        }

        public int getSequence() {
            return sequence;
        }

        public String getShiftId() {
            return shiftId;
        }

        public String getShiftName() {
            return shiftName;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isEarliestEndOffset() {
            return earliestEndOffset;
        }

        public boolean isEarliestStartOffset() {
            return earliestStartOffset;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isLatestEndOffset() {
            return latestEndOffset;
        }

        public boolean isLatestStartOffset() {
            return latestStartOffset;
        }

        public void setBlockEndTime(long blockEndTime) {
            this.blockEndTime = blockEndTime;
        }

        public void setBlockStartTime(long blockStartTime) {
            this.blockStartTime = blockStartTime;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public void setEarliestEndOffset(boolean earliestEndOffset) {
            this.earliestEndOffset = earliestEndOffset;
        }

        public void setEarliestEndTime(long earliestEndTime) {
            this.earliestEndTime = earliestEndTime;
        }

        public void setEarliestStartOffset(boolean earliestStartOffset) {
            this.earliestStartOffset = earliestStartOffset;
        }

        public void setEarliestStartTime(long earliestStartTime) {
            this.earliestStartTime = earliestStartTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLatestEndOffset(boolean latestEndOffset) {
            this.latestEndOffset = latestEndOffset;
        }

        public void setLatestEndTime(long latestEndTime) {
            this.latestEndTime = latestEndTime;
        }

        public void setLatestStartOffset(boolean latestStartOffset) {
            this.latestStartOffset = latestStartOffset;
        }

        public void setLatestStartTime(long latestStartTime) {
            this.latestStartTime = latestStartTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setShiftId(String shiftId) {
            this.shiftId = shiftId;
        }

        public void setShiftName(String shiftName) {
            this.shiftName = shiftName;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * One sign record with a time, a hidden flag and an effectiveness value, each changed only
     * through its setter.
     */
    public static class SignRecordEntityListBean {
        private long signTime;
        private boolean hidden;
        /**
         * Boxed Boolean, so it has three states: true, false, or null when never set. getEffective
         * returns that null unchanged, and unboxing it into a boolean throws NullPointerException.
         */
        private Boolean isEffective;

        public Boolean getEffective() {
            return isEffective;
        }

        /**
         * Returns 0 if setSignTime was never called.
         */
        public long getSignTime() {
            return signTime;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setEffective(Boolean effective) {
            isEffective = effective;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setSignTime(long signTime) {
            this.signTime = signTime;
        }
    }

    /**
     * Merges the given times into the set. For example, with {100, 200} already held, adding [200,
     * 300, 300] leaves {100, 200, 300}. The null check is needed because setSignTimes may have
     * stored null. A null argument makes addAll throw NullPointerException.
     */
    public void addSignTime(List<Long> signTimes) {
        if (this.signTimes == null) {
            this.signTimes = new HashSet<>();
        }
        this.signTimes.addAll(signTimes);
    }

    public List<BlockEntityListBean> getBlockEntityList() {
        return blockEntityList;
    }

    public String getShiftAbbr() {
        return shiftAbbr;
    }

    public List<MapEntity> getShiftAbbrList() {
        return shiftAbbrList;
    }

    public List<BlockEntityListBean> getShiftOvertimeBlockInfoVoList() {
        return shiftOvertimeBlockInfoVoList;
    }

    public List<SignRecordEntityListBean> getSignRecordEntityList() {
        return signRecordEntityList;
    }

    /**
     * Returns the live set, not a copy, so a caller's changes show up here and carry into later
     * addSignTime calls.
     */
    public Set<Long> getSignTimes() {
        return signTimes;
    }

    public long getZeroPoint() {
        return zeroPoint;
    }

    public boolean isHasScheduleCustomize() {
        return hasScheduleCustomize;
    }

    public boolean isIsHourlyWorker() {
        return isHourlyWorker;
    }

    public boolean isIsRestDay() {
        return isRestDay;
    }

    public boolean isIsSpecial() {
        return isSpecial;
    }

    public void setBlockEntityList(List<BlockEntityListBean> blockEntityList) {
        this.blockEntityList = blockEntityList;
    }

    public void setHasScheduleCustomize(boolean hasScheduleCustomize) {
        this.hasScheduleCustomize = hasScheduleCustomize;
    }

    public void setIsHourlyWorker(boolean isHourlyWorker) {
        this.isHourlyWorker = isHourlyWorker;
    }

    public void setIsRestDay(boolean isRestDay) {
        this.isRestDay = isRestDay;
    }

    public void setIsSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }

    public void setShiftAbbr(String shiftAbbr) {
        this.shiftAbbr = shiftAbbr;
    }

    /**
     * Stores the list reference as given; this class never reads the MapEntity contents.
     */
    public void setShiftAbbrList(List<MapEntity> shiftAbbrList) {
        this.shiftAbbrList = shiftAbbrList;
    }

    public void setShiftOvertimeBlockInfoVoList(List<BlockEntityListBean> shiftOvertimeBlockInfoVoList) {
        this.shiftOvertimeBlockInfoVoList = shiftOvertimeBlockInfoVoList;
    }

    public void setSignRecordEntityList(List<SignRecordEntityListBean> signRecordEntityList) {
        this.signRecordEntityList = signRecordEntityList;
    }

    /**
     * Stores the caller's own set. Passing null is allowed, because addSignTime later replaces
     * null with a new empty HashSet before adding.
     */
    public void setSignTimes(Set<Long> signTimes) {
        this.signTimes = signTimes;
    }

    public void setZeroPoint(long zeroPoint) {
        this.zeroPoint = zeroPoint;
    }

}
