/*
 * A one-field bean; the list is stored and returned as the same reference, not copied.
 */
package com.ixdetec.sop.api.models.open.forms;

import java.util.List;

/**
 * The emoji codes of a batch lookup.
 */
public class BatchQueryRequest {
    private List<String> codes;

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }
}
