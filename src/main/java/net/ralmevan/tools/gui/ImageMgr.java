/*
 * Cuts named sub-images out of one large image whose regions are described in an XML map. init
 * must run first: it loads the whole image and reads the map file into a string. getImage then
 * queries that string with XPath for an image element by name, reads its x, y, width and height,
 * and copies that rectangle into a new Image. getInstance hands out one shared instance.
 */
package net.ralmevan.tools.gui;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import net.ralmevan.tools.XPathHelper;

import org.apache.xpath.XPathAPI;
import org.eclipse.swt.graphics.ImageData;
import org.w3c.dom.DOMException;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ImageMgr {

	private static ImageMgr instance;

	private org.eclipse.swt.graphics.Image image;

	private org.eclipse.swt.graphics.ImageData imageData;

	private String xml;

	public static synchronized ImageMgr getInstance() {

		if (instance == null) {
			instance = new ImageMgr();
		}

		return instance;

	}

	/**
	 * Calling init again replaces the loaded image and map without disposing the earlier Image.
	 */
	public void init(String imageFileName, String xmlFileName)
			throws IOException {

		this.image = new org.eclipse.swt.graphics.Image(null, imageFileName);
		this.imageData = image.getImageData();
		FileInputStream xmlFile = new FileInputStream(xmlFileName);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int c;
		try {
			while ((c = xmlFile.read()) != -1) {
				baos.write(c);
			}
		} finally {
			xmlFile.close();
		}
		// Decodes the collected bytes with the platform default charset.
		this.xml = baos.toString();

	}

	/**
	 * Each call allocates a new Image that the caller owns and must dispose. It returns null if no
	 * element or more than one element matches the name, or if XML parsing or XPath evaluation
	 * throws one of the caught exceptions.
	 */
	public org.eclipse.swt.graphics.Image getImage(String imageName) {

		try {
			NodeList nodeList = XPathHelper.getInstance().processXPath(xml,
					"//imageMap/image[@name='" + imageName + "']");
			if (nodeList.getLength() == 1) {
				org.w3c.dom.Node node = nodeList.item(0);
				int x = Integer.parseInt(XPathAPI.selectSingleNode(node,
						"x/text()").getNodeValue());
				int y = Integer.parseInt(XPathAPI.selectSingleNode(node,
						"y/text()").getNodeValue());
				int width = Integer.parseInt(XPathAPI.selectSingleNode(node,
						"width/text()").getNodeValue());
				int height = Integer.parseInt(XPathAPI.selectSingleNode(node,
						"height/text()").getNodeValue());
				// Copy the requested region of the image map row by row
				ImageData imageDataDest = new ImageData(width, height,
						imageData.depth, imageData.palette);
				int data[] = new int[width];
				byte dataAlpha[] = new byte[width];
				// Example: x 32, y 0, width 16, height 16 reads 16 pixels of source row i starting
				// at column 32 and writes them to row i of the new image, alphas included.
				for (int i = 0; i < height; i++) {
					imageData.getPixels(x, y + i, width, data, 0);
					imageDataDest.setPixels(0, i, width, data, 0);
					imageData.getAlphas(x, y + i, width, dataAlpha, 0);
					imageDataDest.setAlphas(0, i, width, dataAlpha, 0);
				}
				return new org.eclipse.swt.graphics.Image(null, imageDataDest);
			} else {
				return null;
			}
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		} catch (DOMException e) {

			e.printStackTrace();
		} catch (TransformerException e) {

			e.printStackTrace();
		}
		return null;
	}

}
