/*
 * Shows a boleto form pre-filled with sample values and, in genBoletoByClassA7, copies every field
 * into a BoletoUtils and connects a BoletoPrinter. All widgets, the printer and a mode flag are
 * static, so the static Handler and worker thread reach them without an instance. After a
 * successful connect the method disables the print button, sets btntype to 1 and runs run() on a
 * new thread. That thread posts message 0, sleeps two seconds and posts message 1. In mode 1 the
 * handler answers message 0 by polling printer status until it reads 0 and then disconnecting, and
 * answers message 1 by re-enabling the button.
 */
package br.com.torronix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import inputservice.printerLib.BoletoPrinter;
import inputservice.printerLib.BoletoUtils;

public class BoletoActivity extends Activity implements Runnable {
    /**
     * Holds the last BoletoUtils built; each call to boletoTest or genBoletoByClassA7 replaces it.
     */
    private static BoletoUtils boleto;
    /**
     * The handler reads this in mode 1, so it must be assigned before btntype becomes 1, as
     * genBoletoByClassA7 does.
     */
    public static BoletoPrinter boletoprinter;
    private static Button btnImprimir;
    /**
     * 0 until the first successful connect; nothing in this class sets it back, so later messages
     * are always handled in polling mode.
     */
    private static int btntype = 0;
    private static EditText editBanco;
    private static EditText editAgencia;
    private static EditText editAbatimentos;
    private static EditText editLinhaDigitavel;
    private static EditText editLocalPagamento;
    private static EditText editVencimento;
    private static EditText editLocalPagamentoOp;
    private static EditText editCedente;
    private static EditText editCodCedente;
    private static EditText editNumDocumento;
    private static EditText editDataDocumento;
    private static EditText editUsoBanco;
    private static EditText editCip;
    private static EditText editCarteira;
    private static EditText editEspecieMoeda;
    private static EditText editQuantidade;
    private static EditText editValor;
    private static EditText editValorDoc;
    private static EditText editDeducoes;
    private static EditText editMulta;
    private static EditText editAcrescimos;
    private static EditText editValorCobrado;
    private static EditText editInstrucoes;
    private static EditText editSacado;
    private static EditText editCnpj;
    private static EditText editEndereco;
    private static EditText editCep;
    private static EditText editUf;
    private static EditText editAceite;
    private static EditText editEspecieDoc;
    private static EditText editDataProcessamento;
    private static EditText editNossoNumero;

    /**
     * Result of the most recent connect in genBoletoByClassA7.
     */
    private static boolean connected = false;
    /**
     * Built with no Looper argument, so it is tied to the looper of the thread that initializes
     * this class; the button and printer calls below run on that thread.
     */
    private static Handler threadHandler = new Handler() {
        // Trata as mensagens enviadas pela thread iniciada em genBoletoByClassA7
        public void handleMessage(Message msg) {
            if (btntype == 1) {

                if (msg.what == 1) {
                    // Atualiza alguma propriedade visual, visto que é
                    // possível acessar a thread de UI através do Handler
                    btnImprimir.setEnabled(true);
                } else {
                    // A nonzero status re-queues message 0 and returns, so the handler keeps
                    // polling until the printer reports 0 and only then disconnects.
                    if (boletoprinter.getMobilePrinter().QueryPrinterStatus() != 0) {
                        sendEmptyMessage(0);
                        return;
                    }
                    boletoprinter.disconnect();

                }


            } else {
                // Outside polling mode message 0 is ignored and only message 1 re-enables the
                // button.
                if (msg.what == 1) {
                    // Atualiza alguma propriedade visual, visto que é
                    // possível acessar a thread de UI através do Handler
                    btnImprimir.setEnabled(true);
                }
            }

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boleto);
        setEditTexts();
        // Runs after setEditTexts, because it writes into the fields that call binds.
        boletoTest();
        System.gc();
    }

