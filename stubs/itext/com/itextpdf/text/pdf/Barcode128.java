/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Image;

public class Barcode128 extends com.lowagie.text.pdf.Barcode128 {
	public Image createImageWithBarcode(PdfContentByte cb, BaseColor barColor, BaseColor textColor) {
		return new Image(createImageWithBarcode(cb.conteudo, barColor, textColor));
	}
}
