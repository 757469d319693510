/*
 * Holds one message row read from an Android Cursor; the date is turned into day/month/year text
 * on load and the subject can be cut short for display.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class MensagemVO extends VO{	
	public long NUMMSG;
	public String DATMSG;
	public String OBSMSG;
	public String IDELID;
	public String NOMASS;
	public String NOMRMT;
	public String IDEEXC;
	public String IDETIPMSG;
	
	public String teste;
	
	public MensagemVO(){
		super();
	}
	
	public MensagemVO(Cursor cursor){
		super(cursor);
		NUMMSG = cursor.getLong(getColuna("_ID"));
		char[] data = cursor.getString(getColuna("DATMSG")).toCharArray();
		// Reads characters 8-9, 5-6 and 0-3, so text laid out as yyyy-MM-dd becomes dd/MM/yyyy; a
		// value shorter than ten characters throws ArrayIndexOutOfBoundsException.
		DATMSG = ""+ data[8]+data[9]+"/"+data[5]+data[6]+"/"+data[0]+data[1]+data[2]+data[3];
		OBSMSG = cursor.getString(getColuna("OBSMSG"));
		IDELID = cursor.getString(getColuna("IDELID"));
		NOMASS = cursor.getString(getColuna("NOMASS"));
		NOMRMT = cursor.getString(getColuna("NOMRMT"));
		IDEEXC = cursor.getString(getColuna("IDEEXC"));
		IDETIPMSG = cursor.getString(getColuna("IDETIPMSG"));
		
		teste = String.valueOf(NUMMSG);
	}
	
	
	@Override
	public long getId() {
		
		return NUMMSG;
	}
	
	public String char35(){
		if(NOMASS.length()> 35){
			// subSequence(0,34) keeps indexes 0 to 33, so a 40-character subject comes back as 34
			// characters.
			return NOMASS.subSequence(0,34).toString();
			
		}else{
			return NOMASS;
		}
			
	}
	
	
}
