package cn.tornevio.mobile.hnrb.util;

/**
 * Tells whether text holds an emoji: a pictograph from the supplementary planes (an emoji pair of
 * UTF-16 chars), a symbol or dingbat, or the emoji variation selector.
 */
public class EmojiFilter {

	public static boolean containsEmoji(String source) {
		for (int i = 0; i < source.length(); ) {
			int cp = source.codePointAt(i);
			if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
					|| (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0xFE0F) {
				return true;
			}
			// Steps two chars past a surrogate pair so its low half is never tested alone. A null
			// source throws.
			i += Character.charCount(cp);
		}
		return false;
	}
}
