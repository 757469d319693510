/*
 * Shows the client portfolio as a filterable list and sends the chosen client to a survey, to an
 * order screen, or onto an existing order. onCreate fills the filter spinners from string arrays
 * and the database and restores the saved filter field. It wires every spinner, and the text field
 * when quick search is on, to filtrarCarteiraCliente, which rebuilds the list adapter from
 * db.listaClientesVO. Tapping a row calls selecionaCliente and long-pressing calls
 * exibeDetalhesCliente; both store the client in the shared ATACContext singleton. The contexto
 * field lets only one row action through until onResume resets it.
 */
package br.com.torronix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.ClienteCarteiraAdapter;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.ListaClienteCManager;
import br.com.torronix.vo.ListaClienteCVO;
import br.com.torronix.vo.VO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarteiraClienteActivity extends Activity {

    /**
     * Shared singleton that supplies the parameters read here and carries the selected client to
     * the other screens.
     */
    private ATACContext ctx = ATACContext.getInstance();
    private ListView lstClientes;
    private EditText edtConteudoFil;
    private Spinner spnFiltro, spnFiltroLista;
    private TextWatcher twfiltro;
    /**
     * Saved index of the filter field, as text, read from db.filtro_cliente() and rewritten
     * whenever spnFiltro changes.
     */
    private String fil_cli;
    DBAdapter db;
    private InputMethodManager imm;
    private LinearLayout pnlAgenda, lblAgenda;
    /**
     * Also serves as a guard: the row listeners act only while it equals the row view's context,
     * set it to null on the first tap, and onResume restores it.
     */
    private Context contexto;
    Resources res;
    /**
     * Starts true; the survey branches in the fallback path of selecionaCliente are taken only
     * when it is false.
     */
    boolean continua = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setTitle("Carteira de Clientes");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selecao_cliente_tela);
        contexto = this;// inicializa contexto
        System.gc();
        res = getResources();
        edtConteudoFil = findViewById(R.id.edtConteudoFiltroCliente);
        lblAgenda = findViewById(R.id.lblAgenda);
        pnlAgenda = findViewById(R.id.tblAgenda);
        spnFiltro = findViewById(R.id.spn_selecao_cliente_filtro);
        Spinner cmbCampoAtendimento = findViewById(R.id.cmbFiltroAtendimentoCliente);
        Spinner cmbCampoAtendimentoDiaSemana = findViewById(R.id.cmbFiltroDiaAtendimentoCliente);

        String[] opcoesAtendimento = getResources().getStringArray(R.array.opcoesFiltroAtendimentoCliente);
        String[] opcoesAtendimentoDiaSemana = getResources().getStringArray(R.array.opcoesFiltroAtendimentoDiasSemana);

        final String[] opcoes = getResources().getStringArray(R.array.opcoesFiltroCampoCliente);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, opcoes);
        spnFiltro.setAdapter(adapter);

        List<String> opcoesCombo = new ArrayList<String>();
        List<String> opcoesComboAtendimento = new ArrayList<>();
        List<String> opcoesComboAtendimentoDiaSemana = new ArrayList<>();

        for (int i = 0; i < opcoes.length; i++) {
            opcoesCombo.add(opcoes[i]);
        }

        for (int i = 0; i < opcoesAtendimento.length; i++) {
            opcoesComboAtendimento.add(opcoesAtendimento[i]);
        }

        for (int i = 0; i < opcoesAtendimentoDiaSemana.length; i++) {
            opcoesComboAtendimentoDiaSemana.add(opcoesAtendimentoDiaSemana[i]);
        }

        ArrayAdapter<String> adapterAtendimento = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, opcoesAtendimento);
        ArrayAdapter<String> adapterAtendimentoDiaSemana = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, opcoesAtendimentoDiaSemana);

        cmbCampoAtendimento.setAdapter(adapterAtendimento);
        cmbCampoAtendimentoDiaSemana.setAdapter(adapterAtendimentoDiaSemana);

        db = new DBAdapter(this);

        // The agenda panel and both attendance spinners are shown only when the agenda flag is
        // "S"; filtrarCarteiraCliente also ignores the attendance spinner otherwise.
        if (ctx.getAgendaCliente().equals("S")) {
            pnlAgenda.setVisibility(LinearLayout.VISIBLE);
            lblAgenda.setVisibility(LinearLayout.VISIBLE);
            cmbCampoAtendimento.setVisibility(LinearLayout.VISIBLE);
            cmbCampoAtendimentoDiaSemana.setVisibility(LinearLayout.VISIBLE);
        } else {
            pnlAgenda.setVisibility(LinearLayout.GONE);
            lblAgenda.setVisibility(LinearLayout.GONE);
            cmbCampoAtendimento.setVisibility(LinearLayout.GONE);
            cmbCampoAtendimentoDiaSemana.setVisibility(LinearLayout.GONE);
        }

        // The stored value must be a numeric spinner position; Integer.parseInt throws on anything
        // else, and a null or empty value falls back to position 0.
        this.fil_cli = db.filtro_cliente();
        if (this.fil_cli != null && !this.fil_cli.equals("")) {
            spnFiltro.setSelection(Integer.parseInt(this.fil_cli), false);
        } else {
            spnFiltro.setSelection(0, false);
        }
        edtConteudoFil.setEnabled(true);
        // Seta o input dos componentes.
        if (this.fil_cli != null && !this.fil_cli.equals("")) {
            // Raw input types 1 and 2 are Android's text and number input classes: fields 0 and 3
            // take text, fields 1 and 2 take digits, and any other index keeps the layout's type.
            if (this.fil_cli.equals("0") || this.fil_cli.equals("3")) {
                edtConteudoFil.setRawInputType(1);
            } else if (this.fil_cli.equals("1") || this.fil_cli.equals("2")) {
                edtConteudoFil.setRawInputType(2);
            }
        }
        // A null transformation shows the typed characters exactly as entered.
        edtConteudoFil.setTransformationMethod(null);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        spnFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int posi, long id) {
                fil_cli = db.filtro_cliente() + "";
                // Persisting the position under CODFILCLI lets the next onCreate restore it, and
                // fil_cli is read again afterwards so it matches what was stored.
                db.updateTabelaParametro("CODFILCLI", posi + "");
                fil_cli = db.filtro_cliente() + "";
                String x = posi + "";
                // Positions 0, 3, 4 and 5 switch to text input, while 1 and 2 switch to input type
                // 3, Android's phone class, which differs from the number class used in onCreate.
                if (x.equals("0") || x.equals("3") || x.equals("4") || x.equals("5")) {
                    edtConteudoFil.setRawInputType(1);
                } else if (x.equals("1") || x.equals("2")) {
                    edtConteudoFil.setRawInputType(3);
                }
                edtConteudoFil.setTransformationMethod(null);
                // toggleSoftInput flips the keyboard's current state, and showSoftInput then
                // forces it open on the filter field.
                imm.toggleSoftInput(0, 0);
                imm.showSoftInput(edtConteudoFil, InputMethodManager.SHOW_FORCED);
                // Clearing the text before refiltering means the new field starts with no search
                // term, and filtrarCarteiraCliente treats empty text as no field filter.
                edtConteudoFil.setText("");
                filtrarCarteiraCliente(null);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        spnFiltroLista = findViewById(R.id.cmbFiltroLista);

        // Spinner items must be ListaClienteCVO instances, because filtrarCarteiraCliente casts
        // the selected item to that type.
        VO[] listaCliente = new ListaClienteCManager(db.listasCliente()).getItens(null);

        // The adapter shows each item's toString() in the linhaCombo text view.
        ArrayAdapter opcoesListaCliente = new ArrayAdapter(this, R.layout.linha_combo, R.id.linhaCombo, listaCliente);
        opcoesListaCliente.setDropDownViewResource(R.layout.item_combo);

        spnFiltroLista.setAdapter(opcoesListaCliente);

        spnFiltroLista.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Any change of list reruns the filter with the text cleared, so only the spinner
            // criteria apply.
            public void onItemSelected(AdapterView<?> parent, View view, int posi, long id) {
                edtConteudoFil.setText("");
                filtrarCarteiraCliente(null);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Changing the attendance type clears the search text and reloads the list.
        cmbCampoAtendimento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posi, long id) {
                edtConteudoFil.setText("");
                filtrarCarteiraCliente(null);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Changing the attendance day clears the search text and reloads the list.
        cmbCampoAtendimentoDiaSemana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posi, long id) {
                edtConteudoFil.setText("");
                filtrarCarteiraCliente(null);
            }


            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Must run before the first filtrarCarteiraCliente call, because that method sets its
        // adapter on lstClientes, which is found here.
        definir_listaCliente();// define lista de clientes
        filtrarCarteiraCliente(null);// preenche dados

        // controle de busca rápida
        twfiltro = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Refilters only once the trimmed text reaches the configured minimum; with a
                // minimum of 3, "ab" leaves the list unchanged and "abc" reloads it, and deleting
                // back to "ab" keeps the last result.
                if (s.toString().trim().length() >= ctx.getNumCaracterBuscaRapida()) {
                    filtrarCarteiraCliente(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };

        //Se habilitada, seta o textchangedlistener
        if (ctx.getBuscaRapidaNow().equals("S")) {
            // Without quick search, the text alone never reloads the list; only the spinners or
            // other calls to filtrarCarteiraCliente do.
            edtConteudoFil.addTextChangedListener(twfiltro);
        }

        // The keyboard is hidden now, and SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps it closed when the
        // window gains focus.
        imm.hideSoftInputFromWindow(edtConteudoFil.getWindowToken(), 0);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void definir_listaCliente() {
        lstClientes = findViewById(R.id.listClientes);

        // The adapter's row id is passed as the client id. Because the first tap clears contexto,
        // a quick double tap fails the equals check and starts only one activity.
        lstClientes.setOnItemClickListener((parent, view, position, idCliente) -> {
            if (view.getContext().equals(contexto)) {
                contexto = null;
                selecionaCliente(idCliente);
            }
        });

        // Returns true, consuming the event, only when the details dialog was opened; a press
        // blocked by the guard reports it as not handled.
        lstClientes.setOnItemLongClickListener((parent, view, position, idCliente) -> {
            if (view.getContext().equals(contexto)) {
                contexto = null;
                exibeDetalhesCliente(idCliente);
                return true;
            }

            return false;
        });
    }

    public void selecionaCliente(long idCliente) {
        // A local DBAdapter shadows the field for the whole method.
        DBAdapter db = new DBAdapter(this);
        Intent acao = getIntent();
        // The client is stored before any branch, so the survey check and the pop-up path read it
        // from ctx.
        ctx.setClienteSelecionado(db.pegaCliente(idCliente));
        // Changing an order's client (ACAO_SELECAO_CLIENTE 1) starts no order, so no survey.
        if (ctx.getParameAtu().isUtilizadaPesquisa() && acao.getIntExtra("ACAO_SELECAO_CLIENTE", Constantes.ACAO_CLIENTE_NOVO_PEDIDO) != Constantes.ACAO_CLIENTE_ALTERAR_PEDIDO) {

            // Date.getMonth is zero-based, so March is sent as "2". With 2 from
            // pesquisaMensalRespondida and 5 from pesquisaQTD the survey opens; with 6 and 5 the
            // order screen opens. A client named "*** S.O.S ***" always goes to the order screen.
            int pgtresp = db.pesquisaMensalRespondida((new Date()).getMonth() + "", ctx.getClienteSelecionado().CODCLI);
            int pgt = db.pesquisaQTD();
            if ((pgtresp <= pgt) && (!ctx.getClienteSelecionado().NOMCLI.trim().equals("*** S.O.S ***"))) {
                db.deletaPesquisa(ctx.getClienteSelecionado().CODCLI);
                Intent i = new Intent(this, PesquisaActivity.class);
                startActivity(i);
                // finish() removes this screen, so Back from the next one does not return to the
                // list.
                finish();
            } else {
                Intent i = new Intent(this, PedidoActivity.class);
                startActivity(i);
                finish();
            }


        } else if (acao.getIntExtra("ACAO_SELECAO_CLIENTE", Constantes.ACAO_CLIENTE_NOVO_PEDIDO) == Constantes.ACAO_CLIENTE_ALTERAR_PEDIDO) {
            // A missing CODIGO_PEDIDO extra gives -1; the order gets the new client and control
            // returns to the caller without opening any screen.
            long idPedido = acao.getLongExtra("CODIGO_PEDIDO", -1);
            db.alteraClientePedido(idPedido, idCliente);
            finish();
        } else {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);

            ctx.setClienteSelecionado(db.pegaCliente(idCliente));
            // A non-empty message from db.pop_up is shown first, and navigation waits for OK; an
            // empty message navigates at once.
            String mensagem = db.pop_up();
            if (!mensagem.equals("")) {
                AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

                alertbox.setTitle("POP-UP");
                alertbox.setMessage(mensagem);
                alertbox.setIcon(android.R.drawable.ic_dialog_dialer);
                alertbox.setPositiveButton(getString(R.string.strOk), (dialog, which) -> {
                    dialog.dismiss();


                    // The survey opens only when continua is false; while it holds its initial
                    // true, OK always leads to the order screen.
                    if ((ctx.getParameAtu().isUtilizadaPesquisa()) && (!ctx.getClienteSelecionado().NOMCLI.trim().equals("*** S.O.S ***")) && (!continua)) {
                        Intent i1 = new Intent(this, PesquisaActivity.class);
                        startActivity(i1);
                        finish();
                    } else {
                        Intent i1 = new Intent(this, PedidoActivity.class);
                        startActivity(i1);
                        finish();
                    }

                });
                alertbox.show();
            } else {

                // Same choice as in the dialog's OK handler, taken right away because there is no
                // message to show.
                if ((ctx.getParameAtu().isUtilizadaPesquisa()) && (!ctx.getClienteSelecionado().NOMCLI.trim().equals("*** S.O.S ***")) && (!continua)) {
                    Intent i = new Intent(this, PesquisaActivity.class);
                    startActivity(i);
                    finish();

                } else {

                    Intent i = new Intent(this, PedidoActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }
    }

    public void exibeDetalhesCliente(long idCliente) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.cliente_detalhes, null);

        // Storing the client in ctx lets the contact button and the no-sale screen work on this
        // client.
        final ClienteVO cliente = db.pegaCliente(idCliente);
        ctx.setClienteSelecionado(cliente);

        TextView nomefan = view.findViewById(R.id.nomfan);
        // Concatenating with "" turns each field into text; a null field appears as the word null.
        nomefan.setText(cliente.NOMFAN + "");

        TextView codcli = view.findViewById(R.id.codcli);
        codcli.setText(cliente.CODCLI + "");

        TextView numcgc = view.findViewById(R.id.cnpj);
        numcgc.setText(cliente.NUMCGC + "");

        TextView endereco = view.findViewById(R.id.endereco);
        endereco.setText(cliente.ENDCLI + "");

        TextView bairro = view.findViewById(R.id.bairro);
        bairro.setText(cliente.NOMBAICLI + "");

        TextView cidade = view.findViewById(R.id.cidade);
        cidade.setText(cliente.NOMLOCCLI + "");

        TextView telefone = view.findViewById(R.id.telefone);
        telefone.setText(cliente.NUMTELCLI + "");

        ImageView imgTelefone = view.findViewById(R.id.img_cliente_detalhe_telefone);
        imgTelefone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Faz a ligação

                // Verifica a permissão de chamada
                if (ActivityCompat.checkSelfPermission(CarteiraClienteActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Caso a permissao nao tenha sido dada
                    ActivityCompat.requestPermissions(CarteiraClienteActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 123);
                } else {
                    // ACTION_CALL dials at once without the dialer's confirmation, which is why
                    // CALL_PHONE is checked first.
                    Intent intentLigar = new Intent(Intent.ACTION_CALL);

                    intentLigar.setData(Uri.parse("tel:"
                            + cliente.NUMTELCLI));

                    startActivity(intentLigar);

                }
            }
        });

        ImageView imgMaps = view.findViewById(R.id.img_cliente_detalhe_maps);
        imgMaps.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
// Exibir Mapa
                Intent intentMapa = new Intent(Intent.ACTION_VIEW);

                // The geo URI uses 0,0 with a q query, so the map app searches the address text
                // (street, district, city) at zoom 14.
                intentMapa.setData(Uri.parse("geo:0,0?z=14&q="
                        + cliente.ENDCLI + " - "
                        + cliente.NOMBAICLI + " - "
                        + cliente.NOMLOCCLI + ""));

                // After this, getIntent() in selecionaCliente returns a copy of this map intent
                // carrying the original extras, so ACAO_SELECAO_CLIENTE keeps its value there.
                setIntent(new Intent(intentMapa).putExtras(getIntent()));

                startActivity(intentMapa);
            }
        });

        TextView entrega = view.findViewById(R.id.obsEntrega);
        entrega.setText(cliente.OBSETG + "");

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

        Button btContato = view.findViewById(R.id.btnContatoCli);

        btContato.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The contacts screen opens only when at least one contact exists for the selected
                // client; otherwise a long toast explains there are none.
                int contador = db.contaContatoExist(ctx.getClienteSelecionado().CODCLI);

                if (contador > 0) {
                    Intent i = new Intent(ctx.getAppContext(),
                            ContatoCliActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            CarteiraClienteActivity.this
                                    .getString(R.string.naohacontaosparaestecliente),
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        Button btNaoVenda = view.findViewById(R.id.btn_cliente_detalhe_nao_venda);

        // Opens the no-sale screen for the client stored in ctx above.
        btNaoVenda.setOnClickListener(v -> {
            Intent i = new Intent(ctx.getAppContext(),
                    NaoVendaCliActivity.class);
            startActivity(i);
        });


        alertbox.setView(view);

        alertbox.setIcon(R.drawable.iccliente);
        alertbox.setTitle(cliente.NOMCLI);
        // Not cancelable, so only OK closes it. An in-window dialog does not pause the activity,
        // so OK calls onResume directly to restore the contexto guard and rerun the cloned-order
        // check.
        alertbox.setCancelable(false);
        alertbox.setPositiveButton(this.getString(R.string.strOk), (dialog, which) -> {
            onResume();
            dialog.dismiss();
        });

        alertbox.show();
    }

    public void filtrarCarteiraCliente(View view) {
        // ArrayAdapter item ids equal positions, so this and the other selections below are
        // zero-based spinner positions.
        long selecao = spnFiltro.getSelectedItemId();

        // The attendance spinners are locals in onCreate, so they are looked up again here by id.
        Spinner spinnerAtendimento = findViewById(R.id.cmbFiltroAtendimentoCliente);
        long selecaoAtendimento = spinnerAtendimento.getSelectedItemId();

        Spinner spinnerDiaAtendimento = findViewById(R.id.cmbFiltroDiaAtendimentoCliente);
        long selecaoDiaAtendimento = spinnerDiaAtendimento.getSelectedItemId();

        String filtro = edtConteudoFil.getText().toString();

        ListaClienteCVO listaCliente = (ListaClienteCVO) spnFiltroLista.getSelectedItem();

        String CODATD = null, CODDIAATD = null;

        if (ctx.getAgendaCliente().equals("S")) {
            // Positions 0 to 2 map to the codes S, Q and M. Position 3, or any other position,
            // leaves CODATD null, meaning no attendance filter.
            switch ((int) selecaoAtendimento) {
                case 0:
                    CODATD = "S";
                    break;
                case 1:
                    CODATD = "Q";
                    break;
                case 2:
                    CODATD = "M";
                    break;
                case 3:
                    CODATD = null;
            }
        }

        // Positions 0 to 6 map to SEG through DOM, and any other position leaves null. Unlike
        // CODATD, this is set even when the agenda is hidden, from whatever the hidden spinner
        // holds.
        switch ((int) selecaoDiaAtendimento) {
            case 0:
                CODDIAATD = "SEG";
                break;
            case 1:
                CODDIAATD = "TER";
                break;
            case 2:
                CODDIAATD = "QUA";
                break;
            case 3:
                CODDIAATD = "QUI";
                break;
            case 4:
                CODDIAATD = "SEX";
                break;
            case 5:
                CODDIAATD = "SAB";
                break;
            case 6:
                CODDIAATD = "DOM";
                break;
        }

        if (filtro.equals("")) {
            // An empty search term sends -1 instead of the chosen field's position.
            selecao = -1;
        }

        try {
            // An empty list spinner makes listaCliente null; the resulting exception, like any
            // failure here, is caught, shows the error toast and leaves the previous adapter in
            // place.
            ClienteVO[] vo = db.listaClientesVO(selecao, filtro, listaCliente.CODLSTCLI, CODATD, CODDIAATD, ctx.getCarregaCliente());
            ClienteCarteiraAdapter clienteadapter = new ClienteCarteiraAdapter(this, vo);
            lstClientes.setAdapter(clienteadapter);

        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.show(getApplicationContext(), getString(R.string.ErroCliente), ToastManager.ERROR);
        }


    }

    @Override
    protected void onResume() {
        // Restoring the guard re-enables row taps after returning from another screen or the
        // details dialog.
        contexto = this;
        super.onResume();

        // When the shared context reports a cloned order, this screen closes as soon as it
        // resumes.
        if (ctx.isPedidoClonado()) {
            finish();
        }

    }

    @Override
    protected void onStop() {


        super.onStop();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_legenda, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the legend dialog. The layout is attached to the built dialog before
        // show, and false is returned after the dialog is already displayed.
        View layout = LayoutInflater.from(this).inflate(R.layout.legenda_cliente, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(CarteiraClienteActivity.this);
        builder.setTitle("LEGENDA");
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(layout);
        alertDialog.show();
        return false;
    }
}
