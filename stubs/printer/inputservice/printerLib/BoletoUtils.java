/* Stand-in for the vendor's Bluetooth printer library (inputservice.printerLib), written from its
 * callers: there is no printer; what would go to paper is appended as text to the file named by the
 * system property impressora.arquivo (default impressora.txt in the working directory). */
package inputservice.printerLib;

import java.util.LinkedHashMap;
import java.util.Map;

/** The fields of a boleto, by their label, in the order they are set. */
public class BoletoUtils {
	final Map<String, String> campos = new LinkedHashMap<>();

	public void setLinhaDigitavel(String valor) {
		campos.put("Linha digitável", valor);
	}

	public void setNomeBanco(String valor) {
		campos.put("Banco", valor);
	}

	public void setCodBanco(String valor) {
		campos.put("Código do banco", valor);
	}

	public void setLocalPagamento(String valor) {
		campos.put("Local de pagamento", valor);
	}

	public void setLocalOpcionalPagamento(String valor) {
		campos.put("Local de pagamento opcional", valor);
	}

	public void setVencimento(String valor) {
		campos.put("Vencimento", valor);
	}

	public void setCedente(String valor) {
		campos.put("Cedente", valor);
	}

	public void setAgenciaCodigoCedente(String valor) {
		campos.put("Agência/Código do cedente", valor);
	}

	public void setDatadocumento(String valor) {
		campos.put("Data do documento", valor);
	}

	public void setNumeroDocumento(String valor) {
		campos.put("Nº do documento", valor);
	}

	public void setEspecieDoc(String valor) {
		campos.put("Espécie doc.", valor);
	}

	public void setAceite(String valor) {
		campos.put("Aceite", valor);
	}

	public void setDataProcessameto(String valor) {
		campos.put("Data do processamento", valor);
	}

	public void setNossoNumero(String valor) {
		campos.put("Nosso número", valor);
	}

	public void setUsoDoBanco(String valor) {
		campos.put("Uso do banco", valor);
	}

	public void setCip(String valor) {
		campos.put("CIP", valor);
	}

	public void setCarteira(String valor) {
		campos.put("Carteira", valor);
	}

	public void setEspecieMoeda(String valor) {
		campos.put("Espécie", valor);
	}

	public void setQuantidade(String valor) {
		campos.put("Quantidade", valor);
	}

	public void setValor(String valor) {
		campos.put("Valor", valor);
	}

	public void setValorDocumento(String valor) {
		campos.put("Valor do documento", valor);
	}

	public void setInstrucoesCedente(String valor) {
		campos.put("Instruções", valor);
	}

	public void setInstrucoesCedente(String[] linhas) {
		campos.put("Instruções", String.join("\n", linhas));
	}

	public void setDesconto(String valor) {
		campos.put("Desconto/Abatimento", valor);
	}

	public void setDeducoes(String valor) {
		campos.put("Outras deduções", valor);
	}

	public void setMulta(String valor) {
		campos.put("Mora/Multa", valor);
	}

	public void setAcrescimos(String valor) {
		campos.put("Outros acréscimos", valor);
	}

	public void setValorCobrado(String valor) {
		campos.put("Valor cobrado", valor);
	}

	public void setSacadoNome(String valor) {
		campos.put("Sacado", valor);
	}

	public void setSacadoEndereco(String valor) {
		campos.put("Endereço", valor);
	}

	public void setSacadoCep(String valor) {
		campos.put("CEP", valor);
	}

	public void setSacadoCidade(String valor) {
		campos.put("Cidade", valor);
	}

	public void setSacadoUF(String valor) {
		campos.put("UF", valor);
	}

	public void setSacadoCnpj(String valor) {
		campos.put("CNPJ/CPF", valor);
	}
}
