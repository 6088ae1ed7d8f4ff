/*
 * Stand-in for the drag-sort list library (com.mobeta.android.dslv), which is served only as AARs
 * and has no (Context, int dragHandleId) constructor. Only the members the SDK calls: a touch that
 * starts on a row's handle view drags that row, and on release the drop listener gets the adapter
 * positions it moved from and to.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Drags a handle-grabbed row by shifting that row itself with the finger, unlike the real
 * DragSortListView, which floats an image of the row and slides the other rows aside while
 * dragging.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private final int dragHandleId;
    private DropListener dropListener;
    private boolean dragEnabled = true;
    private View dragView;
    private int dragFrom = INVALID_POSITION;
    private float downY;

    public DragSortListView(Context context, int dragHandleId) {
        super(context);
        this.dragHandleId = dragHandleId;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dragEnabled && startsOnHandle(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragView.setTranslationY(0);
                int to = pointToPosition(getWidth() / 2, (int) ev.getY());
                if (to == INVALID_POSITION) {
                    to = ev.getY() < 0 ? 0 : getCount() - 1;
                }
                int from = dragFrom;
                dragView = null;
                dragFrom = INVALID_POSITION;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dropListener != null) {
                    dropListener.drop(from, to);
                }
                break;
        }
        return true;
    }

    private boolean startsOnHandle(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(dragHandleId);
        if (handle == null) {
            return false;
        }
        Rect rect = new Rect();
        handle.getHitRect(rect);
        for (View v = (View) handle.getParent(); v != row && v != null; v = (View) v.getParent()) {
            rect.offset(v.getLeft(), v.getTop());
        }
        rect.offset(row.getLeft(), row.getTop());
        if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        dragView = row;
        dragFrom = position;
        downY = ev.getY();
        return true;
    }
}
