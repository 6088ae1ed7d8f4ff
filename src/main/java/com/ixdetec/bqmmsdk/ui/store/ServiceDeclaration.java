/*
 * Shows the service terms page in a WebView, with a back control, a loading layout and a
 * failed-load layout. initWidget finds the views through the id maps from DeclarationViewBuilder,
 * sets the back and retry handlers and starts the first load. Each load shows the empty layout,
 * which the web client dismisses when the page finishes.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.bqmmsdk.layout.DeclarationViewBuilder;

import java.util.Map;

public class ServiceDeclaration extends KJActivity {
    /**
     * Both layouts are package-visible because the web client dismisses emptyLayout and the retry
     * handler hides failedLayout.
     */
    EmptyLayout emptyLayout;
    FailedLoadLayout failedLayout;
    private View contentView;
    private LinearLayout backButton;
    private TextView titleText;
    private WebView webView;

    private Map<String, Integer> tagMap;

    @Override
    public void setRootView() {
        contentView = DeclarationViewBuilder.createDeclarationView(this);
        setContentView(contentView);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initWidget() {
        super.initWidget();

        tagMap = (Map<String, Integer>) contentView.getTag();
        @SuppressWarnings("unchecked")
        Map<String, Integer> titleViewTagMap = (Map<String, Integer>) findViewById(tagMap.get("declarationTitleView")).getTag();
        titleText = (TextView) contentView.findViewById(titleViewTagMap.get("titleViewTextViewText"));
        titleText.setText("表情mm");

        backButton = (LinearLayout) contentView.findViewById(titleViewTagMap.get("titleViewButtonBack"));
        backButton.setClickable(true);
        backButton.setOnClickListener(new ServiceDeclarationBackClick(this));
        failedLayout = (FailedLoadLayout) contentView.findViewById(tagMap.get("declarationFailedlLoadLayout"));
        webView = (WebView) contentView.findViewById(tagMap.get("declarationWebView"));
        emptyLayout = (EmptyLayout) contentView.findViewById(tagMap.get("declarationEmptyLayout"));

        failedLayout.retryButton.setOnClickListener(new ServiceDeclarationRetryClick(this));
        loadTermsPage();
    }

    /**
     * Does nothing if the web view was not found. A new client is set on every call before
     * loading, so the page-finished callback reaches this activity.
     */
    final void loadTermsPage() {
        if (webView != null) {
            webView.setWebViewClient(new ServiceDeclarationWebViewClient(this));
            emptyLayout.setVisibility(View.VISIBLE);
            webView.loadUrl("http://www.emoticon-terms.example/pages/sdk/term.html");
        }
    }
}
