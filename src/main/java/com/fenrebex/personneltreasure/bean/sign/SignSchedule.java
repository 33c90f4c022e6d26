/*
 * Models one day's sign schedule: signDate, the appeals made for that day, an appeal limit with a
 * remaining count, and a list of ScheduleBlock entries. Each block is one shift block with sign-in
 * and sign-out windows, actual times, a SignInfo for each sign and a SignAppeal for each appeal.
 * All the classes only store values. Nothing here links a block's appeal flags to its SignAppeal
 * objects or checks any time ordering, so callers must keep them consistent.
 */
package com.fenrebex.personneltreasure.bean.sign;

import com.fenrebex.personneltreasure.activity.sign.bean.AppealTime;
import com.fenrebex.personneltreasure.activity.sign.bean.SignApplyEntity;

import java.util.List;

public class SignSchedule {

    /**
     * Holds AppealTime entries, kept apart from signDayAppealList below, which holds
     * SignApplyEntity objects.
     */
    private List<AppealTime> appealList;
    /**
     * The field is named isLimitAppeal, but its accessors are isLimitAppeal and setLimitAppeal, so
     * by bean rules the property is limitAppeal.
     */
    private boolean isLimitAppeal;
    /**
     * A plain int with no bounds, stored as given, so zero or negative values pass through
     * unchanged.
     */
    private int remainingAppeals;
    private List<ScheduleBlock> scheduleBlocks;
    /**
     * Primitive long, so an unset date reads as 0.
     */
    private long signDate;
    private List<SignApplyEntity> signDayAppealList;

    public List<AppealTime> getAppealList() {
        return appealList;
    }

    public int getRemainingAppeals() {
        return remainingAppeals;
    }

    public List<ScheduleBlock> getScheduleBlocks() {
        return scheduleBlocks;
    }

    public long getSignDate() {
        return signDate;
    }

    public List<SignApplyEntity> getSignDayAppealList() {
        return signDayAppealList;
    }

    public boolean isLimitAppeal() {
        return isLimitAppeal;
    }

    public void setAppealList(List<AppealTime> appealList) {
        this.appealList = appealList;
    }

    public void setLimitAppeal(boolean limitAppeal) {
        isLimitAppeal = limitAppeal;
    }

    public void setRemainingAppeals(int remainingAppeals) {
        this.remainingAppeals = remainingAppeals;
    }

    public void setScheduleBlocks(List<ScheduleBlock> scheduleBlocks) {
        this.scheduleBlocks = scheduleBlocks;
    }

    public void setSignDate(long signDate) {
        this.signDate = signDate;
    }

    public void setSignDayAppealList(List<SignApplyEntity> signDayAppealList) {
        this.signDayAppealList = signDayAppealList;
    }

    /**
     * One shift block of the day. Sign-in and sign-out each have an earliest time, a latest time,
     * an actual time, a SignInfo and a SignAppeal, and each is set through its own setter.
     */
    public static class ScheduleBlock {

        private String blockName;
        /**
         * These flags are set apart from signInAppeal and signOutAppeal, so a block can read true
         * here while the matching SignAppeal is null.
         */
        private boolean isAppealedSignin;
        private boolean isAppealedSignout;
        private String shiftBlockId;
        private SignAppeal signInAppeal;
        private SignInfo signInInfo;
        private SignAppeal signOutAppeal;
        private SignInfo signOutInfo;
        /**
         * All six long times default to 0 when unset. No setter checks that the earliest time
         * comes before the latest, or that the actual time falls between them.
         */
        private long signinEarliestTime;
        private long signinLatestTime;
        /**
         * Kept apart from signInInfo's signTime, and nothing keeps the two equal.
         */
        private long signinTime;
        private long signoutEarliestTime;
        private long signoutLatestTime;
        private long signoutTime;

        public String getBlockName() {
            return blockName;
        }

        public String getShiftBlockId() {
            return shiftBlockId;
        }

        public SignAppeal getSignInAppeal() {
            return signInAppeal;
        }

        public SignInfo getSignInInfo() {
            return signInInfo;
        }

