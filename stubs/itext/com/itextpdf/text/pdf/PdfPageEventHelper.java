/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

/** OpenPDF calls the methods with its own types; they are handed on with this writer and document. */
public class PdfPageEventHelper extends com.lowagie.text.pdf.PdfPageEventHelper {
	PdfWriter escritor;

	public void onOpenDocument(PdfWriter writer, Document document) {
	}

	public void onEndPage(PdfWriter writer, Document document) {
	}

	public void onCloseDocument(PdfWriter writer, Document document) {
	}

	/**
	 * Ignores OpenPDF's arguments and passes the writer and document kept by
	 * PdfWriter.setPageEvent, which must be called first; iText 5 passes its own.
	 */
	@Override
	public void onOpenDocument(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
		onOpenDocument(escritor, escritor.documento);
	}

	@Override
	public void onEndPage(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
		onEndPage(escritor, escritor.documento);
	}

	@Override
	public void onCloseDocument(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
		onCloseDocument(escritor, escritor.documento);
	}
}
