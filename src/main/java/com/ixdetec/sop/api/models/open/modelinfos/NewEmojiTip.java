/*
 * Carries how many new emojis to announce and the moment that count refers to;
 * KeyboardConfigService delivers it through its callback.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

/**
 * How many new emojis the keyboard's store button announces, and since when.
 */
public class NewEmojiTip {
    private int newEmojiCount;
    /**
     * Kept as the raw String received; nothing here parses or compares it.
     */
    private String newEmojiCountTimestamp;

    public int getNewEmojiCount() {
        return newEmojiCount;
    }

    public void setNewEmojiCount(int newEmojiCount) {
        this.newEmojiCount = newEmojiCount;
    }

    public String getNewEmojiCountTimestamp() {
        return newEmojiCountTimestamp;
    }

    public void setNewEmojiCountTimestamp(String newEmojiCountTimestamp) {
        this.newEmojiCountTimestamp = newEmojiCountTimestamp;
    }
}
