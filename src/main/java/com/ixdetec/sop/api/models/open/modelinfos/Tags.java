/*
 * Holds one tag's guid and label; emoticons and packages keep lists of these, and it is
 * Serializable so it travels inside them.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;

/**
 * A tag of an emoticon or package (JSON guid, label).
 */
public class Tags implements Serializable {
    private static final long serialVersionUID = 1L;

    private String guid;
    private String label;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
