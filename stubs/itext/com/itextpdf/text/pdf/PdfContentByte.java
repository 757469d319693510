/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text.pdf;

/** Holds OpenPDF's canvas, which does the drawing. */
public class PdfContentByte {
	public final com.lowagie.text.pdf.PdfContentByte conteudo;

	PdfContentByte(com.lowagie.text.pdf.PdfContentByte conteudo) {
		this.conteudo = conteudo;
	}

	public PdfTemplate createTemplate(float width, float height) {
		return new PdfTemplate(conteudo.createTemplate(width, height));
	}

	public void beginMarkedContentSequence(PdfName tag) {
		conteudo.beginMarkedContentSequence(tag);
	}

	public void endMarkedContentSequence() {
		conteudo.endMarkedContentSequence();
	}
}
