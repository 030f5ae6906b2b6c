/*
 * Pulls every skin start tag, at any depth, from an XML stream into SkinEntry objects holding its
 * name and type attributes; other elements are skipped. XML errors come out as IOException with
 * the parser error as the cause. The stream is closed on success and on failure.
 */
package com.dorvevia.project.browser_electric.parsers;

import android.util.Xml;

import com.dorvevia.project.browser_electric.icons.adapters.SkinEntry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the skin list: &lt;skin name="..." type="..."/&gt; elements, in their order.
 */
public class SkinListParser {

	public static ArrayList parse(InputStream in) throws IOException {
		ArrayList skins = new ArrayList();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "skin".equals(parser.getName())) {
					// A missing attribute yields null, which is passed on unchanged.
					skins.add(new SkinEntry(parser.getAttributeValue(null, "name"),
							parser.getAttributeValue(null, "type")));
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			in.close();
		}
		return skins;
	}
}
