/*
 * Callback with a package's preloaded emoticons, keyed by the package guid.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.List;

public interface PreloadDataListener {
    void onInitPreloadData(String packageGuid, List<Emoticon> emoticons);
}
