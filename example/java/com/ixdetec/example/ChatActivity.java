/*
 * Hosts a chat screen that connects the BQMM singleton to this layout's keyboard, edit view and
 * send button, then shows whatever BQMM reports as sent in a message view. onCreate starts the
 * EmoticonServer at most once per process, points ApiManager and SdkConfig at its addresses,
 * configures BQMM, inflates the layout, registers the views and this listener, and calls load
 * last. The two listener callbacks render sent faces and mixed messages. onDestroy releases the
 * singleton, which the next onCreate configures again.
 */
package com.ixdetec.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixdetec.bqmmsdk.R;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.sdk.ApiManager;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMMessageView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixdetec.stubs.EmoticonServer;

import java.util.Collections;
import java.util.List;

/**
 * The SDK's example host: a chat screen with the emoji keyboard, the edit view, the send button
 * and a message view that shows what was sent. It talks to the emoticon server stand-in.
 */
public class ChatActivity extends FragmentActivity implements IBqmmSendMessageListener {
    /** The emoticon server stand-in, started with the first screen that needs it. */
    public static EmoticonServer server;
    BQMMMessageView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The server lives in a static field, so a recreated activity reuses the running
            // server instead of starting a second one.
            if (server == null) {
                server = new EmoticonServer().start();
            }
        } catch (Exception e) {
            // A start failure is rethrown unchecked so onCreate stops here rather than go on with
            // a null server, which the next line would dereference.
            throw new IllegalStateException("the emoticon server stand-in did not start", e);
        }
        ApiManager.setBaseUrl(server.apiUrl());
        SdkConfig.packageHost = server.packageHost();

        BQMM bqmm = BQMM.getInstance();
        bqmm.initConfig(this, "test-app", "test-secret", "example-user");
        // setContentView must run before the findViewById calls below, which return null until the
        // layout is inflated.
        setContentView(R.layout.example_chat);
        messageView = (BQMMMessageView) findViewById(R.id.example_message);
        bqmm.setKeyboard((BQMMKeyboard) findViewById(R.id.example_keyboard));
        bqmm.setEditView((BQMMEditView) findViewById(R.id.example_edit));
        bqmm.setSendButton((BQMMSendButton) findViewById(R.id.example_send));
        bqmm.setBqmmSendMsgListener(this);
        bqmm.load();
    }

    @Override
    protected void onDestroy() {
        BQMM.getInstance().destory();
        super.onDestroy();
    }

    @Override
    public void onSendFace(Emoji face) {
        // showFaceMessage takes a list, so the single face is wrapped in a one-element list.
        messageView.showFaceMessage(Collections.singletonList(face));
    }

    @Override
    public void onSendMixedMessage(List<Object> content, boolean hasEmoji) {
        messageView.showMixedMessage(content);
    }
}
