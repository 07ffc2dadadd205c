/*
 * Reads a ping-result XML string with a pull parser and copies the connectsvr, topsvr, result and
 * reason attributes of a PingResult element into one AlbResEntity, returning null when parsing or
 * reading fails.
 */
package com.gensee.parse;

import com.gensee.entity.AlbResEntity;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AlbResParse {
	public AlbResEntity parseAlbRes(StringReader sr) {
		AlbResEntity results = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(sr);
			// The first event is START_DOCUMENT, so the entity exists before any tag is seen;
			// input with no PingResult element still yields an entity whose fields were never set.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The entity is created on START_DOCUMENT; a parse error at any point makes the
					// method return null.
					results = new AlbResEntity();
					break;
				case XmlPullParser.START_TAG:
					// If several PingResult elements appear, each one overwrites the fields, so
					// the last wins; an attribute missing from the element is stored as null.
					if ("PingResult".equals(nodeName)) {
						String connectsvr = parser.getAttributeValue(null,
								"connectsvr");
						String topsvr = parser.getAttributeValue(null, "topsvr");
						String result = parser.getAttributeValue(null, "result");
						String reason = parser.getAttributeValue(null, "reason");
						results.setConnectsvr(connectsvr);
						results.setResult(result);
						results.setTopsvr(topsvr);
						results.setReason(reason);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			results = null;
		} catch (IOException e) {
			e.printStackTrace();
			results = null;
		}
		return results;

	}

}
