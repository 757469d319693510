/* Stand-in for the vendor's Bluetooth printer library (inputservice.printerLib), written from its
 * callers: there is no printer; what would go to paper is appended as text to the file named by the
 * system property impressora.arquivo (default impressora.txt in the working directory). */
package inputservice.printerLib;

/**
 * The templates of the order (PrinterPedido), the NF-e (DANFE), and the receipt, with their tags in
 * the order of the values that the callers give. Lines fit the paper's 48 columns.
 */
public class NfePrinterA7 extends Printer {
	public String[] templatePedido_1 = {"PEDIDO {NUMPED}", "Data: {DATA}"};
	public String[] tagstemplatePedido_1 = {"{NUMPED}", "{DATA}"};
	public String[] templatePedido_2 = {"{EMPRESA}", "CNPJ: {CNPJ}", "Fone: {FONE}", "{EMAIL}", "Vendedor: {VENDEDOR}"};
	public String[] tagstemplatePedido_2 = {"{EMPRESA}", "{CNPJ}", "{FONE}", "{EMAIL}", "{VENDEDOR}"};
	public String[] templatePedido_3 = {"Cliente: {CLIENTE}", "CNPJ/CPF: {CNPJ}", "{ENDERECO}", "Fone: {FONE}"};
	public String[] tagstemplatePedido_3 = {"{CLIENTE}", "{CNPJ}", "{ENDERECO}", "{FONE}"};
	public String[] templatePedido_4 = {"Prazo: {PRAZO}", "Cobrança: {COBRANCA}"};
	public String[] tagstemplatePedido_4 = {"{PRAZO}", "{COBRANCA}"};
	public String[] templatePedido_5 = {"Itens: {ITENS}  Volume: {VOLUME}", "Total bruto: {BRUTO}", "Desconto: {DESCONTO}", "Total: {TOTAL}"};
	public String[] tagstemplatePedido_5 = {"{ITENS}", "{VOLUME}", "{BRUTO}", "{DESCONTO}", "{TOTAL}"};
	public String[] templatePedido_6 = {"", "TOTAL A PAGAR: R$ {TOTAL}", ""};
	public String[] tagstemplatePedido_6 = {"{TOTAL}"};

	public String[] templateSubHeader_per = {"DANFE SIMPLIFICADO", "{TIPO}  NF-e Nº {NUMERO}  Série {SERIE}"};
	public String[] tagsSubHeader = {"{TIPO}", "{NUMERO}", "{SERIE}"};
	public String[] templateAccessKey = {"Chave de acesso:", "{CHAVE}"};
	public String[] tagsAccessKey = {"{CHAVE}"};
	public String[] templateNatOp = {"Natureza da operação: {NATOP}"};
	public String[] tagsNatOp = {"{NATOP}"};
	// The callers fill this one with the emitter's data, and templateEmitter_per with the receiver's.
	public String[] templateReceiver_per = {"EMITENTE", "{NOME}", "{ENDERECO}", "{LOCALIDADE}  CEP {CEP}", "Fone: {FONE}", "CNPJ: {CNPJ}  IE: {IE}", "Emissão: {EMISSAO}  Saída: {SAIDA} {HORA}"};
	public String[] tagsReceiver = {"{NOME}", "{EMISSAO}", "{ENDERECO}", "{LOCALIDADE}", "{SAIDA}", "{CEP}", "{FONE}", "{CNPJ}", "{HORA}", "{IE}"};
	public int[] sizeslastitem = {31, 10, 31, 30, 10, 9, 14, 18, 8, 14};
	public String[] templateEmitter_per = {"DESTINATÁRIO", "{NOME}", "{ENDERECO}", "{LOCALIDADE}  CEP {CEP}", "Fone: {FONE}", "CNPJ/CPF: {CNPJ}  IE: {IE}"};
	public String[] tagsEmitter = {"{NOME}", "{ENDERECO}", "{LOCALIDADE}", "{CEP}", "{FONE}", "{CNPJ}", "{IE}"};
	public String[] templateFinanceiro = {"Prazo: {PRAZO}", "Cobrança: {COBRANCA}", "PRODUTO       UN QTD     VL.UNIT    VL.TOTAL"};
	public String[] tagsFinanceiro = {"{PRAZO}", "{COBRANCA}"};
	public String[] templateProduct_per3 = {"{PRODUTO} {UN} {QTD} {UNIT} {TOTAL}"};
	public String[] tagsProduct = {"{PRODUTO}", "{UN}", "{QTD}", "{UNIT}", "{TOTAL}"};
	public int[] sizesProduct = {13, 2, 7, 10, 12};
	public String[] templateProduct_per2 = {"Total dos produtos: {VALOR}"};
	public String[] templateTotal_per2 = {"VALOR TOTAL DA NOTA: {VALOR}"};
	public String[] tagsProduct_per2 = {"{VALOR}"};
	public String[] templateTotais = {"Base ICMS: {BCICMS}  ICMS: {ICMS}", "Base ICMS ST: {BCST}  ICMS ST: {ST}", "Outras despesas: {OUTRAS}  Seguro: {SEGURO}", "IPI: {IPI}  Volumes: {VOLUMES}", "Frete: {FRETE}  Desconto: {DESCONTO}", "Valor da nota: {TOTAL}"};
	public String[] tagsTotais = {"{BCICMS}", "{ICMS}", "{BCST}", "{ST}", "{OUTRAS}", "{SEGURO}", "{IPI}", "{VOLUMES}", "{FRETE}", "{DESCONTO}", "{TOTAL}"};
	public String[] templateDados = {"DADOS ADICIONAIS", "{OBS1}", "{OBS2}", "{OBS3}", "{OBS4}", "{OBS5}", "{OBS6}", "{OBS7}", "{OBS8}", "{OBS9}", "{OBS10}", "{OBS11}", "{OBS12}", "{OBS13}", "{OBS14}"};
	public String[] tagsdados = {"{OBS1}", "{OBS2}", "{OBS3}", "{OBS4}", "{OBS5}", "{OBS6}", "{OBS7}", "{OBS8}", "{OBS9}", "{OBS10}", "{OBS11}", "{OBS12}", "{OBS13}", "{OBS14}"};

