/*
 * Shows one order passed in the launching intent and prints it over Bluetooth when the print
 * button is tapped. onCreate reads the order, fills the summary labels and wires the button to
 * genReciboByClassA7. That method releases any earlier printer connection, opens a progress dialog
 * and starts a worker thread. The thread connects an NfePrinterA7, loads the order's rows from
 * DBAdapter and hands them to PrinterPedido for printing. On a connection failure it shows a
 * pairing alert or a toast on the UI thread. onBackPressed releases the printers before leaving.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.PrinterPedido;

import inputservice.printerLib.BoletoPrinter;
import inputservice.printerLib.NfePrinterA7;
import inputservice.printerLib.Printer;

import java.text.DecimalFormat;

public class BluetoohPedidoActivity extends Activity implements Runnable {
    public BoletoPrinter boletoprinter;
    public NfePrinterA7 nfeprinter;
    /**
     * Written by the worker thread with the result of connect, and forced to false when connect
     * throws.
     */
    private boolean connected = false;
    private static Button btnImprime;
    private Pedido pedidoSelecionado;
    /**
     * Replaced on every tap, and set to null by the worker when connect throws so the failure
     * branch below skips it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_pedido);
        setTitle("Controle de impress\u00e3o");
        getIntent();

        // This disables the button, so the setEnabled(true) that follows must come after it or the
        // button stays off.
        setButtonsClickListener();

        btnImprime = (Button) findViewById(R.id.btnImprime);
        btnImprime.setEnabled(true);

        // The extra must be present, since the labels below read it at once.
        this.pedidoSelecionado = (Pedido) getIntent().getSerializableExtra("pedidoSelecionado");

        TextView edtNPed = (TextView) findViewById(R.id.edtNPed);
        TextView edtCliente = (TextView) findViewById(R.id.edtCliente);
        TextView edtForma = (TextView) findViewById(R.id.edtForma);
        TextView edtValor = (TextView) findViewById(R.id.edtValor);
        TextView edtData = (TextView) findViewById(R.id.edtData);

        // Pattern ".00" always gives two decimals and no required integer digit: 1234.5 becomes
        // "1234.50" and 0.5 becomes ".50", with the default locale's separator.
        DecimalFormat numberFormat = new DecimalFormat(".00");

        edtNPed.setText(" " + pedidoSelecionado.getNUMPEDPLM());
        edtCliente.setText(pedidoSelecionado.getNOMCLI());
        edtForma.setText(pedidoSelecionado.getNOMPRZPAG() + " - " + pedidoSelecionado.getNOMCOB());
        edtValor.setText(" R$ " + numberFormat.format(pedidoSelecionado.getVALPEDTOT()));
        edtData.setText(pedidoSelecionado.getDATENVPED());

        edtNPed.setTextColor(Color.BLACK);
        edtCliente.setTextColor(Color.BLACK);
        edtForma.setTextColor(Color.BLACK);
        edtValor.setTextColor(Color.BLACK);
        edtData.setTextColor(Color.BLACK);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setButtonsClickListener() {
        setBtnPrintNFClickListener();
    }

    private void setBtnPrintNFClickListener() {
        btnImprime = (Button) findViewById(R.id.btnImprime);
        btnImprime.setOnClickListener(v -> genReciboByClassA7(v));
        btnImprime.setEnabled(false);
    }

    public void genReciboByClassA7(View v) {
        // Printer.connected is read statically, so this disconnects any printer object left from
        // an earlier tap before a new one is made.
        if ((boletoprinter != null) && Printer.connected)
            boletoprinter.disconnect();

        if ((nfeprinter != null) && Printer.connected)
            nfeprinter.disconnect();

        Context context = v.getContext();
        mProgressDialog = null;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Verificando impressora, em seguida iniciar\u00e1 a impress\u00e3o");
        mProgressDialog.setTitle("Aguarde");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();

        // Connection and printing run off the UI thread; only the alert and the toast are posted
        // back with runOnUiThread.
        Thread t = new Thread(() -> {
            mProgressDialog.incrementProgressBy(5);
            nfeprinter = new NfePrinterA7();
            mProgressDialog.incrementProgressBy(5);

            try {
                connected = nfeprinter.connect(false);
            } catch (Exception e) {
                mProgressDialog.cancel();
                mProgressDialog = null;
                // The alert is built on the UI thread, as Alert creates and shows a dialog.
                BluetoohPedidoActivity.this.runOnUiThread(() -> {
                    btnImprime.setEnabled(false);
                    Alert("Não foi possivel localizar a impressora MPT-III pareada." +
                            "\nFavor realizar o pareamento manual!!!" +
                            "\n\nPara parear a impressora acesse as configurações do Android e, caso necessário, ative a conexão bluetooth. " +
                            "\n\nEm seguida, acesse as configurações do bluetooth, " +
                            "\naguarde até que a impresora MPT-III apareça na lista e toque sobre ela." +
                            "\n\nSerá solicitado o PIN, informe o mesmo (o PIN é 0000 ou 1234) " +
                            "\n\n Apos pareada tente a impressão novamente!", BluetoohPedidoActivity.this);
                });

                // Keeps the check below from printing after a thrown connect.
                connected = false;
            }

            // After a throw the dialog is already null, so neither branch runs and the pairing
            // alert is the only feedback.
            if (connected) {
                DBAdapter db = new DBAdapter(BluetoohPedidoActivity.this);
                // The order's rows are fetched by its number, and the dialog is passed in so
                // printing can advance the bar.
                PrinterPedido prtPedido = new PrinterPedido(db.listaPedidosCodped(pedidoSelecionado.getNUMPEDPLM()), mProgressDialog);
                prtPedido.printingPedido(nfeprinter, mProgressDialog);
                System.gc();
                // Adds whatever is left to reach the max: at progress 40 of 100 it adds 60,
                // filling the bar before dismissal.
                mProgressDialog.incrementProgressBy(mProgressDialog.getMax() - mProgressDialog.getProgress());
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            } else if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BluetoohPedidoActivity.this,
                                "Não foi possível realizar a conexão com a impressora!\n\n" +
                                        "Verifique se a mesma está ligada!",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        t.start();
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if ((boletoprinter != null) && Printer.connected)
            boletoprinter.disconnect();

        if ((nfeprinter != null) && Printer.connected)
            nfeprinter.disconnect();

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a modal alert whose OK button only dismisses it; it must be called on the UI thread.
     */
    public void Alert(String message, Context contexto) {
        AlertDialog ad = new AlertDialog.Builder(contexto).create();
        ad.setTitle("ATEN\u00c7\u00c3O");
        ad.setMessage(message);
        ad.setButton("OK", (dialog, which) -> dialog.dismiss());
        ad.show();
    }
}