        public SignAppeal getSignOutAppeal() {
            return signOutAppeal;
        }

        public SignInfo getSignOutInfo() {
            return signOutInfo;
        }

        public long getSigninEarliestTime() {
            return signinEarliestTime;
        }

        public long getSigninLatestTime() {
            return signinLatestTime;
        }

        public long getSigninTime() {
            return signinTime;
        }

        public long getSignoutEarliestTime() {
            return signoutEarliestTime;
        }

        public long getSignoutLatestTime() {
            return signoutLatestTime;
        }

        public long getSignoutTime() {
            return signoutTime;
        }

        /**
         * The boolean getters isAppealedSignin and isAppealedSignout pair with setAppealedSignin
         * and setAppealedSignout, so the bean properties are appealedSignin and appealedSignout.
         */
        public boolean isAppealedSignin() {
            return isAppealedSignin;
        }

        public boolean isAppealedSignout() {
            return isAppealedSignout;
        }

        public void setAppealedSignin(boolean appealedSignin) {
            isAppealedSignin = appealedSignin;
        }

        public void setAppealedSignout(boolean appealedSignout) {
            isAppealedSignout = appealedSignout;
        }

        public void setBlockName(String blockName) {
            this.blockName = blockName;
        }

        public void setShiftBlockId(String shiftBlockId) {
            this.shiftBlockId = shiftBlockId;
        }

        public void setSignInAppeal(SignAppeal signInAppeal) {
            this.signInAppeal = signInAppeal;
        }

        public void setSignInInfo(SignInfo signInInfo) {
            this.signInInfo = signInInfo;
        }

        public void setSignOutAppeal(SignAppeal signOutAppeal) {
            this.signOutAppeal = signOutAppeal;
        }

        public void setSignOutInfo(SignInfo signOutInfo) {
            this.signOutInfo = signOutInfo;
        }

        public void setSigninEarliestTime(long signinEarliestTime) {
            this.signinEarliestTime = signinEarliestTime;
        }

        public void setSigninLatestTime(long signinLatestTime) {
            this.signinLatestTime = signinLatestTime;
        }

        public void setSigninTime(long signinTime) {
            this.signinTime = signinTime;
        }

        public void setSignoutEarliestTime(long signoutEarliestTime) {
            this.signoutEarliestTime = signoutEarliestTime;
        }

        public void setSignoutLatestTime(long signoutLatestTime) {
            this.signoutLatestTime = signoutLatestTime;
        }

        public void setSignoutTime(long signoutTime) {
            this.signoutTime = signoutTime;
        }


        /**
         * Details of one sign within a block: position, place name, time, status, and an outSignId
         * of the same name as the ID field in OutSignEntity.
         */
        public static class SignInfo {

            /**
             * Primitive doubles default to 0.0, so an unset position reads as 0.0, 0.0 and not
             * null. Its value alone cannot tell it apart from a real point at those coordinates.
             */
            private double latitude;
            private String locationName;
            private double longitude;
            private String outSignId;
            /**
             * Primitive long, so it is 0 when unset.
             */
            private long signTime;

            // 签到状态
            private String status;

            public double getLatitude() {
                return latitude;
            }

            public String getLocationName() {
                return locationName;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getOutSignId() {
                return outSignId;
            }

            public long getSignTime() {
                return signTime;
            }

            public String getStatus() {
                return status;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public void setLocationName(String locationName) {
                this.locationName = locationName;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public void setOutSignId(String outSignId) {
                this.outSignId = outSignId;
            }

            public void setSignTime(long signTime) {
                this.signTime = signTime;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }


        /**
         * 签到的申诉,直接存储了申诉的相关信息
         */
        public static class SignAppeal {

            // 申诉的ID
            private String appealId;
            /**
             * A plain string, and this class defines no set of allowed values for it.
             */
            private String appealStatus;

            public String getAppealId() {
                return appealId;
            }

            public String getAppealStatus() {
                return appealStatus;
            }

            public void setAppealId(String appealId) {
                this.appealId = appealId;
            }

            public void setAppealStatus(String appealStatus) {
                this.appealStatus = appealStatus;
            }
        }
    }
}
