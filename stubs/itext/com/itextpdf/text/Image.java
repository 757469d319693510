/* Stand-in for iText 5 (com.itextpdf.text), whose AGPL licence rules it out: only what PDF.java and
 * PDFCatalago.java call, handed on to OpenPDF (com.lowagie.text), which does the PDF work. */
package com.itextpdf.text;

import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfTemplate;

import java.io.IOException;

/** A copy of the image that OpenPDF reads, so that it keeps this type. */
public class Image extends com.lowagie.text.Image {
	public Image(com.lowagie.text.Image image) {
		super(image);
	}

	public static Image getInstance(byte[] imgb) throws BadElementException, IOException {
		try {
			return new Image(com.lowagie.text.Image.getInstance(imgb));
		} catch (com.lowagie.text.BadElementException e) {
			throw new BadElementException(e);
		}
	}

	public static Image getInstance(String filename) throws BadElementException, IOException {
		try {
			return new Image(com.lowagie.text.Image.getInstance(filename));
		} catch (com.lowagie.text.BadElementException e) {
			throw new BadElementException(e);
		}
	}

	public static Image getInstance(PdfTemplate template) throws BadElementException {
		try {
			return new Image(com.lowagie.text.Image.getInstance((com.lowagie.text.pdf.PdfTemplate) template.conteudo));
		} catch (com.lowagie.text.BadElementException e) {
			throw new BadElementException(e);
		}
	}

	/** OpenPDF has no roles for tagged PDF: nothing to do. */
	public void setRole(PdfName role) {
	}
}
