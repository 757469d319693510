/*
 * Builds the home menu as a RecyclerView of ten cards and adds three optional notices above it: a
 * company label, an API-error banner and a new-version banner. The nested adapter binds each card
 * and fills its description from database counts and shared parameters. A card click first checks
 * for unread messages and runs a database integrity check, then opens the activity for that
 * position. The last card loads a dashboard on a worker thread and hands the result back to the
 * main thread through a Handler, which shows it in a WebView.
 */
package br.com.torronix.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.ATACContext;
import br.com.torronix.ConfiguracaoIncioActivity;
import br.com.torronix.ConsultaActivity;
import br.com.torronix.ConsultaLivro_NovoActivity;
import br.com.torronix.DBAdapter;
import br.com.torronix.GerenciadorCatalogoProdutoActivity;
import br.com.torronix.GerenciadorFichasClienteActivity;
import br.com.torronix.GerenciadorPedidosActivity;
import br.com.torronix.ListaPublicaActivity;
import br.com.torronix.MensagemActivity;
import br.com.torronix.R;
import br.com.torronix.SincronizarActivity;
import br.com.torronix.Util;
import br.com.torronix.other.AtualizarDashboard;
import br.com.torronix.vo.MenuItemVO;

import java.text.ParseException;
import java.util.Date;

/**
 * Home screen fragment. Its adapter and view holder are inner classes, so they use this fragment's
 * activity, the shared context, the db field and retornoDashboard directly.
 */
