package com.ixdetec.bqmmsdk.widget;

/**
 * Redraws the edit view when one of its animated emojis moves to its next frame.
 */
class EditViewUpdateListener implements UpdateListener {
    final BQMMEditView editView;

    EditViewUpdateListener(BQMMEditView view) {
        editView = view;
    }

    @Override
    public void update() {
        editView.invalidate();
    }

}
