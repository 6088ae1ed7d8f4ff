/*
 * Single-method contract: parse receives the raw message and the candidate emojis and returns the
 * mixed result.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Turns message text into a list of Strings and Emoji objects; a host app can set its own with
 * BQMM.setMessageParser.
 */
public interface IMessageParser {
	List<Object> parse(String message, List<Emoji> emojis);
}
