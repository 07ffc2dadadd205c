/*
 * Base for XML pull parsers. builXmlPullParser wraps a stream as UTF-8 input, and parser walks the
 * events, passing start and end document, start and end tag, and text events to the subclass hooks
 * until END_DOCUMENT. A parse or IO error is logged and ends the walk without calling onEndDoc.
 * The attribute helpers turn string attributes into numbers and fall back to a default when the
 * attribute is missing or malformed.
 */
package com.gensee.parse;

import com.gensee.utils.GenseeLog;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XmlPullParser 解析的基类：parser 把文档的每个事件交给子类的 onXxx 方法。
 * 属性读取：缺少或无法解析时 int/long/float 为 0，short/byte 为 -1。
 */
public abstract class PullBase {
	private static final String TAG = "PullBase";

	protected XmlPullParser builXmlPullParser(InputStream is) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "UTF-8");
			return parser;
		} catch (XmlPullParserException e) {
			GenseeLog.e(TAG, e);
			// Returns null when the factory or input setup fails, so callers must check the result
			// before passing it to parser().
			return null;
		}
	}

	protected void parser(XmlPullParser xmlPullParser) {
		try {
			int type = xmlPullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					onStartDoc(xmlPullParser);
					break;
				case XmlPullParser.START_TAG:
					onStartTag(xmlPullParser.getName(), xmlPullParser);
					break;
				case XmlPullParser.TEXT:
					onStartText(xmlPullParser);
					break;
				case XmlPullParser.END_TAG:
					onEndTag(xmlPullParser.getName(), xmlPullParser);
					break;
				default:
					break;
				}
				// A hook may itself advance the parser, e.g. through nextEventType, and the loop
				// then carries on from whatever event next() returns after that.
				type = xmlPullParser.next();
			}
			onEndDoc(xmlPullParser);
		} catch (XmlPullParserException e) {
			GenseeLog.e(TAG, e);
		} catch (IOException e) {
			GenseeLog.e(TAG, e);
		}
	}

	/** 前进到下一个事件（如元素的文本），出错时返回 END_DOCUMENT */
	protected int nextEventType(XmlPullParser xmlPullParser) {
		try {
			return xmlPullParser.next();
		} catch (XmlPullParserException e) {
			GenseeLog.e(TAG, e);
		} catch (IOException e) {
			GenseeLog.e(TAG, e);
		}
		return XmlPullParser.END_DOCUMENT;
	}

	protected String getAttrStrValue(XmlPullParser xmlPullParser, String name) {
		return xmlPullParser.getAttributeValue(null, name);
	}

	private double getAttrNumValue(XmlPullParser xmlPullParser, String name, double def) {
		try {
			// A missing attribute gives null, whose trim throws NullPointerException; that is
			// caught here as a RuntimeException along with NumberFormatException, and both yield
			// def.
			return Double.parseDouble(getAttrStrValue(xmlPullParser, name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	protected int getAttrIntValue(XmlPullParser xmlPullParser, String name) {
		// The value is parsed as a long and then narrowed, so values beyond int range wrap rather
		// than fail, e.g. "4294967297" gives 1.
		return (int) getAttrLongValue(xmlPullParser, name);
	}

	protected long getAttrLongValue(XmlPullParser xmlPullParser, String name) {
		try {
			// Unlike the double-based helpers, a decimal such as "1.5" fails Long.parseLong and
			// gives 0.
			return Long.parseLong(getAttrStrValue(xmlPullParser, name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 毫秒时间值，可带小数（如 "1500.5"），取整数部分 */
	protected long getAttrLongMcValue(XmlPullParser xmlPullParser, String name) {
		// Truncates toward zero: "1500.9" gives 1500 and "-2.5" gives -2.
		return (long) getAttrNumValue(xmlPullParser, name, 0);
	}

	protected float getAttrFloatValue(XmlPullParser xmlPullParser, String name) {
		return (float) getAttrNumValue(xmlPullParser, name, 0);
	}

	protected short getAttrShortValue(XmlPullParser xmlPullParser, String name) {
		// The double is narrowed through int to short, so out-of-range values wrap, e.g. "70000"
		// gives 4464; a missing or bad value gives -1.
		return (short) getAttrNumValue(xmlPullParser, name, -1);
	}

	protected byte getAttrByteValue(XmlPullParser xmlPullParser, String name) {
		// The same narrowing applies to byte, e.g. "200" gives -56.
		return (byte) getAttrNumValue(xmlPullParser, name, -1);
	}

	/** "true" 或 "1" 为真 */
	protected boolean getAttrStrBoolValue(XmlPullParser xmlPullParser, String name) {
		String v = getAttrStrValue(xmlPullParser, name);
		// Only "true" is matched case-insensitively; "1" must match exactly, and a missing
		// attribute (null) is false.
		return "true".equalsIgnoreCase(v) || "1".equals(v);
	}

	protected abstract void onStartDoc(XmlPullParser xmlPullParser);

	protected abstract void onStartTag(String name, XmlPullParser xmlPullParser);

	protected abstract void onStartText(XmlPullParser xmlPullParser);

	protected abstract void onEndTag(String name, XmlPullParser xmlPullParser);

	protected abstract void onEndDoc(XmlPullParser xmlPullParser);

	public abstract <T> T toParse(InputStream is);
}
