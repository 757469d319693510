/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text;

public class ExceptionConverter extends com.lowagie.text.ExceptionConverter {
	public ExceptionConverter(Exception ex) {
		super(ex);
	}
}
