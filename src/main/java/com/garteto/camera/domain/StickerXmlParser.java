/*
 * Reads a plist-style XML stream into a list of Sticker records. The root must be plist, and each
 * dict element directly under it becomes one Sticker. Inside a dict, the sticker_name and
 * sticker_icon keys fill name and icon, and the string items of an array fill the list. Every
 * helper leaves the parser on the end tag of the element it handled, so the enclosing loop's next
 * call continues at the right depth. parse closes the stream on return and on exception.
 */
package com.garteto.camera.domain;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StickerXmlParser {
    /**
     * A null namespace makes require check only the event type and element name.
     */
    private static final String ns = null;
    public static class Sticker{
        public String icon;
        public String name;
        public String zipName;
        public List<String> array;
    }

    /**
     * nextTag moves to the root start tag, and readPosts then requires it to be plist, otherwise
     * an XmlPullParserException is thrown.
     */
    public List<Sticker> parse(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readPosts(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Because every child is fully consumed by readPost or skip, the first END_TAG this loop sees
     * is plist's own. Text and non-dict elements add nothing, and an empty plist gives an empty
     * list.
     */
    private List<Sticker> readPosts(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<Sticker> posts = new ArrayList<Sticker>();

        parser.require(XmlPullParser.START_TAG, ns, "plist");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("dict")) {
            	posts.add(readPost(parser));
            } else {
                skip(parser);
            }
        }
        return posts;
    }

    private Sticker readPost(XmlPullParser parser) throws IOException, XmlPullParserException {
    	parser.require(XmlPullParser.START_TAG, ns, "dict");
    	Sticker p = new Sticker();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("key".equals(name)) {
                String text = readText(parser);
                // The field receives the text of the value element that follows the key, for
                // example the <string> after "sticker_name". Other keys' values are skipped.
                if ("sticker_name".equals(text)) {
                    // nextTag moves from the key's end tag to the value's start tag, and readText
                    // then consumes the value element.
                    parser.nextTag();
                    p.name = readText(parser);
                } else if ("sticker_icon".equals(text)) {
                    parser.nextTag();
                    p.icon = readText(parser);
                }
            } else if ("array".equals(name)) {
                p.array = readValues(parser);
            } else {
                skip(parser);
            }
        }
        return p;
    }

    private String readAttr(XmlPullParser parser,String attr) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, attr);
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, attr);
        return value;
    }

    private List<String> readValues(XmlPullParser parser) throws IOException, XmlPullParserException {
    	parser.require(XmlPullParser.START_TAG, ns, "array");
    	List<String> array = new ArrayList<String>();
    	
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Non-string items such as integer are skipped whole and add nothing to the list.
            if (!"string".equals(name)) {
            	skip(parser);
            	continue;
            }
            array.add(readText(parser));
        }
        return array;
    }
    /**
     * After reading the text, nextTag leaves the parser on the element's end tag. For an empty
     * element such as <string/>, next already returns END_TAG, so the result is "" and the
     * position is the same.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
    /**
     * Depth counting ends on the matching end tag. For <a><b/></a> the depth goes 1, 2, 1, 0,
     * stopping at </a>.
     */
    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }
}
