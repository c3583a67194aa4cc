/*
 * Stand-in for the StripEntities helper the app calls, which no package registry serves.
 * Only the one method the app uses; the decoding of HTML entities is handed on to commons-text.
 */
package com.mindprod.entities;

import org.apache.commons.text.StringEscapeUtils;

public final class StripEntities {
	private StripEntities() {
	}

	/**
	 * Decodes the HTML entities in text; a non-breaking space becomes translateNbspTo.
	 */
	public static String stripHTMLEntities(String text, char translateNbspTo) {
		if (text == null) {
			return null;
		}
		return StringEscapeUtils.unescapeHtml4(text).replace('\u00a0', translateNbspTo);
	}
}
