package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.List;

/**
 * Hands fetch results to BQMM.handleEmojiResponse along with the lists and callback it was built
 * with. Errors go straight to the caller's callback.
 */
class EmoticonFetchCallback implements ResultCallback<Emoticon> {
	final EmojiDao dao;
	final List emojilist;
	final List downloadedList;
	final IFetchEmojisByCodeListCallback callback;
	final BQMM bqmm;

	EmoticonFetchCallback(BQMM bqmm, EmojiDao dao, List emojilist, List downloadedList,
			IFetchEmojisByCodeListCallback callback) {
		this.bqmm = bqmm;
		this.dao = dao;
		this.emojilist = emojilist;
		this.downloadedList = downloadedList;
		this.callback = callback;
	}

	@Override
	public void onSuccess(ApiResult<Emoticon> result) {
		this.bqmm.handleEmojiResponse(result, this.dao, this.emojilist, this.downloadedList, this.callback);
	}

	@Override
	public void onError(Throwable ex) {
		this.callback.onError(ex);
	}
}
