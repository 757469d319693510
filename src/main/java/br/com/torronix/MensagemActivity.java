/*
 * Lists stored messages through DBAdapter, split by the chkLidas checkbox into read ones (IDELID
 * "x") and unread ones (IDELID ""), and shows a tapped message in a reading panel below the list.
 * Tapping a row stores its id in idMsgSelecionada, and the mark-as-read checkbox and the delete
 * confirmation later act on that id. Every database change is followed by atualizaTela, which
 * rebuilds the list from scratch and hides the reading panel, so the screen matches the current
 * filter. A long press offers delete or, for unread messages, mark as read; the options menu shows
 * a legend dialog.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.torronix.vo.MensagemManager;
import br.com.torronix.vo.MensagemVO;
import br.com.torronix.vo.VO;

public class MensagemActivity extends Activity {
    /**
     * Shared singleton context; its application context is used inside the delete dialog callback,
     * which runs after onContextItemSelected has returned.
     */
    private ATACContext ctx = ATACContext.getInstance();

    private CheckBox chkLidas;
    private RelativeLayout panelLeitura;
    private CheckBox chkMarcarComoLida;
    private EditText edtTitulo;
    private EditText edtMensagem;
    private EditText edtRemetente;
    /**
     * Row id of the message last tapped or long-pressed, taken from MensagemAdapter.getItemId (the
     * VO's getId). It is set before the checkbox or dialog callbacks run, because those callbacks
     * fire later and receive no list position of their own.
     */
    private long idMsgSelecionada;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mensagens_tela);
        System.gc();
        setTitle("Mensagem");

        ListView listaMensagens = findViewById(R.id.listMensagens);

        chkLidas = findViewById(R.id.chkMensagemLida);
        // Switching between read and unread rebuilds the list, which also closes any message open
        // in the panel.
        chkLidas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                atualizaTela();
            }
        });

        listaMensagens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                idMsgSelecionada = id;
                mostraMensagem(id);
            }
        });

        panelLeitura = findViewById(R.id.panelLeitura);
        // The reading panel starts hidden and only opens through mostraMensagem when a row is
        // tapped.
        panelLeitura.setVisibility(RelativeLayout.GONE);

        chkMarcarComoLida = findViewById(R.id.chkMarcarComoLida);
        chkMarcarComoLida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the message shown in the panel as read, then reloads; the reload hides the
                // panel, so the user lands back on the list.
                DBAdapter db = new DBAdapter(getApplicationContext());
                db.marcaMensagemLida(idMsgSelecionada);
                db.close();
                atualizaTela();
            }
        });

        edtTitulo = findViewById(R.id.edtTitulo);
        edtMensagem = findViewById(R.id.edtMensagem);
        edtRemetente = findViewById(R.id.edtRemetente);

        // Lets a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(listaMensagens);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // info.id is the adapter's row id, i.e. the message's database id. Item 0, labelled with
        // the second string of opcoesMenuMensagem, leads to deletion and is always added; item 1,
        // with the first string, marks as read and appears only when IDELID is empty, meaning
        // still unread.
        if (v.getId() == R.id.listMensagens) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            DBAdapter db = new DBAdapter(this);
            MensagemVO m = db.recuperaMensagem(info.id);
            menu.setHeaderTitle(m.DATMSG + " " + m.char35());
            String[] menuItems = getResources().getStringArray(R.array.opcoesMenuMensagem);
            menu.add(0, 0, 0, menuItems[1]);
            if (m.IDELID.equals("")) {
                menu.add(0, 1, 0, menuItems[0]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        long idMsg = info.id;
        AlertDialog alertDialog;
        int menuSelecionado = item.getItemId();
        DBAdapter db = new DBAdapter(this);

        // Case 0 only opens a confirmation; the delete runs in the positive-button callback using
        // idMsgSelecionada, which is why the id is copied to the field first. Case 1 marks the
        // message read at once.
        switch (menuSelecionado) {
            case 0:
                idMsgSelecionada = idMsg;
                alertDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.strConfirmar)
                        .setMessage(getString(R.string.strConfirmarExclusaoMensagem))
                        .setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DBAdapter db = new DBAdapter(ctx.getAppContext());
                                db.marcaMensagemExcluida(idMsgSelecionada);
                                db.close();
                                atualizaTela();
                            }
                        })
                        .setNegativeButton(R.string.strNao, null)
                        .create();

                alertDialog.show();
                // Set after show() so the window is full-screen wide once the dialog is on screen.
                alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                break;
            case 1:
                db.marcaMensagemLida(idMsg);
                break;
        }
        // Closes the adapter opened for either case and reloads the list; returning true reports
        // the menu item as handled.
        db.close();
        atualizaTela();
        return true;
    }

    /**
     * Opens the reading panel for the given id. The read checkbox is cleared every time so a tick
     * from an earlier message doesn't carry over, and it is hidden for messages already flagged
     * "x" because there is nothing left to mark.
     */
    public void mostraMensagem(final long id) {
        DBAdapter db = new DBAdapter(getApplicationContext());
        panelLeitura.setVisibility(RelativeLayout.VISIBLE);
        chkMarcarComoLida.setChecked(false);
        if (db.recuperaMensagem(id).IDELID.equals("x")) {
            chkMarcarComoLida.setVisibility(CheckBox.GONE);
        } else {
            chkMarcarComoLida.setVisibility(CheckBox.VISIBLE);
        }
        edtTitulo.setText(db.recuperaMensagem(id).NOMASS);
        edtMensagem.setText(db.recuperaMensagem(id).OBSMSG);
        edtRemetente.setText("Remetente: " + db.recuperaMensagem(id).NOMRMT);
        db.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        atualizaTela();
    }

    /**
     * Builds a new adapter each call. With chkLidas ticked it loads messages flagged "x",
     * otherwise those with an empty flag, so the two groups never mix. The panel is hidden because
     * the message it showed may not be in the new list.
     */
    public void atualizaTela() {
        DBAdapter db = new DBAdapter(this);

        MensagemManager mgr;

        if (chkLidas.isChecked()) {
            mgr = new MensagemManager(db.recuperaMensagens("x"));
        } else {
            mgr = new MensagemManager(db.recuperaMensagens(""));
        }

        ListView mensagens = findViewById(R.id.listMensagens);
        MensagemActivity.MensagemAdapter adpater = new MensagemActivity.MensagemAdapter(mgr.getItens(null));
        mensagens.setAdapter(adpater);

        panelLeitura.setVisibility(RelativeLayout.GONE);

        db.close();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Cria menu do aparelho
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_legenda, menu);  // Menu Resource, Menu
        return true;
    }

    /**
     * Chamada das opções do menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item opens the same legend dialog built from legenda_mensagem, without
        // checking which item was chosen; returning false lets normal menu processing continue.
        View layout = LayoutInflater.from(this).inflate(R.layout.legenda_mensagem, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("LEGENDA");
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(layout);
        alertDialog.show();

        return false;
    }

    /**
     * Read-only adapter over a fixed VO array. Each row is inflated anew without reusing
     * convertView, and the row id is the VO id, which links clicks and context menus to database
     * messages.
     */
    class MensagemAdapter extends BaseAdapter {
        VO[] lista;

        public MensagemAdapter(VO[] lista) {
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
        public View getView(int posicao, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            MensagemVO m = (MensagemVO) lista[posicao];
            View row = inflater.inflate(R.layout.item_mensagem_white, parent, false);
            TextView mensagem = (TextView) row.findViewById(R.id.txtNome);
            TextView remetente = (TextView) row.findViewById(R.id.txttelefone);
            ImageView imagem = (ImageView) row.findViewById(R.id.imgIcon);
            mensagem.setText(m.NOMASS);
            // Hyphens in DATMSG are swapped for slashes, so "1-2" displays as "1/2", followed by
            // the sender name.
            remetente.setText(m.DATMSG.replace("-", "/") + "  -  " + m.NOMRMT);
            // Any non-empty IDELID counts as read for the icon, while atualizaTela and
            // mostraMensagem test for "x" specifically.
            if (!m.IDELID.equals("")) {
                imagem.setImageResource(R.drawable.mensagem_lida);
            } else {
                imagem.setImageResource(R.drawable.nova_mensagem);
            }
            return row;
        }
    }
}
