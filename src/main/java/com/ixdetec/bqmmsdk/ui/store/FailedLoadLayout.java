/*
 * Layout shown when a load fails. It builds its child view with FailedLayoutFactory, finds the
 * image, text and retry button through the id map in that view's tag, and adds the view to itself.
 * The three widgets are public so other screens can set the text and attach retry handling.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.FailedLayoutFactory;

import java.util.Map;

public class FailedLoadLayout extends LinearLayout {
    public TextView failedText;
    public ImageView failedImage;
    public Button retryButton;

    private View rootView;

    public FailedLoadLayout(Context context) {
        super(context);
        initViews();
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        rootView = FailedLayoutFactory.createFailedView(getContext());
        Map<String, Integer> tagMap = (Map<String, Integer>) rootView.getTag();
        failedImage = (ImageView) rootView.findViewById(tagMap.get("failedimage"));
        failedText = (TextView) rootView.findViewById(tagMap.get("failedtext"));
        retryButton = (Button) rootView.findViewById(tagMap.get("failedbutton"));
        addView(rootView);
    }
}
