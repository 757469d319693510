/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
	public Document(com.lowagie.text.Rectangle pageSize) {
		super(pageSize);
	}

	public Document(com.lowagie.text.Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
		super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
	}
}
