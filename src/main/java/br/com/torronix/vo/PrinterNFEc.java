/*
 * Reads an order document file, checks that it ends with an "</ARQ>" line, then passes each line
 * to print and marks the order as printed in the database. A first pass collects lines up to and
 * including the first "</ARQ>". If that is the last line read, a second pass reads the file again
 * line by line and parses the collected text into a DOM before each print call. It returns "OK"
 * after marking the order, and "ERRO" for an incomplete file or an IOException. The printer
 * objects and the connection flag are static, so every instance shares them.
 */
package br.com.torronix.vo;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.Parser;

import inputservice.printerLib.BoletoPrinter;
import inputservice.printerLib.BoletoUtils;
import inputservice.printerLib.NfePrinterA7;
import inputservice.printerLib.ReceiptPrinterA7;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class PrinterNFEc {
	
	/**
	 * DOM of the collected text, parsed again from the same content on every line of the second
	 * pass.
	 */
	private Document raiz;
	private String ultima_tag = "";
	/**
	 * These item lists are cleared whenever the previously read line was "<ITENS>".
	 */
	private ArrayList<String>codprd = new ArrayList<String>();
	private ArrayList<String>nomprd = new ArrayList<String>();
	private ArrayList<String>nomuni = new ArrayList<String>();
	private ArrayList<String>precoUnit = new ArrayList<String>();
	private ArrayList<String>precoTot = new ArrayList<String>();
	private ArrayList<String>qtdprd = new ArrayList<String>();
	private String valtotMer = null;
	private String cobranca  = null;
	private String prazopag = null;
	private String valor_total = null;
	private int numcas = 0;	
	boolean proximo_imprime = false;
	private String numero_nota = null;
	private String data_emissao = null;
	private String serie = null;
	private String data_saida = null;
	private String hora_saida = null;
	private String chave_acesso = null;
	private String nome_emitente = null;
	private String endereco_emitente = null;
	private String localidade_emitente = null;
	private String cep_emitente = null;
	private String telefone_emitente = null;
	private String numcgc_emitente = null;
	private String inscricao_emitente = null;
	private String numero_pedido_referencia = "";
	private String contato = null;
	private String natnota = null;
	private String email = null;
	private String data_vencimento_boleto = null;
	private String parcela_boleto = null;
	private String nome_destinatario = null;
	private String endereco_destinatario = null;
	private String localidade_destinatario = null;
	private String cep_destinatario = null;
	private String telefone_destinatario = null;
	private String numcgc_destinatario = null;
	private String inscricao_destinatario = null;
	private String nomrca;
	/**
	 * printingNFE replaces these static printers on each call, so all instances share whichever
	 * set was created last.
	 */
	public static NfePrinterA7 nfeprinter;
	public static BoletoPrinter boletoprinter;
	public static ReceiptPrinterA7 receiptprinter;
	/**
	 * Holds the result of the most recent connect attempt made in print.
	 */
	private static boolean connected = false;
	private static BoletoUtils boleto;
	
	/**
	 * 
	 * @param mmOutputStream {Stream do dispositivo de impressao}
	 * @param nfe {caminho da nfe}
	 * @param tipo {tipo de impressão}
	 * @param idPedido
	 */
	public String printingNFE(OutputStream mmOutputStream,String nfe,String tipo,long idPedido){
	    ATACContext ctx = ATACContext.getInstance(); 
	    try {
	    	Parser parser = new Parser();
	    	nfeprinter 	  = new NfePrinterA7();
	    	boletoprinter = new BoletoPrinter();
	    	receiptprinter = new ReceiptPrinterA7();
	    	DBAdapter db = new DBAdapter (null);
	    	// Reads the seller name from the shared context's current parameters.
	    	nomrca = ctx.getParameAtu().getNomeVendedor();
	    	BufferedReader in = new BufferedReader(new FileReader(nfe));
	    	String linha      = "";
	    	StringBuilder conteudo = new StringBuilder();
	    //---------------------------- Valida Arquivo -- // -----------------------------        	
	    	
	    	while(in.ready()){
	    		linha = in.readLine();
	    		conteudo.append(linha).append("\n");
	    		if(linha.equals("</ARQ>")){
	    			break;
	    		}
	    	}
	    	in.close();
	    	// The file counts as complete only when the last line read is exactly "</ARQ>".
	    	// Otherwise nothing is printed and the order is not marked.
	    	if (linha.equals("</ARQ>")){
	    		String linha1 = "";
	    		in = new BufferedReader(new FileReader(nfe));
	    		while(in.ready()){
		    		// The test looks at the line from the previous iteration, so the lists are
		    		// emptied just before the first line after "<ITENS>" is read.
		    		if (linha1.equals("<ITENS>")){
		    			this.codprd.clear();
		    			this.nomprd.clear();
		    			this.nomuni.clear();
		    			this.precoUnit.clear();
		    			this.precoTot.clear();
		    			this.qtdprd.clear();
		    		}
		    		linha1 = in.readLine();
		    		// "</ARQ>" ends the second pass without being passed to print.
		    		if (linha1.equals("</ARQ>")){
		    			break;
					}
		    		this.raiz = parser.getDomElement(conteudo.toString());
		    		print(linha1, tipo);
				}
	    		in.close();
	    		// The order is marked with "IN" only after every line up to "</ARQ>" has gone
	    		// through print.
	    		db.PedidoImpresso(idPedido,"IN");
	    		db.close();
    			return "OK";
	    	}else{
	    		in.close();
	    		System.out.println("Arquivo incompleto, tente novamente..");
	    		return "ERRO";
	    	}
		} catch (IOException e) {
			System.out.println("Erro ao ler arquivo "+e.getMessage());
			e.printStackTrace();
			return "ERRO";
		}
	}
	/**
	 * 
	 * @param str {linha do arquivo lida}
	 * @param tipo {tipo de impressão}
	 * 
	 * Método unico para realização da impressão
	 */
	@SuppressWarnings("unused")
	private void print(String str,String tipo){
		// The assignment stores the connect result in the static flag and tests it in the same
		// expression.
		if(connected=nfeprinter.connect(false)){			
			raiz.getElementsByTagName("<CAB>");
		}
	}
	
	
	private void boleto(OutputStream mmOutputStream) {
		dadosAdicionais(mmOutputStream);
	}
	
	/**
	 * Right-pads with spaces up to caracter characters and leaves longer strings unchanged; for
	 * example, "AB" with 4 gives "AB  ".
	 */
	private String preparaString(String x, int caracter) {
		while (x.length() < caracter) {
			x = x+" ";
		}
		return x;
	}
	
	/*
	 * imprime os traços para finalizar os itens de produto
	 */
	private void total_5(OutputStream mmOutputStream){
		// Writes the closing rule line, resets proximo_imprime and pauses 100 ms. A write
		// IOException is ignored.
		try {
				   mmOutputStream.write("|__________|__________|__________|_____________|".getBytes());
				   proximo_imprime=false;
				   Thread.sleep(100);
				
			
		} catch (IOException ex) {

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	} 

	private void dadosAdicionais(OutputStream mmOutputStream) {
		
	}

	private void total_2(OutputStream mmOutputStream){
		
					
	}

	private void total_3(OutputStream mmOutputStream){
		
	}

	private void total_val(OutputStream mmOutputStream,String str){
		
	}
	
	private void total_1(OutputStream mmOutputStream){
		
	}
	
	private void total_produto(OutputStream mmOutputStream,String total){
	
	}
	
	private void rodape(OutputStream mmOutputStream) {
			 String valor_total = this.valor_total;
	}

	
	private void itens(OutputStream mmOutputStream){
		
	}
	
	private void inscricao(OutputStream mmOutputStream,String str){
		
		
	}
	
	private void numcgc(OutputStream mmOutputStream,String str){
		
		
	}
	
	
	private void telefone(OutputStream mmOutputStream,String str){
		
		
	}
	private void cep(OutputStream mmOutputStream,String str){
			
		
	}
	public void imprimiProduto(OutputStream mmOutputStream){
		
		
	}
	private void loc(OutputStream mmOutputStream,String str){
		
		
	}
	private void end(OutputStream mmOutputStream,String str){
		
		
	}
	
	private void emitente(OutputStream mmOutputStream,String str){
	
		
	}
	
	private void destinatario(OutputStream mmOutputStream,String str){
		
		
	}
	
	private void chave(OutputStream mmOutputStream,String str){
		
		
    }
	private void hora_saida(OutputStream mmOutputStream,String str){
		
		
	}
	
	private void operacao(OutputStream mmOutputStream,String str){
			
		
	}
	
	private void data_saida(OutputStream mmOutputStream,String str){
		
		
	}

	private void serie(OutputStream mmOutputStream, String str) {
		
	}
	private void data_emissao(OutputStream mmOutputStream,String str){
		
					
	}

	public void cabecalho(OutputStream mmOutputStream,String str) {
		
	}

}
