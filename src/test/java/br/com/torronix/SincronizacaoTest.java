/*
 * Robolectric tests of the data-transmission screen against a server started per test and stopped
 * in finally. A load imports the server's tables into the phone's database, and a failed table or
 * a device check leaves the existing data, while an rca of 200 empties it. The send uploads
 * orders, quotations, no-sale entries, client forms, references, survey answers and photos and
 * writes each return back. Photos download only over Wi-Fi. sincroniza runs Aparelho.transmite
 * with one checked option and returns the closing report; the tests check that report, the phone's
 * tables via valor, and the server's database and FTP folder.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.diretorioLocal;
import static br.com.torronix.Aparelho.executa;
import static br.com.torronix.Aparelho.valor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import servidor.Servidor;

/** Transmissão de dados: data load, send with its returns, photo download. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacaoTest {

	/** SincronizarActivity with one option checked, "Sincronizar", and its closing report. */
	static String sincroniza(int opcao) throws Exception {
		Aparelho.transmite(opcao);
		return Aparelho.relatorioTransmissao();
	}

	@Test
	public void cargaImportaAsTabelasEMostraAUltimaAtualizacao() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			String relatorio = Aparelho.carrega(servidor);
			// Checks the counts in the report and a trailing dd/MM/yyyy HH:mm:ss timestamp; (?s)
			// lets ".*" span the report's lines.
			assertTrue(relatorio, relatorio.contains("Carga gerada: 4 clientes, 12 produtos"));
			assertTrue(relatorio, relatorio.matches("(?s).*Atualizado em: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
			assertEquals("4 12 2 1", valor("select (select count(*) from CLIENTE)||' '||(select count(*) from PRODUTO)"
					+ "||' '||(select count(*) from MODALIDADEENTREGA)||' '||(select count(*) from MENSAGEM)"));
			SincronizarActivity s = Robolectric.buildActivity(SincronizarActivity.class).setup().get();
			assertTrue(((TextView) s.findViewById(R.id.lblAtualizarDadosNovo)).getText().toString().startsWith(s.getString(R.string.strUltimaAtualizacao)));

			// a table that fails to copy (a margin without its percent) leaves every table as it was
			Aparelho.executaNoServidor(servidor, "update CLIENTE set NOMCLI = 'NOME NOVO' where CODCLI = 1");
			// Replaces FAIXAMARGEMVDA with a copy that has an extra row with a null second column,
			// so importing that table fails.
			Aparelho.executaNoServidor(servidor, "alter table FAIXAMARGEMVDA rename to FAIXA");
			Aparelho.executaNoServidor(servidor, "create table FAIXAMARGEMVDA as select * from FAIXA union all select 1, null, 'A'");
			relatorio = Aparelho.carregaDados();
			assertTrue(relatorio, relatorio.contains("Erro ao importar o banco de dados.\nImportando FAIXAMARGEMVDA"));
			// The name from the first load, not NOME NOVO, shows that CLIENTE was not replaced
			// either.
			assertEquals("SUPERMERCADO BOA VISTA LTDA", valor("select NOMCLI from CLIENTE where CODCLI = 1"));
		} finally {
			servidor.para();
		}
	}

	@Test
	public void outroAparelhoNaoAbreACargaEVendedorInativoApagaABase() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.carrega(servidor);
			Application app = RuntimeEnvironment.getApplication();
			// With a different ANDROID_ID the load is refused and the 12 products from the first
			// load stay.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000111122223333");
			String relatorio = Aparelho.carregaDados();
			assertTrue(relatorio, relatorio.contains("solicitar a verficação do IMEI do APARELHO, no cadastro de vendedor aba PALM"));
			assertEquals("12", valor("select count(*) from PRODUTO"));

			// With the first device id back and the rca preference set to 200, the load's report
			// contains [COD547] and these four tables end empty, while integridade still returns
			// app_atualizado.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "7e2a4c6b8d0f1357");
			Aparelho.preferencias().edit().putString("rca", "200").commit();
			assertTrue(Aparelho.carregaDados().contains("[COD547]"));
			assertEquals("0 0 0 0", valor("select (select count(*) from CLIENTE)||' '||(select count(*) from PRODUTO)"
					+ "||' '||(select count(*) from LIVRO)||' '||(select count(*) from MODALIDADEENTREGA)"));
			assertEquals(app.getString(R.string.app_atualizado), new DBAdapter(app).integridade());
		} finally {
			servidor.para();
		}
	}

	@Test
	public void tabelaBaixadaSemColunaLocalImportaAsOutras() throws Exception {
		Aparelho.novoProcesso();
		// The context gets an empty ParamAtuVO before the activity is built, since no load ran in
		// this test.
		ATACContext.getInstance().setParameAtu(new br.com.torronix.vo.ParamAtuVO());
		SincronizarActivity s = Robolectric.buildActivity(SincronizarActivity.class).setup().get();
		SQLiteDatabase db = DBHelper.getInstance(s).getWritableDatabase();
		// A temporary file is attached as tempdb and holds the downloaded PRAZOPAG, which lacks
		// the local PERVRB column.
		db.execSQL("attach database ? as tempdb", new Object[]{File.createTempFile("carga", ".db").getPath()});
		db.execSQL("create table tempdb.PRAZOPAG (CODPRZPAG, NOMPRZPAG, NUMDIAPRZMED)");
		db.execSQL("insert into tempdb.PRAZOPAG values (2, '28 DIAS', 28)");
		s.importaTabela2(db, "PRAZOPAG");
		// The two shared columns are copied and PERVRB, which is missing from the download, ends
		// as 0.
		assertEquals("2 28 DIAS 0", valor("select CODPRZPAG||' '||NOMPRZPAG||' '||PERVRB from PRAZOPAG"));
	}

	@Test
	public void envioLevaPedidosFichaCotacaoNaoVendaPesquisaEFotos() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.carrega(servidor);
			// Templates filled through executa's bound parameters: order 111 is for client 1 with
			// one item of 3 × 1.45 = 4.35.
			String pedido = "insert into PEDVENDAC (NUMPEDPLM, CODCLI, CODPRZPAG, CODCOB, IDEOPE, CODNATCFO, VALPED, VALLIV, VALPEDTOT,"
					+ " CODSTA, CODEMP, IDEPEDNEG, CODMDLETG, IDEEPC, CODLIV, OBSPED, NUMPEDCMP, DATPED) values (?, ?, 1, 'DIN', 1, 1, ?, ?, ?,"
					+ " 'P', 1, 'N', 1, 'NF', 1, '', '', date('now'))";
			String item = "insert into PEDVENDAI (NUMPEDPLM, CODPRD, CODEMB, NUMSEQ, NOMPRD, NOMEMB, QTDPED, VALVDA, VALLIV, CODLIV)"
					+ " values (?, ?, 1, 1, 'PRODUTO', 'UN', ?, ?, ?, 1)";
			executa(pedido, 111, 1, 4.35, 4.35, 4.35);
			executa(item, 111, 1001, 3, 1.45, 1.45);
			executa(pedido, 112, 4, 10, 10, 10); // client 4 is blocked at the server
			executa(item, 112, 1002, 5, 2, 2);
			executa("insert into COTACAO values ('501', 1001, 1, 'C1', 'ATACADO', date('now'), 0.29, 1, '', 1, '')");
			executa("insert into LANNAOVENDA (NUMLANPLM, DATLAN, CODCLI, CODMOTNAOVDA, OBS, MSGRET) values ('601', date('now'), 1, 2, '', '')");
			executa("insert into FICHACLIENTE (NOMCLI, NOMFAN, NUMCGC, NUMIE0, CODATV, ENDCLI, NOMBAICLI, NOMLOCCLI, UF0LOCCLI, NUMTELCLI,"
					+ " NUMCEPCLI, MSGRET, EMAILNFE) values ('NOVO', 'NOVO', '11.444.777/0001-61', 'ISENTO', 1, 'RUA A', 'CENTRO', 'BH', 'MG',"
					+ " '3155550000', '30100000', '', '')");
			executa("insert into REFERENCIACLI values (1, 1, 'REF', 'CTT', 0.29, '', '')");
			executa("insert into PESQUISAPALMR values (1, 1, 'A', '11', 1, 123, 'N', '')"); // a survey of one answer is sent too
			// Local photo files for order 111 and quotation 501, which the send must upload.
			for (String foto : new String[]{"pedvenda/111/1.jpg", "cotacao/501.jpg"}) {
				new File(diretorioLocal() + foto).getParentFile().mkdirs();
				Files.write(new File(diretorioLocal() + foto).toPath(), new byte[]{1, 2, 3});
			}

			String relatorio = sincroniza(R.id.chkEnviarDados);
			for (String retorno : new String[]{"Retorno : Ficha recebida", "Retorno : Cotacao recebida.", "Nao venda registrada."})
				assertTrue(relatorio, relatorio.contains(retorno));
			// Order 111 changes to status E, while order 112 keeps P and gets the server's refusal
			// message.
			assertEquals("111E 112P", valor("select group_concat(NUMPEDPLM||CODSTA, ' ') from PEDVENDAC"));
			assertEquals("Cliente 4 bloqueado: pedido nao aceito.", valor("select MSGRET from PEDVENDAMSG where NUMPEDPLM = 112"));
			assertEquals("OK OK OK S", valor("select (select MSGRET from COTACAO)||' '||(select MSGRET from LANNAOVENDA)"
					+ "||' '||(select MSGRET from FICHACLIENTE)||' '||(select group_concat(PQSENV, '') from PESQUISAPALMR)"));
			// The server's received tables show the values sent: the order total, the quotation
			// price, the reference's credit limit and one survey row.
			try (Connection c = Aparelho.bancoDoServidor(servidor);
				 ResultSet r = c.createStatement().executeQuery("select (select VALPEDTOT from PEDIDOC where NUMPEDPLM = 111),"
						 + " (select VALPRC from COTACAORCB), (select VALLIMCRE from REFERENCIARCB), (select count(*) from PESQUISARCB)")) {
				r.next();
				assertArrayEquals(new double[]{4.35, 0.29, 0.29, 1}, new double[]{r.getDouble(1), r.getDouble(2), r.getDouble(3), r.getDouble(4)}, 0);
			}
			// The order photo lands below loja/pedvenda/123/ and the quotation photo below
			// loja/cotacao/.
			assertTrue(new File(servidor.raizFtp(), "loja/pedvenda/123/111/1.jpg").exists());
			assertTrue(new File(servidor.raizFtp(), "loja/cotacao/501.jpg").exists());

			// The send starts RetornoNovoActivity; it is built from the application's next started
			// intent and lists two returns.
			RetornoNovoActivity retorno = Robolectric.buildActivity(RetornoNovoActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			assertEquals(2, ((android.widget.ListView) retorno.findViewById(R.id.listRetorno)).getAdapter().getCount());
		} finally {
			servidor.para();
		}
	}

	@Test
	public void fotosDosProdutosSoPorWifi() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.carrega(servidor);
			// The server has photos for 1001, 2001 and 9999 and a 1002.png.DEL file; the phone
			// already holds 1002.PNG.
			File fotos = new File(servidor.raizFtp(), "loja/pictures");
			for (String nome : new String[]{"1001.png", "2001.png", "9999.png", "1002.png.DEL"})
				Files.write(new File(fotos, nome).toPath(), new byte[]{1, 2, 3});
			new File(diretorioLocal()).mkdirs();
			Files.write(new File(diretorioLocal(), "1002.PNG").toPath(), new byte[]{1});

			// Without a Wi-Fi network the download is refused.
			assertTrue(sincroniza(R.id.chkBaixarFotos).contains("uma conexão Wi-fi"));
			ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			assertTrue(sincroniza(R.id.chkBaixarFotos).contains("Fotos baixadas com sucesso!"));
			String[] locais = new File(diretorioLocal()).list((d, n) -> n.endsWith(".PNG"));
			Arrays.sort(locais);
			// After the download only 1001.PNG and 2001.PNG are on the phone, with uppercase
			// names: 1002.PNG is gone and 9999 is not kept.
			assertArrayEquals(new String[]{"1001.PNG", "2001.PNG"}, locais);
		} finally {
			servidor.para();
		}
	}
}
