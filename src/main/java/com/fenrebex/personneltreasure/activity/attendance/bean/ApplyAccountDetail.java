/*
 * Holds the server's duration breakdown for a leave or trip application: overall totals, the
 * detailId sent back on submission, and a list of per-day entries, each with its own list of time
 * blocks. All three levels implement Parcelable so the whole tree can be passed between Android
 * components. Each writeToParcel writes its fields in exactly the order its Parcel constructor
 * reads them. Lists travel through writeTypedList and createTypedArrayList using the nested
 * CREATOR. The presenters obtain instances from HttpParseUtil.parseObject on the response's detail
 * field.
 */
package com.fenrebex.personneltreasure.activity.attendance.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ApplyAccountDetail implements Parcelable {

    private double totalAmount;
    private double totalApplyAmount;
    private long applyStartTime;
    private long applyEndTime;
    private String detailId;
    private String calculation;
    private ArrayList<DayDetail> dayDetailList;

    public ApplyAccountDetail() {
    }


    /**
     * One calendar day of the breakdown. The adapter uses detailDate as the row date and startTime
     * and endTime as the chart range. It uses applyStartTime and applyEndTime for the caption
     * text, and applyAmount with applyUnit for the amount.
     */
    public static class DayDetail implements Parcelable {
        private double applyAmount;
        private String applyUnit;
        private long detailDate;
        private long startTime;
        private long endTime;
        private long applyStartTime;
        private long applyEndTime;

        /**
         * Time spans drawn on that day's chart. The adapter loops over this list directly, so
         * parsed data is expected to supply a list here, even an empty one.
         */
        private ArrayList<Block> blockList;


        public DayDetail() {
        }


        /**
         * A single start/end pair; the adapter passes both values, together with the day's
         * detailDate, to the chart.
         */
        public static class Block implements Parcelable {
            private long startTime;
            private long endTime;


            public static final Creator<Block> CREATOR = new Creator<Block>() {
                @Override
                public Block createFromParcel(Parcel in) {
                    return new Block(in);
                }

                @Override
                public Block[] newArray(int size) {
                    return new Block[size];
                }
            };

            public Block() {
            }

            /**
             * Zero means the parcel holds no file descriptors; the same holds for the other two
             * levels.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order must match the Block(Parcel) constructor. Swapping these two lines
                // would silently swap start and end on the reading side.
                dest.writeLong(this.startTime);
                dest.writeLong(this.endTime);
            }

            protected Block(Parcel in) {
                this.startTime = in.readLong();
                this.endTime = in.readLong();
            }

            public long getEndTime() {
                return endTime;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Seven primitive and string fields come first, then the block list. Any field added
            // here must be read at the same position in DayDetail(Parcel), or every later value is
            // misread.
            dest.writeDouble(this.applyAmount);
            dest.writeString(this.applyUnit);
            dest.writeLong(this.detailDate);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeLong(this.applyStartTime);
            dest.writeLong(this.applyEndTime);
            // A null list is written as a -1 length marker, which createTypedArrayList turns back
            // into null rather than an empty list.
            dest.writeTypedList(this.blockList);
        }

        protected DayDetail(Parcel in) {
            this.applyAmount = in.readDouble();
            this.applyUnit = in.readString();
            this.detailDate = in.readLong();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.applyStartTime = in.readLong();
            this.applyEndTime = in.readLong();
            // Each Block is rebuilt through Block.CREATOR, matching the writeTypedList call on the
            // writing side.
            this.blockList = in.createTypedArrayList(Block.CREATOR);
        }

        public static final Creator<DayDetail> CREATOR = new Creator<DayDetail>() {
            @Override
            public DayDetail createFromParcel(Parcel in) {
                return new DayDetail(in);
            }

            @Override
            public DayDetail[] newArray(int size) {
                return new DayDetail[size];
            }
        };

        public double getApplyAmount() {
            return applyAmount;
        }

        public void setApplyAmount(double applyAmount) {
            this.applyAmount = applyAmount;
        }

        public String getApplyUnit() {
            return applyUnit;
        }

        public void setApplyUnit(String applyUnit) {
            this.applyUnit = applyUnit;
        }

        public long getDetailDate() {
            return detailDate;
        }

        public void setDetailDate(long detailDate) {
            this.detailDate = detailDate;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getApplyStartTime() {
            return applyStartTime;
        }

        public void setApplyStartTime(long applyStartTime) {
            this.applyStartTime = applyStartTime;
        }

        public long getApplyEndTime() {
            return applyEndTime;
        }

        public void setApplyEndTime(long applyEndTime) {
            this.applyEndTime = applyEndTime;
        }

        public ArrayList<Block> getBlockList() {
            return blockList;
        }

        public void setBlockList(ArrayList<Block> blockList) {
            this.blockList = blockList;
        }
    }


    public long getApplyEndTime() {
        return applyEndTime;
    }

    public long getApplyStartTime() {
        return applyStartTime;
    }

    public String getCalculation() {
        return calculation;
    }

    public ArrayList<DayDetail> getDayDetailList() {
        return dayDetailList;
    }

    public String getDetailId() {
        return detailId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalApplyAmount() {
        return totalApplyAmount;
    }

    public void setApplyEndTime(long applyEndTime) {
        this.applyEndTime = applyEndTime;
    }

    public void setApplyStartTime(long applyStartTime) {
        this.applyStartTime = applyStartTime;
    }

    public void setCalculation(String calculation) {
        this.calculation = calculation;
    }

    public void setDayDetailList(ArrayList<DayDetail> dayDetailList) {
        this.dayDetailList = dayDetailList;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setTotalAmount(double totalAmount) {
        // Rounds to two decimals with HALF_UP; for example, 1.125, which is exact in binary, is
        // stored as 1.13. new BigDecimal(double) uses the exact binary value, so 1.005 (slightly
        // below 1.005 in binary) is stored as 1.0. totalApplyAmount gets no such rounding.
        this.totalAmount = new BigDecimal(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setTotalApplyAmount(double totalApplyAmount) {
        this.totalApplyAmount = totalApplyAmount;
    }

    ///////////////////////////////////////////////////////////////////////////
    // implement Parcelable
    ///////////////////////////////////////////////////////////////////////////
    public static final Creator<ApplyAccountDetail> CREATOR = new Creator<ApplyAccountDetail>() {
        @Override
        public ApplyAccountDetail createFromParcel(Parcel source) {
            return new ApplyAccountDetail(source);
        }

        @Override
        public ApplyAccountDetail[] newArray(int size) {
            return new ApplyAccountDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the contract with ApplyAccountDetail(Parcel), and both lists use the
        // same null handling as DayDetail.
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.totalApplyAmount);
        dest.writeLong(this.applyStartTime);
        dest.writeLong(this.applyEndTime);
        dest.writeString(this.detailId);
        dest.writeString(this.calculation);
        dest.writeTypedList(this.dayDetailList);
    }

    /**
     * Reads fields directly instead of through the setters, so totalAmount is taken as written and
     * not rounded again.
     */
    protected ApplyAccountDetail(Parcel in) {
        this.totalAmount = in.readDouble();
        this.totalApplyAmount = in.readDouble();
        this.applyStartTime = in.readLong();
        this.applyEndTime = in.readLong();
        this.detailId = in.readString();
        this.calculation = in.readString();
        this.dayDetailList = in.createTypedArrayList(DayDetail.CREATOR);
    }


}
