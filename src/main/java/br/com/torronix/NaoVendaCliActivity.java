/*
 * Records and lists non-sale entries (LanNaoVendaVO) for the client returned by
 * ATACContext.getClienteSelecionado. onCreate fills read-only fields with that client's name,
 * visit type, day and date range. atualizaTela then loads the client's entries into lstNaoVenda
 * and keeps the LanNaoVendaManager so context-menu actions can look entries up by row id. The add
 * button opens a dialog with a reason spinner and a note. Saving goes straight to
 * salvarLanNaoVenda or, when the current parameters require GPS, first creates a DialogGps;
 * atualizarDadosGps reads that dialog's result and finishes the save or shows the error. Entries
 * whose MSGRET is "OK" cannot be deleted.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.torronix.dialog.DialogGps;
import br.com.torronix.vo.LanNaoVendaManager;
import br.com.torronix.vo.LanNaoVendaVO;
import br.com.torronix.vo.MotNaoVendaVO;
import br.com.torronix.vo.VO;

public class NaoVendaCliActivity extends Activity {

    private EditText edtCliente;
    private EditText edtTipoAtend;
    private EditText edtDiaAtend;
    private EditText edtDataIniAtend;
    private EditText edtDataFinAtend;
    private ListView lstNaoVenda;
    private Button btnIncluir;

    /**
     * Replaced on each atualizaTela; context-menu handlers resolve info.id through it, so it must
     * come from the same query as the adapter on screen.
     */
    private LanNaoVendaManager naoVendaManager;
    /**
     * Views of the currently open inclusion dialog, reassigned by carregaInclusaoLanc and read by
     * salvarLanNaoVenda and atualizarDadosGps.
     */
    Spinner snpDialogMotivo;
    EditText edtDialogObs;
    TextView txtDialogRetornoGps;
    /**
     * Inclusion dialog, dismissed from code only after a successful save.
     */
    private AlertDialog alertDialog;
    /**
     * Created only when GPS is mandatory; salvarLanNaoVenda reads its latitude and longitude under
     * that same condition.
     */
    private DialogGps dialogGps;

    private ATACContext ctx = ATACContext.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.naovendacli_tela);
        setTitle("Controle não-venda");
        System.gc();

        edtCliente = findViewById(R.id.edt_naovenda_nome_cliente);
        edtTipoAtend = findViewById(R.id.edt_naovenda_tipo_atendimento);
        edtDiaAtend = findViewById(R.id.edt_naovenda_dia_atendimento);
        edtDataIniAtend = findViewById(R.id.edt_naovenda_data_ini_atendimento);
        edtDataFinAtend = findViewById(R.id.edt_naovenda_data_fin_atendimento);
        lstNaoVenda = findViewById(R.id.lst_naovenda);
        btnIncluir = findViewById(R.id.btn_naovenda_incluir);

        edtCliente.setText(ctx.getClienteSelecionado().NOMCLI);
        // Visit type codes M, Q and S map to monthly, fortnightly and weekly labels; any other
        // code leaves the field with whatever the layout provides.
        if (ctx.getClienteSelecionado().IDETIPATD.equals("M")) {
            edtTipoAtend.setText("Mensal");
        } else if (ctx.getClienteSelecionado().IDETIPATD.equals("Q")) {
            edtTipoAtend.setText("Quinzenal");
        } else if (ctx.getClienteSelecionado().IDETIPATD.equals("S")) {
            edtTipoAtend.setText("Semanal");
        }
        edtDiaAtend.setText(ctx.getClienteSelecionado().IDEDIAATD);
        // Database dates go through Util.converteDataBancoPraView before display.
        edtDataIniAtend.setText(Util.converteDataBancoPraView(ctx.getClienteSelecionado().DATINIATD));
        edtDataFinAtend.setText(Util.converteDataBancoPraView(ctx.getClienteSelecionado().DATFINATD));

        registerForContextMenu(lstNaoVenda);

        btnIncluir.setOnClickListener(v -> carregaInclusaoLanc());

        atualizaTela();
    }

    private void atualizaTela() {
        DBAdapter db = new DBAdapter(this);

        VO[] lancamentos;
        // The manager is stored in the field and its items feed the adapter, so row ids and
        // manager lookups come from the same query.
        lancamentos = (naoVendaManager = new LanNaoVendaManager(db.listarLanNaoVenda(ctx.getClienteSelecionado().CODCLI))).getItens();

        LanNaoVendaAdapter mAdapter;
        if (!lancamentos.equals(null)) {
            mAdapter = new LanNaoVendaAdapter(lancamentos);
        } else {
            mAdapter = new LanNaoVendaAdapter(null);
        }
        lstNaoVenda.setAdapter(mAdapter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // info.id is the value from LanNaoVendaAdapter.getItemId, and naoVendaManager.getVO maps
        // it back to the entry. The header shows its NUMLANPLM, and item 0 is the only action,
        // delete.
        if (v.getId() == R.id.lst_naovenda) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            LanNaoVendaVO lancamento = (LanNaoVendaVO) this.naoVendaManager.getVO(info.id);
            menu.setHeaderTitle("Lançamento: " + lancamento.NUMLANPLM);
            menu.add(0, 0, 0, "Excluir");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        LanNaoVendaVO lancamento = (LanNaoVendaVO) this.naoVendaManager.getVO(info.id);

        switch (item.getItemId()) {
            case 0:
                // An entry with MSGRET "OK" counts as sent and only triggers a warning. Others
                // need confirmation, after which the entry is removed by NUMLANPLM and the list
                // reloaded.
                if (lancamento.MSGRET.equals("OK")) {
                    ToastManager.show(this, "Exclusão não permitida em lançamentos enviados!", ToastManager.WARNING);
                } else {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.caution)
                            .setTitle(R.string.strConfirmar)
                            .setMessage("Deseja realmente excluir o lançamento?")
                            .setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DBAdapter db = new DBAdapter(ctx.getAppContext());
                                    db.excluirLanNaoVenda(lancamento.NUMLANPLM);
                                    db.close();
                                    atualizaTela();
                                }
                            })
                            .setNegativeButton(R.string.strNao, null)
                            .show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Builds the inclusion dialog: the spinner is filled from listaMotNaoVenda, and the GPS status
     * line stays hidden until an error must be shown.
     */
    private void carregaInclusaoLanc() {
        MotNaoVendaAdapter motivoAdapter;
        MotNaoVendaVO[] vo;
        DBAdapter db;

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ins_lannaovenda, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        db = new DBAdapter(this);

        snpDialogMotivo = view.findViewById(R.id.spn_dialog_naovenda_motivo);

        edtDialogObs = view.findViewById(R.id.spn_dialog_naovenda_obs);

        txtDialogRetornoGps = view.findViewById(R.id.txt_dialog_lannaovenda_retorno);
        txtDialogRetornoGps.setVisibility(TextView.GONE);

        vo = db.listaMotNaoVenda();
        motivoAdapter = new MotNaoVendaAdapter(vo);
        snpDialogMotivo.setAdapter(motivoAdapter);

        // The positive button gets a null listener here and its real listener is attached in the
        // show listener, because a builder listener always closes the dialog; this way the dialog
        // stays open while a save fails or GPS is pending.
        dialog.setNegativeButton("Cancela", null);
        dialog.setPositiveButton("Salvar", null);

        alertDialog = dialog.create();
        alertDialog.setView(view);
        alertDialog.setOnShowListener(dlg -> {
            Button bSalvar = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // The button's id is set to BUTTON_POSITIVE so the check inside its click listener
            // matches.
            bSalvar.setId(AlertDialog.BUTTON_POSITIVE);
            bSalvar.setOnClickListener(v -> {
                if (v.getId() == AlertDialog.BUTTON_POSITIVE) {
                    // With GPS required, the save waits: a DialogGps is created and the inclusion
                    // dialog stays open. Without it, the entry is saved now and the dialog closes
                    // only if the save succeeds.
                    if (ctx.getParameAtu().isUtilizaObrigGps()) {
                        this.dialogGps = new DialogGps(this);
                    } else {
                        if (salvarLanNaoVenda()) {
                            alertDialog.dismiss();
                        }
                    }
                }

            });
        });

        alertDialog.show();
    }

    /**
     * Builds a new entry from the dialog: a fresh number from novoIdPlm parsed as a long, the
     * client's code, the selected reason's id and the note text. Coordinates are copied from
     * dialogGps only when GPS is mandatory, so that field must be set in that case. Returns true
     * only when salvaLanNaoVenda answers "OK"; any other text goes into the error toast.
     */
    private boolean salvarLanNaoVenda() {
        MotNaoVendaVO motivo = (MotNaoVendaVO) snpDialogMotivo.getItemAtPosition(snpDialogMotivo.getSelectedItemPosition());

        DBAdapter db; db = new DBAdapter(this);

        LanNaoVendaVO lanc = new LanNaoVendaVO();

        lanc.NUMLANPLM = Long.parseLong(db.novoIdPlm());
        lanc.CODCLI = ctx.getClienteSelecionado().CODCLI;
        lanc.CODMOTNAOVDA = motivo.id;
        lanc.OBS = edtDialogObs.getText().toString();
        if (ctx.getParameAtu().isUtilizaObrigGps()) {
            lanc.VALLAT = dialogGps.latitude;
            lanc.VALLON = dialogGps.longitude;
        }

        String ret = db.salvaLanNaoVenda(lanc);
        db.close();

        if (ret.equals("OK")) {
            ToastManager.show(this, "Lançamento salvo com sucesso", ToastManager.INFORMATION);
            // Reloads so the new entry shows at once, with the pending icon until its MSGRET
            // becomes "OK".
            atualizaTela();
            return true;
        } else {
            ToastManager.show(this, "Erro na gravação do lançamento!\n" + ret, ToastManager.WARNING);
            return false;
        }
    }

    /**
     * Completes a deferred save. If retorno is "OK", it saves and closes the inclusion dialog on
     * success. Any other retorno is shown in the dialog's status line, and the dialog stays open
     * so the user can press save again or cancel.
     */
    public void atualizarDadosGps() {
        if (this.dialogGps.retorno.equals("OK")) {
            if (salvarLanNaoVenda()) {
                alertDialog.dismiss();
            }
        } else {//erro
            txtDialogRetornoGps.setText(this.dialogGps.retorno);
            txtDialogRetornoGps.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * Spinner adapter over reasons. getView draws the closed spinner with linha_combo and
     * getDropDownView draws the open list with item_combo, both showing nome. getItemAtPosition
     * therefore returns the MotNaoVendaVO whose id is saved.
     */
    class MotNaoVendaAdapter extends BaseAdapter {

        VO[] lista;

        public MotNaoVendaAdapter(VO[] lista) {
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista.length;
        }

        @Override
        public Object getItem(int position) {
            return lista[position];
        }

        @Override
        public long getItemId(int position) {
            return lista[position].getId();
        }

        @Override
        public View getView(int posicao, View v, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.linha_combo, parent, false);
            TextView texto = view.findViewById(R.id.linhaCombo);
            texto.setText(((MotNaoVendaVO) lista[posicao]).nome);
            return view;
        }

        @Override
        public View getDropDownView(int posicao, View v, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_combo, parent, false);
            TextView texto = view.findViewById(R.id.linhaCombo);
            texto.setText(((MotNaoVendaVO) lista[posicao]).nome);
            return view;
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txtNumero;
        TextView txtData;
        TextView txtMotivo;
        TextView txtObs;
        ImageView imgStatus;
    }

    /**
     * Reuses convertView: a new row is inflated and tagged with a fresh ViewHolder, and a recycled
     * row just returns its holder. Every field is rewritten each time so nothing from the previous
     * entry remains.
     */
    class LanNaoVendaAdapter extends BaseAdapter {

        VO[] lista;

        public LanNaoVendaAdapter(VO[] lista) {
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista.length;
        }

        @Override
        public Object getItem(int position) {
            return lista[position];
        }

        @Override
        public long getItemId(int position) {
            return lista[position].getId();
        }

        @Override
        public View getView(int posicao, View v, ViewGroup parent) {
            new DBAdapter(getApplicationContext());
            LayoutInflater inflater = getLayoutInflater();

            ViewHolder holder;

            if (v == null) {
                v = inflater.inflate(R.layout.linha_lannaovenda_tela, parent, false);

                holder = new ViewHolder();
                holder.txtNumero = v.findViewById(R.id.txt_linha_naovenda_numero);
                holder.txtData = v.findViewById(R.id.txt_linha_naovenda_data);
                holder.txtMotivo = v.findViewById(R.id.txt_linha_naovenda_motivo);
                holder.txtObs = v.findViewById(R.id.txt_linha_naovenda_obs);
                holder.imgStatus = v.findViewById(R.id.img_linha_naovenda_status);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            LanNaoVendaVO vo = (LanNaoVendaVO) lista[posicao];
            holder.txtNumero.setText(""+vo.NUMLANPLM);
            holder.txtData.setText(Util.converteDataBancoPraView(vo.DATLAN));
            holder.txtMotivo.setText(vo.NOMMOTNAOVDA);
            holder.txtObs.setText("Obs: " + vo.OBS);
            // MSGRET "OK" marks the entry as sent (enviado icon); any other value, including an
            // error text, shows it as pending.
            if (vo.MSGRET.equals("OK")) {
                holder.imgStatus.setImageResource(R.drawable.enviado);
            } else {
                holder.imgStatus.setImageResource(R.drawable.pendente);
            }
            return v;
        }
    }
}
