package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.List;

/**
 * Hands results and the big flag (big or small emojis) to BQMM.handleSizedEmojiResponse. Errors go
 * straight to the caller's callback and never reach BQMM.
 */
class EmoticonFetchWithFlagCallback implements ResultCallback<Emoticon> {
	final EmojiDao dao;
	final List forshow;
	final List code;
	final IFetchEmojisByCodeListCallback callback;
	final boolean big;
	final BQMM bqmm;

	EmoticonFetchWithFlagCallback(BQMM bqmm, EmojiDao dao, List forshow, List code,
			IFetchEmojisByCodeListCallback callback, boolean big) {
		this.bqmm = bqmm;
		this.dao = dao;
		this.forshow = forshow;
		this.code = code;
		this.callback = callback;
		this.big = big;
	}

	@Override
	public void onSuccess(ApiResult<Emoticon> result) {
		this.bqmm.handleSizedEmojiResponse(result, this.dao, this.forshow, this.code, this.callback,
				this.big);
	}

	@Override
	public void onError(Throwable ex) {
		this.callback.onError(ex);
	}
}