	// One template for each of the four <ARQ> blocks that an NF-e file may hold; here they are alike.
	public String[] templateSubHeader_per1 = templateSubHeader_per, templateSubHeader_per2 = templateSubHeader_per, templateSubHeader_per3 = templateSubHeader_per;
	public String[] templateAccessKey1 = templateAccessKey, templateAccessKey2 = templateAccessKey, templateAccessKey3 = templateAccessKey;
	public String[] templateNatOp11 = templateNatOp, templateNatOp2 = templateNatOp, templateNatOp3 = templateNatOp;
	public String[] templateReceiver_per1 = templateReceiver_per, templateReceiver_per2 = templateReceiver_per, templateReceiver_per3 = templateReceiver_per;
	public String[] templateEmitter_per1 = templateEmitter_per, templateEmitter_per2 = templateEmitter_per, templateEmitter_per3 = templateEmitter_per;
	public String[] templateFinanceiro1 = templateFinanceiro, templateFinanceiro2 = templateFinanceiro, templateFinanceiro3 = templateFinanceiro;
	public String[] templateProduct_per21 = templateProduct_per2, templateProduct_per22 = templateProduct_per2, templateProduct_per23 = templateProduct_per2;
	public String[] templateTotal_per21 = templateTotal_per2, templateTotal_per22 = templateTotal_per2, templateTotal_per23 = templateTotal_per2;
	public String[] templateTotais1 = templateTotais, templateTotais2 = templateTotais, templateTotais3 = templateTotais;
	public String[] templateDados1 = templateDados, templateDados2 = templateDados, templateDados3 = templateDados;

	public String[] templateHeader_recibo = {"RECIBO", "{EMITENTE}", "Vendedor: {VENDEDOR}", "NF-e {NUMERO}  Série {SERIE}  Emissão: {EMISSAO}", "Prazo: {PRAZO}", "Cobrança: {COBRANCA}", "Cliente: {CLIENTE}", "{ENDERECO}", "{LOCALIDADE}  CEP {CEP}", "Fone: {FONE}", "CNPJ/CPF: {CNPJ}  IE: {IE}", "Valor: R$ {VALOR}"};
	public String[] tagsRecibo = {"{EMITENTE}", "{VENDEDOR}", "{NUMERO}", "{SERIE}", "{EMISSAO}", "{PRAZO}", "{COBRANCA}", "{CLIENTE}", "{ENDERECO}", "{LOCALIDADE}", "{CEP}", "{FONE}", "{CNPJ}", "{IE}", "{VALOR}"};
}
