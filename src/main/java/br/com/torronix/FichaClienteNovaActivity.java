/*
 * Android screen whose only work, on creation, is to inflate the activity_ficha_cliente_nova
 * layout; it keeps no state.
 */
package br.com.torronix;

import android.app.Activity;
import android.os.Bundle;

public class FichaClienteNovaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha_cliente_nova);
    }




}
