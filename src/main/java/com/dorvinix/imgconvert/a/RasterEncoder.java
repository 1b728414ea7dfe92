/*
 * Paints onto a private white ARGB_8888 bitmap and exports it either as PNG or as banded
 * monochrome column bytes for a dot printer. Text, line and image drawing change that bitmap
 * through the shared canvas, so they must run before any export or encode call reads it. The 8-dot
 * and 24-dot encoders scan the bitmap in horizontal bands, turn each column of a band into bytes,
 * trim blank trailing columns, and store the output size in bytesWritten. toBitMatrix and
 * toColumnBytes return in-memory byte arrays instead.
 */
package com.dorvinix.imgconvert.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 点阵输出
 */
public class RasterEncoder {

	public static boolean enabled = true;

	public static boolean legacyMode = false;

	/**
	 * This is the copy that every draw and encode method reads, and its size never changes after
	 * construction.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	/**
	 * The no-argument constructor uses a 900×720 page, and the Bitmap constructor replaces both
	 * values with the source's size.
	 */
	private int width = 900;
	private int height = 720;
	/**
	 * Holds the size of the last 8- or 24-dot encoding. It keeps its old value when the output
	 * could not be opened.
	 */
	private int bytesWritten = 0;

	public RasterEncoder() {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// Starts white, so unpainted areas fall above the dark threshold and encode as blank.
		canvas.drawColor(Color.WHITE);
	}

	public RasterEncoder(Bitmap bm) {
		width = bm.getWidth();
		height = bm.getHeight();
		// Makes a new copy instead of drawing on bm. Painting it over white turns transparent
		// source pixels white, which matters because the encoders ignore alpha.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bm, 0, 0, null);
	}

	public int drawLine(float sx, float sy, float ex, float ey) {

		Paint paint = new Paint();
		paint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
		paint.setTextSize(22);
		paint.setColor(Color.BLACK);
		// The text settings do not affect a line. With the default stroke width of 0, the line is
		// drawn as a one-pixel hairline.
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawLine(sx, sy, ex, ey, paint);
		return 1;
	}

	public int drawText(Typeface font, String content, float x, float y) {
		Paint paint = new Paint();
		paint.setTypeface(font);
		paint.setTextSize(22);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		// STROKE draws glyph outlines rather than filled letters, and y is the text baseline, not
		// the top.
		canvas.drawText(content, 0, content.length(), x, y, paint);
		return 1;
	}

