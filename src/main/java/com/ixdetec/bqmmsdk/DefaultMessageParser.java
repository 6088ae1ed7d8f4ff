/*
 * Delegates all parsing to BQMMMessageHelper.parseMixedMsg with the same arguments, so the parsing
 * rules live there.
 */
package com.ixdetec.bqmmsdk;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IMessageParser;

import java.util.List;

/**
 * The default rules: "[code]" becomes the Emoji with exactly that code, other text stays text.
 */
public class DefaultMessageParser implements IMessageParser {

	@Override
	public List<Object> parse(String message, List<Emoji> emojis) {
		return BQMMMessageHelper.parseMixedMsg(message, emojis);
	}
}
