package com.ixdetec.bqmmsdk.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.constants.SdkConfig;
import com.ixdetec.bqmmsdk.widget.AnimatedGifDrawable;
import com.ixdetec.bqmmsdk.widget.AnimatedImageSpan;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * BQMM message helper methods.
 * 
 */
public class BQMMMessageHelper {
	/**
	 * Parse a mixed message into objects. Each object could be a string or an
	 * Emoji object.
	 * 
	 * @param message
	 *            Original message.
	 * @param emjilist
	 *            The complete list of Emojis that is used for fetching Emoji
	 *            metadata.
	 * @return A list of objects.
	 */
	public static List<Object> parseMixedMsg(String message, List<Emoji> emjilist) {
		// Bracketed text becomes an Emoji only when its inner text equals a code in emjilist
		// exactly. Unmatched brackets stay inside the surrounding text. For example, "hi[smile]yo"
		// with "smile" in the list gives ["hi", Emoji, "yo"], and an empty message gives an empty
		// list.
		List<Object> msgcontentlist = new ArrayList<Object>();
		// Matches one or more characters between brackets, with no brackets inside. "[]" never
		// matches, and in "[[a]" only "[a]" matches.
		Pattern p = Pattern.compile("\\[([^\\[\\]]+)\\]", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(message);
		int lastindex = 0;
		while (m.find()) {
			for (int i = 0; i < emjilist.size(); i++) {
				if (m.group(1).equals(emjilist.get(i).getEmoCode())) {
					// Adjacent codes such as "[a][b]" add no empty string between the two Emojis.
					if (!message.substring(lastindex, m.start()).equals(""))
						msgcontentlist.add(message.substring(lastindex, m.start()));
					msgcontentlist.add(emjilist.get(i));
					lastindex = m.end();
					break;
				}
			}
		}
		// Adds the text after the last matched code. When nothing matched, this is the whole
		// message.
		if (lastindex < message.length()) {
			msgcontentlist.add(message.substring(lastindex));
		}
		return msgcontentlist;
	}

	/**
	 * Scan the original message to find all possible emojicode.
	 * 
	 * @param message
	 *            Original message.
	 * @return A list of the codes found between brackets.
	 */
	public static List<String> findCodesFromMixedMsg(String message) {
		// Collects every bracketed run, whether or not it is a known code, with the brackets
		// stripped. For example, "[a]x[b]" gives ["a", "b"].
		List<String> msgcontentlist = new ArrayList<String>();
		Pattern p = Pattern.compile("\\[([^\\[\\]]+)\\]", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(message);
		while (m.find()) {
			msgcontentlist.add(message.substring(m.start() + 1, m.end() - 1));
		}
		return msgcontentlist;
	}

	/**
	 * Generate the original message based on the list of Objects
	 * 
	 * @param msgcontentlist
	 *            A list of object elements.
	 * @return The original message containing Emoji codes
	 */
	public static String parseMixedMsgToString(List<Object> msgcontentlist) {
		// Reverse of parseMixedMsg: Emojis are written back as "[code]", and every other element
		// is written through toString.
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < msgcontentlist.size(); i++) {
			if (msgcontentlist.get(i) instanceof Emoji) {
				str.append("[" + ((Emoji) msgcontentlist.get(i)).getEmoCode() + "]");
			} else {
				str.append(msgcontentlist.get(i).toString());
			}
		}
		return str.toString();
	}

	/**
	 * Parse mixed message to Object list.
	 * 
	 * @param msgcontentarray
	 *            Original json array message.
	 * @return A list of objects.
	 */
	public static List<Object> parseMixedMsgData(JSONArray msgcontentarray) {
		// Each item is [value, type]. Type "1" or "2" gives an Emoji with only its code set, and
		// any other type keeps the value as text. The inner loop always breaks after its first
		// pass, so an empty item adds nothing.
		List<Object> msgcontentlist = new ArrayList<Object>();
		try {
			for (int i = 0; i < msgcontentarray.length(); i++) {
				JSONArray item = msgcontentarray.getJSONArray(i);
				for (int j = 0; j < item.length(); j++) {
					// The type must be a JSON string. A numeric 1 or 2 does not equal "1" or "2"
					// and is taken as text.
					if (item.get(1).equals("1") || item.get(1).equals("2")) {
						Emoji emoji = new Emoji();
						emoji.setEmoCode(item.get(0).toString());
						msgcontentlist.add(emoji);
					} else {
						msgcontentlist.add(item.get(0).toString());
					}
					break;
				}
			}
		} catch (JSONException e) {
			// Parsing stops at the first malformed item. Items read before it are kept and
			// returned.
			KJLoger.debug("JSONException when parseEmojiMsgData");
		}
		return msgcontentlist;
	}

	/**
	 * Whether there is Emoji inside the message content
	 * 
	 * @param msgcontentlist
	 *            A list of object elements.
	 * @return True if there are Emojis inside.
	 */
	public static boolean isMixedMessage(List<Object> msgcontentlist) {
		for (int i = 0; i < msgcontentlist.size(); i++) {
			if (msgcontentlist.get(i) instanceof Emoji) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Find corresponding Emoji elements from message content.
	 * 
	 * @param msgcontentlist
	 *            A list of object elements.
	 * @return A list of Emoji codes.
	 */
	public static List<String> findEmojiFormMixedMsg(List<Object> msgcontentlist) {
		List<String> emoji_list = new ArrayList<String>();
		for (int i = 0; i < msgcontentlist.size(); i++) {
			if (msgcontentlist.get(i) instanceof Emoji) {
				emoji_list.add(((Emoji) msgcontentlist.get(i)).getEmoCode());
			}
		}
		return emoji_list;
	}

	/**
	 * Parse face message from json array data
	 * 
	 * @param msgcontentarray
	 *            json array object.
	 * @return A list of Emoji codes.
	 */
	public static List<String> parseFaceMsgData(JSONArray msgcontentarray) {
		// Returns only the codes of items typed "1" or "2". Text items are dropped.
		List<String> emoji_list = new ArrayList<String>();
		try {
			for (int i = 0; i < msgcontentarray.length(); i++) {
				JSONArray item = msgcontentarray.getJSONArray(i);
				for (int j = 0; j < item.length(); j++) {
					if (item.get(1).equals("1") || item.get(1).equals("2")) {
						emoji_list.add(item.get(0).toString());
						break;
					}
				}
			}
		} catch (JSONException e) {
			KJLoger.debug("JSONException when parseFaceMsgData");
		}
		return emoji_list;
	}

	/**
	 * Generate JSON array representation of the message content that could be
	 * send to other users.
	 * 
	 * @param msgcontentlist
	 *            A list of object elements.
	 * @return Sendable JSON array message.
	 */
	public static JSONArray getMixedMessageData(List<Object> msgcontentlist) {
		// Each element becomes [value, type], with "0" for text. Emojis are "1", except in bqmm_cm
		// mode, where non-emoji faces get "2". For example, ["hi", smile] gives
		// [["hi","0"],["smile","1"]], which parseMixedMsgData reads back.
		List<JSONArray> dataarray = new ArrayList<JSONArray>();
		for (int i = 0; i < msgcontentlist.size(); i++) {
			JSONArray data = new JSONArray();
			if (msgcontentlist.get(i) instanceof Emoji) {
				data.put(((Emoji) (msgcontentlist.get(i))).getEmoCode());
				if (SdkConfig.sdkMode == "bqmm_cm") {
					if (((Emoji) (msgcontentlist.get(i))).isEmoji()) {
						data.put("1");
					} else {
						data.put("2");
					}
				} else {
					data.put("1");
				}
			} else {
				data.put(msgcontentlist.get(i).toString());
				data.put("0");
			}
			dataarray.add(data);
		}
		return new JSONArray(dataarray);
	}

	/**
	 * Generate text representation of the message content that could be send to
	 * other users.
	 * 
	 * @param msgcontentlist
	 *            A list of object elements.
	 * @return Sendable text message.
	 */
	public static String getMixedMessageString(List<Object> msgcontentlist) {
		// Writes Emojis as "[emoText]" rather than "[code]". Where text and code differ, the
		// result does not parse back to the same Emojis.
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < msgcontentlist.size(); i++) {
			if (msgcontentlist.get(i) instanceof Emoji) {
				str.append("[" + ((Emoji) msgcontentlist.get(i)).getEmoText() + "]");
			} else {
				str.append(msgcontentlist.get(i).toString());
			}
		}
		return str.toString();
	}

	/**
	 * Get text representation of the message content that could be send to
	 * other users.
	 * 
	 * @param face
	 *            an Emoji object.
	 * @return Sendable text message.
	 */
	public static String getFaceMessageString(Emoji face) {
		return "[" + face.getEmoText() + "]";
	}

	/**
	 * Generate JSON array representation of the face message content that could
	 * be send to other users.
	 * 
	 * @param face
	 *            an Emoji object.
	 * @return Sendable JSON array message.
	 */
	public static JSONArray getFaceMessageData(Emoji face) {
		// A single-entry array [[code, type]], with type "2" in bqmm_cm mode and "1" otherwise.
		List<JSONArray> dataarray = new ArrayList<JSONArray>();
		JSONArray data = new JSONArray();
		data.put(face.getEmoCode());
		if (SdkConfig.sdkMode == "bqmm_cm") {
			data.put("2");
		} else {
			data.put("1");
		}
		dataarray.add(data);
		return new JSONArray(dataarray);
	}

	/**
	 * Get the text string by replace all Emoji codes with Emoji or encoded
	 * formats.
	 * 
	 * @param message
	 *            String text containing Emoji code.
	 * @param mFaceSize
	 *            Size of Emoji to display.
	 * @return The spannable text with Emoji images.
	 */
	public static Spannable getSpannable(String message, int mFaceSize) {
		// Only rows flagged isEmoji are candidates, so other codes in the text stay plain.
		EmojiDao emojidao = new EmojiDao(BQMM.getInstance().getApplicationContext());
		List<Emoji> emojilist = emojidao.getEmojiOnly();
		List<Object> messageContent = BQMM.getInstance().getMessageParser().parse(message, emojilist);
		return buildSpannable(messageContent, mFaceSize);
	}

	/**
	 * Get the text string by replace all Emoji codes with Emoji or encoded
	 * formats.
	 * 
	 * @param msgcontentarray
	 *            JSON array message data.
	 * @param mFaceSize
	 *            Size of Emoji to display.
	 * @return The spannable text with Emoji images.
	 */
	public static Spannable getSpannable(JSONArray msgcontentarray, int mFaceSize) {
		// Emojis from JSON carry only their code. Their images are looked up by that code in
		// buildSpannable.
		List<Object> messageContent = parseMixedMsgData(msgcontentarray);
		return buildSpannable(messageContent, mFaceSize);
	}

	@SuppressLint("NewApi")
	private static Spannable buildSpannable(List<Object> messageContent, int mFaceSize) {
		// Each Emoji is appended as its "[code]" text, and its image span covers exactly that
		// text. Codes with no isEmoji row stay plain bracketed text.
		EmojiDao dao = new EmojiDao(BQMM.getInstance().getApplicationContext());
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
		List<Emoji> emojiList = dao.getEmojiOnly();

		 for (int i = 0; i < messageContent.size(); i++) {
			// Exact class match, so subclasses of Emoji are appended as text.
			if (messageContent.get(i).getClass().equals(Emoji.class)) {
				Emoji mEmojiOfMessage = (Emoji) messageContent.get(i);
				String emojiCode = mEmojiOfMessage.getEmoCode();
				String str = wrapEmojiCode(emojiCode);
				spannableBuilder.append(str);
				Emoji emoji = null;
				boolean foundEmoji = false;
				for (Emoji iEmoji : emojiList) {
					if(TextUtils.equals(iEmoji.getEmoCode(), emojiCode)) {
						emoji = iEmoji;
						foundEmoji = true;
						break;
					}
				}

				// Code not stored locally: the text is already appended and gets no span.
				if(!foundEmoji) continue;
				// animated image
				if (!emoji.getThumbail().endsWith(".png") && messageContent.size() <= 10) {
					// Animated only when the thumbnail is not a .png and the message has at most
					// 10 elements. Otherwise the static branch below is used.
					try (InputStream inputStream = new FileInputStream(emoji.getPathofImage())) {
						AnimatedImageSpan imageSpan = new AnimatedImageSpan(new AnimatedGifDrawable(inputStream, emoji.getPathofImage(), new NoOpUpdateListener()));
						// The span covers the last str.length() characters, which are the code
						// just appended. For example, "hi" plus "[ab]" gives a span of 2..6.
						spannableBuilder.setSpan(imageSpan, spannableBuilder.length() - str.length(), spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (IOException e) {
						// the code text stays without an image
					}
				}
				// static thumbnail
				else {
					// Scaled to mFaceSize square, with bounds set to the same size for the line
					// layout.
					Bitmap bitmap = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), mFaceSize, mFaceSize);
					Drawable drawable = new BitmapDrawable(BQMM.getInstance().getApplicationContext().getResources(), bitmap);
					drawable.setBounds(0, 0, mFaceSize, mFaceSize);
					spannableBuilder.setSpan(new ImageSpan(drawable), spannableBuilder.length() - str.length(), spannableBuilder.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				spannableBuilder.append(messageContent.get(i).toString());
			}
		}
		return spannableBuilder;
	}

	private static String wrapEmojiCode(String emojiCode) {
		return "[" + emojiCode + "]";
	}

}