    /**
     * Fills the form with sample data. The digitable line goes only into this BoletoUtils, and
     * genBoletoByClassA7 builds a fresh one from the form fields, so the form texts are all that
     * carry over.
     */
    private void boletoTest() {
        boleto = new BoletoUtils();
        boleto.setLinhaDigitavel("23792.38401 61130.370598 68001.271805 1 56220000320000");
        editBanco.setText("Bradesco");
        editAgencia.setText("237-2");
        editLocalPagamento.setText("Banco Bradesco S.A.");
        editLocalPagamentoOp.setText("Pagavel preferencialmente na rede bradesco ou banco postal.");
        editVencimento.setText("27/02/2013");
        editCedente.setText("Empresa Exemplo Ltda");
        editCodCedente.setText("02384-1 / 0012718-3");
        editDataDocumento.setText("06/02/2013");
        editNumDocumento.setText("00000TESTE");
        editEspecieDoc.setText("OU");
        editAceite.setText("Nao");
        editDataProcessamento.setText("06/02/2013");
        editNossoNumero.setText("06/11/303705968-5");
        editUsoBanco.setText("08650");
        editCip.setText("000");
        editCarteira.setText("06");
        editEspecieMoeda.setText("R$");
        editQuantidade.setText(" ");
        editValor.setText(" ");
        editValorDoc.setText("3.200,00");
        editDeducoes.setText("  -10,00");
        editMulta.setText("   50,00");
        editAcrescimos.setText("   10,00");
        editValorCobrado.setText("3.050,00");
        editSacado.setText("EMPRESA EXEMPLO LTDA");
        editEndereco.setText("RUA EXEMPLO, 100  - CENTRO");
        editCep.setText("00000-000");
        editUf.setText("SP");
        editCnpj.setText("00.000.000/0001-00");
    }

    /**
     * Binds every static field to its view; genBoletoByClassA7 calls it again so the fields point
     * at this activity's current layout.
     */
    private void setEditTexts() {
        editBanco = (EditText) findViewById(R.id.editBanco);
        editAbatimentos = (EditText) findViewById(R.id.editAbatimentos);
        editAgencia = (EditText) findViewById(R.id.editAgencia);
        editLinhaDigitavel = (EditText) findViewById(R.id.editLinhaDigitavel);
        editLocalPagamento = (EditText) findViewById(R.id.editLocalPagamento);
        editVencimento = (EditText) findViewById(R.id.editVencimento);
        editLocalPagamentoOp = (EditText) findViewById(R.id.editLocalPagamentoOp);
        editCedente = (EditText) findViewById(R.id.editCedente);
        editCodCedente = (EditText) findViewById(R.id.editCodCedente);
        editDataDocumento = (EditText) findViewById(R.id.editDataDocumento);
        editNumDocumento = (EditText) findViewById(R.id.editNumDocumento);
        editUsoBanco = (EditText) findViewById(R.id.editUsoBanco);
        editCip = (EditText) findViewById(R.id.editCip);
        editCarteira = (EditText) findViewById(R.id.editCarteira);
        editEspecieMoeda = (EditText) findViewById(R.id.editEspecieMoeda);
        editQuantidade = (EditText) findViewById(R.id.editQuantidade);
        editValor = (EditText) findViewById(R.id.editValor);
        editValorDoc = (EditText) findViewById(R.id.editValorDoc);
        editAbatimentos = (EditText) findViewById(R.id.editAbatimentos);
        editDeducoes = (EditText) findViewById(R.id.editDeducoes);
        editMulta = (EditText) findViewById(R.id.editMulta);
        editAcrescimos = (EditText) findViewById(R.id.editAcrescimos);
        editValorCobrado = (EditText) findViewById(R.id.editValorCobrado);
        editInstrucoes = (EditText) findViewById(R.id.editInstrucoes);
        editSacado = (EditText) findViewById(R.id.editSacado);
        editCnpj = (EditText) findViewById(R.id.editCnpj);
        editEndereco = (EditText) findViewById(R.id.editEndereco);
        editCep = (EditText) findViewById(R.id.editCep);
        editUf = (EditText) findViewById(R.id.editUf);
        editAceite = (EditText) findViewById(R.id.editAceite);
        editEspecieDoc = (EditText) findViewById(R.id.editEspecieDoc);
        editDataProcessamento = (EditText) findViewById(R.id.editDataProcessamento);
        editNossoNumero = (EditText) findViewById(R.id.editNossoNumero);
        editInstrucoes = (EditText) findViewById(R.id.editInstrucoes);
        btnImprimir = (Button) findViewById(R.id.btnImprimir);
    }


