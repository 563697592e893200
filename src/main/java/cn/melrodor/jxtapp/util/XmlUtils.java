/*
 * Parses an XML input with a new namespace-aware SAX parser on each call and returns the joined
 * text of its string elements, as gathered by TextContentHandler; parse and I/O errors propagate
 * to the caller.
 */
package cn.melrodor.jxtapp.util;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils {
	public static String parseContent(InputSource stream) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// TextContentHandler matches localName, which only a namespace-aware parser reports
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		TextContentHandler handler = new TextContentHandler();
		parser.parse(stream, handler);
		return handler.getText();
	}
}
