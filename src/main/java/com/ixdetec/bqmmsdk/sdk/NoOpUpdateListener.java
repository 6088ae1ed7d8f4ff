/*
 * UpdateListener whose update() has an empty body, so calling it has no effect.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.widget.UpdateListener;

final class NoOpUpdateListener implements UpdateListener {
    @Override
    public void update() {}
}
