/*
 * Writes a small PNG and an XML map into a temporary folder, loads them into ImageMgr, cuts the
 * named region, and checks its size and two of its pixels. An unknown name must give null.
 */
package net.ralmevan.tools.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import net.ralmevan.tools.Swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageMgrTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void getImageCutsTheNamedRegion() throws Exception {
		// ImageMgr makes its images on the current display
		assertNotNull(Swt.display);
		// A red map with one green pixel at (13, 3)
		ImageData map = new ImageData(20, 10, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 10; y++) {
				// Only (13, 3) is green; the region starting at (12, 2) moves it to (1, 1) in the
				// cut image.
				map.setPixel(x, y, x == 13 && y == 3 ? 0x00FF00 : 0xFF0000);
			}
		}
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { map };
		File png = folder.newFile("map.png");
		loader.save(png.getPath(), SWT.IMAGE_PNG);
		File xml = folder.newFile("map.xml");
		// The region covers x 12 to 17 and y 2 to 6, so its corner (0, 0) comes from the red pixel
		// at (12, 2).
		Files.writeString(xml.toPath(), "<imageMap><image name=\"region\"><x>12</x><y>2</y>"
				+ "<width>6</width><height>5</height></image></imageMap>");

		ImageMgr.getInstance().init(png.getPath(), xml.getPath());
		Image region = ImageMgr.getInstance().getImage("region");

		// The cut image starts at (0, 0) and has the width and height given in the XML.
		assertEquals(new Rectangle(0, 0, 6, 5), region.getBounds());
		ImageData data = region.getImageData();
		assertEquals(255, data.palette.getRGB(data.getPixel(0, 0)).red);
		assertEquals(255, data.palette.getRGB(data.getPixel(1, 1)).green);
		assertNull(ImageMgr.getInstance().getImage("unknown"));
	}
}
