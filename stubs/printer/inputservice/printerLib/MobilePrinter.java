/* Stand-in for the vendor's Bluetooth printer library (inputservice.printerLib), written from its
 * callers: there is no printer; what would go to paper is appended as text to the file named by the
 * system property impressora.arquivo (default impressora.txt in the working directory). */
package inputservice.printerLib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** The printer's paper: each send is appended to the file at once. */
public class MobilePrinter {
	private void escreve(String texto) throws IOException {
		try (Writer papel = new OutputStreamWriter(new FileOutputStream(System.getProperty("impressora.arquivo", "impressora.txt"), true), StandardCharsets.UTF_8)) {
			papel.write(texto);
		}
	}

	/** One line: a line break is added when the text doesn't end with one. */
	public void SendString(String texto) throws IOException {
		escreve(texto.endsWith("\n") ? texto : texto + "\n");
	}

	/** Type styles of the device; a text file has none. */
	public void FormatString(boolean a, boolean b, boolean c, boolean d, boolean e) {
	}

	public void FeedLines(int linhas) throws IOException {
		StringBuilder brancas = new StringBuilder();
		for (int i = 0; i < linhas; i++) {
			brancas.append('\n');
		}
		escreve(brancas.toString());
	}

	/** Puts the device's styles back; nothing goes to paper. */
	public void Reset() {
	}

	/** 0: ready, as the file takes text at once. */
	public int QueryPrinterStatus() {
		return 0;
	}
}
