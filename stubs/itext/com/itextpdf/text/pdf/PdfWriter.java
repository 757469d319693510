/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

/** Holds OpenPDF's writer, which writes the file, and the document it writes. */
public class PdfWriter {
	final com.lowagie.text.pdf.PdfWriter escritor;
	final Document documento;

	private PdfWriter(com.lowagie.text.pdf.PdfWriter escritor, Document documento) {
		this.escritor = escritor;
		this.documento = documento;
	}

	public static PdfWriter getInstance(Document document, OutputStream os) {
		return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, os), document);
	}

	public void setPageEvent(PdfPageEventHelper event) {
		event.escritor = this;
		escritor.setPageEvent(event);
	}

	/**
	 * Returns a new wrapper on each call, whereas iText 5 returns the same PdfContentByte every
	 * time.
	 */
	public PdfContentByte getDirectContent() {
		return new PdfContentByte(escritor.getDirectContent());
	}

	public int getPageNumber() {
		return escritor.getPageNumber();
	}
}
