/*
 * Tests chain these helpers in a fixed order. iniciaServidor starts the test server, prepara
 * resets the process and sets up the phone, carregaConfiguracao and carregaDados load from the
 * server, and inicia opens the menu; abreApp does all of these in one call. Every wait goes
 * through espera, which pumps the main looper between polls so that work the app posts can finish.
 * The local database helpers go through the DBHelper singleton that novoProcesso rebuilds, while
 * the server-side helpers open a fresh JDBC connection to the server's own file on each call.
 */
package br.com.torronix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.TabActivity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/**
 * Test and start support: the phone the app runs on here (Robolectric) and the server stand-in it
 * talks to. prepara() does what the phone and its user do before any job of the app: grants what
 * the app asks for (all-files access included), gives the device its id and its storage, and points
 * the app at the stand-in through its own setting, endereco_configuracao. The other helpers here
 * are the steps that the tests of several screens share.
 */
final class Aparelho {

	/** The device id the server stand-in has registered for seller 123 (see README). */
	static final String ID = "5d3f0a9e7c1b2468";
	/**
	 * The seller code typed into Configurações › Geral; it must match the seller the device ID is
	 * registered for.
	 */
	static final String RCA = "123";

	/**
	 * A condition for espera. It may throw, and espera treats that as not met yet.
	 */
	interface Condicao { boolean ok() throws Exception; }

	/**
	 * Holds only static helpers, so it cannot be instantiated.
	 */
	private Aparelho() {}

