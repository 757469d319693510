/*
 * Runs the app from a fresh process with no runtime permissions granted and all-files access left
 * at its default mode. It checks that the home gate refuses card 2 and offers a PERMISSÕES dialog,
 * then follows that dialog into PermissoesActivity. It grants everything the activity requests and
 * shows that DBAdapter.integridade() still returns the permission message. Only after the
 * all-files app-op is switched to allowed does card 2 lead to SincronizarActivity. Permissions and
 * the app-op mode live in Robolectric's shadows, so the order of these steps relative to the
 * assertions matters.
 */
package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.provider.Settings;
import android.widget.Switch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Permissions: the gate sends a phone without them to PermissoesActivity, which asks for them. */
@RunWith(RobolectricTestRunner.class)
public class PermissoesTest {

	@Test
	public void permissoesConcedidasAbremOPortao() throws Exception {
		Aparelho.novoProcesso();
		Application app = RuntimeEnvironment.getApplication();
		// the phone before its user grants anything: no permission, no all-files access
		shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
		ShadowEnvironment.addExternalDir("sdcard");
		AppOpsManager ops = app.getSystemService(AppOpsManager.class);
		// MODE_DEFAULT, not MODE_ALLOWED, leaves all-files access ungranted; the last step of the
		// test flips this same op to MODE_ALLOWED.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
		MainMenuActivity m = Aparelho.inicia().get();

		// With the gate closed, cartao gives null for card 2 and the permission string is shown in
		// its place.
		assertEquals(null, InicioTest.cartao(m, 2));
		assertEquals(m.getString(R.string.app_permissao), Aparelho.mensagem());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("PERMISSÕES", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Aparelho.clica(d, AlertDialog.BUTTON_POSITIVE);
		// The dialog's button started PermissoesActivity on the application, so its intent is
		// taken from there and the activity is built with it.
		PermissoesActivity p = Robolectric.buildActivity(PermissoesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// On setup the activity sends the user straight to the system all-files access screen,
		// since that access is granted in Settings and not through a runtime request.
		assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(p).getNextStartedActivity().getAction());

		// "Conceder todas" asks for the six that integridade() checks; the user accepts them all
		p.findViewById(R.id.btn_permissoes_todas).performClick();
		ShadowActivity.PermissionsRequest pedido = shadowOf(p).getLastRequestedPermission();
		assertEquals(6, pedido.requestedPermissions.length);
		shadowOf(app).grantPermissions(pedido.requestedPermissions);
		// new int[6] is six zeros, and zero is PackageManager.PERMISSION_GRANTED, so every request
		// is reported granted; the shadow grant just before makes permission checks agree with
		// this result.
		p.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[6]);
		for (int id : new int[]{R.id.configuracao_permissao_chk_dados_telefone, R.id.configuracao_permissao_chk_ligacao,
				R.id.configuracao_permissao_chk_camera, R.id.configuracao_permissao_chk_memoria, R.id.configuracao_permissao_chk_localizacao})
			assertTrue(((Switch) p.findViewById(id)).isChecked());
		// Every runtime permission is now granted, yet integridade() still returns the permission
		// message, because the all-files app-op is still MODE_DEFAULT.
		assertEquals(m.getString(R.string.app_permissao), new DBAdapter(app).integridade());

		shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		// The app-op change is all that separates this call from the refusal at the start: card 2
		// now opens SincronizarActivity.
		assertEquals("SincronizarActivity", InicioTest.cartao(m, 2));
	}
}