	/**
	 * 将当前的位图数据以PNG格式写入到output中
	 * 
	 * @param output 输出流，写入后会被关闭
	 * @return 固定返回1
	 */
	public int writePng(OutputStream output) {
		// Closing buff also closes output, so the caller cannot reuse that stream. PNG is
		// lossless, so the quality value 90 is ignored.
		BufferedOutputStream buff = new BufferedOutputStream(output);

		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, buff);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				buff.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	/**
	 * 用8针方式编码位图并保存到文件
	 * 
	 * @param filePath 保存的文件路径
	 * @return 固定返回1
	 */
	public int saveFile8(String filePath) {
		// Each column gives one 8-pixel byte per band; the 24-dot encoders use 3.
		int dotRows = 1;
		// Holds the largest band: 5 header bytes, dotRows×width data bytes and 4 trailer bytes.
		// For width 900 this gives 923×3+1024 = 3793 bytes, while a 24-dot band needs only
		// 5+2700+4 = 2709.
		int bytesPerLine = (width + 23) * 24 / 8 + 1024;

		byte[] buffer = new byte[bytesPerLine];
		FileOutputStream fap = null;
		DataOutputStream writer = null;
		// If the file cannot be opened, writer stays null. The scan still runs, but nothing is
		// written and bytesWritten keeps its old value.
		try {
			fap = new FileOutputStream(filePath, false);
			writer = new DataOutputStream(fap);
		} catch (Exception ex) {
			ex.printStackTrace();
			writer = null;
		}

		int i = 0;

		int y0, x, y, u, c, k;
		boolean ifWhiteLine;
		int cntWhiteLine = 0;

		k = 0;
		c = 0;
		ifWhiteLine = true;
		// One band covers 8 rows, rounded up: height 720 gives 727/8 = 90 bands, and a partial
		// last band is padded with white.
		for (k = 0; k <= (height + 7) / (8 * dotRows) - 1; k++) {

			i = 0;
			// Each band starts with 27, 42, 1 and then the column count as a little-endian 16-bit
			// value in buffer[3] and buffer[4]. Those two slots are rewritten below when trailing
			// columns are trimmed.
			buffer[i] = 27;
			i += 1;
			buffer[i] = 42;
			i += 1;
			buffer[i] = 1;
			i += 1;

			buffer[i] = (byte) (width & 0xff);
			i += 1;
			buffer[i] = (byte) (width >> 8);
			i += 1;

			ifWhiteLine = true;
			// 行尾连续空白列的数量
			cntWhiteLine = 0;

			for (x = 0; x <= width - 1; x++) {

				boolean ifWhiteColumn = true;
				y0 = 0;
				for (u = 0; u <= dotRows - 1; u++) {
					c = 0;

					for (y = 0; y <= 7; y++) {
						y0 = (k * 8 * dotRows + u * 8 + y);

						int pixel;
						if (y0 >= height) {
							pixel = 0xffffff;
						} else {
							// Alpha is masked off and the whole 24-bit RGB value is compared as
							// one number, so red dominates: 0xDFFFFF counts as dark, while
							// 0xE0FFFF counts as light.
							pixel = bitmap.getPixel(x, y0) & 0xffffff;
						}

						// Shifting before adding puts the top row of the 8 in bit 7 and the bottom
						// row in bit 0.
						c = c << 1;
						// RGB值不大于0xE0E0E0视为深色
						if (pixel <= 0xe0e0e0) {
							c += 1;
							ifWhiteLine = false;
							cntWhiteLine = 0;
						}

					}

					buffer[i] = (byte) c;
					i += 1;

					if (c != 0) {
						ifWhiteColumn = false;
					}

				}

				// cntWhiteLine ends as the number of blank columns after the last column with a
				// dark pixel.
				if (ifWhiteColumn) {
					cntWhiteLine++;
				} else {
					cntWhiteLine = 0;
				}

			}

			// 去掉行尾的空白列
			if (ifWhiteLine == false && cntWhiteLine > 0) {
				// Drops dotRows bytes for each trailing blank column and shrinks the header count
				// to match. With width 900 and the last dark pixel at x = 99, 800 columns are
				// blank, so the header says 100 and the data ends at i = 5+900−800 = 105.
				i = i - cntWhiteLine * 1;
				buffer[3] = (byte) ((width - cntWhiteLine) & 0xff);
				buffer[4] = (byte) ((width - cntWhiteLine) >> 8);
			}

			{
				// Each band ends with 13, 27, 74 and then 8, the number of rows this band used.
				buffer[i] = 13;
				i += 1;
				buffer[i] = 27;
				i += 1;
				buffer[i] = 74;
				i += 1;

				buffer[i] = 8;
				i += 1;
			}

			if (writer != null) {

				// A band with no dark pixel is sent as just the three bytes 27, 74, 8, with no
				// header or column data.
				if (ifWhiteLine) {
					try {
						writer.writeByte(27);
						writer.writeByte(74);
						writer.writeByte(8);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					try {
						// Write errors are only printed and the loop goes on to the next band, so
						// a failing output can leave a short file without the caller seeing an
						// error.
						writer.write(buffer, 0, i);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		}

		if (writer != null) {
			try {
				// Read before flush; DataOutputStream counts every byte handed to it.
				bytesWritten = writer.size();
				writer.flush();
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (fap != null) {
			try {
				fap.close();

			} catch (IOException ex) {
				ex.printStackTrace();

			}
		}

		return 1;
	}
	
	/**
	 * 将图片文件绘制到当前位图
	 * 
	 * @param path 图片文件路径
	 * @param x    绘制位置x坐标
	 * @param y    绘制位置y坐标
	 * @return 固定返回1
	 */
	public int drawImageFile(String path, float x, float y) {
		FileInputStream inputStream = null;
		Bitmap bitmap2;
		BitmapDrawable bitmapDrawable = null;
		try {
			inputStream = new FileInputStream(path);

			// BitmapDrawable decodes the whole file and (x, y) places its top-left corner; parts
			// outside the canvas are clipped. Any failure, including a missing or undecodable
			// file, is only printed, and the method still returns 1.
			bitmapDrawable = new BitmapDrawable(inputStream);
			bitmap2 = bitmapDrawable.getBitmap();
			canvas.drawBitmap(bitmap2, x, y, null);
			inputStream.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 1;
	}

	/**
	 * 释放位图和画布的引用
	 */
	public void recycle() {
		// After this, every draw, export and encode method throws NullPointerException, because
		// bitmap and canvas are used without checks; width and height keep their values.
		bitmap = null;
		canvas = null;
	}

	/**
	 * 每16行取其中的偶数行8个点组成一个字节
	 * 
	 * @param tmpStrArr 位图数据
	 * @return 处理后的位图数组。每行最大数据量为420字节
	 */
	byte[][] packInterleaved16(final byte[][] tmpStrArr) {
		// 位图高度
		int rows = tmpStrArr.length;
		// 位图宽度
		int columns = tmpStrArr[0].length % 421;
		// 交织后的行数
		int packedRows;
		// Computes ceil(rows/16): each packed row covers 16 source rows but keeps only the 8 even
		// ones, so 40 rows give 3 packed rows.
		if (rows % 16 > 0) {
			packedRows = rows / 16 + 1;

		} else {
			packedRows = rows / 16;

		}

		// Packed rows have a fixed 420 bytes, and columns past the source width stay 0. Taking the
		// width modulo 421 leaves any width up to 420 unchanged.
		byte[][] dotStrArr = new byte[packedRows][420];
		// 交织后的行
		int packedRow = 0;

		for (int ii = 0; ii < packedRows; ii++) {
			for (int iii = 0; iii < 420; iii++) {
				dotStrArr[ii][iii] = 0;
			}
		}

		// 循环原始位图列
		for (int i = 0; i < columns; i++) {

			packedRow = 0;

			// 循环原始位图行
			for (int ii = 0; ii < rows;) {
				// 需要取8个点，最外层循环为8次
				for (int iii = 0; iii < 8; iii++) {
					// 该点数据为1
					if (tmpStrArr[ii][i] == 1) {
						// Even source rows 0, 2, … 14 of a group fill bits 7 down to 0, and odd
						// rows are never read.
						dotStrArr[packedRow][i] = (byte) (dotStrArr[packedRow][i] | (1 << 7 - iii));
					}

					// 每隔2个元素取一个
					ii += 2;
					if (ii >= rows)
						break;

				}

				// Ends this column when the source rows run out; otherwise it moves on to the next
				// 16-row group.
				if (ii >= rows) {
					break;
				}

				packedRow++;

			}

		}

		return dotStrArr;
	}

	/**
	 * 用24针方式编码位图，输出到数据流中
	 * 
	 * @param osw 输出流
	 * @return 固定返回1
	 */
	public int writeStream24(OutputStream osw) {
		// Three stacked bytes per column make a 24-row band; the layout otherwise matches
		// saveFile8, with 39 as the third header byte and 24 in the trailer.
		final int dotRows = 3;
		final int bytesPerLine = (width + 23) * 24 / 8 + 1024;

		byte[] buffer = new byte[bytesPerLine];
		DataOutputStream writer = null;
		
		try {
			writer = new DataOutputStream(osw);
		} catch (Exception ex) {
			ex.printStackTrace();
			writer = null;
		}

		int i = 0;

		int y0, x, y, u, c, k;
		boolean ifWhiteLine;
		int cntWhiteLine = 0;

		k = 0;
		c = 0;
		ifWhiteLine = true;
		// Bands of 24 rows, rounded up: height 720 gives 743/24 = 30 bands, and height 721 gives
		// 31, with the last band padded with white.
		for (k = 0; k <= (height + 23) / (8 * dotRows) - 1; k++) {

			i = 0;
			buffer[i] = 27;
			i += 1;
			buffer[i] = 42;
			i += 1;
			buffer[i] = 39;
			i += 1;

			buffer[i] = (byte) (width & 0xff);
			i += 1;
			buffer[i] = (byte) (width >> 8);
			i += 1;

			ifWhiteLine = true;
			// 行尾连续空白列的数量
			cntWhiteLine = 0;

			for (x = 0; x <= width - 1; x++) {

				boolean ifWhiteColumn = true;
				y0 = 0;
				for (u = 0; u <= dotRows - 1; u++) {
					c = 0;

					for (y = 0; y <= 7; y++) {
						y0 = (k * 8 * dotRows + u * 8 + y);

						int pixel;
						if (y0 >= height) {
							pixel = 0xffffff;
						} else {
							pixel = bitmap.getPixel(x, y0) & 0xffffff;
						}

						c = c << 1;
						// RGB值不大于0xE0E0E0视为深色
						if (pixel <= 0xe0e0e0) {
							c += 1;
							ifWhiteLine = false;
							cntWhiteLine = 0;
						}

					}

					// Each column's three bytes go top segment first: u = 0 holds rows 0–7 of the
					// band.
					buffer[i] = (byte) c;
					i += 1;

					if (c != 0) {
						ifWhiteColumn = false;
					}

				}

				if (ifWhiteColumn) {
					cntWhiteLine++;
				} else {
					cntWhiteLine = 0;
				}

			}

			// 去掉行尾的空白列
			if (ifWhiteLine == false && cntWhiteLine > 0) {
				// Removes three bytes per blank trailing column, so 10 blank columns shorten the
				// band by 30 bytes.
				i = i - cntWhiteLine * 3;
				buffer[3] = (byte) ((width - cntWhiteLine) & 0xff);
				buffer[4] = (byte) ((width - cntWhiteLine) >> 8);
			}

			{

				buffer[i] = 13;
				i += 1;
				buffer[i] = 27;
				i += 1;
				buffer[i] = 74;
				i += 1;
				buffer[i] = 24;
				i += 1;

			}

			if (writer != null) {

				if (ifWhiteLine) {
					try {
						writer.writeByte(27);
						writer.writeByte(74);
						writer.writeByte(24);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					try {
						writer.write(buffer, 0, i);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		}

		if (writer != null) {
			try {
				bytesWritten = writer.size();
				writer.flush();
				// Closing the DataOutputStream also closes osw, so the caller cannot write to it
				// after this call.
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return 1;
	}



	/**
	 * 利用位图数据，保存为PNG文件。
	 * @param filePath 保存的文件路径
	 * @return 固定返回1
	 */
	public int savePng(String filePath) {
		OutputStream output = null;
		BufferedOutputStream buff = null;

		try {
			// If opening the file fails, buff is still null; the close in finally then throws,
			// that exception is printed, and 1 is returned anyway.
			output = new FileOutputStream(filePath, false);
			buff = new BufferedOutputStream(output);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, buff);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {				
				buff.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	/**
	 * 将当前位图转换为位矩阵
	 * 
	 * @return 位矩阵，其中1表示深色，0表示浅色
	 */
	public byte[][] toBitMatrix() {
		int columns = bitmap.getWidth();
		int rows = bitmap.getHeight();
		byte[][] results;

		// Wider images keep only their left 210 columns, and the number of rows is not limited.
		if (columns > 210) {
			columns = 210;
		}

		results = new byte[rows][columns];

		for (int y = 0; y <= rows - 1; y++) {

			for (int x = 0; x <= columns - 1; x++) {
				int clr = bitmap.getPixel(x, y);

				if ((clr & 0xffffff) <= 0xe0e0e0) {
					results[y][x] = 1;
				} else {
					results[y][x] = 0;
				}
			}

		} // for y

		// Each 16 source rows become two 420-byte rows, so 720 rows give 90 rows, and only the
		// first 210 bytes of each can be non-zero.
		return packInterleaved8(results);
	}

	/**
	 * 对象回收时释放位图引用。请优先手动调用recycle()方法。
	 */
	@Override
	protected void finalize() throws Throwable {
		// Only drops references; the bitmap is not explicitly freed, and finalization may run late
		// or never.
		recycle();
		super.finalize();
	}

	/**
	 * 获取位图数据编码后的字节数
	 * 
	 * @return 编码后的字节数
	 */
	public int getBytesWritten() {
		// Stays 0 until an 8- or 24-dot encoder has run with a writable output; PNG exports never
		// change it.
		return bytesWritten;
	}

	/**
	 * 用8针方式编码位图，输出到数据流中
	 * 
	 * @param osw 输出流
	 * @return 固定返回1
	 */
	public int writeStream8(OutputStream osw) {
		// Uses the same 8-row band encoding as saveFile8 but writes to osw instead of a file, and
		// closes osw at the end.
		final int dotRows = 1;
		final int bytesPerLine = (width + 23) * 24 / 8 + 1024;

		byte[] buffer = new byte[bytesPerLine];

		DataOutputStream writer = null;
		
		try {
			writer = new DataOutputStream(osw);
		} catch (Exception ex) {
			ex.printStackTrace();
			writer = null;
		}

		int i = 0;

		int y0, x, y, u, c, k;
		boolean ifWhiteLine;
		int cntWhiteLine = 0;

		k = 0;
		c = 0;
		ifWhiteLine = true;
		for (k = 0; k <= (height + 7) / (8 * dotRows) - 1; k++) {

			i = 0;
			buffer[i] = 27;
			i += 1;
			buffer[i] = 42;
			i += 1;
			buffer[i] = 1;
			i += 1;

			buffer[i] = (byte) (width & 0xff);
			i += 1;
			buffer[i] = (byte) (width >> 8);
			i += 1;

			ifWhiteLine = true;
			// 行尾连续空白列的数量
			cntWhiteLine = 0;

			for (x = 0; x <= width - 1; x++) {

				boolean ifWhiteColumn = true;
				y0 = 0;
				for (u = 0; u <= dotRows - 1; u++) {
					c = 0;

					for (y = 0; y <= 7; y++) {
						y0 = (k * 8 * dotRows + u * 8 + y);

						int pixel;
						if (y0 >= height) {
							pixel = 0xffffff;
						} else {
							pixel = bitmap.getPixel(x, y0) & 0xffffff;
						}

						c = c << 1;
						// RGB值不大于0xE0E0E0视为深色
						if (pixel <= 0xe0e0e0) {
							c += 1;
							ifWhiteLine = false;
							cntWhiteLine = 0;
						}

					}

					buffer[i] = (byte) c;
					i += 1;

					if (c != 0) {
						ifWhiteColumn = false;
					}

				}

				if (ifWhiteColumn) {
					cntWhiteLine++;
				} else {
					cntWhiteLine = 0;
				}

			}

			// 去掉行尾的空白列
			if (ifWhiteLine == false && cntWhiteLine > 0) {
				i = i - cntWhiteLine * 1;
				buffer[3] = (byte) ((width - cntWhiteLine) & 0xff);
				buffer[4] = (byte) ((width - cntWhiteLine) >> 8);
			}

			{
				buffer[i] = 13;
				i += 1;
				buffer[i] = 27;
				i += 1;
				buffer[i] = 74;
				i += 1;

				buffer[i] = 8;
				i += 1;
			}

			if (writer != null) {

				// A blank band shrinks to 27, 74, 8 here as well.
				if (ifWhiteLine) {
					try {
						writer.writeByte(27);
						writer.writeByte(74);
						writer.writeByte(8);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					try {
						writer.write(buffer, 0, i);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		}

		if (writer != null) {
			try {
				bytesWritten = writer.size();
				writer.flush();
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return 1;
	}




	/**
	 * 用24针方式编码位图并保存到文件
	 * 
	 * @param filePath 保存的文件路径
	 * @return 固定返回1
	 */
	public int saveFile24(String filePath) {
		// Writes to a file like writeStream24 does to a stream: 24-row bands, three bytes per
		// column, header byte 39 and trailer value 24.
		int dotRows = 3;
		int bytesPerLine = (width + 23) * 24 / 8 + 1024;

		byte[] buffer = new byte[bytesPerLine];
		FileOutputStream fap = null;
		DataOutputStream writer = null;
		try {
			// Passing false truncates any existing file at filePath.
			fap = new FileOutputStream(filePath, false);
			writer = new DataOutputStream(fap);
		} catch (Exception ex) {
			ex.printStackTrace();
			writer = null;
		}

		int i = 0;

		int y0, x, y, u, c, k;
		boolean ifWhiteLine;
		int cntWhiteLine = 0;

		k = 0;
		c = 0;
		ifWhiteLine = true;
		for (k = 0; k <= (height + 23) / (8 * dotRows) - 1; k++) {

			i = 0;
			buffer[i] = 27;
			i += 1;
			buffer[i] = 42;
			i += 1;
			buffer[i] = 39;
			i += 1;

			buffer[i] = (byte) (width & 0xff);
			i += 1;
			buffer[i] = (byte) (width >> 8);
			i += 1;

			ifWhiteLine = true;
			// 行尾连续空白列的数量
			cntWhiteLine = 0;

			for (x = 0; x <= width - 1; x++) {

				boolean ifWhiteColumn = true;
				y0 = 0;
				for (u = 0; u <= dotRows - 1; u++) {
					c = 0;

					for (y = 0; y <= 7; y++) {
						y0 = (k * 8 * dotRows + u * 8 + y);

						int pixel;
						if (y0 >= height) {
							pixel = 0xffffff;
						} else {
							pixel = bitmap.getPixel(x, y0) & 0xffffff;
						}

						c = c << 1;
						// RGB值不大于0xE0E0E0视为深色
						if (pixel <= 0xe0e0e0) {
							c += 1;
							ifWhiteLine = false;
							cntWhiteLine = 0;
						}

					}

					buffer[i] = (byte) c;
					i += 1;

					if (c != 0) {
						ifWhiteColumn = false;
					}

				}

				if (ifWhiteColumn) {
					cntWhiteLine++;
				} else {
					cntWhiteLine = 0;
				}

			}

			// 去掉行尾的空白列
			if (ifWhiteLine == false && cntWhiteLine > 0) {
				i = i - cntWhiteLine * 3;
				buffer[3] = (byte) ((width - cntWhiteLine) & 0xff);
				buffer[4] = (byte) ((width - cntWhiteLine) >> 8);
			}

			{
				buffer[i] = 13;
				i += 1;
				buffer[i] = 27;
				i += 1;
				buffer[i] = 74;
				i += 1;

				buffer[i] = 24;
				i += 1;
			}

			if (writer != null) {

				if (ifWhiteLine) {
					try {
						writer.writeByte(27);
						writer.writeByte(74);
						writer.writeByte(24);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					try {
						writer.write(buffer, 0, i);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		}

		if (writer != null) {
			try {
				bytesWritten = writer.size();
				writer.flush();
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (fap != null) {
			try {
				fap.close();

			} catch (IOException ex) {
				ex.printStackTrace();

			}
		}

		return 1;
	}

	/**
	 * 利用默认字体在当前位图实施文本绘制
	 * 
	 * @param content 文本内容
	 * @param x       绘制区域x坐标
	 * @param y       绘制区域y坐标
	 * @return 固定返回1
	 */
	public int drawTextDefaultFont(String content, float x, float y) {

		Paint paint = new Paint();
		// Uses the same black 22-size outline style as drawText, but picks the typeface by family
		// name instead of taking it as a parameter.
		paint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
		paint.setTextSize(22);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawText(content, 0, content.length(), x, y, paint);
		return 1;
	}

	/**
	 * 将当前位图隔行取点，按列转换成二维Byte数组
	 * 
	 * @return 每个字节表示一列中的8个点，1表示深色
	 */
	public byte[][] toColumnBytes() {

		// This local copy, capped at 420, shadows the field, so wider bitmaps lose the columns
		// past 420 while the full height is still scanned.
		int width = this.width;
		if (width > 420) {
			width = 420;
		}

		// Samples every second row, so one output byte covers 16 source rows: height 720 gives
		// (727/8)/2 = 45 output rows.
		int dotRows = 2;
		// y按字节分割，并隔行取点
		int yy = (height + 7) / 8 / dotRows;
		// 输出结果数组
		byte[][] results2 = new byte[(yy)][1 * (width)];
		// 循环Y轴字节（一个字节代表8个像素）
		for (int y = 0; y <= (yy) - 1; y++) {

			// 循环宽度
			for (int x = 0; x <= (width) - 1; x++) {
				int c = 0;

				for (int k = 0; k <= 7; k++) {
					// Bit 7−k of byte y comes from source rows y×16, y×16+2, … up to y×16+14; rows
					// past the bottom read as white.
					int yy4 = (y * 8 + k) * dotRows;
					int b;
					if (yy4 >= height)
						b = 0xffffff;
					else
						b = bitmap.getPixel(x, yy4) & 0xffffff;

					c = c << 1;
					if (b <= 0xe0e0e0) {
						c++;
					}
				}
				results2[y][x * 1] = (byte) c;

			} // for x

		} // for y

		return results2;
	}

	/**
	 * 利用交织算法，每16行交织为2行：偶数行和奇数行各组成一个字节
	 * 
	 * @param tmpStrArr 位图数据
	 * @return 处理后的位图数组。每行最大数据量为420字节
	 */
	byte[][] packInterleaved8(final byte[][] tmpStrArr) {
		// 位图高度
		int rows = tmpStrArr.length;
		// 位图宽度
		int columns = tmpStrArr[0].length % 421;
		// 交织后的行数
		int packedRows;
		// Uses two packed rows per 16-row group, but a single leftover row (rows % 16 == 1) needs
		// only one more: 17 rows give 17/8+1 = 3, 20 rows give (20+15)/16×2 = 4, and 16 rows give
		// 2.
		if (rows % 16 == 1) {
			packedRows = rows / 8 + 1;

		} else {
			packedRows = (rows + 15) / 16 * 2;

		}

		byte[][] dotStrArr = new byte[packedRows][420];
		// 交织后的行
		int packedRow = 0;
		int ii;

		for (int ii2 = 0; ii2 < packedRows; ii2++) {
			for (int iii = 0; iii < 420; iii++) {
				dotStrArr[ii2][iii] = 0;
			}
		}

		// 循环原始位图列
		for (int i = 0; i < columns; i++) {

			packedRow = 0;

			// 循环原始位图行
			for (ii = 0; ii < rows;) {
				// 需要取8个点，最外层循环为8次
				for (int iii = 0; iii < 8; iii++) {
					// 偶数行
					// 该点数据为1
					if (tmpStrArr[ii][i] == 1) {
						// Even rows of the group set bit 7−iii of packedRow.
						dotStrArr[packedRow][i] = (byte) (dotStrArr[packedRow][i] | (1 << 7 - iii));
					}

					// 偶数行向后取一位
					ii++;
					if (ii >= rows)
						break;
					// 奇数行
					if (tmpStrArr[ii][i] == 1) {
						// The following odd row sets the same bit of packedRow + 1, so rows 0 and
						// 1 land in bit 7 of the pair and rows 14 and 15 in bit 0.
						dotStrArr[packedRow + 1][i] = (byte) (dotStrArr[packedRow + 1][i] | (1 << 7 - iii));
					}
					// 回到偶数行继续取位
					ii++;
					if (ii >= rows)
						break;
				}

				if (ii >= rows) {
					break;
				}

				// After a full 16-row group, moves past the pair of packed rows just filled.
				packedRow += 2;

			} // for ii

		} // for i

		return dotStrArr;
	}

	/**
	 * Reports the size fixed at construction; it still answers after recycle.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
