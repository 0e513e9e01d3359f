/*
 * Checks ImageUtil's scaling and saving calls on generated blank images, then runs its main
 * program in a child JVM. The helpers write images of a set size and format and read back the size
 * and first byte, so tests check both the dimensions and the encoding actually written, whatever
 * the file extension says.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ImageUtil calls and its program.
 */
public class ImageUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates missing parent folders, so the nested relative paths of the program test can be
	 * written.
	 */
	private File image(String path, int w, int h, String format) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, f);
		return f;
	}

	private String size(File f) throws Exception {
		BufferedImage img = ImageIO.read(f);
		return img.getWidth() + "x" + img.getHeight();
	}

	/**
	 * "jpeg" or "png" from the file's first bytes.
	 */
	private String format(File f) throws Exception {
		InputStream in = new FileInputStream(f);
		int b = in.read();
		in.close();
		// Any other first byte is returned with its value, so a failed assertion shows what was
		// found.
		return b == 0xFF ? "jpeg" : b == 0x89 ? "png" : "other " + b;
	}

	@Test
	public void imagesAreShrunkResizedAndSaved() throws Exception {
		File wide = image("wide.png", 600, 300, "png");
		File small = new File(tmp.getRoot(), "small.png");
		ImageUtil.makeSmallImage(wide.getPath(), small.getPath());
		// 600x300 shrinks so the longer side is 150, giving 150x75, written as JPEG despite the
		// .png name.
		assertEquals("150x75", size(small));
		assertEquals("jpeg", format(small));
		ImageUtil.makeSmallImage(image("tall.png", 30, 600, "png").getPath(), small.getPath());
		// 30x600 puts 150 on the height, and the width 30 * 150 / 600 = 7.5 comes out as 8.
		assertEquals("8x150", size(small));

		// Fits 400x200 inside 100x100 keeping the ratio, so 100x50.
		BufferedImage r = ImageUtil.resize(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), 100, 100);
		assertEquals(100, r.getWidth());
		assertEquals(50, r.getHeight());

		File saved = new File(tmp.getRoot(), "saved.jpg");
		// With 0 and 0 the PNG passes through with its format and size unchanged. With 20 and 10
		// the 40x40 JPEG is fitted within 20 by 10, so both sides become 10.
		ImageUtil.saveimageasjpg(wide.getPath(), saved.getPath(), 0, 0);
		assertEquals("png", format(saved));
		assertEquals("600x300", size(saved));
		ImageUtil.saveimageasjpg(image("photo.jpg", 40, 40, "jpeg").getPath(), saved.getPath(), 20, 10);
		assertEquals("jpeg", format(saved));
		assertEquals("10x10", size(saved));

		File reduced = new File(tmp.getRoot(), "reduced.png");
		// reduceImg gives exactly 40x30 in JPEG, ignoring the 2:1 ratio; a missing source produces
		// no output file and no exception.
		ImageUtil.reduceImg(wide.getPath(), reduced.getPath(), 40, 30);
		assertEquals("40x30", size(reduced));
		assertEquals("jpeg", format(reduced));
		ImageUtil.reduceImg(new File(tmp.getRoot(), "missing.png").getPath(), new File(tmp.getRoot(), "none.png").getPath(), 4, 3);
		assertFalse(new File(tmp.getRoot(), "none.png").exists());

		File zoomed = new File(tmp.getRoot(), "zoomed.jpg");
		// Width 200 with the ratio kept gives 200x100, while a width above the source's 600 leaves
		// it at 600x300.
		ImageUtil.zoomPicture(wide.getPath(), zoomed.getPath(), 200);
		assertEquals("200x100", size(zoomed));
		ImageUtil.zoomPicture(wide.getPath(), zoomed.getPath(), 1000);
		assertEquals("600x300", size(zoomed));
	}

	@Test
	public void splitCountsBytes() {
		// The count is in bytes, each Chinese character taking two, so 4 bytes keep just the two
		// characters.
		assertEquals("中文", ImageUtil.getSplit("中文ab", 4));
		assertEquals("ab", ImageUtil.getSplit("abc", 2));
	}

	@Test
	public void programWritesThumbnailsUnderMaterialFolder() throws Exception {
		// The program's paths resolve against the child's working directory, the temporary root,
		// so these images sit inside it.
		image("H:/material/a.png", 300, 300, "png");
		image("H:/material/sub/b.jpg", 100, 50, "jpeg");
		image("H:/material/sub/notes.txt", 1, 1, "png");
		// The child uses the same java binary and class path; stderr is merged into stdout so any
		// failure text shows up in the assertion message.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				ImageUtil.class.getName()).directory(tmp.getRoot()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		File a = new File(tmp.getRoot(), "H:/material/small-a.png");
		File b = new File(tmp.getRoot(), "H:/material/sub/small-b.jpg");
		// The 300x300 image becomes a 150x150 JPEG, the 100x50 one keeps its size, the .txt file
		// gets no thumbnail, and the output names the processed file.
		assertEquals("150x150", size(a));
		assertEquals("jpeg", format(a));
		assertEquals("100x50", size(b));
		assertFalse(new File(tmp.getRoot(), "H:/material/sub/small-notes.txt").exists());
		assertTrue(out, out.contains("H:/material/a.png"));
	}
}
