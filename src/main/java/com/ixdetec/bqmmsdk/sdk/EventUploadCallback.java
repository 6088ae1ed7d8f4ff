package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;

import java.util.List;

/**
 * The uploaded events are removed from the database only when the server returns code 0. Any other
 * code, or an error, only logs.
 */
class EventUploadCallback implements ResultCallback<String> {
	final EmojiDao dao;
	final List eventlist;
	final BQMM bqmm;

	EventUploadCallback(BQMM bqmm, EmojiDao dao, List eventlist) {
		this.bqmm = bqmm;
		this.dao = dao;
		this.eventlist = eventlist;
	}

	@Override
	public void onSuccess(ApiResult<String> result) {
		if (result.getCode().intValue() == 0) {
			KJLoger.debug("BQMMSDK onEventUpload success");
			this.dao.deleteEvents(this.eventlist);
		} else {
			KJLoger.debug("BQMMSDK onEventUpload fail");
		}
	}

	@Override
	public void onError(Throwable ex) {
		KJLoger.debug("BQMMSDK onEventUpload fail");
	}
}