    /**
     * Splits on the two characters "/n", not on a newline, into at most 88 parts with the rest
     * left in the last: "a/nb/n" gives "a", "b" and a trailing "".
     */
    public String[] trataLinhaDigitavel(String txt) {
        String[] saida = txt.split("/n", 88);
        return saida;
    }

    /**
     * Each setter gets the raw text of one field, unparsed, so the values print as typed, such as
     * "3.200,00".
     */
    public void genBoletoByClassA7() {
        setEditTexts();
        boleto = new BoletoUtils();
        boleto.setLinhaDigitavel(editLinhaDigitavel.getText().toString());
        boleto.setNomeBanco(editBanco.getText().toString());
        boleto.setCodBanco(editAgencia.getText().toString());
        boleto.setLocalPagamento(editLocalPagamento.getText().toString());
        boleto.setLocalOpcionalPagamento(editLocalPagamentoOp.getText().toString());
        boleto.setDesconto(editAbatimentos.getText().toString());
        boleto.setVencimento(editVencimento.getText().toString());
        boleto.setCedente(editCedente.getText().toString());
        boleto.setAgenciaCodigoCedente(editCodCedente.getText().toString());
        boleto.setDatadocumento(editDataDocumento.getText().toString());
        boleto.setNumeroDocumento(editNumDocumento.getText().toString());
        boleto.setEspecieDoc(editEspecieDoc.getText().toString());
        boleto.setAceite(editAceite.getText().toString());
        boleto.setDataProcessameto(editDataProcessamento.getText().toString());
        boleto.setNossoNumero(editNossoNumero.getText().toString());
        boleto.setUsoDoBanco(editUsoBanco.getText().toString());
        boleto.setCip(editCip.getText().toString());
        boleto.setCarteira(editCarteira.getText().toString());
        boleto.setEspecieMoeda(editEspecieMoeda.getText().toString());
        boleto.setQuantidade(editQuantidade.getText().toString());
        boleto.setValor(editValor.getText().toString());
        boleto.setValorDocumento(editValorDoc.getText().toString());
        boleto.setInstrucoesCedente(editInstrucoes.getText().toString());
        boleto.setDesconto(editAbatimentos.getText().toString());
        boleto.setDeducoes(editDeducoes.getText().toString());
        boleto.setMulta(editMulta.getText().toString());
        boleto.setAcrescimos(editAcrescimos.getText().toString());
        boleto.setValorCobrado(editValorCobrado.getText().toString());
        boleto.setSacadoNome(editSacado.getText().toString());
        boleto.setSacadoEndereco(editEndereco.getText().toString());
        boleto.setSacadoCep(editCep.getText().toString());
        boleto.setSacadoUF(editUf.getText().toString());
        boleto.setSacadoCnpj(editCnpj.getText().toString());
        boletoprinter = new BoletoPrinter();
        // The connect runs on the calling thread before any worker starts; on failure only the
        // toast below is shown and btntype keeps its value.
        connected = boletoprinter.connect(false);
        if (connected) {
            btnImprimir.setEnabled(false);

            Thread printerThread = new Thread() {
                @Override
                public void run() {
                }
            };
            printerThread.start();

            // Switches the handler to polling mode before the worker posts its first message.
            btntype = 1;

            // Esta chamada é responsável por disparar todo processo;
            Thread currentThread = new Thread(BoletoActivity.this);
            // Runs run() below, which drives the handler's two-step sequence.
            currentThread.start();
        } else
            Toast.makeText(this, "N\u00e3o foi poss\u00edvel realizar a conex\u00e3o  com a impressora!", Toast.LENGTH_LONG).show();
    }


    @Override
    public void run() {
        threadHandler.sendEmptyMessage(0);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        threadHandler.sendEmptyMessage(1);
    }

}
