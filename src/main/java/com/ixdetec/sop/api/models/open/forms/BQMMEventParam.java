/*
 * Carries one event's optional details. Every field starts unset, at -1 or null, and a caller sets
 * only those that apply to the event. The getters return the unset value as it is, so readers must
 * check for -1 and null themselves.
 */
package com.ixdetec.sop.api.models.open.forms;

/**
 * The parameters of an analytics event; index and promotion stay out of it while -1.
 */
public class BQMMEventParam {
    /**
     * 0 is a real index, distinct from -1; setIndex(-1) brings back the unset state.
     */
    private int index = -1;
    private int promotion = -1;
    /**
     * A String like the other details, so callers choose its text form.
     */
    private String duration;
    private String emojiCode;
    private String emojiId;
    /**
     * A String rather than a boolean, so its text is whatever the caller sets.
     */
    private String isNew;
    private String packageId;
    private String categoryId;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEmojiCode() {
        return emojiCode;
    }

    public void setEmojiCode(String emojiCode) {
        this.emojiCode = emojiCode;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
