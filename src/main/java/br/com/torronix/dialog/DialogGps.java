/*
 * Shows a progress dialog while waiting for a location fix from the network and GPS providers,
 * then hands latitude, longitude and a status text back to the host order or no-sale activity. The
 * constructor shows the dialog first and then registers this object as the listener for both
 * providers. The first fix, the cancel button or any other dismissal each stop updates and call
 * the host's atualizarDadosGps. retorno equals "OK" only when a fix arrived.
 */
package br.com.torronix.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.torronix.NaoVendaCliActivity;
import br.com.torronix.PedidoActivity;
import br.com.torronix.R;

public class DialogGps implements LocationListener {
    /**
     * Status the host reads. It is "OK" after a fix, and otherwise the last provider or error
     * message; the dismiss listener compares it with "OK".
     */
    public String retorno = "Não foi possível identificar localização.";
    public double latitude;
    public double longitude;
    /**
     * Incremented once for each fix that onLocationChanged receives.
     */
    public double contador;

    private Context context;
    private LocationManager locationManager;
    private AlertDialog dialogGps;
    private ProgressBar prg;
    private TextView txtInfo;

    @SuppressLint("MissingPermission")
    public DialogGps(Context c) {
        context = c;

        // The dialog is shown before any listener is registered, so txtInfo and dialogGps already
        // exist when the provider callbacks or the catch block use them.
        exibirDialog();
        try {
            // gps
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions only starts the asynchronous prompt, with request code 5. The
                // update requests below still run at once, and if no location permission is
                // granted Android raises a SecurityException, which the catch block turns into the
                // dialog text.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
            }
            // Zero interval and zero distance ask each provider for fixes as fast as it can
            // deliver them; whichever provider answers first ends the wait.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, this);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this);
        } catch (Exception ex) {
            locationManager.removeUpdates(this);
            retorno = ex.getMessage();
            txtInfo.setText("Erro: " + ex.getMessage());
        }
    }

    public void exibirDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View v = factory.inflate(R.layout.dialog_progress, null);

        prg = v.findViewById(R.id.prg_dialog_progress);
        txtInfo = v.findViewById(R.id.txt_dialog_progress_info);

        prg.setVisibility(View.VISIBLE);

        final AlertDialog.Builder form = new AlertDialog.Builder(context);
        form.setNegativeButton("Cancelar", null);
        dialogGps = form.create();
        dialogGps.setView(v);

        // The negative button is created with a null listener and replaced here, because getButton
        // returns the button only once the dialog has been shown.
        dialogGps.setOnShowListener(dialog -> {
            final Button btnDialog = dialogGps.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnDialog.setId(AlertDialog.BUTTON_NEGATIVE);
            btnDialog.setOnClickListener(v1 -> {
                switch (v1.getId()) {
                    case AlertDialog.BUTTON_NEGATIVE:
                        locationManager.removeUpdates(DialogGps.this);
                        // The dismiss listener is removed first so that dismiss does not call
                        // atualizarDadosGps a second time.
                        dialogGps.setOnDismissListener(null);
                        dialogGps.dismiss();
                        atualizarDadosGps();
                        break;
                    default:
                        break;
                }
            });

        });

        // Covers dismissals other than the button, such as the back key or a touch outside. After
        // a fix, retorno is already "OK", so the host is not notified twice.
        dialogGps.setOnDismissListener(dialogInterface -> {
            if (!retorno.equals("OK")) {
                locationManager.removeUpdates(DialogGps.this);
                atualizarDadosGps();
            }
        });

        dialogGps.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            contador++;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Set before dismiss so that the dismiss listener skips its own notification.
            retorno = "OK";
            locationManager.removeUpdates(this);
            dialogGps.dismiss();
            atualizarDadosGps();
        } catch (Exception e) {
            retorno = e.getMessage();
        }
    }


    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        retorno = "Favor verificar.";
        txtInfo.setText(retorno);
    }

    @Override
    public void onProviderEnabled(String s) {
        retorno = "GPS ativado. Aguarde localização...";
        txtInfo.setText(retorno);
    }

    @Override
    public void onProviderDisabled(String s) {
        retorno = "GPS desativado. Favor verificar.";
        txtInfo.setText(retorno);
    }

    private void atualizarDadosGps() {
        // Only the two known host activities are notified; with any other context the results stay
        // in the public fields and nothing is called.
        if (context instanceof br.com.torronix.PedidoActivity) {
            ((PedidoActivity) context).atualizarDadosGps();
        } else if (context instanceof br.com.torronix.NaoVendaCliActivity) {
            ((NaoVendaCliActivity) context).atualizarDadosGps();
        }

    }
}
