/*
 * Covers client records from creation to deletion against a local server. The fichas helper starts
 * the server, routes HTTP through it with proxy properties and opens the records manager from home
 * card 1; para undoes both after each test. nova, preenche and texto create and fill a record, and
 * dialogo waits for a showing dialog meeting a condition, since the lookups answer in the
 * background. The tests go through the CNPJ, SEFAZ and CEP lookups, references and sending; then
 * viewing, editing and deleting, the save checks, and the photo screen with its upload.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.abre;
import static br.com.torronix.Aparelho.proxima;
import static br.com.torronix.Aparelho.toast;
import static br.com.torronix.CarteiraClienteTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import servidor.Servidor;

/**
 * Client records (fichas): a new one with the back-office and SEFAZ lookups, the CEP lookup and
 * references, sent by sync; view, edit, delete; the save rules; the photos.
 */
@RunWith(RobolectricTestRunner.class)
public class FichaClienteTest {

	/**
	 * Set only in fichas, so every test calls fichas before para stops it.
	 */
	Servidor servidor;

	/** The stand-in, the app loaded and signed in, the CEP service's fixed URL led to the stand-in. */
	GerenciadorFichasClienteActivity fichas() throws Exception {
		servidor = Aparelho.iniciaServidor();
		// The HTTP proxy system properties send the app's plain HTTP through the local server's
		// http port; para clears them so later tests connect normally.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + servidor.porta("http"));
		MainMenuActivity menu = Aparelho.abreApp(servidor).get();
		Aparelho.tocaCartao(menu, 1);
		// proxima returns the intent that card 1 started, and abre builds the manager with it.
		return abre(GerenciadorFichasClienteActivity.class, proxima(menu));
	}

