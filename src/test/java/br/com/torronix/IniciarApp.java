/*
 * Starts the app as a user would see it and records the first screen. iniciar starts a Servidor,
 * prepares the phone, optionally loads the data and launches the app. It then hands the shown
 * activity to mostra, which prints the screen's texts and writes a PNG of it. The server is
 * stopped in finally even when a step fails.
 */
package br.com.torronix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import servidor.Servidor;

/**
 * The app's start here (README): starts the server stand-in, prepares the phone (Aparelho) and
 * launches InicioAtacActivity as the launcher would; InicioAtacActivity opens MainMenuActivity.
 * Prints the texts of the screen shown and writes a PNG of it. With -Dcarga=true the user first
 * loads the configuration and the data from the stand-in through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.prepara(servidor);
			// Boolean.getBoolean reads the system property carga and is true only for the text
			// "true", ignoring case.
			if (Boolean.getBoolean("carga")) {
				Aparelho.carregaConfiguracao();
				System.out.println(Aparelho.carregaDados());
			}
			Activity tela = Aparelho.inicia().get();
			Aparelho.espera(() -> true, 2);
			mostra(tela, new File("target/tela-inicial.png"));
		} finally {
			servidor.para();
		}
	}

	static void mostra(Activity tela, File png) throws Exception {
		View raiz = tela.getWindow().getDecorView();
		System.out.println("Tela: " + tela.getClass().getSimpleName() + "\n  " + Aparelho.textos(tela).replace("\n", "\n  "));
		// The bitmap takes the decor view's laid-out size, so the image covers the whole window at
		// the configured 360x640dp xhdpi.
		Bitmap b = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(b));
		// The folder is created first because FileOutputStream fails when the parent folder does
		// not exist.
		png.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Imagem da tela: " + png.getAbsolutePath());
	}
}
