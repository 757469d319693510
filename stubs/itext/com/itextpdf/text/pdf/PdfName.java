/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text.pdf;

public class PdfName extends com.lowagie.text.pdf.PdfName {
	/** The PDF name of page furniture; OpenPDF has no constant for it. */
	public static final PdfName ARTIFACT = new PdfName("Artifact");

	PdfName(String name) {
		super(name);
	}
}
