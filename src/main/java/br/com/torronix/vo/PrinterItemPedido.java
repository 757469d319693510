/*
 * Formats one order item as fixed-width text and sends it to the mobile printer of a NfePrinterA7.
 * Both constructors normalize the fields in the same way: the name is trimmed, the unit is wrapped
 * in spaces, the quantity uses a comma decimal mark, and the price has two decimals and a trailing
 * space. imprimi pads the code to numcas characters and fits code plus name into a 30-character
 * cell, with the overflow going to a second line. It then right-aligns quantity and price and
 * sends the result.
 */
package br.com.torronix.vo;

import android.database.Cursor;

import inputservice.printerLib.NfePrinterA7;

import java.io.IOException;
import java.text.DecimalFormat;

public class PrinterItemPedido {

	private String codprd;
	private String nomprd;
	private String nomuni;
	private String qtdped;
	private String prcvda;

	public PrinterItemPedido(Cursor item) {
		super();
		this.setCodprd(item.getString(item.getColumnIndex("CODPRD")));
		this.setNomprd(item.getString(item.getColumnIndex("NOMPRD")).trim());
		this.setNomuni(" "+item.getString(item.getColumnIndex("NOMUNI"))+" ");
		// Double's toString always yields a dot, so 2.0 becomes "2,0" here.
		this.setQtdped((item.getDouble(item.getColumnIndex("QTDPED"))+"").replace(".", ","));
		// numberFormat is an instance field initializer, so it runs before the constructor body
		// even though it is declared further down the class.
		this.setPrcvda(numberFormat.format(item.getFloat(item.getColumnIndex("VALVDA")))+" ");
	}
	
	public PrinterItemPedido(String CODPRD,String NOMUNI,String NOMPRD,String QTDPED,String VALVDA) {
		super();
		this.setCodprd(CODPRD);
		this.setNomprd(NOMPRD.trim());
		this.setNomuni(" "+NOMUNI+" ");
		this.setQtdped(QTDPED.replace(".", ","));
		this.setPrcvda(numberFormat.format(Double.parseDouble(VALVDA))+" ");
	}

	
	/**
	 * The pattern ".00" has no required integer digit, so 0.5 prints as ".50" and 5.5 as "5.50".
	 * The decimal mark follows the default locale.
	 */
	DecimalFormat numberFormat = new DecimalFormat(".00");

	public String getCodprd() {
		return codprd;
	}

	public void setCodprd(String codprd) {
		this.codprd = codprd;
	}

	public String getNomprd() {
		return nomprd;
	}

	public void setNomprd(String nomprd) {
		this.nomprd = nomprd;
	}

	public String getNomuni() {
		return nomuni;
	}

	public void setNomuni(String nomuni) {
		this.nomuni = nomuni;
	}

	public String getQtdped() {
		return qtdped;
	}

	public void setQtdped(String qtdped) {
		this.qtdped = qtdped;
	}

	public String getPrcvda() {
		return prcvda;
	}

	public void setPrcvda(String prcvda) {
		this.prcvda = prcvda;
	}
	
	/**
	 * Padding is written back through the setters, so a second call finds the fields already at
	 * width. IOException and InterruptedException are printed and swallowed, so the caller is not
	 * told of a failed send.
	 */
	public void imprimi(NfePrinterA7 mmOutputStream, int numcas){
		try {
			// CODIGO-PRODUTO (30) | UNI | QTD (6) | PRC UNIT (8)
			
			if(this.getCodprd().length()<numcas){
				// Left-pads the code; for example, "12" with numcas 5 becomes "   12".
				while (this.getCodprd().length()<numcas){ this.setCodprd(" "+this.getCodprd());}
			}
			
			String produto = this.getCodprd() + "-"+ this.getNomprd();
			
			String tmp = "";
			
			// Example: a 42-character product keeps its first 30 characters on line one. The
			// remaining 12 get five leading spaces, giving 17, and are then right-padded to 30 for
			// a second line.
			if(produto.length()>30){
				tmp = produto.substring(30, produto.length());
				produto = produto.substring(0, 30);
				
				for(int i=0;i<=4;i++){
					tmp= " "+tmp;
				}
				
				
				if(tmp.length()<30){
					while(tmp.length()<30){
						tmp = tmp+" ";
					}
				}
			}else	if(produto.length()<30){
				while(produto.length()<30){
					produto = produto+" ";
				}
			}
			
			
			
			// Quantity is right-aligned to 6 columns and price to 8; for example, "2,0" becomes "
			// 2,0".
			if(this.getQtdped().length()<6){
				while (this.getQtdped().length()<6){ this.setQtdped(" "+this.getQtdped());}
			}
			if(this.getPrcvda().length()<8){
				while(this.getPrcvda().length()<8){this.setPrcvda(" "+this.getPrcvda());}
			} 
			// Short pauses separate the SendString calls.
			Thread.sleep(10);
			mmOutputStream.getMobilePrinter().SendString( produto + this.getNomuni() + this.getQtdped() + this.getPrcvda());
			Thread.sleep(10);
			
			if(!tmp.equals(""))
				mmOutputStream.getMobilePrinter().SendString(tmp);
			
			Thread.sleep(10);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
}
