/*
 * A SAX handler that builds a tree of HashMaps and ArrayLists from an XML property list. An
 * opening dict or array pushes a new container onto a stack, and the matching closing tag pops it.
 * Strings, true and false go into the container on top of the stack, under the last key read when
 * that container is a dict. Other element names store nothing. The outermost container is popped
 * last, so it becomes the result; getResult casts it, so the root must be a dict.
 */
package com.calvenex.game.solitaire.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PlistParser extends DefaultHandler {
	/**
	 * Set by the plist tag, so the next dict or array becomes the root instead of being added to a
	 * parent.
	 */
	private boolean pendingRoot = false;
	private boolean readingKey = false;
	private boolean readingString = false;
	/**
	 * The open containers, with the innermost one on top.
	 */
	Stack stack = new Stack();
	private Object result;
	private String currentKey;
	// The text of the current key or string so far, which may come in several chunks.
	private StringBuilder text = new StringBuilder();
	
	public HashMap getResult() {
		return (HashMap)result;
	}
	
	@Override
	public void characters(char[] ac, int offset, int length) {
		if(length > 0) {
			text.append(ac, offset, length);
			if(readingKey)
				currentKey = text.toString();
			if(readingString) {
				// Each chunk of string text rewrites the same key, so the dict ends up holding the
				// full text.
				if(HashMap.class.equals(stack.peek().getClass())) {
					HashMap hashmap = (HashMap)stack.peek();
					hashmap.put(currentKey, text.toString());
				} else if (ArrayList.class.equals(stack.peek().getClass())) {
					ArrayList arraylist = (ArrayList)stack.peek();
					// A later chunk replaces the entry that the first chunk added.
					if(text.length() > length)
						arraylist.set(arraylist.size() - 1, text.toString());
					else
						arraylist.add(text.toString());
				}
			}
		}
	}
	
	@Override
	public void endDocument() {
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if("key".equals(qName))
			readingKey = false;
		if("string".equals(qName))
			readingString = false;
		if("array".equals(qName))
			result = stack.pop();
		if("dict".equals(qName))
			result = stack.pop();
	}
	
	@Override
	public void startDocument() {
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if("plist".equals(qName))
			pendingRoot = true;
		if("dict".equals(qName))
			if(pendingRoot) {
				HashMap hashmap = new HashMap();
				stack.push(hashmap);
				pendingRoot = !pendingRoot;
			} else {
				Object object = stack.peek();
				HashMap dict = new HashMap();
				if(object instanceof ArrayList) {
					ArrayList al = (ArrayList)object;
					al.add(dict);
				} else if(object instanceof HashMap) {
					HashMap parent = (HashMap)object;
					parent.put(currentKey, dict);
				}
				stack.push(dict);
			}
		// Clearing the buffer here keeps text from an earlier key or string out of this one.
		if("key".equals(qName) || "string".equals(qName))
			text.setLength(0);
		if("key".equals(qName))
			readingKey = true;
		if("true".equals(qName))
			((HashMap)stack.peek()).put(currentKey, Boolean.TRUE);
		if("false".equals(qName))
			((HashMap)stack.peek()).put(currentKey, Boolean.FALSE);
		if("array".equals(qName))
			if(pendingRoot) {
				ArrayList arraylist = new ArrayList();
				stack.push(arraylist);
				pendingRoot = !pendingRoot;
			} else {
				// A nested array is stored under the last key of the dict on top of the stack. It
				// is then pushed, so the strings that follow are added to it.
				HashMap hashmap = (HashMap)stack.peek();
				ArrayList array = new ArrayList();
				stack.push(array);
				hashmap.put(currentKey, array);
			}
		if("string".equals(qName))
			readingString = true;
	}
}
