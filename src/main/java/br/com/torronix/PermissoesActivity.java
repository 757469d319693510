/*
 * Shows one switch per runtime permission group the app uses and keeps each switch in step with
 * the actual grant state. Switches start from checkSelfPermission, and turning one on calls
 * requestPermissions with its own request code, 1 to 5. onRequestPermissionsResult then re-reads
 * the grant for that code, so a denial turns the switch back off. The button asks for all six
 * permissions together under code 6, and that result reloads every switch through carregaCampos.
 * On Android 11 and above the screen also opens the all-files-access settings page when that
 * access is missing.
 */
package br.com.torronix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.Switch;

public class PermissoesActivity extends Activity {

    private Switch chkDadosTelefone;
    private Switch chkLigacao;
    private Switch chkCamera;
    private Switch chkMemoria;
    private Switch chkLocalizacao;
    private Button btnTodasPermissoes;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissoes);


        carregaCampos();

        // SDK 30 is Android 11, where all-files access is granted from a settings page rather than
        // through requestPermissions; the package URI built from getPackageName opens that page
        // for this app.
        if (Build.VERSION.SDK_INT >= 30){
            if(!Environment.isExternalStorageManager()){
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }

    /**
     * Called from onCreate and again for request code 6. Each switch is set before its listener is
     * attached, so the first sync does not fire a request. Turning a switch off only changes the
     * switch and never revokes anything.
     */
    private void carregaCampos(){

        chkDadosTelefone = (Switch) findViewById(R.id.configuracao_permissao_chk_dados_telefone);
        chkDadosTelefone.setChecked(ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE)  == PackageManager.PERMISSION_GRANTED);
        chkDadosTelefone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        });

        chkLigacao = (Switch) findViewById(R.id.configuracao_permissao_chk_ligacao);
        chkLigacao.setChecked(ContextCompat.checkSelfPermission(
                this, Manifest.permission.CALL_PHONE)  == PackageManager.PERMISSION_GRANTED);
        chkLigacao
            .setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2);
            }
        });

        chkCamera = (Switch) findViewById(R.id.configuracao_permissao_chk_camera);
        chkCamera.setChecked(ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA)  == PackageManager.PERMISSION_GRANTED);
        chkCamera.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
            }
        });

        chkMemoria = (Switch) findViewById(R.id.configuracao_permissao_chk_memoria);
        chkMemoria.setChecked(ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)  == PackageManager.PERMISSION_GRANTED);
        chkMemoria.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
        });

        chkLocalizacao = (Switch) findViewById(R.id.configuracao_permissao_chk_localizacao);
        // Location counts as granted only when both fine and coarse location are granted, and its
        // switch requests both in one call.
        chkLocalizacao.setChecked(ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION)  == PackageManager.PERMISSION_GRANTED);
        chkLocalizacao.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
            }
        });

        btnTodasPermissoes = (Button) findViewById(R.id.btn_permissoes_todas);
        btnTodasPermissoes.setOnClickListener(v -> {
            final int PERMISSION_ALL = 6;
            // The order matches the per-switch codes 1 to 5, with location taking the last two
            // entries.
            final String[] PERMISSIONS = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            // The combined request is skipped when every permission is already granted; otherwise
            // all six are requested, including those already held.
            if(!solicitarTodasPermissoes(PERMISSIONS)){
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }
        });
    }

    /**
     * Checks without requesting anything. It returns false at the first permission not granted,
     * and true when all are granted or the array is null or empty.
     */
    private boolean solicitarTodasPermissoes(String... permissions) {

        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Ignores grantResults and asks the system again, so each switch shows the state after the
     * dialog. Setting a switch to false after a denial reaches its listener with isChecked false,
     * which makes no new request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode){
            case 1:
                chkDadosTelefone.setChecked(ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_PHONE_STATE)  == PackageManager.PERMISSION_GRANTED);
                break;

            case 2:
                chkLigacao.setChecked(ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CALL_PHONE)  == PackageManager.PERMISSION_GRANTED);
                break;

            case 3:
                chkCamera.setChecked(ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CAMERA)  == PackageManager.PERMISSION_GRANTED);
                break;

            case 4:
                chkMemoria.setChecked(ContextCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)  == PackageManager.PERMISSION_GRANTED);
                break;

            case 5:
                chkLocalizacao.setChecked(ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                                this, Manifest.permission.ACCESS_COARSE_LOCATION)  == PackageManager.PERMISSION_GRANTED);
                break;

            // Code 6 covers several permissions, so every switch is re-read by running
            // carregaCampos again, which also replaces each listener.
            case 6:
                carregaCampos();
                break;
        }
    }
}
