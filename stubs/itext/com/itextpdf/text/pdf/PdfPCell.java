/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text.pdf;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {
	public PdfPCell() {
	}

	public PdfPCell(com.lowagie.text.Phrase phrase) {
		super(phrase);
	}

	public PdfPCell(com.lowagie.text.Image image) {
		super(image);
	}

	public PdfPCell(com.lowagie.text.pdf.PdfPTable table) {
		super(table);
	}
}
