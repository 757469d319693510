/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text;

/**
 * A java.awt.Color, unlike iText 5's BaseColor, so OpenPDF takes it directly.
 */
public class BaseColor extends java.awt.Color {
	public static final BaseColor BLACK = new BaseColor(0, 0, 0);
	public static final BaseColor BLUE = new BaseColor(0, 0, 255);
	public static final BaseColor LIGHT_GRAY = new BaseColor(192, 192, 192);

	public BaseColor(int red, int green, int blue) {
		super(red, green, blue);
	}

	public BaseColor(int red, int green, int blue, int alpha) {
		super(red, green, blue, alpha);
	}
}