	/**
	 * A new process of the app: Robolectric keeps static fields from test to test, where a phone
	 * starts each process afresh, so the app's process-wide singletons are dropped here, and with
	 * them FileProvider's cache of its roots (the storage folders of an earlier test). The app's
	 * threads still running (an earlier test's transmission) end first, and the shared DBHelper is
	 * made at once on this test's application: a late call of an earlier test's code would make it
	 * on that test's files.
	 */
	static void novoProcesso() throws Exception {
		// Any other thread whose current stack contains one of the app's classes is joined for up
		// to 30 s. A thread still running after that is left behind without error.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t != Thread.currentThread() && java.util.Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith("br.com.torronix.")))
				t.join(30000);
		// Both classes must keep a static field named instance; if either is renamed, every test
		// fails here with NoSuchFieldException.
		for (Class<?> c : new Class<?>[]{DBHelper.class, ATACContext.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			// DBHelper gets a new instance built on this test's application, and ATACContext's
			// instance is set to null.
			f.set(null, c == DBHelper.class ? new DBHelper(RuntimeEnvironment.getApplication()) : null);
		}
		// sCache is a private static map inside FileProvider. Clearing it drops roots that still
		// point into an earlier test's storage folder.
		java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Starts the server stand-in on free loopback ports, in a folder of its own. */
	static Servidor iniciaServidor() throws Exception {
		// Each call gets a new temporary folder, so no two servers share data files.
		Properties p = new Properties();
		p.setProperty("pasta", Files.createTempDirectory("servidor").toString());
		// Port 0 for each of the five services means any free port, so back-to-back servers never
		// collide on a fixed number.
		for (String k : new String[]{"porta.http", "porta.ftp", "porta.palmatac", "porta.cargadados", "porta.imprimirnfe"})
			p.setProperty(k, "0");
		Servidor s = new Servidor(p);
		// The server is already running on return, and the caller must stop it with para, as the
		// tests do in finally or @After.
		s.inicia();
		return s;
	}

	/**
	 * The phone and its user: permissions, all-files access, device id, storage and the config
	 * address. The phone's storage root (Environment.getExternalStorageDirectory, FileProvider's
	 * external-path) is mounted and holds diretorio_local, as /sdcard does on the phone.
	 */
	static void prepara(Servidor s) throws Exception {
		// The reset comes first, so the grants and settings below land on this test's application.
		novoProcesso();
		Application app = RuntimeEnvironment.getApplication();
		// Only these runtime permissions are granted; anything else the app asks for stays denied.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// All three steps are needed: the folder, that folder as the storage root, and the mounted
		// state that Environment.getExternalStorageState reports.
		File sd = ShadowEnvironment.addExternalDir("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Ties the app's package to its uid, the pair that the all-files grant below is keyed on.
		shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		// The same ID the server holds for seller RCA, so the device check in integridade matches.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
		// commit writes synchronously, unlike apply, so the app sees both keys at its first start.
		// diretorio_local ends with a slash, so file names can be appended to it directly.
		app.getSharedPreferences("atac.prefs", 0).edit()
				.putString("diretorio_local", sd.getAbsolutePath() + "/atacmobile/")
				.putString("endereco_configuracao", s.enderecoConfiguracao())
				.commit();
	}

	/** Settings › Geral: the seller's code, then "Carregar configuração", as the user does it. */
	static void carregaConfiguracao() {
		// setup runs the activity through create, start and resume, so the screen's fields exist
		// before they are filled.
		ConfiguracaoGeralActivity geral = Robolectric.buildActivity(ConfiguracaoGeralActivity.class).setup().get();
		((EditText) geral.findViewById(R.id.edtRCA)).setText(RCA);
		// Saving comes before loading, so the load uses the seller code just typed. null is passed
		// in place of the clicked button.
		geral.salvarConfiguracoes(null);
		geral.carregarConfiguracoes(null);
	}

	/**
	 * Home card "Transmissão de dados" (its gate, DBAdapter.integridade, takes the device id) ›
	 * "Atualizar dados"; waits for the app's report and returns its text.
	 */
	static String carregaDados() throws Exception {
		// The context and the PARAMATU parameters are put into ATACContext before
		// SincronizarActivity is built, so the screen finds them when it starts.
		new DBAdapter(RuntimeEnvironment.getApplication()).integridade();
		ATACContext.getInstance().setAppContext(RuntimeEnvironment.getApplication());
		ATACContext.getInstance().setParameAtu(new DBAdapter(RuntimeEnvironment.getApplication()).retornaParamAtu());
		// The report is waited for rather than read at once, because the load finishes some time
		// after sincronizar returns.
		transmite(R.id.chkAtualizaDadosNovo);
		return relatorioTransmissao();
	}

	/** The phone prepared, then the configuration and the data loaded from the stand-in; the load's report. */
	static String carrega(Servidor s) throws Exception {
		prepara(s);
		carregaConfiguracao();
		return carregaDados();
	}

	/**
	 * The launcher as the phone starts it: InicioAtacActivity loads the parameters and opens the
	 * main menu, returned shown with its cards bound.
	 */
	static ActivityController<MainMenuActivity> inicia() throws Exception {
		// Started with a launcher intent, as the home screen starts it. The next activity it
		// starts becomes the menu's intent.
		InicioAtacActivity inicio = Robolectric.buildActivity(InicioAtacActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// visible attaches the window, which the RecyclerView needs before it lays out any
		// children.
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class, proxima(inicio)).setup().visible();
		// Waits up to 10 s for at least one card to be bound, or fails with an AssertionError.
		espera(() -> ((RecyclerView) menu.get().findViewById(R.id.recycler_view)).getChildCount() > 0, 10);
		return menu;
	}

	/**
	 * The app after the configuration and a data load, the load's message read and the PARAMETRO
	 * settings named switched on (as Configurações › Parâmetros saves them): the launcher started,
	 * the main menu signed in to the REST API.
	 */
	static ActivityController<MainMenuActivity> abreApp(Servidor s, String... parametros) throws Exception {
		carrega(s);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.marcaMensagemLida(1);
		// configurarTabelaParametro runs before the updates, each of which sets one named
		// parameter to "S".
		db.configurarTabelaParametro();
		for (String p : parametros) db.updateTabelaParametro(p, "S");
		ActivityController<MainMenuActivity> menu = inicia();
		// Waits up to 20 s for the sign-in the menu starts to store a token.
		espera(() -> ATACContext.getInstance().getTokenDto() != null, 20);
		return menu;
	}

	/** Transmissão de dados with one option checked, then "Sincronizar". */
	static SincronizarActivity transmite(int opcao) {
		// Only the requested checkbox is ticked; the other options keep whatever state the screen
		// starts with.
		SincronizarActivity sinc = Robolectric.buildActivity(SincronizarActivity.class).setup().get();
		((CheckBox) sinc.findViewById(opcao)).setChecked(true);
		// Returns at once, so callers wait for the result with relatorioTransmissao or espera.
		sinc.sincronizar(null);
		return sinc;
	}

	/** Waits for SincronizarActivity's closing report ("Transmissão de Dados") and returns its text. */
	static String relatorioTransmissao() throws Exception {
		// Polls for up to 120 s for a dialog that is still showing and has exactly this title. An
		// older dialog with another title does not count.
		espera(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && "Transmissão de Dados".equals(shadowOf(d).getTitle().toString());
		}, 120);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String texto = shadowOf(d).getMessage().toString();
		// The negative button closes the report, and idling the looper runs what the click posts
		// before the next step.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		return texto;
	}

	/**
	 * Opens the tab `tag` of a TabActivity. Robolectric's TabHost records the tabs but starts no
	 * activity in them, so this starts the tab's activity with its intent, as a child of `pai`.
	 */
	static <T extends Activity> T abreAba(TabActivity pai, String tag) {
		return Aparelho.<T>controleDaAba(pai, tag).get();
	}

	/** abreAba keeping the controller, to bring a tab back (pause/resume) as the TabHost does. */
	static <T extends Activity> ActivityController<T> controleDaAba(TabActivity pai, String tag) {
		// The tab is switched first, so the TabHost's current tab matches the activity started
		// below.
		pai.getTabHost().setCurrentTabByTag(tag);
		// The tab's content intent names the activity class, which classe turns into a Class.
		Intent intent = shadowOf(shadowOf(pai.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> c = Robolectric.buildActivity(
				(Class<T>) classe(intent.getComponent().getClassName()), intent);
		// The parent is set before setup, so getParent already works in the tab activity's
		// onCreate.
		shadowOf(c.get()).setParent(pai);
		return c.setup();
	}

	/** Configurações (ConfiguracaoIncioActivity) at its tab `aba`. */
	static <T extends Activity> T abreConfiguracao(String aba) {
		// Builds a new ConfiguracaoIncioActivity on every call. aba is a tab tag such as
		// "Parametros".
		return abreAba(Robolectric.buildActivity(ConfiguracaoIncioActivity.class).setup().get(), aba);
	}

	/** The next screen that `c` starts, waited for. */
	static Intent proxima(ContextWrapper c) throws Exception {
		// A one-element array is used because a lambda can capture only effectively final locals;
		// it carries the intent out of espera.
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each proxima call consumes one
		// start.
		espera(() -> (i[0] = shadowOf(c).getNextStartedActivity()) != null, 30);
		return i[0];
	}

	/** The screen `c` as its intent starts it, shown. */
	static <T extends Activity> T abre(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().visible().get();
	}

	/** Taps home card i of the main menu, scrolled to it as the user does. */
	static void tocaCartao(MainMenuActivity menu, int i) throws Exception {
		// scrollToPosition only requests a layout. The holder exists only after the looper has run
		// that layout, which is why espera waits up to 5 s.
		RecyclerView cartoes = menu.findViewById(R.id.recycler_view);
		cartoes.scrollToPosition(i);
		espera(() -> cartoes.findViewHolderForAdapterPosition(i) != null, 5);
		cartoes.findViewHolderForAdapterPosition(i).itemView.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps home card i; returns the screen it starts (null when none). */
	static Intent cartao(MainMenuActivity menu, int i) throws Exception {
		tocaCartao(menu, i);
		// Null when the tap started no activity, for example a card that only opens a dialog.
		return shadowOf(menu).getNextStartedActivity();
	}

	/** An entry of the main menu's drawer. */
	static void menuLateral(MainMenuActivity menu, int id) {
		((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
	}

	/** Row `pos` of a list, laid out as on the screen. */
	static View linha(ListView l, int pos) {
		// measure(0, 0) is UNSPECIFIED on both axes. The fixed 720×3000 box then creates only the
		// rows that fit, so a pos beyond them gives null.
		l.measure(0, 0);
		l.layout(0, 0, 720, 3000);
		return l.getChildAt(pos);
	}

	/** Row `pos` of a list that no window has laid out (a tab's or a dialog's). */
	static View linha(RecyclerView lista, int pos) {
		// A taller 8000 box is used for longer lists. A row that was not laid out has no holder,
		// so .itemView then throws a NullPointerException.
		lista.measure(0, 0);
		lista.layout(0, 0, 720, 8000);
		return lista.findViewHolderForAdapterPosition(pos).itemView;
	}

	/** Context-menu item `id` chosen on the view `alvo`, row `pos` (id `linha`) of a list. */
	static MenuItem itemDeMenu(int id, View alvo, int pos, long linha) {
		// The subclass supplies the menu info that a plain RoboMenuItem does not carry. The app's
		// context-menu handler reads this info to find the chosen row.
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(alvo, pos, linha);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/** A button of a dialog pressed, and what it posts run. */
	static void clica(AlertDialog d, int botao) {
		d.getButton(botao).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The message of the latest dialog (null when none). */
	static String mensagem() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest dialog is read, whether or not it is still showing.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** The text of the latest toast, plain or in the app's own toast layout (ToastManager). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Toasts built on the app's own layout carry their text in tvTexto. Other toasts have no
		// such view, so the shadow's recorded text is used instead.
		TextView tv = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tvTexto);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The texts a screen shows, one a line: its visible text views, in their order. */
	static String textos(Activity tela) {
		StringBuilder sb = new StringBuilder();
		textos(tela.getWindow().getDecorView(), sb);
		// Every text is preceded by a newline, so the first character is dropped; for example, "A"
		// then "B" gives "A\nB".
		return sb.length() == 0 ? "" : sb.substring(1);
	}

	private static void textos(View v, StringBuilder sb) {
		// A view that is not visible hides its whole subtree, so the recursion stops here.
		if (v.getVisibility() != View.VISIBLE) return;
		// Buttons and edit fields are TextViews too, so their texts are included; empty texts are
		// skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append('\n').append(((TextView) v).getText());
		// Traverses depth-first in child order, so the output follows the view tree rather than
		// positions on the screen.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The text of the text view `id`. */
	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Class<?> classe(String nome) {
		// The class named by a started intent must exist; otherwise the test fails with an
		// AssertionError.
		try { return Class.forName(nome); } catch (ClassNotFoundException e) { throw new AssertionError(e); }
	}

	static void espera(Condicao c, int segundos) throws Exception {
		// Makes segundos × 10 tries spaced 100 ms apart; for example, 5 gives 50 tries. Each try
		// runs the main looper's pending work first, so posted callbacks can make the condition
		// true.
		for (int i = 0; i < segundos * 10; i++) {
			ShadowLooper.idleMainLooper();
			// An exception from the condition counts as not met yet, such as a view that is still
			// null.
			try { if (c.ok()) return; } catch (Exception e) { }
			Thread.sleep(100);
		}
		// Reached only after the last try fails, which fails the test.
		throw new AssertionError("tempo esgotado");
	}

	static String valor(String sql, String... args) {
		// Reads through the app's DBHelper singleton, the one novoProcesso installed, so it sees
		// what the app has written.
		SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	static void executa(String sql, Object... valores) {
		// valores bind the ? placeholders in order, for example executa("update PARAMATU set
		// NOMURLSRVWEB = ?", url).
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(sql, valores);
	}

	/** A change to the data load's parameters (PARAMATU), which the app keeps in ATACContext. */
	static void alteraParamAtu(String sql) {
		// Changing the table alone is not enough, so the copy in ATACContext is reloaded from the
		// table right after.
		executa(sql);
		ATACContext.getInstance().setParameAtu(new DBAdapter(RuntimeEnvironment.getApplication()).retornaParamAtu());
	}

	static SharedPreferences preferencias() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("atac.prefs", 0);
	}

	static String diretorioLocal() {
		return preferencias().getString("diretorio_local", "");
	}

	/** The stand-in's database, as the company's back office reaches it. */
	static Connection bancoDoServidor(Servidor s) throws Exception {
		// Opens a new SQLite connection to the server's file inside its folder on each call; the
		// app's own database is not involved.
		return DriverManager.getConnection("jdbc:sqlite:" + new File(s.pasta(), "dados/servidor.db"));
	}

	/** A change the back office makes in the stand-in's data. */
	static void executaNoServidor(Servidor s, String sql) throws Exception {
		// The connection and statement are closed on every call. JDBC auto-commits by default, so
		// the change is written before the method returns.
		try (Connection c = bancoDoServidor(s); PreparedStatement p = c.prepareStatement(sql)) {
			p.executeUpdate();
		}
	}

	/** One value from the stand-in's data. */
	static String valorNoServidor(Servidor s, String sql) throws Exception {
		try (Connection c = bancoDoServidor(s); ResultSet r = c.createStatement().executeQuery(sql)) {
			// Returns the first column of the first row, or null when the query returns no rows.
			return r.next() ? r.getString(1) : null;
		}
	}
}
