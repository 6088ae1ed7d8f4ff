/*
 * Runnable that calls loadDownloadedGuids on whatever thread runs it and delivers the result as
 * the obj of a message to bannerHandler.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.os.Message;

class MessageSendTask implements Runnable {

	final EmojiPackageList packageList;

	MessageSendTask(EmojiPackageList packageList){
		this.packageList=packageList;
	}
	
	@Override
	public void run() {
    	Message message = new Message();
    	message.obj = packageList.loadDownloadedGuids();
    	// message id handled by the list's handler
    	message.what = 74502;
    	// The handler receives the message on its own thread, so the list's views are not touched
    	// here.
    	packageList.bannerHandler.sendMessage(message);
	}

}
