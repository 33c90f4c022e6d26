/*
 * Holds one rule set: two form id strings and four requirement flags for apply, face recognition,
 * field sign and photo. The flags are primitives, so a rule built without them reads all false,
 * while the form ids stay null. Values are stored and returned with no checks.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class OutSignRule implements Serializable {

    /**
     * Two separate form ids are kept side by side; nothing here chooses between them.
     */
    private String businessFieldFormId;
    private String businessTravelFormId;
    private boolean requiresApply;
    private boolean requiresFaceRecognition;
    private boolean requiresFieldSign;
    private boolean requiresPhoto;

    public String getBusinessFieldFormId() {
        return businessFieldFormId;
    }

    public void setBusinessFieldFormId(String businessFieldFormId) {
        this.businessFieldFormId = businessFieldFormId;
    }

    public String getBusinessTravelFormId() {
        return businessTravelFormId;
    }

    public void setBusinessTravelFormId(String businessTravelFormId) {
        this.businessTravelFormId = businessTravelFormId;
    }

    /**
     * Each boolean getter uses the is prefix, so bean-style mapping names the property
     * requiresApply; the other three flags follow the same pattern.
     */
    public boolean isRequiresApply() {
        return requiresApply;
    }

    public void setRequiresApply(boolean requiresApply) {
        this.requiresApply = requiresApply;
    }

    public boolean isRequiresFaceRecognition() {
        return requiresFaceRecognition;
    }

    public void setRequiresFaceRecognition(boolean requiresFaceRecognition) {
        this.requiresFaceRecognition = requiresFaceRecognition;
    }

    public boolean isRequiresFieldSign() {
        return requiresFieldSign;
    }

    public void setRequiresFieldSign(boolean requiresFieldSign) {
        this.requiresFieldSign = requiresFieldSign;
    }

    public boolean isRequiresPhoto() {
        return requiresPhoto;
    }

    public void setRequiresPhoto(boolean requiresPhoto) {
        this.requiresPhoto = requiresPhoto;
    }
}
