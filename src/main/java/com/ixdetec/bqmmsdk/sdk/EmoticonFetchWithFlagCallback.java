package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.List;

/**
 * Hands results and the refresh flag to BQMM.handleSizedEmojiResponse. Errors go straight to the
 * caller's callback and never reach BQMM.
 */
class EmoticonFetchWithFlagCallback implements ResultCallback<Emoticon> {
	final EmojiDao dao;
	final List emojilist;
	final List downloadedList;
	final IFetchEmojisByCodeListCallback callback;
	final boolean refresh;
	final BQMM bqmm;

	EmoticonFetchWithFlagCallback(BQMM bqmm, EmojiDao dao, List emojilist, List downloadedList,
			IFetchEmojisByCodeListCallback callback, boolean refresh) {
		this.bqmm = bqmm;
		this.dao = dao;
		this.emojilist = emojilist;
		this.downloadedList = downloadedList;
		this.callback = callback;
		this.refresh = refresh;
	}

	@Override
	public void onSuccess(ApiResult<Emoticon> result) {
		this.bqmm.handleSizedEmojiResponse(result, this.dao, this.emojilist, this.downloadedList, this.callback,
				this.refresh);
	}

	@Override
	public void onError(Throwable ex) {
		this.callback.onError(ex);
	}
}
