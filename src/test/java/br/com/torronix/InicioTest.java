package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    @Test public void inicioAbreMenuPrincipal() throws Exception {
        Aparelho.novoProcesso();
        InicioAtacActivity inicio = Robolectric.buildActivity(InicioAtacActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); next = shadowOf(inicio).getNextStartedActivity(); }
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
    }
}
