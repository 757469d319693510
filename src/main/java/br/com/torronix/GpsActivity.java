/*
 * Shows placeholder latitude, longitude and counter text, then at once opens a modal progress
 * dialog saying GPS data is being fetched. Cancelling the dialog dismisses it and closes the
 * activity.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GpsActivity extends Activity {

	TextView txtLatitude;
	TextView txtLongitude;
	TextView txtContador;
	
	ProgressBar prgDialogGps;
	TextView txtDialogGpsInfo;
	
	AlertDialog dialogGps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps);
		
		this.txtLatitude = (TextView)findViewById(R.id.txt_gps_latitude);
		this.txtLongitude = (TextView)findViewById(R.id.txt_gps_longitude);
		this.txtContador = (TextView)findViewById(R.id.txt_gps_contador);
		
		// Placeholder text until coordinates are shown.
		this.txtLatitude.setText("Latitude: aguardando...");
		this.txtLongitude.setText("Longitude: aguardando...");
		this.txtContador.setText("Contador: 0");
		
		dialogGps();
	}
	
	private void dialogGps(){
		View viewProgressoGps = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
		this.prgDialogGps =  (ProgressBar)viewProgressoGps.findViewById(R.id.prg_dialog_progress);
		this.txtDialogGpsInfo = (TextView)viewProgressoGps.findViewById(R.id.txt_dialog_progress_info);
		
		this.prgDialogGps.setVisibility(View.VISIBLE);
		this.txtDialogGpsInfo.setText("Buscando informação de GPS...");
		
		// The null listener is only a placeholder, so the button exists; its click handling is
		// replaced once the dialog is shown.
		dialog.setNegativeButton("Cancelar", null);
		this.dialogGps = dialog.create();
		this.dialogGps.setView(viewProgressoGps);
		// Dialog buttons only exist after `show()`, so the button lookup has to happen in the show
		// listener.
		this.dialogGps.setOnShowListener(dialog1 -> {
            Button bCancelar = dialogGps.getButton(AlertDialog.BUTTON_NEGATIVE);
            // The id is set to `BUTTON_NEGATIVE` so that the id check in the click handler below
            // matches.
            bCancelar.setId(AlertDialog.BUTTON_NEGATIVE);
            bCancelar.setOnClickListener(v -> {
                if(v.getId() == (AlertDialog.BUTTON_NEGATIVE)){
                    dialogGps.dismiss();
                    finish();
                }
            });
        });
		this.dialogGps.show();
	}

}
