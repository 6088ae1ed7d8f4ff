package com.ixdetec.bqmmsdk.widget;

/**
 * update() does nothing, and the stored editView is never read.
 */
class EditViewUpdateListener implements UpdateListener {
    final BQMMEditView editView;

    EditViewUpdateListener(BQMMEditView view) {
        editView = view;
    }

    @Override
    public void update() {
    }

}
