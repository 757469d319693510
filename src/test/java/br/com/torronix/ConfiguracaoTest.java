/*
 * Tests the configuration screens: Geral loads the remote configuration, Parametros saves
 * parameters and runs maintenance, backup and restore and app update, and Fotos picks the photo
 * folder. Parametros jobs run on their own thread. espera polls until the job's progress dialog
 * closes and a toast appears, or until any dialog or toast appears. iniciaComCarga clears the
 * dialogs and toasts left from startup so that espera does not stop early. Each test that starts a
 * server stops it in finally.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.abreConfiguracao;
import static br.com.torronix.Aparelho.clica;
import static br.com.torronix.Aparelho.executa;
import static br.com.torronix.Aparelho.mensagem;
import static br.com.torronix.Aparelho.preferencias;
import static br.com.torronix.Aparelho.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** Configurações: tabs Geral, Parametros (with maintenance and app update) and Fotos. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoTest {

	/** Waits for the end of a Parametros job run on its thread: its alert or its toast. */
	static void espera() throws Exception {
		// When the latest dialog is a ProgressDialog, the job is over only once it has closed and
		// a toast exists. Otherwise the first alert or toast ends the wait. Both cases share the
		// limit of 30.
		Aparelho.espera(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
				? !ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowToast.getTextOfLatestToast() != null
				: ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getTextOfLatestToast() != null, 30);
	}

	/** Aparelho.abreApp, leaving no dialog or toast of the start to be taken for a job's. */
	static void iniciaComCarga(Servidor servidor) throws Exception {
		Aparelho.abreApp(servidor);
		// Without these resets, a dialog or toast from startup would end the first wait at once.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
	}

	@Test
	public void geralGuardaRcaEnderecoECarregaAConfiguracao() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.prepara(servidor);
			ConfiguracaoGeralActivity geral = abreConfiguracao("Geral");
			EditText endereco = geral.findViewById(R.id.edtEnderecoConf);
			// Nothing listens on port 1, so loading fails with the generic configuration error.
			endereco.setText("http://localhost:1/cfg/configAndroid.cfg");
			geral.carregarConfiguracoes(null);
			assertEquals(geral.getString(R.string.strErroCarregandoConf), mensagem());
			File semUsuario = File.createTempFile("config", ".cfg");
			// The file is Base64 text, like a real configuration, but its XML holds only an FTP
			// server. Loading fails, and no preference is written from it.
			Files.write(semUsuario.toPath(), Base64.encode("<c><servidorftp>h</servidorftp></c>".getBytes(), 0));
			endereco.setText(semUsuario.toURI().toString());
			geral.carregarConfiguracoes(null);
			assertTrue(mensagem().startsWith(geral.getString(R.string.strErroCarregandoConf)));
			assertFalse(preferencias().contains("servidor_ftp"));

			((EditText) geral.findViewById(R.id.edtRCA)).setText("123");
			endereco.setText(servidor.enderecoConfiguracao());
			// The RCA and the address are saved before loading. The load then fills the FTP host,
			// the product-photo folder and the data-load port.
			geral.salvarConfiguracoes(null);
			geral.carregarConfiguracoes(null);
			assertEquals(geral.getString(R.string.strConfCarregadas), mensagem());
			assertEquals("localhost /loja/pictures " + servidor.porta("cargadados"), preferencias().getString("servidor_ftp", "") + " "
					+ preferencias().getString("diretorio_ftp_foto_prod", "") + " " + preferencias().getString("porta_servidor_carga_dados", ""));
			// Opening the screen again shows the saved RCA and address, which proves they are
			// stored, not just kept in the widgets.
			ConfiguracaoGeralActivity relida = abreConfiguracao("Geral");
			assertEquals("123", ((TextView) relida.findViewById(R.id.edtRCA)).getText().toString());
			assertEquals(servidor.enderecoConfiguracao(), ((TextView) relida.findViewById(R.id.edtEnderecoConf)).getText().toString());
		} finally {
			servidor.para();
		}
	}

	@Test
	public void parametrosValemNoProximoInicioEEnvioImediatoEnviaAoAbrirATransmissao() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			iniciaComCarga(servidor);
			ConfiguracaoParametroActivity par = abreConfiguracao("Parametros");
			((Switch) par.findViewById(R.id.swtEnvPedImediato)).setChecked(true);
			TextView dias = par.findViewById(R.id.edt_configuracao_parametro_num_dias_preco_reduzido);
			// An empty day count is refused with a toast, and the instant-send flag in PARAMETRO
			// stays "N".
			dias.setText("");
			par.salvarConfiguracoes(null);
			assertEquals("Dias para redução não informado.", ShadowToast.getTextOfLatestToast());
			assertEquals("N", valor("select ENVIMEPED from PARAMETRO"));
			dias.setText("7");
			par.salvarConfiguracoes(null);
			assertEquals(par.getString(R.string.strConfiguracoesConexaoSalvas), mensagem());

			// After a restart the context holds the saved flag "S" and the 7 days.
			Aparelho.novoProcesso();
			MainMenuActivity m = Aparelho.inicia().get();
			assertEquals("S 7", ATACContext.getInstance().getEnviaPedidoImediatoNow() + " " + ATACContext.getInstance().getDiasReducaoPreco());
			// A pending order ("P") with one item gives the transmission something to send.
			executa("insert into PEDVENDAC (NUMPEDPLM, CODCLI, CODPRZPAG, CODCOB, IDEOPE, CODNATCFO, VALPED, VALPEDTOT, CODSTA, CODEMP, IDEPEDNEG,"
					+ " CODMDLETG, IDEEPC, CODLIV, OBSPED, NUMPEDCMP, DATPED) values (111, 1, 1, 'DIN', 1, 1, 7.99, 7.99, 'P', 1, 'N', 1, 'NF', 1,"
					+ " '', '', date('now'))");
			executa("insert into PEDVENDAI (NUMPEDPLM, CODPRD, CODEMB, NUMSEQ, NOMPRD, NOMEMB, QTDPED, VALVDA, VALLIV, CODLIV)"
					+ " values (111, 1001, 1, 1, 'REFRI', 'UN', 1, 7.99, 7.99, 1)");
			assertEquals("SincronizarActivity", InicioTest.cartao(m, 2));
			SincronizarActivity s = Robolectric.buildActivity(SincronizarActivity.class).setup().get();
			// With instant sending on, opening the transmission screen already has "send data"
			// checked. The pending order moves to "E" without further action.
			assertTrue(((CheckBox) s.findViewById(R.id.chkEnviarDados)).isChecked());
			Aparelho.espera(() -> "E".equals(valor("select CODSTA from PEDVENDAC")), 30);
		} finally {
			servidor.para();
		}
	}

	@Test
	public void limpezaBackupERestauracaoQueRecusaOutraVersao() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			iniciaComCarga(servidor);
			// Order 1 was sent 40 days ago, order 2 was sent 10 days ago, and order 3, from 90
			// days ago, is still pending.
			executa("insert into PEDVENDAC (NUMPEDPLM, CODCLI, IDEOPE, CODNATCFO, CODSTA, DATPED) values (1, 1, 1, 1, 'E', date('now', '-40 days')),"
					+ " (2, 1, 1, 1, 'E', date('now', '-10 days')), (3, 1, 1, 1, 'P', date('now', '-90 days'))");
			executa("insert into FICHACLIENTE (NOMCLI, NUMCGC, NUMIE0, CODATV, ENDCLI, NOMBAICLI, NOMLOCCLI, UF0LOCCLI, NUMTELCLI, NUMCEPCLI, MSGRET)"
					+ " values ('ENVIADA', '1', 'I', 1, 'E', 'B', 'L', 'MG', 'T', 'C', 'OK'), ('PENDENTE', '2', 'I', 1, 'E', 'B', 'L', 'MG', 'T', 'C', '')");
			ConfiguracaoParametroActivity par = abreConfiguracao("Parametros");
			// Clearing removes order 1 and the client sheet that has a return message, leaving
			// orders 2 and 3 and the PENDENTE sheet.
			par.findViewById(R.id.btnZerar).performClick();
			clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			assertEquals("2,3 PENDENTE", valor("select group_concat(NUMPEDPLM)||' '||(select group_concat(NOMCLI) from FICHACLIENTE) from PEDVENDAC"));
			// survey answers are kept by month (Date.getMonth(), January 0): sent ones of another month go
			int mes = new java.util.Date().getMonth(), outroMes = mes == 0 ? 1 : 0;
			// The fifth value is the client code. Clients 1 have sent answers from another month
			// and both go. Client 2 answered this month. Client 3's answer is not marked 'S'. So
			// the count is 2 and clients 2 and 3 remain.
			executa("insert into PESQUISAPALMR values (1, 1, 'A', ?, 1, 123, 'S', ''), (1, 2, 'S', ?, 1, 123, 'S', ''), (1, 1, 'A', ?, 2, 123, 'S', ''), (1, 1, 'A', ?, 3, 123, 'N', '')",
					outroMes, outroMes, mes, outroMes);
			par.deletarpesquisas(null);
			assertTrue(mensagem(), mensagem().endsWith("[Numero de pesquisas que serão apagadas 2]"));
			clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			assertEquals("2,3", valor("select group_concat(CODCLI) from PESQUISAPALMR"));

			par.findViewById(R.id.btnBackupBanco).performClick();
			espera();
			assertEquals("Backup efetuado com sucesso.", mensagem());
			// The backup is uploaded to the FTP server under this path.
			File backup = new File(servidor.raizFtp(), "loja/backupBanco/123/atacmobile-179");
			assertTrue(backup.exists());
			// Emptying CLIENTE shows later whether a restore brought the rows back.
			executa("delete from CLIENTE");
			// With the name's number changed, the restore refuses the file and leaves the database
			// untouched, still with 2 orders.
			assertTrue(backup.renameTo(new File(backup.getParent(), "atacmobile-178")));
			// Resetting makes the confirmation dialog the latest one, so the click goes to it.
			ShadowAlertDialog.reset();
			par.findViewById(R.id.btnRestaurarBackup).performClick();
			clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			espera();
			assertEquals("Erro: Versão do backup divergente com a versão atual do aplicativo", mensagem());
			assertEquals("2", valor("select count(*) from PEDVENDAC"));
			// Once renamed back, restoring through the dialog call brings back the 4 clients.
			new File(backup.getParent(), "atacmobile-178").renameTo(backup);
			ShadowAlertDialog.reset();
			par.exibeDialogoRestauracao();
			espera();
			assertEquals("Backup restaurado com sucesso.", mensagem());
			assertEquals("4", valor("select count(*) from CLIENTE"));
		} finally {
			servidor.para();
		}
	}

	@Test
	public void atualizacaoSoOfereceApkAssinadoComoOApp() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			iniciaComCarga(servidor);
			Application app = RuntimeEnvironment.getApplication();
			// the installed app's signature
			Signature assinatura = new Signature(new byte[]{1, 2, 3});
			// Every signature of the installed package is replaced by this one, so any APK must
			// carry it too.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{assinatura};

			ConfiguracaoParametroActivity par = abreConfiguracao("Parametros");
			// a file the server lacks leaves the one downloaded before
			File baixado = new File(Aparelho.diretorioLocal() + "arquivos/atac_mobile_android_update.apk");
			baixado.getParentFile().mkdirs();
			Files.write(baixado.toPath(), new byte[]{7});
			par.exibeDialogo();
			espera();
			assertEquals("Dados inexistentes: arquivo nao existe atac_mobile_android_update.apk", mensagem());
			assertEquals(1, Files.readAllBytes(baixado.toPath()).length);

			// The server now has an APK, which the update downloads over the local file.
			Files.write(new File(servidor.raizFtp(), "loja/atac_mobile_android_update.apk").toPath(), new byte[]{1});
			// Robolectric's package manager cannot check an APK's signature: the phone reports the
			// downloaded file as this package, signed by another key
			PackageInfo apk = new PackageInfo();
			apk.packageName = app.getPackageName();
			apk.signatures = new Signature[]{new Signature(new byte[]{9})};
			shadowOf(app.getPackageManager()).setPackageArchiveInfo(Aparelho.diretorioLocal() + "arquivos/atac_mobile_android_update.apk", apk);
			ShadowAlertDialog.reset();
			// The downloaded file is reported as this package but signed with another key. The
			// update stops with a toast and starts no activity.
			par.atualizarVersao(null);
			clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			espera();
			assertEquals("Não foi possivel validar a assinatura da nova versão.", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(app).getNextStartedActivity());

			// Once the signatures match, the dialog hands on an intent typed as an Android package
			// archive.
			apk.signatures = new Signature[]{assinatura};
			par.exibeDialogo();
			assertEquals("application/vnd.android.package-archive", Aparelho.proxima(app).getType());
		} finally {
			servidor.para();
		}
	}

	@Test
	public void fotosEscolheAPastaEAvisaSemCartao() throws Exception {
		// This test runs with no server. A fresh process is enough to open the Fotos tab.
		Aparelho.novoProcesso();
		ConfiguracaoFotosActivity fotos = abreConfiguracao("Fotos");
		// Robolectric has no memory card, so looking for one ends in an error toast.
		fotos.carregarCaminhoCartaoMemoria(null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro ao localizar cartão de memoria"));
		fotos.carregarCaminhoMemoriaInterna(null);
		// Internal memory sets the local folder to /sdcard/atacmobile/. Reopening the tab shows
		// that same path.
		assertEquals("/sdcard/atacmobile/", Aparelho.diretorioLocal());
		assertEquals("/sdcard/atacmobile/", ((TextView) abreConfiguracao("Fotos").findViewById(R.id.edtDiretorioFotos)).getText().toString());
	}
}