public class HomeFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Opened and closed in onCreateView to read the company name; the dashboard Handler later
     * calls startWebView on this same field.
     */
    DBAdapter db;
    /**
     * Shared singleton that supplies the API status text, the parameter object and the token used
     * by the cards.
     */
    ATACContext ctx = ATACContext.getInstance();
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Written by the dashboard worker thread and read by the Handler on the main thread after
     * message 0; it holds the trimmed result text.
     */
    private String retornoDashboard;

    public HomeFragment() {
    }

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
     * copies them into mParam1 and mParam2.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        final RecyclerView mRecyclerView;
        final RecyclerAdapter mAdapter;
        RecyclerView.LayoutManager mLayoutManager;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Array positions matter: the click switch maps adapter position 0 to 9 onto activities,
        // so any reordering here must be matched in that switch.
        MenuItemVO[] menuItens = new MenuItemVO[10];
        menuItens[0] = new MenuItemVO("PEDIDOS", "xxxx", R.drawable.a_ic_menu_pedidos);
        menuItens[1] = new MenuItemVO(getString(R.string.strTituloFichaCliente), "xxxx", R.drawable.a_ic_menu_ficha_cliente);
        menuItens[2] = new MenuItemVO(getString(R.string.lblTransmissaoDados), "xxxx", R.drawable.a_ic_menu_transmissao_dados);
        menuItens[3] = new MenuItemVO(getString(R.string.txtLivroPreco), "xxxx", R.drawable.a_ic_menu_livro_preco);
        menuItens[4] = new MenuItemVO(getString(R.string.relatorio), "xxxx", R.drawable.a_ic_menu_consultas);
        menuItens[5] = new MenuItemVO(getString(R.string.strTituloMensagens), "xxxx", R.drawable.a_ic_menu_mensagens);
        menuItens[6] = new MenuItemVO("CATÁLOGO DE PRODUTOS", "xxxx", R.drawable.a_ic_menu_catalogo_produtos);
        // Only the matching package name gets the plain version text and the settings icon. Other
        // packages get an asterisk prefix and the reports icon. Because setData picks descriptions
        // by icon, that second variant ends up showing the report count instead of the version.
        if (getActivity().getApplication().getPackageName().equals("br.com.torronix")) {
            menuItens[7] = new MenuItemVO(getString(R.string.strTituloConfiguracoes), "Versão " + getString(R.string.txtDataVersaoApp), R.drawable.a_ic_menu_configuracoes);
        } else {
            menuItens[7] = new MenuItemVO(getString(R.string.strTituloConfiguracoes), "*Versão " + getString(R.string.txtDataVersaoApp), R.drawable.a_ic_menu_consultas);
        }
        String descricao = "";
        // Left empty because setData replaces it for the lista publica icon; the same variable is
        // the fallback text in the version banner.
        menuItens[8] = new MenuItemVO("LISTA PÚBLICA", descricao, R.drawable.a_ic_menu_lista_publica);
        // setData matches this exact title to swap in the dashboard panel, so the two strings must
        // stay identical.
        menuItens[9] = new MenuItemVO("MAIS INFORMAÇÕES", "", R.drawable.a_ic_menu_seta);

        TextView empresa = (TextView) view.findViewById(R.id.txt_menu_empresa);
        // The adapter is opened only to read the company name and is closed again before the
        // adapter is created.
        db = new DBAdapter(getActivity());
        empresa.setText(db.EMPRESA_1());
        System.out.print(empresa.getText());
        // The label is hidden by default. It becomes visible if the stored config address contains
        // a fixed substring, or if the upper-cased company name contains "PORTO" or "PS". For
        // example, any name containing the letters PS, such as "UPSIDE", shows it.
        empresa.setVisibility(View.GONE);
        SharedPreferences sp = getActivity().getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
        // This default is returned when the preference has never been saved.
        String enderecoConfiguracao = sp.getString("endereco_configuracao", "https://config.example/app/configAndroid.cfg");
        if (enderecoConfiguracao.indexOf("porto") != -1) {
            empresa.setVisibility(View.VISIBLE);
        }
        if (empresa.getText().toString().toUpperCase().indexOf("PORTO") > -1 || empresa.getText().toString().toUpperCase().indexOf("PS") > -1) {
            empresa.setVisibility(View.VISIBLE);
        }

        TextView txtApiIndisponivel = (TextView) view.findViewById(R.id.txt_menu_api_indisponivel);
        txtApiIndisponivel.setVisibility(View.GONE);
        // A null status means no banner, and so does exactly "OK". Any other text shows the
        // banner, and tapping it displays that same text in a dialog.
        if (ctx.getRetornoAPI() != null && !ctx.getRetornoAPI().equals("OK")) {
            txtApiIndisponivel.setVisibility(View.VISIBLE);
            txtApiIndisponivel.setOnClickListener(v -> {
                final AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.app_name))
                        .setMessage(ctx.getRetornoAPI())
                        .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                alertbox.show();
            });
        }

        db.close();

        // The adapter keeps this same array and reads it by position on every bind.
        mAdapter = new RecyclerAdapter(getActivity(), menuItens);
        mRecyclerView.setAdapter(mAdapter);
        TextView txtVersao = (TextView) view.findViewById(R.id.txt_menu_versao);
        txtVersao.setVisibility(View.GONE);
        // Both dates are normalised with converteDataViewPraBanco and parsed with dateFormatDB2.
        // The banner appears only when the approved version date is strictly later than the app's
        // own date. Equal dates, or a parse failure, leave it hidden.
        if (ctx.getParameAtu().getDataVersaoHomologada() != null && !ctx.getParameAtu().getDataVersaoHomologada().equals("")) {
            Date versaoHomologada;
            Date versaoAtual;
            try {
                String dtBanco = Util.converteDataViewPraBanco(ctx.getParameAtu().getDataVersaoHomologada());
                versaoHomologada = Util.dateFormatDB2.parse(dtBanco);
                String dtBanco2 = Util.converteDataViewPraBanco(getString(R.string.txtDataVersaoApp));
                versaoAtual = Util.dateFormatDB2.parse(dtBanco2);
                if (versaoHomologada.compareTo(versaoAtual) > 0) {
                    txtVersao.setVisibility(View.VISIBLE);
                    txtVersao.setText("Nova versão disponível: " + (ctx.getParameAtu().getDataVersaoHomologada() != null ? ctx.getParameAtu().getDataVersaoHomologada() : descricao));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference when the fragment leaves its activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Maps the fixed menu array onto card views and also owns the settings dialog helper.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
        private MenuItemVO[] mData;
        private LayoutInflater mInflater;
        /**
         * Overwritten on every onCreateViewHolder call, so it refers only to the most recently
         * created card.
         */
        private MyViewHolder holder;

        public RecyclerAdapter(Context context, MenuItemVO[] data) {
            mData = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.card_menu, parent, false);
            holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The position indexes the array directly; getItemCount returns its length, so
            // positions run from 0 to 9.
            final MenuItemVO currentObj = mData[position];
            holder.setData(currentObj, position);
        }

        @Override
        public int getItemCount() {
            return mData.length;
        }

        /**
         * The neutral button only closes the dialog; the positive one closes it and opens the
         * settings activity.
         */
        public void dial() {
            final AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
            alertbox.setTitle(getString(R.string.app_name));
            alertbox.setMessage(getString(R.string.app_atualizado));
            alertbox.setNeutralButton(getString(R.string.fechar), (dialog1, id) -> dialog1.cancel());
            alertbox.setPositiveButton(getString(R.string.strCarregarConf), (dialog1, id) -> {
                dialog1.cancel();
                Intent i = new Intent(getActivity(), ConfiguracaoIncioActivity.class);
                startActivity(i);
            });
            alertbox.show();
        }

        /**
         * One card, with a standard panel (icon, title, description) and a "more info" panel
         * holding the dashboard WebView and its progress bar.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView descricao;
            int position;
            LinearLayout pnlCard, pnlPadrao;
            ImageView iconap;
            MenuItemVO current;
            LinearLayout pnlMaisInfo;
            ImageView imgMaisInfo;
            WebView wbvDashboard;
            ProgressBar prgDashboard;

            public MyViewHolder(View itemView) {
                super(itemView);
                pnlCard = (LinearLayout) itemView.findViewById(R.id.pnl_card_menu);
                pnlPadrao = (LinearLayout) itemView.findViewById(R.id.pnl_card_menu_padrao);
                iconap = (ImageView) itemView.findViewById(R.id.appIcon);
                title = (TextView) itemView.findViewById(R.id.titleCard);
                descricao = (TextView) itemView.findViewById(R.id.descricaoCard);
                pnlMaisInfo = (LinearLayout) itemView.findViewById(R.id.pnl_card_menu_mais_info);
                imgMaisInfo = (ImageView) itemView.findViewById(R.id.img_card_menu_mais_info);
                wbvDashboard = (WebView) itemView.findViewById(R.id.wbv_card_menu_dashboard);
                prgDashboard = (ProgressBar) itemView.findViewById(R.id.prg_card_menu_dashboard);

                // The position is read at click time. Report and unread-message counts come from a
                // short-lived adapter that is closed before any branching.
                itemView.setOnClickListener(view -> {
                            int item_clicado = getAdapterPosition();
                            DBAdapter db = new DBAdapter(getActivity());
                            int num = db.contaQtdRelatorio();
                            int mensagem = db.contaMensagensNaoLidas();
                            db.close();
                            // Unread messages override the tapped card: item_clicado becomes 5, so
                            // tapping Pedidos with 2 unread messages opens MensagemActivity. The
                            // integrity check is then skipped.
                            if (mensagem > 0) {
                                Toast toast = Toast.makeText(getContext(), "Há mensagens pendentes de leitura!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                item_clicado = 5;
                            } else {
                                // "OK" lets every card through. Any other result lets only
                                // positions 2 and 7 through, and only when indexOf("permissões")
                                // is 0 or -1.
                                String ret = db.integridade();
                                // Sync and settings stay reachable unless the integrity problem concerns permissions
                                if (ret.equals("OK") || ((item_clicado == 2 || (item_clicado == 7)) && ret.indexOf("permissões") <= 0)) {
                                } else {
                                    // Shows the integrity message and returns without navigating.
                                    db.dial(ret);
                                    return;
                                }
                            }

                            // Cases follow the order of menuItens built in onCreateView.
                            switch (item_clicado) {
                                case 0:
                                    Intent intent1 = new Intent(getActivity(), GerenciadorPedidosActivity.class);
                                    startActivity(intent1);
                                    break;
                                case 1:
                                    Intent intent = new Intent(getActivity(), GerenciadorFichasClienteActivity.class);
                                    startActivity(intent);
                                    break;
                                case 2: {
                                    Intent inte2 = new Intent(getActivity(), SincronizarActivity.class);
                                    startActivity(inte2);
                                    break;
                                }
                                case 3: {
                                    Intent inte3 = new Intent(getActivity(), ConsultaLivro_NovoActivity.class);
                                    startActivity(inte3);
                                    break;
                                }
                                case 4:
                                    // Uses the report count taken at click time; with zero reports
                                    // only a toast is shown.
                                    if (num > 0) {
                                        Intent inte4 = new Intent(getActivity(), ConsultaActivity.class);
                                        startActivity(inte4);
                                    } else {
                                        Toast.makeText(getContext(), "Não há consulta disponível", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 5: {
                                    Intent inte5 = new Intent(getActivity(), MensagemActivity.class);
                                    startActivity(inte5);
                                    break;
                                }
                                case 6: {
                                    Intent inte6 = new Intent(getActivity(), GerenciadorCatalogoProdutoActivity.class);
                                    startActivity(inte6);
                                    break;
                                }
                                case 7: {
                                    Intent inte7 = new Intent(getActivity(), ConfiguracaoIncioActivity.class);
                                    startActivity(inte7);
                                    break;
                                }
                                case 8: {
                                    // The public list needs the authentication token in the shared
                                    // context; without it only a toast is shown.
                                    if (ctx.getTokenDto() == null) {
                                        Toast.makeText(getContext(), "Não foi possível realizar autenticação do usuário na API."
                                                                            + "\nVerifique se existe algum alerta na tela inicial."
                                                                            + "\nFeche o aplicativo e tente novamente."
                                                                            + "\nSe o problema persistir, entre em contato com o suporte."
                                                , Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent inte8 = new Intent(getActivity(), ListaPublicaActivity.class);
                                        startActivity(inte8);
                                    }
                                    break;
                                }
                                case 9: {
                                    // Shows the progress bar and resets the arrow and panel colour
                                    // before the asynchronous load starts.
                                    prgDashboard.setVisibility(View.VISIBLE);
                                    imgMaisInfo.setImageResource(R.drawable.a_ic_menu_seta);
                                    int cor = Color.parseColor("#eceff4");
                                    pnlMaisInfo.setBackgroundColor(cor);
                                    exibirDashboard();
                                    break;
                                }
                            }
                        }
                );
            }

            /**
             * Visibility is reset on every bind because holders are recycled; otherwise a panel
             * hidden for one item would stay hidden for the next.
             */
            public void setData(MenuItemVO current, int position) {
                this.position = position;
                this.current = current;
                descricao.setText(current.getDescricao());
                title.setText(current.getTitle());
                iconap.setImageResource(current.getImagem());

                pnlPadrao.setVisibility(View.VISIBLE);
                pnlMaisInfo.setVisibility(View.GONE);
                pnlCard.setVisibility(View.VISIBLE);
                if (current.getTitle().equals("MAIS INFORMAÇÕES")) {
                    pnlPadrao.setVisibility(View.GONE);
                    pnlMaisInfo.setVisibility(View.VISIBLE);
                }
                if (current.getTitle().equals("LISTA PÚBLICA")) {
                    pnlCard.setVisibility(View.GONE);
                    // The public-list card stays hidden unless the parameter object enables it.
                    if (ctx.getParameAtu().isUtilizaListaPublica()){
                        pnlCard.setVisibility(View.VISIBLE);
                    }
                }


                // The description is chosen by icon resource and overwrites the text stored in
                // MenuItemVO. Icons not matched below (settings, arrow) keep their original text.
                // A new adapter is opened for each bind and closed at the end.
                DBAdapter db = new DBAdapter(getActivity());
                if (current.getImagem() == R.drawable.a_ic_menu_mensagens) {
                    int mensagensNaoLidas = db.contaMensagensNaoLidas();
                    if (mensagensNaoLidas > 0) {
                        descricao.setText("Há " + mensagensNaoLidas + " mensagem(s)");
                        descricao.setTextColor(Color.RED);
                    } else {
                        descricao.setText("Não há novas mensagens");
                    }
                } else if (current.getImagem() == R.drawable.a_ic_menu_transmissao_dados) {
                    String ultimaAtualizacao = null;
                    try {
                        // The date is parsed with dateFormatDB and reformatted with
                        // dateFormatCompleto. A null value or a parse failure both lead to the "no
                        // record" text.
                        String d = ctx.getParameAtu().getDataAtualizacao();
                        if (d != null) {
                            Date r = br.com.torronix.Util.dateFormatDB.parse(d);
                            ultimaAtualizacao = br.com.torronix.Util.dateFormatCompleto.format(r);
                        }
                    } catch (ParseException e) {
                        ultimaAtualizacao = null;
                    }
                    if (ultimaAtualizacao == null) {
                        descricao.setText("Não há registro de atualização");
                    } else {
                        descricao.setText("Atualizado em " + ultimaAtualizacao);
                    }
                } else if (current.getImagem() == R.drawable.a_ic_menu_consultas) {
                    int num = db.contaQtdRelatorio();
                    descricao.setText("Estão disponíveis " + num + " consultas");
                } else if (current.getImagem() == R.drawable.a_ic_menu_livro_preco) {
                    descricao.setText("Confira as promoções");
                } else if (current.getImagem() == R.drawable.a_ic_menu_catalogo_produtos) {
                    descricao.setText("Gerenciador de catálogo de produtos");
                } else if (current.getImagem() == R.drawable.a_ic_menu_ficha_cliente) {
                    int fichasPendentes = db.contaFichasPendentes();
                    if (fichasPendentes > 0) {
                        descricao.setText("Há " + fichasPendentes + " fichas não enviadas");
                    } else {
                        descricao.setText("Não há novas fichas");
                    }
                } else if (current.getImagem() == R.drawable.a_ic_menu_pedidos) {
                    int pedidosNaoEnviados = db.contaPedidosNaoEnviados();
                    if (pedidosNaoEnviados > 0) {
                        descricao.setText("Há " + pedidosNaoEnviados + " pedido(s) não enviado(s)");
                    } else {
                        descricao.setText("Não há pedido pendente de envio");
                    }
                } else if (current.getImagem() == R.drawable.a_ic_menu_lista_publica) {
                    descricao.setText("Consulta a lista pública");
                }
                db.close();
            }

            /**
             * Created when the holder is built, so it runs on that thread's looper. Message 0
             * hides the progress bar and shows the WebView only when the result is "OK"; any other
             * what value keeps the progress visible.
             */
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        prgDashboard.setVisibility(View.GONE);
                        if (retornoDashboard.trim().equals("OK")) {
                            wbvDashboard.setVisibility(View.VISIBLE);
                            db.startWebView(wbvDashboard, getActivity());
                        }
                    } else {
                        msg.getData().getString("msg");
                        prgDashboard.setVisibility(View.VISIBLE);
                    }
                }
            };

            /**
             * Runs only while connected; otherwise nothing starts and the progress bar shown in
             * case 9 stays visible. The worker builds AtualizarDashboard, stores its trimmed
             * result and posts message 0. An exception ends the thread without posting, so the
             * progress bar stays visible.
             */
            private void exibirDashboard() {
                if (verificaConexao()) {
                    Thread t = new Thread(() -> {
                        try {
                            AtualizarDashboard at = new AtualizarDashboard(getActivity().getApplicationContext());
                            retornoDashboard = at.retorno.trim();
                            this.handler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    });
                    t.start();
                }
            }
        }
    }

    /**
     * Returns true only when active network info exists and reports that it is both available and
     * connected.
     */
    private boolean verificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

}
