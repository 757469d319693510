/* Stand-in for the vendor's Bluetooth printer library (inputservice.printerLib), written from its
 * callers: there is no printer; what would go to paper is appended as text to the file named by the
 * system property impressora.arquivo (default impressora.txt in the working directory). */
package inputservice.printerLib;

import java.io.IOException;
import java.util.Map;

public class BoletoPrinter extends Printer {
	public String[] templateHeader_Boleto = {"BOLETO", "Cedente: {EMITENTE}", "NF-e {NF}  Documento {DOCUMENTO}", "Vencimento: {VENCIMENTO}  Valor: {VALOR}", "Sacado: {SACADO}"};
	public String[] tagsHeader_Boleto = {"{EMITENTE}", "{NF}", "{DOCUMENTO}", "{VENCIMENTO}", "{VALOR}", "{SACADO}"};

	/** Every field that was set, one "label: value" line each, under the boleto's number (index + 1). */
	public void printBoleto(BoletoUtils boleto, int indice) throws IOException {
		getMobilePrinter().SendString("BOLETO " + (indice + 1));
		for (Map.Entry<String, String> campo : boleto.campos.entrySet()) {
			getMobilePrinter().SendString(campo.getKey() + ": " + campo.getValue());
		}
		getMobilePrinter().FeedLines(3);
	}
}
