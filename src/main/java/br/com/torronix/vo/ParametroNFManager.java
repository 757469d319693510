/*
 * Ties ParametroNF rows to VOManager: entries are built by ParametroNFFactory and ordered by
 * NOMPAM.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ParametroNFManager  extends VOManager {

    public ParametroNFManager(Cursor c) {
        super(c);
    }

    /**
     * Case-sensitive String order on NOMPAM. A null NOMPAM in entry1 throws NullPointerException.
     */
    public int compareVO(VO entry1, VO entry2) {
        return ((ParametroNFVO)entry1).NOMPAM.compareTo(((ParametroNFVO)entry2).NOMPAM);
    }

    public VOFactory criaFactory() {
        return new ParametroNFFactory();
    }

}
