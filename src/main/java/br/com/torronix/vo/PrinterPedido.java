/*
 * Builds a printable snapshot of one order from a cursor row and sends it to a mobile printer as a
 * receipt. The constructor reads header fields from the current cursor row and stamps the current
 * time as the order date. It then loads the order's items and a width value from DBAdapter, keyed
 * by the order number, and takes the seller name from ATACContext. printingPedido fills the
 * printer's six order templates in order and prints the item table between divider lines. It then
 * computes the gross total and discount for the footer and marks the order "IP" in the database;
 * an exception anywhere in printing is shown as a toast on the main thread.
 */
package br.com.torronix.vo;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.Util;

import inputservice.printerLib.NfePrinterA7;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrinterPedido{
	private String codcli;
	private String nomcli;
	private String endcli;
	private String nomloccli;
	private String numtel;
	private String codemp;
	private String numcgc;
	private String numie0;
	private String numped;
	private String datped;
	private String przpag;
	private String codcob;
	private String totped;
	private String obspes;
	private String nombaicli;
	private String empnumcgc;
	private String empnumtel;
	private String empemail;
	private String nomemp;
	private String numie0emp;
	private double perdsc;
	
	/**
	 * The pattern forces two fraction digits and no integer digit, so 1234.5 prints as "1234.50"
	 * and 0.5 as ".50"; the decimal separator follows the default locale.
	 */
	DecimalFormat numberFormat = new DecimalFormat(".00");
	    
	/**
	 * Set only by the constructor from DBAdapter.listaItemPrint; printingPedido reads its length
	 * directly for both item loops.
	 */
	private PrinterItemPedido[] itens = null;

	/**
	 * Length of the string DBAdapter.maxCODPRD returns for this order, handed unchanged to every
	 * item's imprimi call.
	 */
	private int numcas;
	/**
	 * Seller name from the current parameters, printed in the second header block.
	 */
	private String nomrca;
    
	/**
	 * Reads the cursor's current row by column name, so the query must supply every column named
	 * below; the progress dialog advances by 30 before any reading.
	 */
	public PrinterPedido(Cursor p, ProgressDialog progressDialog){
		ATACContext ctx = ATACContext.getInstance();
		
		progressDialog.incrementProgressBy(30);

		// The printed date is the moment this object is built, in day/month/year
		// hours:minutes:seconds form; the Calendar round trip yields the same instant as data.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); 
		Date data = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		Date data_atual = cal.getTime();
		String data_completa = dateFormat.format(data_atual); 
		
		// Prefixing with "" turns a null column into the text "null" for these fields, while the
		// setters without the prefix keep null as null.
		this.setNumie0emp(""+p.getString(p.getColumnIndex("NUMIE0EMP")));
		this.setCodemp(""+p.getString(p.getColumnIndex("CODEMP")));
		this.setNomemp(""+p.getString(p.getColumnIndex("NOMEMP")));
		this.setEmpemail(""+p.getString(p.getColumnIndex("EMLEMP")));
		this.setEmpnumtel(""+p.getString(p.getColumnIndex("NUMTEL")));
		this.setEmpnumcgc(""+p.getString(p.getColumnIndex("NUMCGCEMP")));
		this.setCodcli(""+p.getString(p.getColumnIndex("CODCLI")));
		this.setNomcli(p.getString(p.getColumnIndex("NOMCLI")));
		this.setEndcli(p.getString(p.getColumnIndex("ENDCLI")));
		this.setNomloccli(p.getString(p.getColumnIndex("NOMLOCCLI")));
		this.setNombaicli(p.getString(p.getColumnIndex("NOMBAICLI")));
		this.setNumtel(p.getString(p.getColumnIndex("NUMTELCLI")));
		this.setNumcgc(p.getString(p.getColumnIndex("NUMCGC")));
		this.setNumie0(p.getString(p.getColumnIndex("NUMIE0")));
		this.setNumped(""+p.getString(p.getColumnIndex("NUMPEDPLM")));
		this.setDatped(""+data_completa);
		this.setPrzpag(p.getString(p.getColumnIndex("NOMPRZPAG")));
		this.setCodcob(p.getString(p.getColumnIndex("NOMCOB")));
		// VALPEDTOT is read as a float and formatted with numberFormat, e.g. 150.5 becomes
		// "150.50".
		this.setTotped(""+numberFormat.format(p.getFloat(p.getColumnIndex("VALPEDTOT"))));
		this.setObspes(p.getString(p.getColumnIndex("OBSPED")));
		this.setPerdsc(p.getDouble(p.getColumnIndex("PERDSC")));

		// One adapter serves both lookups below and is closed once they finish.
		DBAdapter db = new DBAdapter(null);

		// numped is parsed back to a long, so a NUMPEDPLM that is null or not numeric throws
		// NumberFormatException here.
		this.setItens(db.listaItemPrint(Long.parseLong(this.getNumped())));
		this.numcas = db.maxCODPRD(Long.parseLong(this.getNumped())).length();
		this.nomrca = ctx.getParameAtu().getNomeVendedor();
		
		db.close();
    }
    
    public double getPerdsc() {
		return perdsc;
	}

	public void setPerdsc(double perdsc) {
		this.perdsc = perdsc;
	}

	private void setItens(PrinterItemPedido[] itens) {
		this.itens = itens;
	}
    public PrinterItemPedido[] getItens() {
    	return this.itens;
    }

	public String getNomemp() {
		return nomemp;
	}

	public void setNomemp(String str) {
		this.nomemp = str;
	}

	public String getCodcli() {
		return codcli;
	}

	public void setCodcli(String str) {
		this.codcli = str;
	}

	public String getNomcli() {
		return nomcli;
	}

	public void setNomcli(String str) {
		this.nomcli = str;
	}

	public String getEndcli() {
		return endcli;
	}

	public void setEndcli(String str) {
		this.endcli = str;
	}

	public String getNomloccli() {
		return nomloccli;
	}

	public void setNomloccli(String str) {
		this.nomloccli = str;
	}

	public String getNumtel() {
		return numtel;
	}

	public void setNumtel(String str) {
		this.numtel = str;
	}

	public String getCodemp() {
		return codemp;
	}

	public void setCodemp(String str) {
		this.codemp = str;
	}

	public String getNumcgc() {
		return numcgc;
	}

	public void setNumcgc(String str) {
		this.numcgc = str;
	}

	public String getNumie0() {
		return numie0;
	}

	public void setNumie0(String str) {
		this.numie0 = str;
	}

	public String getNumped() {
		return numped;
	}

	public void setNumped(String str) {
		this.numped = str;
	}

	public String getDatped() {
		return datped;
	}

	public void setDatped(String str) {
		this.datped = str;
	}

	public String getPrzpag() {
		return przpag;
	}

	public void setPrzpag(String str) {
		this.przpag = str;
	}

	public String getCodcob() {
		return codcob;
	}

	public void setCodcob(String str) {
		this.codcob = str;
	}

	public String getTotped() {
		return totped;
	}

	public void setTotped(String str) {
		this.totped = str;
	}

	public String getObspes() {
		return obspes;
	}

	public void setObspes(String str) {
		this.obspes = str;
	}

	public String getNombaicli() {
		return nombaicli;
	}

	public void setNombaicli(String str) {
		this.nombaicli = str;
	}

	public String getEmpnumcgc() {
		return empnumcgc;
	}

	public void setEmpnumcgc(String str) {
		this.empnumcgc = str;
	}

	public String getEmpnumtel() {
		return empnumtel;
	}

	public void setEmpnumtel(String str) {
		this.empnumtel = str;
	}

	public String getEmpemail() {
		return empemail;
	}

	public void setEmpemail(String str) {
		this.empemail = str;
	}

	public String getNumie0emp() {
		return numie0emp;
	}

	public void setNumie0emp(String str) {
		this.numie0emp = str;
	}
	
	/**
	 * Prints the whole order and then flags it as printed; it relies on itens, numcas and nomrca
	 * set by the constructor. Short Thread.sleep pauses separate the blocks sent to the printer.
	 */
	public void printingPedido(NfePrinterA7 nfePrinter, ProgressDialog progressDialog){
		double volume = 0.0;
		
		try {
			progressDialog.incrementProgressBy(60);
			
			String div = "------------------------------------------------";
			
			// Each templatePedido_N goes to genAllByFields with its tagstemplatePedido_N list and
			// a value array; keep the value order in step with that tag list.
			String[] cabecalho_1 = nfePrinter.templatePedido_1;
			nfePrinter.genAllByFields(cabecalho_1, nfePrinter.tagstemplatePedido_1, new String[]{getNumped(), getDatped() }, true);
			
			Thread.sleep(3);

			String[] cabecalho_2 = nfePrinter.templatePedido_2;
			nfePrinter.genAllByFields(cabecalho_2, nfePrinter.tagstemplatePedido_2, new String[]{getNomemp(), getEmpnumcgc(), getEmpnumtel(), getEmpemail(), nomrca}, true);
			
			Thread.sleep(20);

			String[] cabecalho_3 = nfePrinter.templatePedido_3;
			nfePrinter.genAllByFields(cabecalho_3, nfePrinter.tagstemplatePedido_3, new String[]{getNomcli(), getNumcgc(), getEndcli(), getNumtel()}, true);
			
			Thread.sleep(40);

			String[] cabecalho_4 = nfePrinter.templatePedido_4;
			nfePrinter.genAllByFields(cabecalho_4, nfePrinter.tagstemplatePedido_4, new String[]{getPrzpag(), getCodcob()}, true);
			
			Thread.sleep(25);
			
			nfePrinter.getMobilePrinter().SendString(div);
			
			// Turns on one format flag for the column header line only; the call with all flags
			// false restores plain text.
			nfePrinter.getMobilePrinter().FormatString(false, false, true, false, false);
			
			nfePrinter.getMobilePrinter().SendString("Produto                        UN  QTDE  PC UNIT");
			
			nfePrinter.getMobilePrinter().FormatString(false, false, false, false, false);
			
			nfePrinter.getMobilePrinter().SendString(div);
			
			Thread.sleep(10);

			// The pause runs before items 0, 10, 20 and so on, i.e. once every ten items starting
			// with the first.
			for(int iimp=0 ; iimp<this.itens.length ; iimp++){
				if(iimp%10 ==0) {
					Thread.sleep(15);
				}
				
				// Quantities use a comma decimal separator, which is swapped before parsing, e.g.
				// "2,5" adds 2.5 to volume.
				volume+=Double.parseDouble(itens[iimp].getQtdped().replace(",", "."));
				
				this.itens[iimp].imprimi(nfePrinter,this.numcas);
				nfePrinter.getMobilePrinter().FeedLines(1);
			}			

			nfePrinter.getMobilePrinter().SendString(div);
			
			Thread.sleep(1);

			double aux = 0, aux2 = 0; 
			// Gross total is recomputed from the items as price times quantity, independent of
			// totped, e.g. two items of "10,00" x "3" give 60.0.
			for(int loop=0 ; loop<this.itens.length ; loop++){
				aux+=(Double.parseDouble(itens[loop].getPrcvda().replace(",","."))* Double.parseDouble(itens[loop].getQtdped().replace(",",".")));																					
			}
			
			// The discount is taken only when both gross and percentage are positive: 60.0 with
			// perdsc 5 gives aux2 = 3.0; otherwise aux2 stays 0.
			if((aux > 0) && (getPerdsc() > 0))
				aux2 = (aux * (getPerdsc()/100));
			
			String[] rodape_1 = nfePrinter.templatePedido_5;
			// Footer values are item count, summed quantity, gross total, discount and the stored
			// total.
			nfePrinter.genAllByFields(rodape_1, nfePrinter.tagstemplatePedido_5, new String[]{this.itens.length+"",""+volume, ""+Util.format(aux,2),""+ Util.format(aux2,2),getTotped()}, true);

			String[] rodape_2 = nfePrinter.templatePedido_6;
			nfePrinter.genAllByFields(rodape_2, nfePrinter.tagstemplatePedido_6, new String[]{getTotped()}, true);
			
			nfePrinter.getMobilePrinter().SendString("  Desenvolvido por Software Exemplo (00) 5555-0100  \n\n\n\n\n");
			
			nfePrinter.getMobilePrinter().FeedLines(7);

			// Reached only if every print step succeeded, so an exception earlier leaves the order
			// unflagged.
			DBAdapter db = new DBAdapter(null);
			db.PedidoImpresso(Long.parseLong(this.getNumped()), "IP");
			db.close();
		} catch (Exception e) {
			 // Runs on the print thread: the toast is shown from the main thread, on the dialog's screen.
			 new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(progressDialog.getContext(), "Erro ao imprimir o pedido " + e.getMessage(),Toast.LENGTH_LONG).show());
			 e.printStackTrace();
		}
		
	}
	
}
