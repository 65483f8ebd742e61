/*
 * A SAX handler that builds nested maps from plist-style XML made of dict, key, string and array
 * elements; any other element name is ignored. Three stacks track parse state: tags holds the open
 * recognized elements, keys holds pending key names, and dics holds the maps under construction,
 * the first of which becomes the result. A closed key stays on tags until its value closes, and
 * closing the value pops both, so the parent map gets the value under that key.
 */
package com.talvavio.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class APListParser extends DefaultHandler {

    private static final String TAG = APListParser.class.getSimpleName();
    private Stack<TAGNAME> tags = new Stack<TAGNAME>();
    private Stack<String> keys = new Stack<String>();
    private Stack<Map<String, Object>> dics = new Stack<Map<String, Object>>();
    private Map<String, Object> data;
    private StringBuilder text = new StringBuilder();

    private enum TAGNAME {
        dict, key, string, array
    }

    /**
     * Null until the first dict starts, and complete only after the document ends.
     */
    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String string = new String(ch, start, length);
        if(!tags.empty()) {
            switch (tags.peek()) {
                case key:
                    // Text inside a key is collected until the key closes.
                    text.append(string);
                    break;

                case string:
                    // Text inside a string is collected until the string closes.
                    text.append(string);
                    break;

                default:
                    // Other tags carry no text
                    break;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        TAGNAME tag;
        try {
            // valueOf throws IllegalArgumentException for any other name, which skips the element.
            tag = TAGNAME.valueOf(localName);
            switch (tag) {
                // The finished map is popped first, so dics.peek() is its parent. Inside an array
                // the map is added to the list held under the parent's current key, and the key
                // stays for later items. Otherwise the pending key tag and name are popped as the
                // map is stored. When no key is pending, as for the root, nothing more happens.
                case dict:
                    Map<String, Object> dic = dics.pop();
                    tags.pop();
                    if(!keys.empty()) {
                        String key = keys.peek();
                        if (tags.peek() == TAGNAME.array) {
                            List<Object> array = (List<Object>) dics.peek().get(key);
                            array.add(dic);
                        } else {
                            tags.pop();
                            dics.peek().put(key, dic);
                            keys.pop();
                        }
                    }
                    break;

                case key:
                    // Text inside a key becomes the pending key for the next value; blank text
                    // is ignored.
                    if(text.toString().trim().length() > 0) {
                        keys.add(text.toString());
                    }
                    break;

                case string:
                    // The element below the top is inspected, so a string outside any parent
                    // throws here. Inside an array the text is appended to that array's list,
                    // which is stored under the current key. Blank text is not stored.
                    if(text.toString().trim().length() > 0) {
                        if(tags.get(tags.size() - 2) == TAGNAME.array) {
                            String key = keys.peek();
                            List<Object> array = (List<Object>) dics.peek().get(key);
                            array.add(text.toString());
                        } else {
                            String key = keys.peek();
                            dics.peek().put(key, text.toString());
                        }
                    }
                    tags.pop();
                    if(tags.peek() == TAGNAME.key) {
                        tags.pop();
                        keys.pop();
                    }
                    break;

                // Pops the array tag and the key tag beneath it, which ends that key; the list was
                // already filled as its items closed.
                case array:
                    tags.pop();
                    tags.pop();
                    keys.pop();
                    break;
            }
        } catch(IllegalArgumentException e) {
            // Ignored tag
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        TAGNAME tag;
        try {
            tag = TAGNAME.valueOf(localName);
            // The collected text is reset at each recognized start, so characters, which may
            // arrive in several chunks, gathers only the text since that start.
            text.setLength(0);
            switch (tag) {
                // For example, <dict><key>a</key><array><string>x</string></array></dict> yields
                // {a=[x]}.
                case dict:
                    Map<String, Object> dic = new HashMap<String, Object>();
                    if(dics.empty()) {
                        data = dic;
                    }
                    dics.push(dic);
                    break;

                // The list is stored under the pending key when the array starts, so items can be
                // added as they close. If the key already holds a value, that value is kept and
                // later cast to List.
                case array:
                    String key = keys.peek();
                    if(dics.peek().get(key) == null) {
                        List<Object> array = new ArrayList<Object>();
                        dics.peek().put(key, array);
                    }
                    break;
            }
            tags.push(tag);

        } catch(IllegalArgumentException e) {
            // Ignored tag
        }
    }
}
