/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {
	public Phrase(String string, Font font) {
		super(string, font);
	}
}
