/*
 * Models a configuration entry as a tree of plain data. The entry holds type, showType and an
 * editable flag, plus a list of GroupItemEntity and a list of HomeWidgetEntity. Each group carries
 * a name and its own list of ClickItemEntity, and each widget may carry a ClickItemEntity list as
 * data, so group items and widget items share one shape. Every class has only getters and setters,
 * with no validation or copying: setters store the caller's list reference and getters return that
 * same reference, so edits made through either side are shared. Unset fields keep Java defaults of
 * null, false or 0.
 */
package com.fenrebex.personneltreasure.activity.home.bean;

import java.util.List;

public class HomeItemConfigEntity {


    private String type;
    private String showType;
    /**
     * editable reads false until setEditable is called, and nothing in this class reads it.
     */
    private boolean editable;
    /**
     * groupDetailList and widgetList are null, not empty, until their setters run, so callers that
     * iterate them must check for null first.
     */
    private List<GroupItemEntity> groupDetailList;
    private List<HomeWidgetEntity> widgetList;

    public List<GroupItemEntity> getGroupDetailList() {
        return groupDetailList;
    }

    public String getShowType() {
        return showType;
    }

    public String getType() {
        return type;
    }

    public List<HomeWidgetEntity> getWidgetList() {
        return widgetList;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setGroupDetailList(List<GroupItemEntity> groupDetailList) {
        this.groupDetailList = groupDetailList;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidgetList(List<HomeWidgetEntity> widgetList) {
        this.widgetList = widgetList;
    }

    /**
     * Holds a named group of items. configDetailList keeps whatever order the caller set, because
     * nothing here sorts by ClickItemEntity.sortNo.
     */
    public static class GroupItemEntity {
        private String groupName;
        private List<ClickItemEntity> configDetailList;

        public List<ClickItemEntity> getConfigDetailList() {
            return configDetailList;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setConfigDetailList(List<ClickItemEntity> configDetailList) {
            this.configDetailList = configDetailList;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        /**
         * Holds one clickable item. An image can be given three ways, as imageId, imageUrl or the
         * int imageRes, and the class keeps all three side by side without choosing between them.
         * An unset imageRes reads as 0.
         */
        public static class ClickItemEntity {
            private String itemId;
            private String itemName;
            private String appPageType;
            private String gioEventType;
            private String gioEventKey;
            private String imageId;
            private boolean lockedApp;
            private String imageUrl;
            private int imageRes;
            private String uri;
            /**
             * onlyHr, show and showNewLabel are independent flags, each false until set. Nothing
             * here makes one depend on another.
             */
            private boolean onlyHr;
            private boolean show;
            private boolean showNewLabel;
            /**
             * sortNo defaults to 0, so any items never given a value all tie at 0 under an
             * ordering by this field.
             */
            private int sortNo;

            public String getAppPageType() {
                return appPageType;
            }

            public String getGioEventKey() {
                return gioEventKey;
            }

            public String getGioEventType() {
                return gioEventType;
            }

            public String getImageId() {
                return imageId;
            }

            public int getImageRes() {
                return imageRes;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getItemId() {
                return itemId;
            }

            public String getItemName() {
                return itemName;
            }

            public int getSortNo() {
                return sortNo;
            }

            public String getUri() {
                return uri;
            }

            public boolean isLockedApp() {
                return lockedApp;
            }

            public boolean isOnlyHr() {
                return onlyHr;
            }

            public boolean isShow() {
                return show;
            }

            public boolean isShowNewLabel() {
                return showNewLabel;
            }

            public void setAppPageType(String appPageType) {
                this.appPageType = appPageType;
            }

            public void setGioEventKey(String gioEventKey) {
                this.gioEventKey = gioEventKey;
            }

            public void setGioEventType(String gioEventType) {
                this.gioEventType = gioEventType;
            }

            public void setImageId(String imageId) {
                this.imageId = imageId;
            }

            public void setImageRes(int imageRes) {
                this.imageRes = imageRes;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public void setLockedApp(boolean lockedApp) {
                this.lockedApp = lockedApp;
            }

            public void setOnlyHr(boolean onlyHr) {
                this.onlyHr = onlyHr;
            }

            public void setShow(boolean show) {
                this.show = show;
            }

            public void setShowNewLabel(boolean showNewLabel) {
                this.showNewLabel = showNewLabel;
            }

            public void setSortNo(int sortNo) {
                this.sortNo = sortNo;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }
    }


    /**
     * Holds one widget entry. Its sortNo is separate from the sortNo of the items in data, and
     * enable is a primitive that reads false until set.
     */
    public static class HomeWidgetEntity {
        private String widgetCode;
        private String widgetName;
        private boolean enable;
        private String icon;
        private String imageUrl;
        private String uiType;
        private int sortNo;
        /**
         * dataFetchUri and uri are stored as two separate strings, and this class neither checks
         * nor links them.
         */
        private String dataFetchUri;
        private String uri;
        private List<Carousel> carouselList;
        /**
         * data uses the nested ClickItemEntity type, so the same item object can sit both in a
         * group and in a widget. It stays null until setData is called.
         */
        private List<GroupItemEntity.ClickItemEntity> data;

        public List<Carousel> getCarouselList() {
            return carouselList;
        }

        public List<GroupItemEntity.ClickItemEntity> getData() {
            return data;
        }

        public String getDataFetchUri() {
            return dataFetchUri;
        }

        /**
         * Returns the primitive field, so an unset enable reads false and never null.
         */
        public boolean getEnable() {
            return enable;
        }

        public String getIcon() {
            return icon;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getSortNo() {
            return sortNo;
        }

        public String getUiType() {
            return uiType;
        }

        public String getUri() {
            return uri;
        }

        public String getWidgetCode() {
            return widgetCode;
        }

        public String getWidgetName() {
            return widgetName;
        }

        public void setCarouselList(List<Carousel> carouselList) {
            this.carouselList = carouselList;
        }

        public void setData(List<GroupItemEntity.ClickItemEntity> data) {
            this.data = data;
        }

        public void setDataFetchUri(String dataFetchUri) {
            this.dataFetchUri = dataFetchUri;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }

        public void setUiType(String uiType) {
            this.uiType = uiType;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setWidgetCode(String widgetCode) {
            this.widgetCode = widgetCode;
        }

        public void setWidgetName(String widgetName) {
            this.widgetName = widgetName;
        }
    }
}
