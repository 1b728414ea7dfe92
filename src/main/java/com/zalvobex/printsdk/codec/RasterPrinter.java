/*
 * Draws lines, text and image files onto an offscreen white ARGB bitmap, which starts as either a
 * copy of a given image or a blank 900×720 sheet, and then turns that bitmap into printer data or
 * a PNG. The raster methods threshold each pixel's RGB value into one dot. They pack eight or
 * twenty-four vertical dots into each column byte and wrap every band in an ESC * bit-image header
 * and a carriage return plus ESC J paper-feed tail. The bitmap, canvas, width and height fields
 * are shared by the drawing and output methods, so drawing must come before output. recycle ends
 * the object's use.
 */
package com.zalvobex.printsdk.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RasterPrinter {

    public static boolean enabled = true;
	public static boolean busy = false;
	private Bitmap bitmap = null;
	private Canvas canvas = null;
	/**
	 * These are the sheet size for the no-argument constructor, and the Bitmap constructor
	 * replaces both with the image size. writeRaster and getColumnBytes cap width in place, so
	 * later output calls and getWidth see the smaller value.
	 */
	private int width = 900, height = 720;
	/**
	 * Holds the bytes pushed through the DataOutputStream by the most recent writeRaster,
	 * writeRasterSingle, writeRasterTriple, saveRasterFile or saveRasterFileSingle call; it stays
	 * 0 until one of them runs.
	 */
	private int byteCount = 0;

	/**
	 * Copies the image onto a new ARGB_8888 bitmap of the same size, leaving img itself untouched.
	 */
	public RasterPrinter(Bitmap img) {
		width = img.getWidth();
		height = img.getHeight();
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// White goes down first so transparent areas of img end up white rather than transparent
		// black, which masks to 0 and would print as dots.
		canvas.drawColor(0xFFFFFFFF);
		canvas.drawBitmap(img, 0, 0, null);
	}

	public RasterPrinter() {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// Without this fill the new bitmap is transparent black, and every pixel would mask to 0
		// and print as a dot.
		canvas.drawColor(0xFFFFFFFF);
	}

	/**
	 * Strokes a black line on the shared canvas; the typeface and text size set here have no
	 * effect on a line. Always returns 1.
	 */
	public int drawLine(float x1, float y1, float x2, float y2) {
		Paint paint = new Paint();
		Typeface typeFont = Typeface.create("宋体", 0);
		paint.setTypeface(typeFont);
		paint.setTextSize(22);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1, y1, x2, y2, paint);
		return 1;
	}

	/**
	 * Draws the whole string with its baseline starting at (x, y), in black at size 22 in the
	 * given typeface; the STROKE style outlines glyphs instead of filling them.
	 */
	public int drawText(Typeface typeFont, String strText, float x, float y) {
		Paint paint = new Paint();
		paint.setTypeface(typeFont);
		paint.setTextSize(22);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawText(strText, 0, strText.length(), x, y, paint);

		return 1;
	}

	/**
	 * Emits interlaced strips from getPackedBytes. For each pair it writes an ESC * mode 1 header
	 * for 420 columns, the even-row strip, then CR plus ESC J 1. It follows with the same header,
	 * the odd-row strip, and CR plus ESC J 16. Columns past the image width are zero, so they
	 * print no dots. IOExceptions are only printed, and byteCount is not updated.
	 */
	public int writeRasterBuffer(ByteArrayOutputStream os) {

		int i = 0;
		int x = 0;
		byte[][] bytes = getPackedBytes();
		byte[] head = new byte[5];
		head[x++] = 0x1B;
		head[x++] = 0x2A;
		head[x++] = 0x01;
		// 420 is 0x01A4, so the little-endian count bytes are 0xA4 then 0x01.
		head[x++] = (byte) (420 & 0xFF);
		head[x++] = (byte) (420 >> 8);
		byte[] b2312 = { 0x0D, 0x1B, 0x4A,0x01 };
		byte[] b2312m = { 0x0D, 0x1B, 0x4A, 0x10 };
		try {
			while (i < bytes.length) {
				os.write(head);
				os.write(bytes[i]);
				os.write(b2312);
				os.write(head);
				os.write(bytes[i + 1]);
				os.write(b2312m);
				// packColumns always allocates an even number of rows, two per started group of 16
				// input rows, so stepping by two stays in range.
				i += 2;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		
		return 1;
	}

	/**
	 * Writes one ESC * mode 0 line per 8-row band, with one byte per column holding the top row in
	 * bit 7, then closes the stream, so the caller cannot write to it afterwards. Example: height
	 * 20 gives n = 3 bands, and rows 20 to 23 of the last band are padded as white.
	 */
	public int writeRaster(OutputStream os) { // Epson mode:ESC *
		if (width > 210)
			width = 210;
		// Needs only 5 header bytes, at most 210 column bytes and 4 tail bytes; the doubled width
		// is slack.
		byte[] buf = new byte[2 * width + 9];
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(os);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int n = height / 8;
		if (height % 8 != 0)
			n++;

		for (int k = 0; k < n; k++) {
			int i, j;
			int p=0;

			buf[p++] = 0x1B;
			buf[p++] = 0x2A;
			buf[p++] = 0x00;
			buf[p++] = (byte) (width & 0xFF);
			buf[p++] = (byte) (width >> 8);
			for (i = 0; i < width; i++) {
				byte v = 0;
				for (j = 0; j < 8; j++) {
					int d = 0;
					// Rows below the image read as white. The masked RGB value is compared as one
					// integer, so red dominates: 0x7FFFFF becomes a dot (d = 1), while 0x808081
					// stays blank.
					int pixel = (k * 8) + j >= height ? 0xFFFFFF : (bitmap
							.getPixel(i, k * 8 + j) & 0xFFFFFF);
					if (pixel > 0x808080)
						d = 0;
					else
						d = 1;
					// Shifting before adding puts row j = 0 in bit 7 and row 7 in bit 0.
					v = (byte) (v << 1);
					v += d;
				}// end for j

				buf[p++] = v;

			}// end for i
			buf[p++] = 0x0D;
			buf[p++] = 0x1B;
			buf[p++] = 0x4A;
			buf[p++] = 0x10;

			if (dos != null)
				try {
					dos.write(buf, 0, p);
				} catch (Exception e) {
					e.printStackTrace();
				}// end if
		}// end for k
		if (dos != null)
			try {
				// Read before close, this counts every byte written through dos in this call.
				byteCount = dos.size();
				dos.flush();
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}// end if
		return 1;
	}

	
	
	
	/**
	 * Sends 8-row bands in ESC * mode 1 with a lighter threshold than writeRaster: any masked RGB
	 * value up to 0xE0E0E0 becomes a dot. Each band drops its trailing blank columns and lowers
	 * the header count to match. A band with no dots is replaced by a bare ESC J 8 feed. The
	 * stream is closed at the end.
	 */
	public int writeRasterSingle(OutputStream os) { // Epson mode:ESC *
		// This is 1024 + 3 × (23 + width) bytes, enough for the 5-byte header, one byte per column
		// and the 4-byte tail.
		byte[] buf = new byte[1024 + (23 + width) * 24 / 8];
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(os);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int bandHeight=8;
		// Index of the last band, so the loop runs ceil(height / 8) times: height 720 gives n =
		// 89, which is 90 bands.
		int n = (height + bandHeight-1) / bandHeight - 1;

		for (int k = 0; k <= n; k++) { // one band of 8 dot rows
			int i, j;
			// head
			buf[0] = 0x1B;// esc
			buf[1] = 0x2A;
			buf[2] = 0x01;
			buf[3] = (byte) (width & 0xFF);
			buf[4] = (byte) (width >> 8);

			// number of trailing blank columns
			int nEmptyCount = 0;
			// true while the whole band has no black dot
			boolean bEmpty = true;
			// Column bytes start right after the 5 header bytes.
			int pp = 5;
			// 1.plot image data, one byte per column
			for (i = 0; i <= width - 1; i++) {
				int v = 0;
				for (j = 0; j <= 7; j++) {
					int pixel = (k * bandHeight + j) >= height ? 0xFFFFFF
							: (bitmap.getPixel(i, k * bandHeight + j) & 0xFFFFFF);
					v <<= 1;
					if (pixel <= 0x00E0E0E0)
					{
						v++;
						bEmpty = false;
						nEmptyCount = 0;
					}// end if
				}
				buf[pp++] = (byte) v;
				// The count restarts at every column that has a dot, so after the loop it holds
				// only the run of blank columns at the right edge.
				if (v == 0) {
					nEmptyCount++;
				}// end if
				else {
					nEmptyCount = 0;
				}
			}// end for i

			int nLength = pp;
			// 2. drop trailing blank columns
			if (!bEmpty && nEmptyCount > 0) {
				// Example: width 384 with the last 20 columns blank sends 364 columns, so the
				// header becomes 0x6C, 0x01 and the tail overwrites the buffer from index 369.
				nLength = nLength - nEmptyCount;
				buf[3] = (byte) ((width - nEmptyCount) & 0xFF);
				buf[4] = (byte) ((width - nEmptyCount) >> 8);
			}// end if

			// tail
			buf[nLength++] = 0x0D;
			buf[nLength++] = 0x1B;
			buf[nLength++] = 0x4A;
			// ESC J n advances the paper by n motion units; here n is the band height.
			buf[nLength++] = (byte) bandHeight;

			// 3.output to printer
			if (dos != null)
				try {
					// An all-white band sends only the three feed bytes, skipping the header, the
					// column data and the carriage return.
					if (bEmpty)// empty band: paper feed only
					{
						dos.writeByte(0x1B);
						dos.writeByte(0x4A);
						dos.writeByte(bandHeight);
					} else {
						dos.write(buf, 0, nLength);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}// end if
		}// end for k
		if (dos != null)
			try {
				byteCount = dos.size();
				dos.flush();
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}// end if
		return 1;
	}
	/**
	 * Writes 24-row bands in ESC * mode 0x27 to a created or truncated file, with three bytes per
	 * column covering rows part × 8 to part × 8 + 7 of the band. Trailing blank columns and
	 * all-white bands are handled as in writeRasterSingle, but in three-byte column units. If the
	 * file cannot be opened, dos stays null and nothing is written, yet 1 is still returned.
	 */
	public int saveRasterFile(String filename) { // Epson mode:ESC *
		byte[] buf = new byte[1024 + (23 + width) * 24 / 8];
		DataOutputStream dos = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename, false);
			dos = new DataOutputStream(fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int bandHeight = 24;
		// Example: height 720 gives n = 29, which is 30 bands of 24 rows.
		int n = (height + bandHeight - 1) / bandHeight - 1;

		for (int k = 0; k <= n; k++) { // one band of 24 dot rows
			int i, j;
			// head
			buf[0] = 0x1B;// esc
			buf[1] = 0x2A;
			buf[2] = 0x27; // 24-bit image mode
			buf[3] = (byte) (width & 0xff);
			buf[4] = (byte) (width >> 8);

			// number of trailing blank columns
			int nEmptyCount = 0;
			// true while the whole band has no black dot
			boolean bEmpty = true;
			int pp = 5;
			// 1.plot image data, three bytes per column
			for (i = 0; i <= width - 1; i++) {
				boolean bColEmpty = true;
				for (int part = 0; part <= 2; part++) {
					int v = 0;
					for (j = 0; j <= 7; j++) {
						// Example: band k = 1, part 2, j = 3 reads row 24 + 16 + 3 = 43.
						int row = k * bandHeight + part * 8 + j;
						int pixel = row >= height ? 0xFFFFFF
								: (bitmap.getPixel(i, row) & 0xFFFFFF);
						v <<= 1;
						if (pixel <= 0x00E0E0E0)
						{
							v++;
							bEmpty = false;
							nEmptyCount = 0;
						}// end if
					}
					buf[pp++] = (byte) v;
					if (v != 0)
						bColEmpty = false;
				}
				// A column counts as blank only when all three of its bytes are zero.
				if (bColEmpty) {
					nEmptyCount++;
				}// end if
				else {
					nEmptyCount = 0;
				}
			}// end for i

			int nLength = pp;
			// 2. drop trailing blank columns
			if (!bEmpty && nEmptyCount > 0) {
				// Example: width 384 with 10 trailing blank columns keeps 5 + 374 × 3 = 1127 bytes
				// before the tail.
				nLength = nLength - nEmptyCount * 3;
				buf[3] = (byte) ((width - nEmptyCount) & 0xff);
				buf[4] = (byte) ((width - nEmptyCount) >> 8);
			}//end if

			// tail
			buf[nLength++] = 0x0D;// carriage return
			buf[nLength++] = 0x1B;
			buf[nLength++] = 0x4A;
			buf[nLength++] = (byte) bandHeight;
			// 3.output to file
			if (dos != null)
				try {
					if (bEmpty)// empty band: paper feed only
					{
						dos.writeByte(0x1B);// ESC
						dos.writeByte(0x4A);
						dos.writeByte(bandHeight);
					} else {
						dos.write(buf, 0, nLength);
					}// end if

				} catch (Exception e) {
					e.printStackTrace();
				}// end if
		}// end for k
		if (dos != null)
			try {
				byteCount = dos.size();
				dos.flush();
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}// end if
		if (fos != null)
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return 1;
	}

	/**
	 * Uses the same 8-row ESC * mode 1 encoding as writeRasterSingle, including trailing-column
	 * trimming and feed-only blank bands, but writes to a created or truncated file; if the open
	 * fails, nothing is written.
	 */
	public int saveRasterFileSingle(String filename) { // Epson mode:ESC *
		byte[] buf = new byte[1024 + (23 + width) * 24 / 8];
		DataOutputStream dos = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename, false);
			dos = new DataOutputStream(fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int bandHeight = 8;
		int n = (height + bandHeight - 1) / bandHeight - 1;

		for (int k = 0; k <= n; k++) { // one band of 8 dot rows
			int i, j;
			// head
			buf[0] = 0x1B;// esc
			buf[1] = 0x2A;
			buf[2] = 0x01;
			buf[3] = (byte) (width & 0xFF);
			buf[4] = (byte) (width >> 8);

			// number of trailing blank columns
			int nEmptyCount = 0;
			// true while the whole band has no black dot
			boolean bEmpty = true;
			int pp = 5;
			// 1.plot image data, one byte per column
			for (i = 0; i <= width - 1; i++) {
				int v = 0;
				for (j = 0; j <= 7; j++) {
					int pixel = (k * bandHeight + j) >= height ? 0xFFFFFF
							: (bitmap.getPixel(i, k * bandHeight + j) & 0xFFFFFF);
					v <<= 1;
					if (pixel <= 0x00E0E0E0)
					{
						v++;
						bEmpty = false;
						nEmptyCount = 0;
					}// end if
				}
				buf[pp++] = (byte) v;
				if (v == 0) {
					nEmptyCount++;
				}// end if
				else {
					nEmptyCount = 0;
				}
			}// end for i

			int nLength = pp;
			// 2. drop trailing blank columns
			if (!bEmpty && nEmptyCount > 0) {
				nLength = nLength - nEmptyCount;
				buf[3] = (byte) ((width - nEmptyCount) & 0xFF);
				buf[4] = (byte) ((width - nEmptyCount) >> 8);
			}// end if

			// tail
			buf[nLength++] = 0x0D;
			buf[nLength++] = 0x1B;
			buf[nLength++] = 0x4A;
			buf[nLength++] = (byte) bandHeight;

			// 3.output to file
			if (dos != null)
				try {
					if (bEmpty)// empty band: paper feed only
					{
						dos.writeByte(0x1B);
						dos.writeByte(0x4A);
						dos.writeByte(bandHeight);
					} else {
						dos.write(buf, 0, nLength);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}// end if
		}// end for k
		if (dos != null)
			try {
				byteCount = dos.size();
				dos.flush();
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}// end if
		if (fos != null)
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return 1;
	}

	/**
	 * Decodes the file through BitmapDrawable and draws it with its top-left corner at (left, top)
	 * on the shared canvas. If decoding or drawing fails, the error is printed and 1 is still
	 * returned.
	 */
	public int drawImageFile(String filename, float left, float top) {
		FileInputStream fis;
		try {
			fis = new FileInputStream(filename);
			BitmapDrawable d = new BitmapDrawable(fis);
			Bitmap img = d.getBitmap();
			canvas.drawBitmap(img, left, top, null);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;

	}

	/**
	 * Compresses the whole bitmap into a created or truncated file; PNG is lossless, so the
	 * quality argument 90 is ignored.
	 */
	public int savePng(String filename) {
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(filename, false));
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	public int writePng(OutputStream os) {
		// The buffer wrapper is closed below, which flushes the PNG bytes and also closes the
		// caller's stream.
		os = new BufferedOutputStream(os);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	/**
	 * Reflects only the most recent raster write or file save; writeRasterBuffer does not change
	 * it.
	 */
	public int getByteCount() {
		return byteCount;
	}
	public int getHeight()
	{
		return height;
	}
	public int getWidth()
	{
		return width;
	}

	/**
	 * Drops the bitmap and canvas references without calling Bitmap.recycle, so drawing and output
	 * methods cannot be used afterwards.
	 */
	public void recycle() {
		bitmap = null;
		canvas = null;
	}

	@Override
	protected void finalize() throws Throwable {
		recycle();
		super.finalize();
	}

	/**
	 * Returns one byte per column for each band, sampling every other image row, so a band spans
	 * 16 rows with the even ones kept and the top one in bit 7. The width field is capped at 420
	 * in place. Example: height 720 gives 727 / 8 / 2 = 45 bands, and band 1 samples rows 16, 18,
	 * …, 30.
	 */
	public byte[][] getColumnBytes() {
		int i, j, k;
		if (width > 420)
			width = 420;

		// Integer division rounds down twice: height 20 gives 3 / 2 = 1 band, which samples rows 0
		// to 14.
		int bandHeight = (height + 7) / 8 / 2;

		byte[][] sb = new byte[bandHeight][width * 1];

		for (k = 0; k <= bandHeight - 1; k++) {
			for (i = 0; i <= width - 1; i++) {
				byte v = 0;
				for (j = 0; j <= 7; j++) {
					int d = 0;
					int pixel = (k * 8 + j) * 2 >= height ? 0xFFFFFF
							: (bitmap.getPixel(i, (k * 8 + j) * 2) & 0xFFFFFF);
					if (pixel <= 0x00E0E0E0)
						d = 1;
					else
						d = 0;
					v = (byte) (v << 1);
					v += d;
				}// next j
				sb[k][i * 1] = v;
			}// next i
		}// next k
		return sb;
	}

	/**
	 * Thresholds the bitmap into a height × width matrix of 0/1 flags, where 1 means masked RGB at
	 * or below 0xE0E0E0, then hands it to packColumns. Width is capped at 420 in a local, so the
	 * width field is untouched.
	 */
	public byte[][] getPackedBytes() {
		int nv = -1;
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		if (w > 420)
			w = 420;
		byte[][] b = new byte[h][w];
		int j = 0;
		for (int i = 0; i < h; i++) {
			j = 0;
			while (j < w) {
				int pixel = bitmap.getPixel(j, i) & 0xFFFFFF;
				nv = pixel;
				if (nv > 0x00E0E0E0)
					b[i][j] = 0;
				else
					b[i][j] = 1;
				j++;
			}
		}
		return packColumns(b);
	}

	/**
	 * 按列模式打印
	 */
	byte[][] packColumns(byte[][] b) {
		// Each group of 16 input rows fills two 420-byte output rows: even rows go to codes[k] and
		// odd rows to codes[k + 1], with the l-th pair in bit 7 − l. Example: 20 rows give 4
		// output rows, and rows 16 and 18 set bits 7 and 6 of codes[2]. b must have at least one
		// row, because b[0] gives the width.
		int k = 0;
		int bpc = 8;
		int n = b.length;
		// For input at most 420 wide, this equals the input width.
		int m = b[0].length % 421;
		byte[][] codes;
		if (n % (bpc * 2) > 0)
			codes = new byte[(n / (bpc * 2) + 1) * 2][420];
		else
			codes = new byte[n / bpc][420];

		int h = codes.length;
		int w = codes[0].length;

		for (k = 0; k < h; k++) {
			for (int q = 0; q < w; q++) {
				codes[k][q] = 0;
			}
		}
		for (int j = 0; j < m; j++) {
			int i = 0;
			k = 0;
			while (i < n) {
				for (int l = 0; l < bpc; l++) {
					if (b[i][j] == 1)
						codes[k][j] = (byte) (codes[k][j] | (1 << (bpc - l - 1)));
					// Checking after each row lets a short final group stop without reading past
					// n.
					i++;
					if (i >= n)
						break;
					if (b[i][j] == 1)
						codes[k + 1][j] = (byte) (codes[k + 1][j] | (1 << (bpc
								- l - 1)));
					i++;
					if (i >= n)
						break;
				}
				if (i >= n)
					break;
				k = k + 2;
			}
		}
		return codes;
	}

	/**
	 * 按列模式打印16点
	 */
	byte[][] packColumns16(byte[][] b) {

		// Packs only the even input rows, eight per output row spaced two apart in bits 7 down to
		// 0; odd rows are skipped. Example: 20 rows give 2 output rows, and the second holds rows
		// 16 and 18 in bits 7 and 6.
		int k = 0;
		int bpc = 8;
		int n = b.length;
		int m = b[0].length % 421;
		byte[][] codes;
		if (n % (bpc * 2) > 0)
			codes = new byte[n / (bpc * 2) + 1][420];
		else
			codes = new byte[n / (bpc * 2)][420];

		int h = codes.length;
		int w = codes[0].length;

		for (k = 0; k < h; k++) {
			for (int q = 0; q < w; q++) {
				codes[k][q] = 0;
			}
		}
		for (int j = 0; j < m; j++) {
			int i = 0;
			k = 0;
			while (i < n) {
				for (int l = 0; l < bpc; l++) {
					if (b[i][j] == 1)
						codes[k][j] = (byte) (codes[k][j] | (1 << (bpc - l - 1)));
					i += 2;
					if (i >= n)
						break;
				}
				if (i >= n)
					break;
				k++;
			}
		}
		return codes;
	}

	/**
	 * Sends the same 24-row, three-bytes-per-column ESC * 0x27 bands as saveRasterFile, with
	 * trailing-column trimming and feed-only blank bands, to the caller's stream, which is closed
	 * at the end.
	 */
	public int writeRasterTriple(OutputStream os) { // Epson mode:ESC *
		byte[] buf = new byte[1024 + (23 + width) * 24 / 8];
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(os);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int bandHeight = 24;
		int n = (height + bandHeight - 1) / bandHeight - 1;

		for (int k = 0; k <= n; k++) { // one band of 24 dot rows
			int i, j;
			// head
			buf[0] = 0x1B;// esc
			buf[1] = 0x2A;
			buf[2] = 0x27; // 24-bit image mode
			buf[3] = (byte) (width & 0xff);
			buf[4] = (byte) (width >> 8);

			// number of trailing blank columns
			int nEmptyCount = 0;
			// true while the whole band has no black dot
			boolean bEmpty = true;
			int pp = 5;
			// 1.plot image data, three bytes per column
			for (i = 0; i <= width - 1; i++) {
				boolean bColEmpty = true;
				for (int part = 0; part <= 2; part++) {
					int v = 0;
					for (j = 0; j <= 7; j++) {
						int row = k * bandHeight + part * 8 + j;
						int pixel = row >= height ? 0xFFFFFF
								: (bitmap.getPixel(i, row) & 0xFFFFFF);
						v <<= 1;
						if (pixel <= 0x00E0E0E0)
						{
							v++;
							bEmpty = false;
							nEmptyCount = 0;
						}// end if
					}
					buf[pp++] = (byte) v;
					if (v != 0)
						bColEmpty = false;
				}
				if (bColEmpty) {
					nEmptyCount++;
				}// end if
				else {
					nEmptyCount = 0;
				}
			}// end for i

			int nLength = pp;
			// 2. drop trailing blank columns
			if (!bEmpty && nEmptyCount > 0) {
				buf[3] = (byte) ((width - nEmptyCount) & 0xff);
				buf[4] = (byte) ((width - nEmptyCount) >> 8);
				nLength = nLength - nEmptyCount * 3;
			}// end if

			// tail
			buf[nLength++] = 0x0D;// carriage return
			buf[nLength++] = 0x1B;
			buf[nLength++] = 0x4A;
			// 0x18 is 24, the band height, which matches the bare feed below.
			buf[nLength++] = 0x18;

			// 3.output to printer

			if (dos != null)
				try {
					if (bEmpty)// empty band: paper feed only
					{
						dos.writeByte(0x1B);// ESC
						dos.writeByte(0x4A);
						dos.writeByte(bandHeight);
					} else
						dos.write(buf, 0, nLength);

				} catch (Exception e) {
					e.printStackTrace();
				}// end if
		}// end for k
		if (dos != null)
			try {
				byteCount = dos.size();
				dos.flush();
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}// end if
		return 1;
	}

	/**
	 * Works like drawText except that the typeface is created here from a fixed family name in
	 * normal style (0) instead of being passed in.
	 */
	public int drawChineseText(String strText, float x, float y) {
		Paint paint = new Paint();
		Typeface typeFont = Typeface.create("宋体", 0);
		paint.setTypeface(typeFont);
		paint.setTextSize(22);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawText(strText, 0, strText.length(), x, y, paint);
		return 1;
	}


    
}
