package br.com.torronix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import servidor.Servidor;

/**
 * Test and start support: the phone the app runs on here (Robolectric) and the server stand-in it
 * talks to. prepara() does what the phone and its user do before any job of the app: grants what
 * the app asks for (all-files access included), gives the device its id and its storage, and points
 * the app at the stand-in through its own setting, endereco_configuracao.
 */
final class Aparelho {

	/** The device id the server stand-in has registered for seller 123 (see README). */
	static final String ID = "5d3f0a9e7c1b2468";
	static final String RCA = "123";

	interface Condicao { boolean ok() throws Exception; }

	private Aparelho() {}

	/**
	 * A new process of the app: Robolectric keeps static fields from test to test, where a phone
	 * starts each process afresh, so the app's process-wide singletons are dropped here.
	 */
	static void novoProcesso() throws Exception {
		for (Class<?> c : new Class<?>[]{DBHelper.class, ATACContext.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Starts the server stand-in on free loopback ports, in a folder of its own. */
	static Servidor iniciaServidor() throws Exception {
		Properties p = new Properties();
		p.setProperty("pasta", Files.createTempDirectory("servidor").toString());
		for (String k : new String[]{"porta.http", "porta.ftp", "porta.palmatac", "porta.cargadados", "porta.imprimirnfe"})
			p.setProperty(k, "0");
		Servidor s = new Servidor(p);
		s.inicia();
		return s;
	}

	/** The phone and its user: permissions, all-files access, device id, storage and the config address. */
	static void prepara(Servidor s) throws Exception {
		novoProcesso();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		File sd = ShadowEnvironment.addExternalDir("sdcard");
		shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
		app.getSharedPreferences("atac.prefs", 0).edit()
				.putString("diretorio_local", sd.getAbsolutePath() + "/atacmobile/")
				.putString("endereco_configuracao", s.enderecoConfiguracao())
				.commit();
	}

	/** Settings › Geral: the seller's code, then "Carregar configuração", as the user does it. */
	static void carregaConfiguracao() {
		ConfiguracaoGeralActivity geral = Robolectric.buildActivity(ConfiguracaoGeralActivity.class).setup().get();
		((EditText) geral.findViewById(R.id.edtRCA)).setText(RCA);
		geral.salvarConfiguracoes(null);
		geral.carregarConfiguracoes(null);
	}

	/**
	 * Home card "Transmissão de dados" (its gate, DBAdapter.integridade, takes the device id) ›
	 * "Atualizar dados"; waits for the app's report and returns its text.
	 */
	static String carregaDados() throws Exception {
		new DBAdapter(RuntimeEnvironment.getApplication()).integridade();
		ATACContext.getInstance().setAppContext(RuntimeEnvironment.getApplication());
		ATACContext.getInstance().setParameAtu(new DBAdapter(RuntimeEnvironment.getApplication()).retornaParamAtu());
		SincronizarActivity sinc = Robolectric.buildActivity(SincronizarActivity.class).setup().get();
		((CheckBox) sinc.findViewById(R.id.chkAtualizaDadosNovo)).setChecked(true);
		sinc.sincronizar(null);
		return relatorioTransmissao();
	}

	/** Waits for SincronizarActivity's closing report ("Transmissão de Dados") and returns its text. */
	static String relatorioTransmissao() throws Exception {
		espera(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && "Transmissão de Dados".equals(shadowOf(d).getTitle().toString());
		}, 120);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String texto = shadowOf(d).getMessage().toString();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		return texto;
	}

	/**
	 * Opens the tab `tag` of a TabActivity. Robolectric's TabHost records the tabs but starts no
	 * activity in them, so this starts the tab's activity with its intent, as a child of `pai`.
	 */
	static <T extends Activity> T abreAba(TabActivity pai, String tag) {
		pai.getTabHost().setCurrentTabByTag(tag);
		Intent intent = shadowOf(pai.getTabHost()).getSpecByTag(tag) == null ? null
				: shadowOf(shadowOf(pai.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> c = Robolectric.buildActivity(
				(Class<T>) classe(intent.getComponent().getClassName()), intent);
		shadowOf(c.get()).setParent(pai);
		return c.setup().get();
	}

	private static Class<?> classe(String nome) {
		try { return Class.forName(nome); } catch (ClassNotFoundException e) { throw new AssertionError(e); }
	}

	static void espera(Condicao c, int segundos) throws Exception {
		for (int i = 0; i < segundos * 10; i++) {
			ShadowLooper.idleMainLooper();
			try { if (c.ok()) return; } catch (Exception e) { }
			Thread.sleep(100);
		}
		throw new AssertionError("tempo esgotado");
	}

	static String valor(String sql, String... args) {
		SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
