/*
 * Builds a ParametroNFVO from the cursor's current row, copying CODPAM and NOMPAM through the
 * inherited colunas lookup.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ParametroNFFactory extends VOFactory {

    public VO criaVO(Cursor c) {
        ParametroNFVO vo = new ParametroNFVO();
        vo.CODPAM = c.getString(colunas.getColuna("CODPAM"));
        vo.NOMPAM = c.getString(colunas.getColuna("NOMPAM"));
        return vo;
    }

}
