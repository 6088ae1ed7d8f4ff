/*
 * Callback with a package's face data, keyed by the package guid.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface FaceDataListener {
    void onInitFaceData(String packageGuid, List<Emoji> emojis);
}
