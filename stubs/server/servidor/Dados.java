/*
 * Server stand-in (see README): the data it holds, one SQLite file (sqlite-jdbc) made from
 * stubs/server/seed.sql the first time the stand-in starts in its folder. Every service reads and
 * writes it through this class; values always go in as parameters.
 */
package servidor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Dados {

	private final Connection con;
	final File arquivo;

	Dados(File arquivo, File seed) throws Exception {
		this.arquivo = arquivo;
		boolean novo = !arquivo.exists();
		arquivo.getParentFile().mkdirs();
		// DriverManager hands out only drivers of the caller's class loader, and each Robolectric
		// sandbox has its own: loading the driver here registers this loader's copy.
		Class.forName("org.sqlite.JDBC");
		con = DriverManager.getConnection("jdbc:sqlite:" + arquivo.getAbsolutePath());
		if (novo) {
			try (Statement s = con.createStatement()) {
				s.executeUpdate(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				con.close();
				arquivo.delete();
				throw e;
			}
		}
	}

	/** Every row of the query, columns by their upper-case label. */
	synchronized List<Map<String, Object>> lista(String sql, Object... parametros) throws Exception {
		try (PreparedStatement ps = prepara(sql, parametros); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, Object>> linhas = new ArrayList<>();
			while (rs.next()) {
				Map<String, Object> linha = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					linha.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				linhas.add(linha);
			}
			return linhas;
		}
	}

	/** The first row, or null. */
	Map<String, Object> linha(String sql, Object... parametros) throws Exception {
		List<Map<String, Object>> l = lista(sql, parametros);
		return l.isEmpty() ? null : l.get(0);
	}

	synchronized int executa(String sql, Object... parametros) throws Exception {
		try (PreparedStatement ps = prepara(sql, parametros)) {
			return ps.executeUpdate();
		}
	}

	/** Inserts and returns the new ROWID (the INTEGER PRIMARY KEY where there is one). */
	synchronized long insere(String sql, Object... parametros) throws Exception {
		executa(sql, parametros);
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery("select last_insert_rowid()")) {
			rs.next();
			return rs.getLong(1);
		}
	}

	interface Trabalho<T> {
		T executa() throws Exception;
	}

	/** Runs the work as one transaction, alone on the connection. */
	synchronized <T> T transacao(Trabalho<T> trabalho) throws Exception {
		con.setAutoCommit(false);
		try {
			T t = trabalho.executa();
			con.commit();
			return t;
		} catch (Exception e) {
			con.rollback();
			throw e;
		} finally {
			con.setAutoCommit(true);
		}
	}

	private PreparedStatement prepara(String sql, Object... parametros) throws Exception {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			ps.setObject(i + 1, parametros[i]);
		}
		return ps;
	}

	synchronized void close() throws Exception {
		con.close();
	}

	static String texto(Object o) {
		return o == null ? "" : o.toString();
	}

	static double numero(Object o) {
		return o == null ? 0 : ((Number) o).doubleValue();
	}

	static long inteiro(Object o) {
		return o == null ? 0 : ((Number) o).longValue();
	}
}