	@After
	public void para() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		servidor.para();
	}

	static FichaClienteActivity nova(GerenciadorFichasClienteActivity ger) throws Exception {
		// The click handler is called directly with a null view; the record screen it starts is
		// built from that intent.
		ger.novaFicha(null);
		return abre(FichaClienteActivity.class, proxima(ger));
	}

	static void texto(Activity a, int id, String t) {
		((EditText) a.findViewById(id)).setText(t);
	}

	/** Every mandatory field, valid. */
	static void preenche(FichaClienteActivity f) {
		// These values pass every save check exercised by the third test: CNPJ check digits ending
		// 31, a filled state registration, a complete NFe e-mail and activity position 2.
		texto(f, R.id.edt_ficha_cliente_nova_cnpj, "90.123.456/0001-31");
		texto(f, R.id.edt_ficha_cliente_nova_razao_social, "COMERCIAL NOVA ERA LTDA");
		texto(f, R.id.edt_ficha_cliente_nova_incricao_estadual, "0629012340031");
		texto(f, R.id.edt_ficha_cliente_nova_contato, "ANA");
		texto(f, R.id.edt_ficha_cliente_nova_cep, "30120060");
		texto(f, R.id.edt_ficha_cliente_nova_endereco, "RUA DOS CARIJOS");
		texto(f, R.id.edt_ficha_cliente_nova_numero, "250");
		texto(f, R.id.edt_ficha_cliente_nova_bairro, "CENTRO");
		texto(f, R.id.edt_ficha_cliente_nova_cidade, "BELO HORIZONTE");
		texto(f, R.id.edt_ficha_cliente_nova_telefone, "(31) 5550-2000");
		texto(f, R.id.edt_ficha_cliente_nova_email_nfe, "nfe@novaera.example");
		((Spinner) f.findViewById(R.id.spn_ficha_cliente_nova_atividade)).setSelection(2);
	}

	/**
	 * Polls with a limit of 15 for a showing dialog that also meets c, then returns it. c lets
	 * callers wait for a new dialog rather than one already open.
	 */
	static AlertDialog dialogo(Aparelho.Condicao c) throws Exception {
		Aparelho.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing() && c.ok(), 15);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String mensagem(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void novaFichaComConsultasEReferenciasEnviada() throws Exception {
		FichaClienteActivity f = nova(fichas());
		View consultar = f.findViewById(R.id.btn_ficha_cliente_nova_consulta_sefaz);
		// The first lookup uses a CNPJ the back-office already knows, answered by a dialog ending
		// in that client's code.
		texto(f, R.id.edt_ficha_cliente_nova_cnpj, "23.456.789/0001-95");
		consultar.performClick();
		assertTrue(mensagem(dialogo(() -> true)).endsWith("Código do cliente: 1"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		texto(f, R.id.edt_ficha_cliente_nova_cnpj, "90.123.456/0001-31");
		consultar.performClick();
		// For an unknown CNPJ the SEFAZ dialog opens; the wait lasts until its state spinner holds
		// four entries.
		AlertDialog sefaz = dialogo(() -> ((Spinner) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.spn_pesquisa_cons_cad_estado)).getCount() == 4);
		Spinner uf = sefaz.findViewById(R.id.spn_pesquisa_cons_cad_estado);
		assertEquals(1, uf.getSelectedItemPosition()); // MG
		uf.setSelection(3); // SP
		ShadowLooper.idleMainLooper();
		// Searching in SP brings a rejection dialog. Back on MG, the search shows the confirm
		// button, which copies the name and state registration into the form.
		sefaz.findViewById(R.id.btn_pesquisa_cons_cad_pesquisar).performClick();
		assertTrue(mensagem(dialogo(() -> ShadowAlertDialog.getLatestAlertDialog() != sefaz)).startsWith("Rejeicao"));
		uf.setSelection(1);
		ShadowLooper.idleMainLooper();
		sefaz.findViewById(R.id.btn_pesquisa_cons_cad_pesquisar).performClick();
		Aparelho.espera(() -> sefaz.findViewById(R.id.btn_pesquisa_cons_cad_confirmar).getVisibility() == View.VISIBLE, 15);
		sefaz.findViewById(R.id.btn_pesquisa_cons_cad_confirmar).performClick();
		assertEquals("COMERCIAL NOVA ERA LTDA", Aparelho.texto(f, R.id.edt_ficha_cliente_nova_razao_social));
		assertEquals("0629012340031", Aparelho.texto(f, R.id.edt_ficha_cliente_nova_incricao_estadual));
		// The address is cleared so the wait below sees the CEP lookup fill it.
		texto(f, R.id.edt_ficha_cliente_nova_endereco, "");
		f.findViewById(R.id.btn_ficha_cliente_nova_cep).performClick();
		Aparelho.espera(() -> "Rua dos Carijos".equals(Aparelho.texto(f, R.id.edt_ficha_cliente_nova_endereco)), 15);
		// The remaining mandatory fields are filled by hand with the same values preenche uses.
		texto(f, R.id.edt_ficha_cliente_nova_contato, "ANA");
		texto(f, R.id.edt_ficha_cliente_nova_telefone, "(31) 5550-2000");
		texto(f, R.id.edt_ficha_cliente_nova_email_nfe, "nfe@novaera.example");
		((Spinner) f.findViewById(R.id.spn_ficha_cliente_nova_atividade)).setSelection(2);
		f.findViewById(R.id.btn_ficha_cliente_nova_incluir_referencia).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog ref = ShadowAlertDialog.getLatestAlertDialog();
		// OK with no name keeps the reference dialog open and shows a toast; with a name and a
		// limit it closes.
		ref.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Nome da referência não informada", toast());
		((EditText) ref.findViewById(R.id.edt_dialog_referencia_cliente_nome)).setText("ATACADO X");
		((EditText) ref.findViewById(R.id.edt_dialog_referencia_cliente_limite_credito)).setText("1500.50");
		ref.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(ref.isShowing());
		f.findViewById(R.id.btn_ficha_cliente_nova_salvar).performClick();
		// A confirmation dialog follows the save; the sync then sends the record, and the wait
		// ends when MSGRET reads OK.
		assertEquals(f.getString(R.string.strFichaClienteSalva), mensagem(dialogo(() -> true)));
		Aparelho.transmite(R.id.chkEnviarDados);
		Aparelho.espera(() -> "OK".equals(Aparelho.valor("select MSGRET from FICHACLIENTE")), 60);
		// The server row joins the record and its reference. The limit 1500.50 comes back as
		// 1500.5, the CNPJ is stored without punctuation, and the address is the one from the CEP
		// lookup.
		assertEquals("COMERCIAL NOVA ERA LTDA/Rua dos Carijos/250/2/ATACADO X/1500.5", Aparelho.valorNoServidor(servidor,
				"select F.NOMCLI || '/' || F.ENDCLI || '/' || F.ENDNUM || '/' || F.CODATV || '/' || R.NOMREF || '/' || R.VALLIMCRE"
						+ " from FICHARCB F join REFERENCIARCB R on R.NUMFIC = F.NUMFIC where F.NUMCGC = '90123456000131'"));
	}

	@Test
	public void fichaVistaEditadaComLogEExcluida() throws Exception {
		GerenciadorFichasClienteActivity ger = fichas();
		FichaClienteActivity f = nova(ger);
		preenche(f);
		// Saved directly; the manager is then rebuilt with no intent so its list shows the new
		// record.
		f.salvaFicha(null);
		ger = abre(GerenciadorFichasClienteActivity.class, null);
		ListView lista = ger.findViewById(R.id.listaFichas);
		// A tap opens the record read-only, with its fields disabled and the save button
		// invisible.
		CarteiraClienteTest.toca(lista, 0);
		FichaClienteActivity vista = abre(FichaClienteActivity.class, proxima(ger));
		assertFalse(vista.findViewById(R.id.edt_ficha_cliente_nova_razao_social).isEnabled());
		assertEquals(View.INVISIBLE, vista.findViewById(R.id.btn_ficha_cliente_nova_salvar).getVisibility());
		// Context item 0 edits the record. Saving a trade name keeps the count at 1, so the row is
		// updated, not added.
		ger.onContextItemSelected(item(0, lista, 0));
		FichaClienteActivity edita = abre(FichaClienteActivity.class, proxima(ger));
		assertEquals("(31) 5550-2000", Aparelho.texto(edita, R.id.edt_ficha_cliente_nova_telefone));
		texto(edita, R.id.edt_ficha_cliente_nova_fantasia, "NOVA ERA");
		edita.salvaFicha(null);
		assertEquals("1/NOVA ERA", Aparelho.valor("select count(*) || '/' || NOMFAN from FICHACLIENTE"));
		Aparelho.transmite(R.id.chkEnviarDados);
		Aparelho.relatorioTransmissao(); // the send ends before the list reads the database again
		// Context item 2 shows the server's receipt with a protocol; item 1 deletes the record
		// after confirmation.
		ger.onContextItemSelected(item(2, lista, 0));
		assertTrue(mensagem(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Ficha recebida, protocolo"));
		ger.onContextItemSelected(item(1, lista, 0));
		Aparelho.clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", Aparelho.valor("select count(*) from FICHACLIENTE"));
	}

	@Test
	public void salvarRecusaDadosInvalidosEPerguntaPorCepDesconhecido() throws Exception {
		FichaClienteActivity f = nova(fichas());
		preenche(f);
		// Each save below breaks one rule while the rest stay valid: check digits ending 32, a CPF
		// with no state registration, an e-mail with no dotted domain, and activity position 0.
		texto(f, R.id.edt_ficha_cliente_nova_cnpj, "90.123.456/0001-32");
		f.salvaFicha(null);
		assertEquals(f.getString(R.string.strCNPJInvalido), toast());
		texto(f, R.id.edt_ficha_cliente_nova_cnpj, "529.982.247-25"); // a CPF
		texto(f, R.id.edt_ficha_cliente_nova_incricao_estadual, "");
		f.salvaFicha(null);
		assertEquals(f.getString(R.string.strIENInf), toast());
		texto(f, R.id.edt_ficha_cliente_nova_incricao_estadual, "0629012340031");
		texto(f, R.id.edt_ficha_cliente_nova_email_nfe, "nfe@novaera");
		f.salvaFicha(null);
		assertEquals(f.getString(R.string.strEmailNInfInv), toast());
		((Spinner) f.findViewById(R.id.spn_ficha_cliente_nova_atividade)).setSelection(0);
		f.salvaFicha(null);
		assertEquals(f.getString(R.string.strAtvNInf), toast());
		// None of the refused saves wrote a row.
		assertEquals("0", Aparelho.valor("select count(*) from FICHACLIENTE"));
		preenche(f);
		// A CEP the lookup does not know makes the save ask whether to continue, and answering Sim
		// saves anyway.
		texto(f, R.id.edt_ficha_cliente_nova_cep, "99999999");
		f.findViewById(R.id.btn_ficha_cliente_nova_salvar).performClick();
		AlertDialog d = dialogo(() -> true);
		assertTrue(mensagem(d).endsWith("Deseja continuar?"));
		Aparelho.clica(d, AlertDialog.BUTTON_POSITIVE); // "Sim"
		assertEquals("1", Aparelho.valor("select count(*) from FICHACLIENTE"));
	}

	@Test
	public void fotosDaFichaEnviadasAoRepositorioUnico() throws Exception {
		// The property is set only around fichas and cleared in finally even if startup fails, so
		// later tests start without it.
		System.setProperty("servidor.repositoriounico", "S");
		GerenciadorFichasClienteActivity ger;
		try {
			ger = fichas();
		} finally {
			System.clearProperty("servidor.repositoriounico");
		}
		FichaClienteActivity f = nova(ger);
		preenche(f);
		f.salvaFicha(null);
		ger = abre(GerenciadorFichasClienteActivity.class, null);
		ger.onContextItemSelected(item(3, ger.findViewById(R.id.listaFichas), 0)); // "Fotos", single repository only
		FichaClienteFotoActivity fotos = abre(FichaClienteFotoActivity.class, proxima(ger));
		fotos.findViewById(R.id.btnFotoPedido).performClick();
		// With no camera or gallery app registered, the button only shows a toast; the ResolveInfo
		// added for ACTION_IMAGE_CAPTURE then makes a camera available.
		assertEquals("Nenhum aplicativo de câmera ou galeria encontrado!", toast());
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera.exemplo";
		camera.activityInfo.name = "Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// Two photos are taken. Each chooser wraps a capture intent whose output ends in
		// fichaCliente/1/ and the photo's number; the test writes that file, then returns
		// RESULT_OK.
		for (int i = 1; i <= 2; i++) {
			fotos.findViewById(R.id.btnFotoPedido).performClick();
			Intent escolha = proxima(fotos);
			Intent captura = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("/fichaCliente/1/" + i + ".jpg"));
			try (FileOutputStream o = new FileOutputStream(new File(Aparelho.diretorioLocal(), "fichaCliente/1/" + i + ".jpg"))) { // what the camera app writes
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
			shadowOf(fotos).receiveResult(escolha, Activity.RESULT_OK, null);
		}
		LinearLayout painel = fotos.findViewById(R.id.pnlFotosPedido);
		// Multiplying the number of rows by the first row's size gives the photo count for either
		// layout.
		assertEquals(2, painel.getChildCount() * ((LinearLayout) painel.getChildAt(0)).getChildCount()); // one or two a row
		// The last child of the last row is picked, and its tag holds the file name, kept to check
		// the upload.
		View excluida = ((LinearLayout) painel.getChildAt(painel.getChildCount() - 1)).getChildAt(((LinearLayout) painel.getChildAt(0)).getChildCount() - 1);
		String nome = excluida.getTag().toString();
		excluida.performLongClick();
		// Item 0 of the context menu, selected after the long-press, removes the pressed photo,
		// leaving one.
		fotos.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(0)); // "Excluir foto"
		assertEquals(1, painel.getChildCount() * ((LinearLayout) painel.getChildAt(0)).getChildCount());
		Aparelho.transmite(R.id.chkEnviarDados);
		// Photos go under credito and the CNPJ digits on the FTP root. The wait ends when the kept
		// photo arrives, and the deleted one must be absent.
		File enviadas = new File(servidor.raizFtp(), "credito/90123456000131");
		Aparelho.espera(() -> new File(enviadas, nome.equals("1.jpg") ? "2.jpg" : "1.jpg").exists(), 60);
		assertFalse(new File(enviadas, nome).exists());
	}
}
