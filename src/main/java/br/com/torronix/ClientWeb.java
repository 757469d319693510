/*
 * An Activity subclass with no members of its own, inheriting only Activity's default behaviour.
 */
package br.com.torronix;

import android.app.Activity;

public class ClientWeb extends Activity {
}
