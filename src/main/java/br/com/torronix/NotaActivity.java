/*
 * Shows the activity_nota layout and holds no state or logic of its own.
 */
package br.com.torronix;

import android.app.Activity;
import android.os.Bundle;

public class NotaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nota);
    }
}
