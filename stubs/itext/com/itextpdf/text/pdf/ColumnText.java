/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text.pdf;

public class ColumnText {
	public static void showTextAligned(PdfContentByte canvas, int alignment, com.lowagie.text.Phrase phrase, float x, float y, float rotation) {
		com.lowagie.text.pdf.ColumnText.showTextAligned(canvas.conteudo, alignment, phrase, x, y, rotation);
	}
}
