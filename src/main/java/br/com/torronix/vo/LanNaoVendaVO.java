/*
 * Records one no-sale entry for a client, with its reason, note, transmission reply and
 * coordinates, and formats it as text inside NVDA tags.
 */
package br.com.torronix.vo;

import br.com.torronix.Util;

import java.util.Date;

public class LanNaoVendaVO extends VO {
		public long NUMLANPLM;
		public String DATLAN;
		public int CODCLI;		
		public int CODMOTNAOVDA;
		public String NOMMOTNAOVDA;
		public String OBS;
		public String MSGRET;
		public Double VALLAT;
		public Double VALLON;
		
		private Date date;
		/**
		 * New entries get id -1 and today's date formatted by Util.dateFormatDB2. NOMMOTNAOVDA,
		 * VALLAT and VALLON stay null.
		 */
		public LanNaoVendaVO() {
			date = new Date();
			NUMLANPLM = -1;
			DATLAN = Util.dateFormatDB2.format(date.getTime());
			CODCLI  = 0;
			CODMOTNAOVDA  = 0;
			OBS = "";
			MSGRET = "";
		}
	
		@Override
		public long getId() {
			return NUMLANPLM;
		}
		public String toXML() {

			// DATLAN is converted from database form to display form. Coordinates print blank when
			// null or exactly zero, so VALLAT 0.0 gives an empty line. The reason name and MSGRET
			// are left out.
			String tmp = "<NVDA>\n"+NUMLANPLM+"\n"+Util.converteDataBancoPraView(DATLAN)+"\n"+CODCLI+"\n"+CODMOTNAOVDA+"\n"+OBS+"\n"+((VALLAT!=null && VALLAT != 0d)?VALLAT:"")+"\n"+((VALLON!=null && VALLON != 0d)?VALLON:"")+"\n</NVDA>\n";
			return tmp;
		}

}
