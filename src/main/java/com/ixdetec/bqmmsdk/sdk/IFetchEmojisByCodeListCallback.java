/*
 * Callback contract with a success path that delivers the fetched emojis and an error path.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Answers BQMM's fetch-by-codes calls, possibly on a background thread.
 */
public interface IFetchEmojisByCodeListCallback {
	void onSuccess(List<Emoji> emojis);

	void onError(Throwable t);
}
