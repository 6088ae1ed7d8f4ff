/*
 * Wraps a generated error view whose tag maps id names to view ids. The constructor pulls the logo
 * and progress views out of that map and routes content clicks through EmptyLayoutClickForwarder.
 * setErrorType then toggles those two views and clickEnabled together.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdetec.bqmmsdk.layout.ViewLayouts;

import java.util.Map;

/**
 * The overlay shown while a screen loads: visible with its spinner until dismissed.
 * setErrorType(LOADING) shows it loading again; another type shows the logo instead.
 */
public class EmptyLayout extends FrameLayout {
    public static final int LOADING = 2;

    /**
     * True only after setErrorType is called with a type other than LOADING; it stays false from
     * construction until then.
     */
    boolean clickEnabled;
    View.OnClickListener clickListener;
    private final View logo;
    private final View progress;

    @SuppressWarnings("unchecked")
    public EmptyLayout(Context context) {
        super(context);
        View content = ViewLayouts.createErrorView(context);
        // The tag must be a map holding both keys; a missing key gives null, and unboxing it for
        // findViewById throws.
        Map<String, Integer> ids = (Map<String, Integer>) content.getTag();
        logo = content.findViewById(ids.get("errorLayoutImageView"));
        progress = content.findViewById(ids.get("errorLayoutProgress"));
        content.setOnClickListener(new EmptyLayoutClickForwarder(this));
        addView(content);
    }

    public void setErrorType(int type) {
        setVisibility(View.VISIBLE);
        progress.setVisibility(type == LOADING ? View.VISIBLE : View.GONE);
        logo.setVisibility(type == LOADING ? View.GONE : View.VISIBLE);
        // A type of 2 shows the spinner with clicks off, while any other value such as 1 shows the
        // logo with clicks on.
        clickEnabled = type != LOADING;
    }

    public void dismiss() {
        // This only hides the layout; a later setErrorType makes it visible again.
        setVisibility(View.GONE);
    }
}
