/*
 * Models an assessment category as a Parcelable tree so it can be passed between Android
 * components: a category holds a list of CategoryItem entries, and each entry holds a list of
 * AssessScoreReference rows giving a criterion, a score and a weight. Each level writes its fields
 * into the Parcel in a fixed order, and its protected Parcel constructor reads them back in
 * exactly that order. Nested lists are rebuilt through the child type's CREATOR. Changing a field
 * therefore means updating writeToParcel and the Parcel constructor of that level together.
 */
package com.fenrebex.personneltreasure.activity.kpi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @description: 考核项实体类
 */
public class AssessItem implements Parcelable {

    private String categoryId;
    private String categoryTitle;   //分类标题
    /**
     * May be null; writeTypedList then writes a null marker, and createTypedArrayList gives null
     * back rather than an empty list.
     */
    private List<CategoryItem> categoryItemList;

    public String getCategoryId() {
        return categoryId;
    }

    public List<CategoryItem> getCategoryItemList() {
        return categoryItemList;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryItemList(List<CategoryItem> categoryItemList) {
        this.categoryItemList = categoryItemList;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    /**
     * Leaves every field null, including the item list.
     */
    public AssessItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryTitle);
        // Writes the list size followed by each CategoryItem's own writeToParcel output, so the
        // nested items and their score references are flattened into this same Parcel.
        dest.writeTypedList(this.categoryItemList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the order writeToParcel wrote: id, title, then the typed list; swapping any two
     * reads would mix up values or misread the stream.
     */
    protected AssessItem(Parcel in) {
        this.categoryId = in.readString();
        this.categoryTitle = in.readString();
        this.categoryItemList = in.createTypedArrayList(CategoryItem.CREATOR);
    }

    /**
     * Static field the framework looks up to rebuild instances; newArray only allocates an empty
     * array of the requested length.
     */
    public static final Parcelable.Creator<AssessItem> CREATOR = new Parcelable.Creator<AssessItem>() {
        @Override
        public AssessItem createFromParcel(Parcel source) {
            return new AssessItem(source);
        }

        @Override
        public AssessItem[] newArray(int size) {
            return new AssessItem[size];
        }
    };

    /**
     * 考核分类下的  属性项
     * */
    public static class CategoryItem implements Parcelable {

        private String assessItemId;
        private String assessItemDescription;       //考核项描述
        /**
         * The false default applies only to the no-arg constructor; the Parcel constructor
         * overwrites it from the stream.
         */
        private boolean isHasAssess = false;        //是否考核过
        private List<AssessScoreReference> assessScoreReferenceList;

        public CategoryItem() {
        }

        public String getAssessItemDescription() {
            return assessItemDescription;
        }

        public String getAssessItemId() {
            return assessItemId;
        }

        public List<AssessScoreReference> getAssessScoreReferenceList() {
            return assessScoreReferenceList;
        }

        public boolean isHasAssess() {
            return isHasAssess;
        }

        public void setAssessItemDescription(String assessItemDescription) {
            this.assessItemDescription = assessItemDescription;
        }

        public void setAssessItemId(String assessItemId) {
            this.assessItemId = assessItemId;
        }

        public void setAssessScoreReferenceList(List<AssessScoreReference> assessScoreReferenceList) {
            this.assessScoreReferenceList = assessScoreReferenceList;
        }

        public void setHasAssess(boolean hasAssess) {
            isHasAssess = hasAssess;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.assessItemId);
            dest.writeString(this.assessItemDescription);
            // The flag is sent as one byte, 1 for true and 0 for false; the reader treats any
            // non-zero byte as true.
            dest.writeByte(this.isHasAssess ? (byte) 1 : (byte) 0);
            dest.writeTypedList(this.assessScoreReferenceList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected CategoryItem(Parcel in) {
            this.assessItemId = in.readString();
            this.assessItemDescription = in.readString();
            this.isHasAssess = in.readByte() != 0;
            // Rebuilds each row with AssessScoreReference.CREATOR; this must be the last read
            // because the list was written last.
            this.assessScoreReferenceList = in.createTypedArrayList(AssessScoreReference.CREATOR);
        }

        public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {
            @Override
            public CategoryItem createFromParcel(Parcel source) {
                return new CategoryItem(source);
            }

            @Override
            public CategoryItem[] newArray(int size) {
                return new CategoryItem[size];
            }
        };

        /**
         * One scoring row: criterion text, score and weight, all kept as strings with no numeric
         * parsing here.
         */
        public static class AssessScoreReference implements Parcelable{

            private String assessItemRef;   //评分标准
            /**
             * The "100" default applies only to instances made with the no-arg constructor; a
             * parcelled instance takes whatever was written, which can be null.
             */
            private String assessItemScore = "100";  //分数

            private String assessItemWeight;//权重

            public AssessScoreReference() {
            }

            public String getAssessItemRef() {
                return assessItemRef;
            }

            public String getAssessItemScore() {
                return assessItemScore;
            }

            public String getAssessItemWeight() {
                return assessItemWeight;
            }

            public void setAssessItemRef(String assessItemRef) {
                this.assessItemRef = assessItemRef;
            }

            public void setAssessItemScore(String assessItemScore) {
                this.assessItemScore = assessItemScore;
            }

            public void setAssessItemWeight(String assessItemWeight) {
                this.assessItemWeight = assessItemWeight;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Three strings in the order criterion, score, weight; the Parcel constructor
                // below must read the same three in the same order.
                dest.writeString(this.assessItemRef);
                dest.writeString(this.assessItemScore);
                dest.writeString(this.assessItemWeight);
            }

            protected AssessScoreReference(Parcel in) {
                this.assessItemRef = in.readString();
                this.assessItemScore = in.readString();
                this.assessItemWeight = in.readString();
            }

            public static final Parcelable.Creator<AssessScoreReference> CREATOR = new Parcelable.Creator<AssessScoreReference>() {
                @Override
                public AssessScoreReference createFromParcel(Parcel source) {
                    return new AssessScoreReference(source);
                }

                @Override
                public AssessScoreReference[] newArray(int size) {
                    return new AssessScoreReference[size];
                }
            };
        }
    }
}
