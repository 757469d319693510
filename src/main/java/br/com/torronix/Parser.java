/*
 * Parses XML text into a DOM Document, using a new builder from the platform
 * DocumentBuilderFactory on each call.
 */
package br.com.torronix;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses the XML text of the socket replies and of the configuration file.
 */
public class Parser {

	/**
	 * The DOM of xml, or null when it is not well-formed XML.
	 */
	public Document getDomElement(String xml) {
		try {
			// Any failure returns null, including a null xml, which the StringReader rejects with
			// a NullPointerException that the catch covers. Callers must check for null before
			// reading the Document.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return null;
		}
	}
}
