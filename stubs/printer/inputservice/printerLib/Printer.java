/* Stand-in for the vendor's Bluetooth printer library (inputservice.printerLib), written from its
 * callers: there is no printer; what would go to paper is appended as text to the file named by the
 * system property impressora.arquivo (default impressora.txt in the working directory). */
package inputservice.printerLib;

import java.io.IOException;

/**
 * A printer: connection, the handle that sends to paper, and the templates. A template is a set of
 * lines holding tags; each tag is replaced by the value at the same index, and the lines are sent.
 */
public class Printer {
	public static boolean connected = false;
	private final MobilePrinter mobilePrinter = new MobilePrinter();

	/** There is no Bluetooth link to open: the paper file is always ready. */
	public boolean connect(boolean parametro) {
		connected = true;
		return true;
	}

	public void disconnect() {
		connected = false;
	}

	public MobilePrinter getMobilePrinter() {
		return mobilePrinter;
	}

	/** The flag is the device's; it doesn't change the text. */
	public void genAllByFields(String[] template, String[] tags, String[] valores, boolean flag) throws IOException {
		for (String linha : template) {
			for (int i = 0; i < tags.length; i++) {
				linha = linha.replace(tags[i], String.valueOf(valores[i]));
			}
			mobilePrinter.SendString(linha);
		}
	}

	/** Each value is cut to its width in tamanhos; the two numbers are the device's. */
	public void genAllByFields(String[] template, String[] tags, String[] valores, int inicio, int[] tamanhos, int fim) throws IOException {
		String[] cortados = valores.clone();
		for (int i = 0; i < cortados.length; i++) {
			if (cortados[i].length() > tamanhos[i]) {
				cortados[i] = cortados[i].substring(0, tamanhos[i]);
			}
		}
		genAllByFields(template, tags, cortados, false);
	}

	public void genNotaHeaderByFields(String[] template, String[] tags, String[] valores) throws IOException {
		genAllByFields(template, tags, valores, false);
	}

	/**
	 * The template once for each item. A value longer than its column width goes on in that column
	 * on the next lines (the caller pads the product name to a multiple of that width).
	 */
	public void genNotaProductsByFields(String[] template, String[] tags, int[] tamanhos, String[][] itens, String separador) throws IOException {
		for (String[] item : itens) {
			boolean resta = true;
			for (int parte = 0; resta; parte++) {
				resta = false;
				String[] valores = new String[item.length];
				for (int i = 0; i < item.length; i++) {
					int inicio = Math.min(parte * tamanhos[i], item[i].length());
					int fim = Math.min(inicio + tamanhos[i], item[i].length());
					valores[i] = String.format("%-" + tamanhos[i] + "s", item[i].substring(inicio, fim));
					resta |= fim < item[i].length();
				}
				genAllByFields(template, tags, valores, false);
			}
			if (!separador.isEmpty()) {
				mobilePrinter.SendString(separador);
			}
		}
	}

	/** A Code 128 barcode: on paper here, its text. */
	public void genBarCode128HorNRI6(String codigo) throws IOException {
		mobilePrinter.SendString("[Code 128: " + codigo + "]");
	}
}
