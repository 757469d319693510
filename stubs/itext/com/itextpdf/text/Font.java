/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {
	public enum FontFamily {
		/**
		 * Only HELVETICA here; iText 5 also has COURIER, TIMES_ROMAN, SYMBOL, ZAPFDINGBATS and
		 * UNDEFINED.
		 */
		HELVETICA(com.lowagie.text.Font.HELVETICA);

		final int familia;

		FontFamily(int familia) {
			this.familia = familia;
		}
	}

	public Font(FontFamily family, float size) {
		super(family.familia, size);
	}

	public Font(FontFamily family, float size, int style) {
		super(family.familia, size, style);
	}

	public Font(FontFamily family, float size, int style, BaseColor color) {
		super(family.familia, size, style, color);
	}
}
