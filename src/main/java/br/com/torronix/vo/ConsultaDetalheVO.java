/*
 * Detail row of a query result. The cursor constructor reads five columns by name, keying the row
 * on the _ID column.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ConsultaDetalheVO extends VO {

	public long NUMLAN;
	public String NOMLAN;
	public String VALLAN;
	public String OBSLAN;
	public long NUMFILHOS;

	public long getId() {
		return NUMLAN;
	}
	
	/**
	 * Leaves both numeric fields at 0 and the strings null.
	 */
	public ConsultaDetalheVO() {}
	public ConsultaDetalheVO(Cursor c) {
		super(c);
		// The _ID column becomes NUMLAN, which getId returns.
		NUMLAN = c.getLong(getColuna("_ID"));
		NOMLAN = c.getString(getColuna("NOMLAN"));
		VALLAN = c.getString(getColuna("VALLAN"));
		OBSLAN = c.getString(getColuna("OBSLAN"));
		NUMFILHOS = c.getLong(getColuna("NUMFILHOS"));
	}


}
