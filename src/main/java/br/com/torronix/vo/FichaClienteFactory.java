/*
 * Turns the current row of a database cursor into a FichaClienteVO. Each column is read through
 * the index that colunas returns for its name. The client's references are then fetched from the
 * database by the record's NUMFIC and attached.
 */
package br.com.torronix.vo;

import android.database.Cursor;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;

public class FichaClienteFactory extends VOFactory {
	@Override
	public VO criaVO(Cursor c) {
		FichaClienteVO vo = new FichaClienteVO();

		// Columns are looked up by name, so the order of these reads need not match the column
		// order of the query.
		vo.NUMFIC = c.getLong(colunas.getColuna("NUMFIC"));
		vo.NOMCLI = c.getString(colunas.getColuna("NOMCLI"));
		vo.NOMFAN = c.getString(colunas.getColuna("NOMFAN"));
		vo.NUMCGC = c.getString(colunas.getColuna("NUMCGC"));
		vo.NUMIE0 = c.getString(colunas.getColuna("NUMIE0"));
		vo.CODATV = c.getLong(colunas.getColuna("CODATV"));
		vo.NUMFAX = c.getString(colunas.getColuna("NUMFAX"));
		vo.NOMCTT = c.getString(colunas.getColuna("NOMCTT"));
		vo.ENDCLI = c.getString(colunas.getColuna("ENDCLI"));
		vo.NOMBAICLI = c.getString(colunas.getColuna("NOMBAICLI"));
		vo.NOMLOCCLI = c.getString(colunas.getColuna("NOMLOCCLI"));
		vo.UF0LOCCLI = c.getString(colunas.getColuna("UF0LOCCLI"));
		vo.NUMTELCLI = c.getString(colunas.getColuna("NUMTELCLI"));
		vo.NUMCEPCLI = c.getString(colunas.getColuna("NUMCEPCLI"));
		vo.NUMCPFSOC001 = c.getString(colunas.getColuna("NUMCPFSOC001"));
		vo.NUMCPFSOC002 = c.getString(colunas.getColuna("NUMCPFSOC002"));
		vo.NOMSOC001 = c.getString(colunas.getColuna("NOMSOC001"));
		vo.NOMSOC002 = c.getString(colunas.getColuna("NOMSOC002"));
		vo.MSGRET = c.getString(colunas.getColuna("MSGRET"));
		vo.ENDNUM = c.getString(colunas.getColuna("ENDNUM"));
		vo.ENDCMP = c.getString(colunas.getColuna("ENDCMP"));
		vo.EMAILCLI = c.getString(colunas.getColuna("EMAILCLI"));
		vo.EMAILNFE = c.getString(colunas.getColuna("EMAILNFE"));
		vo.OBSCLI = c.getString(colunas.getColuna("OBSCLI"));
		vo.IDETIPATD = c.getString(colunas.getColuna("IDETIPATD"));
		vo.IDEDIAATD = c.getString(colunas.getColuna("IDEDIAATD"));
		vo.NUMCKO = c.getInt(colunas.getColuna("NUMCKO"));
		vo.NUMM02LOJ = c.getInt(colunas.getColuna("NUMM02LOJ"));
		vo.CODFXAFCN = c.getInt(colunas.getColuna("CODFXAFCN"));
		// A new DBAdapter is built for every row, from the application context held by
		// ATACContext.
		DBAdapter db = new DBAdapter(ATACContext.getInstance().getAppContext());
		// This must come after NUMFIC is read, since that value selects the references. The
		// returned table replaces the VO's own instead of merging into it.
		vo.atribuirReferencias(db.listarReferenciasCli(vo.NUMFIC));
		return vo;
	}
}
