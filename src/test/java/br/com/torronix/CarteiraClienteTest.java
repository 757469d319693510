/*
 * Each test starts its own server and opens the app already signed in. The portfolio is then
 * reached through the floating button, the order manager and the portfolio screen. Rows are picked
 * by position in lists laid out by Aparelho.linha, and clients are identified by item id. Sends go
 * through Transmissão de dados and are checked in the server's database with valorNoServidor.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.abre;
import static br.com.torronix.Aparelho.linha;
import static br.com.torronix.Aparelho.proxima;
import static br.com.torronix.Aparelho.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/**
 * The client portfolio (filters, agenda, client dialog, contacts), non-sale visits and the survey
 * before an order. Its static helpers serve FichaClienteTest and ListaPublicaTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class CarteiraClienteTest {

	Servidor servidor;
	MainMenuActivity menu;

	@Before
	public void inicia() throws Exception {
		servidor = Aparelho.iniciaServidor();
		menu = Aparelho.abreApp(servidor).get();
	}

	@After
	public void para() {
		servidor.para();
	}

	/** Context-menu item `id` chosen on row `pos` of a list. */
	static MenuItem item(int id, ListView l, int pos) {
		// The row view, its position and its adapter id make up the info that the activity's
		// context-menu handler reads.
		return Aparelho.itemDeMenu(id, linha(l, pos), pos, l.getAdapter().getItemId(pos));
	}

	/** Tap on row `pos` of a list. */
	static void toca(ListView l, int pos) {
		// Goes through performItemClick, so the list's item click listener runs just as it does on
		// a tap.
		l.performItemClick(linha(l, pos), pos, l.getItemIdAtPosition(pos));
	}

	/** Long press on row `pos` of the portfolio: the client dialog. */
	static AlertDialog detalhe(ListView l, int pos) {
		// The long-click listener is called directly, and the dialog it opens is then the latest
		// one.
		l.getOnItemLongClickListener().onItemLongClick(l, linha(l, pos), pos, l.getItemIdAtPosition(pos));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	CarteiraClienteActivity carteira() throws Exception {
		// The button opens the order manager, which in turn opens the portfolio. proxima waits for
		// each start and abre shows it.
		menu.findViewById(R.id.fab).performClick();
		return abre(CarteiraClienteActivity.class, proxima(abre(GerenciadorPedidosActivity.class, proxima(menu))));
	}

	static String clientes(ListView l) {
		StringBuilder s = new StringBuilder();
		// Builds the item ids separated by spaces in list order, for example "1 3".
		for (int i = 0; i < l.getCount(); i++) s.append(l.getItemIdAtPosition(i)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void carteiraFiltraPorTextoListaEAgenda() throws Exception {
		// The agenda is switched on in Parâmetros before the portfolio opens, so the day filter
		// takes part in the listing.
		ConfiguracaoParametroActivity par = Aparelho.abreConfiguracao("Parametros");
		((Switch) par.findViewById(R.id.swtAgendaCliente)).setChecked(true);
		par.salvarConfiguracoes(null);
		CarteiraClienteActivity cart = carteira();
		ListView l = cart.findViewById(R.id.listClientes);
		Spinner tipo = cart.findViewById(R.id.cmbFiltroAtendimentoCliente), dia = cart.findViewById(R.id.cmbFiltroDiaAtendimentoCliente);
		assertEquals("1", clientes(l)); // semanal, segunda
		tipo.setSelection(1);
		dia.setSelection(2);
		// Spinner selections reach their listeners only after the looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals("3", clientes(l)); // quinzenal, quarta
		tipo.setSelection(3);
		ShadowLooper.idleMainLooper();
		// Type selection 3 lists four clients.
		assertEquals(4, l.getCount());
		ImageView situacao = linha(l, 0).findViewById(R.id.img_linha_carteira_cliente_inc); // 4 - BAR DO ZE
		assertEquals(R.drawable.bloqueado, shadowOf(situacao.getDrawable()).getCreatedFromResId());
		// A bare RoboMenuItem has id 0, the item this screen handles as the legend.
		cart.onOptionsItemSelected(new RoboMenuItem()); // "Legenda"
		assertEquals("LEGENDA", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		((EditText) cart.findViewById(R.id.edtConteudoFiltroCliente)).setText("MER");
		cart.filtrarCarteiraCliente(null); // "Buscar"
		assertEquals("2", clientes(l));
		((EditText) cart.findViewById(R.id.edtConteudoFiltroCliente)).setText("");
		((Spinner) cart.findViewById(R.id.cmbFiltroLista)).setSelection(1); // ROTA DE SEGUNDA
		ShadowLooper.idleMainLooper();
		assertEquals(2, l.getCount());
	}

	@Test
	public void detalheDoClienteLigaMostraMapaEContatos() throws Exception {
		CarteiraClienteActivity cart = carteira();
		ListView l = cart.findViewById(R.id.listClientes);
		// The positions used below depend on the order of the server's data; here position 3 is
		// client 1.
		AlertDialog d = detalhe(l, 3); // 1 - SUPERMERCADO
		d.findViewById(R.id.img_cliente_detalhe_telefone).performClick();
		// Each start is consumed when it is read, so every check sees the one made by the last
		// click.
		assertEquals("tel:(31) 5550-1001", shadowOf(cart).getNextStartedActivity().getDataString());
		d.findViewById(R.id.img_cliente_detalhe_maps).performClick();
		assertTrue(shadowOf(cart).getNextStartedActivity().getDataString().endsWith("q=AV AFONSO PENA 1200 - CENTRO - BELO HORIZONTE"));
		d.findViewById(R.id.btnContatoCli).performClick();
		ContatoCliActivity contatos = abre(ContatoCliActivity.class, proxima(cart));
		ListView lc = contatos.findViewById(R.id.listContatoCli);
		linha(lc, 1).findViewById(R.id.linha_contatocli_btn_telefone).performClick();
		assertEquals("tel:(31) 5550-1012", shadowOf(contatos).getNextStartedActivity().getDataString());
		// The shadow's performItemClick opens the details of the contact at position 1.
		shadowOf(lc).performItemClick(1);
		ContatoCliDetalhesActivity contato = abre(ContatoCliDetalhesActivity.class, proxima(contatos));
		assertEquals("financeiro@boavista.example", ((TextView) contato.findViewById(R.id.email)).getText().toString());
		// The first dialog is closed before the next long press, so the latest dialog is then the
		// new one.
		Aparelho.clica(d, AlertDialog.BUTTON_POSITIVE);
		detalhe(l, 2).findViewById(R.id.btnContatoCli).performClick(); // 3 - PADARIA, no contacts
		assertEquals("Não há contatos para este cliente.", toast());
	}

	@Test
	public void naoVendaComGpsEnviadaNaoPodeSerExcluida() throws Exception {
		CarteiraClienteActivity cart = carteira();
		ListView l = cart.findViewById(R.id.listClientes);
		detalhe(l, 3).findViewById(R.id.btn_cliente_detalhe_nao_venda).performClick();
		NaoVendaCliActivity nv = abre(NaoVendaCliActivity.class, proxima(cart));
		nv.findViewById(R.id.btn_naovenda_incluir).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.spn_dialog_naovenda_obs)).setText("gerente ausente");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Lançamento salvo com sucesso", toast());
		// Sets IDEUTLOBRGPSPLM to 'S' and reloads it into ATACContext. From here on, an entry is
		// listed only once a position has arrived.
		Aparelho.alteraParamAtu("update PARAMATU set IDEUTLOBRGPSPLM = 'S'");
		Thread.sleep(1000); // the entry number counts seconds
		nv.findViewById(R.id.btn_naovenda_incluir).performClick();
		ShadowLooper.idleMainLooper();
		d = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) d.findViewById(R.id.spn_dialog_naovenda_motivo)).setSelection(2);
		Aparelho.clica(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, ((ListView) nv.findViewById(R.id.lst_naovenda)).getCount()); // waits for the position
		Location local = new Location(LocationManager.GPS_PROVIDER);
		local.setLatitude(-19.9191);
		local.setLongitude(-43.9386);
		// The simulated fix ends the wait for a position, and its latitude is what reaches the
		// server.
		shadowOf(nv.getSystemService(LocationManager.class)).simulateLocation(local);
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((ListView) nv.findViewById(R.id.lst_naovenda)).getCount());
		// chkEnviarDados sends the pending entries. Waiting for the report keeps the database
		// reads below from running during the send.
		Aparelho.transmite(R.id.chkEnviarDados);
		Aparelho.relatorioTransmissao(); // the send ends before the screens read the database again
		// Every entry got OK back in MSGRET.
		assertEquals("0", Aparelho.valor("select count(*) from LANNAOVENDA where MSGRET <> 'OK'"));
		// Entries are joined in NUMLANPLM order, and ifnull turns a missing latitude into an empty
		// part.
		assertEquals("1/gerente ausente/,3//-19.9191", Aparelho.valorNoServidor(servidor,
				"select group_concat(CODMOTNAOVDA || '/' || OBS || '/' || ifnull(VALLAT, '')) from (select * from NAOVENDARCB where CODCLI = 1 order by NUMLANPLM)"));
		// Reopened with no intent, so the list is read again from the database after the send.
		nv = abre(NaoVendaCliActivity.class, null);
		// Context-menu item 0 is chosen on the first row; that entry was already sent, so deleting
		// it is refused.
		nv.onContextItemSelected(item(0, nv.findViewById(R.id.lst_naovenda), 0));
		assertEquals("Exclusão não permitida em lançamentos enviados!", toast());
	}

	@Test
	public void pesquisaAntesDoPedidoEEnviadaNaTransmissao() throws Exception {
		CarteiraClienteActivity cart = carteira();
		// A tap, not a long press, so this client goes to the survey before the order.
		toca(cart.findViewById(R.id.listClientes), 1); // 2 - MERCEARIA
		PesquisaActivity pq = abre(PesquisaActivity.class, proxima(cart));
		pq.findViewById(R.id.btnProximaPergunta).performClick();
		// This warning is a plain toast, so the shadow's recorded text is read directly.
		assertEquals("Selecione uma resposta!", ShadowToast.getTextOfLatestToast());
		shadowOf((ListView) pq.findViewById(R.id.listResposta)).performItemClick(1);
		pq.findViewById(R.id.btnProximaPergunta).performClick();
		pq.onBackPressed(); // leaving drops the answers given
		// Leaving the survey left no rows in PESQUISAPALMR.
		assertEquals("0", Aparelho.valor("select count(*) from PESQUISAPALMR"));
		// Going back from the survey starts the portfolio anew.
		cart = abre(CarteiraClienteActivity.class, proxima(pq));
		toca(cart.findViewById(R.id.listClientes), 1);
		pq = abre(PesquisaActivity.class, proxima(cart));
		// Answers are given at positions 1 then 0, one per question. After the last one, the order
		// screen starts.
		for (int resposta : new int[]{1, 0}) {
			shadowOf((ListView) pq.findViewById(R.id.listResposta)).performItemClick(resposta);
			pq.findViewById(R.id.btnProximaPergunta).performClick();
		}
		assertEquals(PedidoActivity.class.getName(), proxima(pq).getComponent().getClassName());
		Aparelho.transmite(R.id.chkEnviarDados);
		// Waits up to 60 s until the smallest PQSENV is S, that is, until no row holds a value
		// that sorts below S.
		Aparelho.espera(() -> "S".equals(Aparelho.valor("select min(PQSENV) from PESQUISAPALMR")), 60);
		// The positions chosen above reach the server as option codes, and ordering by CODPGT
		// fixes the order of the concatenation.
		assertEquals("1/B,2/N", Aparelho.valorNoServidor(servidor, "select group_concat(CODPGT || '/' || CODOPC) from (select * from PESQUISARCB where CODCLI = 2 order by CODPGT)"));
	}
}
