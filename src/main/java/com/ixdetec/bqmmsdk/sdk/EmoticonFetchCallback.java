/*
 * Bridges an emoticon API request to BQMM: a success goes, with the DAO, display list, code list
 * and callback captured at construction, to BQMM.handleEmojiResponse, while an error goes straight
 * to the caller's callback.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.List;

class EmoticonFetchCallback implements ResultCallback<Emoticon> {
	final EmojiDao dao;
	final List forshow;
	final List code;
	final IFetchEmojisByCodeListCallback callback;
	final BQMM bqmm;

	EmoticonFetchCallback(BQMM bqmm, EmojiDao dao, List forshow, List code,
			IFetchEmojisByCodeListCallback callback) {
		this.bqmm = bqmm;
		this.dao = dao;
		this.forshow = forshow;
		this.code = code;
		this.callback = callback;
	}

	@Override
	public void onSuccess(ApiResult<Emoticon> result) {
		this.bqmm.handleEmojiResponse(result, this.dao, this.forshow, this.code, this.callback);
	}

	@Override
	public void onError(Throwable ex) {
		this.callback.onError(ex);
	}
}
