/*
 * Holds one CODPAM/NOMPAM pair, filled either by the cursor constructor or field by field, and
 * shows NOMPAM as its text.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ParametroNFVO extends VO {
	
    public String CODPAM;
    public String NOMPAM;

    /**
     * Appends the decimal value of each byte of CODPAM and parses the result, so bytes 65 and 66
     * give "6566", which gives 6566. An empty CODPAM or a long code makes parseLong throw
     * NumberFormatException.
     */
    @Override
    public long getId() {
        byte[] arr = CODPAM.getBytes();
        String tmp = "";
        for (int i = 0; i < arr.length; i++) {
            tmp += (int)arr[i];
        }
        return Long.parseLong(tmp);
    }

    public ParametroNFVO() {
	}

	public ParametroNFVO(Cursor c) {
        super(c);
        this.CODPAM = c.getString(getColuna("CODPAM"));
        this.NOMPAM = c.getString(getColuna("NOMPAM"));
   
    }

    public String toString() {
        return NOMPAM;
    }

}
