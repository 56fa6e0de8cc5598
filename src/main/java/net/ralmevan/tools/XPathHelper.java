/*
 * Parses XML held in a string into a DOM and returns the nodes that an XPath expression selects,
 * using the XPathAPI helper. The singleton keeps no state between calls.
 */
package net.ralmevan.tools;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Singleton that runs XPath expressions over XML text.
 */
public class XPathHelper {

	/**
	 * Set on the first getInstance call and kept for the life of the class.
	 */
	private static XPathHelper instance;

	/**
	 * Lazily created; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized XPathHelper getInstance() {

		if (instance == null) {
			instance = new XPathHelper();
		}

		return instance;

	}

	/**
	 * Parses the XML text into a DOM and returns the nodes that the XPath selects. An
	 * IOException from reading the text is reported as a SAXException.
	 */
	public NodeList processXPath(String xml, String xpath)
			throws SAXException, ParserConfigurationException, TransformerException {

		Document document;
		try {
			// A new factory and builder are made for each call, so no parser is shared between
			// calls.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
					new InputSource(new StringReader(xml)));
		} catch (IOException e) {
			throw new SAXException(e);
		}
		// The expression is evaluated with the whole document as its context node.
		return XPathAPI.selectNodeList(document, xpath);

	}

}
