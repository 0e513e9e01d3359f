/*
 * Makes smaller copies of image files with ImageIO and AWT: each method reads a source, draws it
 * scaled into a new BufferedImage and writes the result, mostly as JPEG. The main entry walks a
 * directory tree and writes a "small-" thumbnail beside every image it finds. A text helper,
 * getSplit, cuts a string by byte count.
 */
package com.gardavio.common.tools.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtil {
    public static void main(String[] args) throws Exception{
    	// The filter classes are inner, non-static classes, so an ImageUtil instance is needed to
    	// create them.
    	hanldeImage(new ImageUtil(), "H:/material/");
    }
    private static void hanldeImage(ImageUtil imageUtil,String path) throws Exception{
    	File path1 = new File(path);
    	String[] fileList = path1.list(imageUtil.new ImageFileFilter());
    	for(int i =0; i < fileList.length; i++){
    		String fName = fileList[i];
    		String smalImg = "small-"+fName;
    		System.out.println(path+fName);
    		makeSmallImage(path+fName,path+smalImg);	
    	}
    	File[] dirList = path1.listFiles(imageUtil.new DirFilter());    	
    	
    	for(int i = 0 ; i < dirList.length;i++){
    		// Subdirectories are handled after the files, with "/" appended so the path+name
    		// concatenation above stays valid.
    		hanldeImage(imageUtil,dirList[i].getPath()+"/");
    	}
    }
    
    private class ImageFileFilter implements FilenameFilter {
    	public boolean accept(File dir, String name) {
    	    // Case-sensitive suffix match, so "PHOTO.JPG" is not picked up.
    	    if (name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".png") || name.endsWith("jpeg") ) {
    	        return true;
    	    } else {
    	        return false;
    	    }
    	}
    }
    private class DirFilter implements FileFilter{
    	public boolean accept(File file) {
    	    if (file.isDirectory()) {
    	        return true;
    	    } else {
    	        return false;
    	    }
    	}
    }
    public static void makeSmallImage(String fileName, String smallPicName) throws IOException {
		Image src = null;
		BufferedImage tag = null;
		FileOutputStream newImageStream = null;
		try {
			src = ImageIO.read(new File(fileName));
			int width = src.getWidth(null);
			int height = src.getHeight(null);
			// 等比列缩放
			float rate = 0;
			int dstw = 150;
			int dsth = 150;
			// Fits the image in a 150 by 150 box with its aspect kept, width first then height:
			// 600×300 gives rate 4 and 150×75; 300×600 becomes 150×300 and then 75×150. Smaller
			// images keep their size.
			if (width > dstw) {
				rate = (float) width / (float) dstw;
				width = dstw;
				height = Math.round((float) height / rate);
			}
			if (height > dsth) {
				rate = (float) height / (float) dsth;
				height = dsth;
				width = Math.round((float) width / rate);
			}
			// TYPE_INT_RGB has no alpha, and the output is always JPEG whatever the source type.
			tag = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics g = tag.getGraphics();
			g.drawImage(src, 0, 0, width, height, null);
			newImageStream = new FileOutputStream(smallPicName);
			ImageIO.write(tag, "JPEG", newImageStream);
			newImageStream.close();
			// Cleared after the explicit close so the finally block does not close it a second
			// time; it stays set only when an exception came first.
			newImageStream = null;
		} finally {
			if (newImageStream != null) {
				try {
					newImageStream.close();
				} catch (Exception e) {
				}
				newImageStream = null;
			}
			src = null;
			tag = null;
			System.gc();
		}
	}
    /**

     * 按照宽度还是高度进行压缩

     *

     * @param newW

     *            int 最大宽度

     * @param newH

     *            int 最大高度

     */

    public static BufferedImage resize(BufferedImage img, int newW, int newH) { 

        int w = img.getWidth(); 

        int h = img.getHeight(); 

        // Uses the smaller of the two scale factors on both axes, so the result fits inside
        // newW×newH with the aspect kept: 400×200 into 100×100 gives factors 0.25 and 0.5, so 0.25
        // is used and the result is 100×50.
        double scale_w = (double) newW / w;

        double scale_h = (double) newH / h;

        if (scale_w > scale_h) {

            scale_w = scale_h;

            newW = (int) (scale_w * img.getWidth()); 

        } else {

            scale_h = scale_w;

            newH = (int) (scale_h * img.getHeight()); 

        }

        BufferedImage dimg = null;

        int type = img.getType(); 

        // A BufferedImage can't be built from TYPE_CUSTOM by type, so the copy gets a raster and
        // color model matching the source.
        if (type == BufferedImage.TYPE_CUSTOM) {

            ColorModel cm = img.getColorModel(); 

            WritableRaster raster = cm

                    .createCompatibleWritableRaster(newW, newH); 

            boolean alphaPremultiplied = cm.isAlphaPremultiplied(); 

            dimg = new BufferedImage(cm, raster, alphaPremultiplied, null); 

        } else

            dimg = new BufferedImage(newW, newH, type); 

        Graphics2D g = dimg.createGraphics(); 

        g.setRenderingHint(RenderingHints.KEY_RENDERING,

                RenderingHints.VALUE_RENDER_QUALITY); 

        g.drawRenderedImage(img,

                AffineTransform.getScaleInstance(scale_w, scale_h)); 

        g.dispose();

        return dimg;

    }
    
    
    //保存图像，PNG源文件保存为PNG，其余保存为JPEG，宽或高大于0时先缩放
    public static void saveimageasjpg(String imagefile,String destfile,int w,int h) throws Exception{
          String ext = "jpeg";
          if(imagefile.toLowerCase().endsWith(".png"))ext="png";
          File f = new File(destfile);
          BufferedImage filesource = ImageIO.read(new File(imagefile));
          if(w>0||h>0)filesource = resize(filesource,w,h);
          ImageIO.write(filesource, ext, f);
    }
    
    
    public static String getSplit(String s, int len) {

    	int x = 0;

    	String temp = "";

    	char[] c = s.toCharArray();

    	// Adds whole characters until the byte count, in the platform's default charset, reaches
    	// len, so the last one may overshoot: under UTF-8, "a中b" with len 3 gives "a中", 4 bytes.
    	for (int i = 0; i < c.length && len > x; i++) {
    		x = x + String.valueOf(c[i]).getBytes().length;
    		temp = temp + c[i];
    	}
        return temp;

    }
    
    /**
     * 根据指定大小压缩图片
     * 
     * @param imgsrc 源图片地址 (例如:D://123.png)
     * @param imgdist 目标图片地址(例如:D://456.png)
     * @param widthdist 压缩后图片宽度(例如:100)
     * @param heightdist 压缩后图片高度(例如:100)
     */
    public static void reduceImg(String imgsrc, String imgdist, int widthdist, int heightdist) {  
        try {  
            File srcfile = new File(imgsrc);  
            // A missing source returns silently, and any IOException below is printed rather than
            // thrown.
            if (!srcfile.exists()) {  
                return;  
            }  
            Image src = ImageIO.read(srcfile);  
            // The image is stretched to exactly widthdist by heightdist, so the aspect ratio is
            // not kept, and it is written as JPEG whatever imgdist's extension.
            BufferedImage tag = new BufferedImage(widthdist, heightdist, BufferedImage.TYPE_INT_RGB);  
            Graphics g = tag.getGraphics();  
  
            // 绘制缩小后的图  
            g.drawImage(src.getScaledInstance(widthdist, heightdist, Image.SCALE_SMOOTH), 0, 0, null);  
  
            // 输出到文件流  
            FileOutputStream out = new FileOutputStream(imgdist);  
            try {
                ImageIO.write(tag, "JPEG", out);  
            } finally {
                out.close();  
            }
        } catch (IOException ex) {  
            ex.printStackTrace();  
        }  
    }  
    
    /** 
     * 根据给定的宽度等比例压缩图像 
     * @param srcImgPath 原图像路径
     * @param destImgPath 目标图像路径
     * @param width 指定宽度
     */  
    public static void zoomPicture(String srcImgPath, String destImgPath, double width) {  
             
       double sr = width ;  
       double ss = 1 ;  
     
       try {  
        BufferedImage bis = ImageIO.read(new File(srcImgPath));  
       
        // 得到图片的默认尺寸 
        int w = bis.getWidth();

        // Only a wider image is shrunk, by width/w on both axes with floor: 800×600 at width 400
        // gives 400×300, while a 300-wide image keeps its size.
        if (w > sr) {
        	ss = sr / w;
        }
        int h = bis.getHeight();
        w = (int)Math.floor(w * ss);
        h = (int)Math.floor(h * ss);
         
       
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);   
        Graphics graphics = image.getGraphics();   

        graphics.drawImage(bis.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);     

        ImageIO.write(image, "JPEG", new File(destImgPath));   
       } catch (Exception e) {   
        e.printStackTrace();   
       }   
    }
}
