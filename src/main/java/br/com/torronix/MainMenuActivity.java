/*
 * Main screen with a navigation drawer, a fragment frame and a floating button. Drawer entries and
 * the button pass a shared gate, which checks unread messages and then local data integrity
 * through DBAdapter, before they swap the fragment or open another activity. The static
 * navItemIndex and CURRENT_TAG record the chosen entry, and loadHomeFragment reads both to pick
 * and tag the fragment, so callers set them first. On resume, when a web service URL is
 * configured, it gets a token into the ATACContext singleton if none is held, then checks the
 * saved seller code and pages through price reductions for the stored books. The dashboard refresh
 * runs on a worker thread behind a progress dialog.
 */
package br.com.torronix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import br.com.torronix.dto.PrecosQueReduziramDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.dto.UsuarioDto;
import br.com.torronix.dto.VendedorDto;
import br.com.torronix.fragment.HomeFragment;
import br.com.torronix.fragment.MoviesFragment;
import br.com.torronix.fragment.NotificationsFragment;
import br.com.torronix.fragment.PhotosFragment;
import br.com.torronix.fragment.SettingsFragment;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.other.AtualizarDashboard;
import br.com.torronix.repository.AutenticacaoRepository;
import br.com.torronix.repository.LivroPrecoRepository;
import br.com.torronix.repository.VendedorRepository;
import br.com.torronix.vo.LivroVO;

import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends AppCompatActivity {

    private static final String TAG_HOME = "home";
    private static final String TAG_MOVIES = "movies";

    /**
     * Static, so it outlives this instance. It picks the fragment in getHomeFragment, the drawer
     * item position in selectNavMenu, the fab visibility in toggleFab and the toolbar menu in
     * onCreateOptionsMenu (0 gives main, 3 gives notifications).
     */
    public static int navItemIndex = 0;
    /**
     * Tag of the fragment expected in the frame. loadHomeFragment looks it up to skip reloading a
     * fragment that is already shown.
     */
    public static String CURRENT_TAG = TAG_HOME;

    private String[] activityTitles;

    /**
     * Nothing in this class sets it to false, so Back from any entry other than index 0 returns to
     * home before the exit dialog is offered.
     */
    private boolean shouldLoadHomeFragOnBackPress = true;
    /**
     * Created on the main thread in onCreate. It queues the fragment transaction built in
     * loadHomeFragment.
     */
    private Handler mHandler;


    private Toolbar toolbar;
    private FloatingActionButton fab;

    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Set by onPause and consumed by onResume, so the fragment is rebuilt only when returning to
     * this screen, not on the first resume after onCreate.
     */
    private boolean bAtualizaMenu;

    /**
     * Assigned at the end of onCreate. The drawer handlers and onResume use it, and they run only
     * after onCreate has returned.
     */
    DBAdapter db;
    SharedPreferences preferences;
    /**
     * Collects every page of one price-reduction run. It is reset in verificarPrecosQueReduziram
     * before page 0 is requested.
     */
    List<PrecosQueReduziramDto> listaPrecosQueReduziram;

    /**
     * Process-wide settings and API state. Other screens read what carrega_constantes and the API
     * callbacks store here.
     */
    ATACContext ctx = ATACContext.getInstance();
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    private Resources res;
    private boolean emProcessamentoPrecoReducao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        // This must exist before loadHomeFragment is called further down, because that method
        // posts its transaction through this handler.
        mHandler = new Handler();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // Indexed by navItemIndex, so the array needs an entry for every index the drawer can set.
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        // Mode 0 is Context.MODE_PRIVATE. validarVendedorAtivo reads the seller code from this
        // file.
        preferences = getSharedPreferences("atac.prefs", 0);

        // This repeats the verificar gate with its own DBAdapter instance. It also opens the order
        // screen only when dadosExpirados returns false, so with expired data a tap does nothing.
        // The "novoPedido" extra of "S" is passed to GerenciadorPedidosActivity.
        fab.setOnClickListener(view -> {

            DBAdapter db = new DBAdapter(this);
            int mensagem = db.contaMensagensNaoLidas();
            String ret = db.integridade();

            // Unread messages are checked before integrity, so integridade does not run while
            // messages are pending.
            if (mensagem > (0)) {
                Toast toast = Toast.makeText(MainMenuActivity.this,
                        "Há mensagens pendentes de leitura!",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Any result other than exactly "OK" is handed to db.dial and stops the flow.
                if (!ret.equals("OK")) {
                    db.dial(ret);
                } else {
                    if (!db.dadosExpirados()) {
                        Intent intentFormulario = new Intent(
                                this,
                                GerenciadorPedidosActivity.class);
                        intentFormulario.putExtra("novoPedido", "S");
                        startActivity(intentFormulario);
                    }
                }
            }
        });

        setUpNavigationView();

        // A null bundle means a fresh start. On recreation the fragment manager restores the
        // fragment it already had, so the home fragment is not loaded a second time.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }

        toolbar.setTitle("");
        // Kept false so the first onResume does not replace the fragment that loadHomeFragment has
        // just posted.
        bAtualizaMenu = false;

        db = new DBAdapter(this);
    }

    /**
     * Copies parameter rows from DBAdapter into the ctx singleton, where other screens read them.
     * In this class it runs only before ConfiguracaoIncioActivity is opened. Flags use
     * selecionaCampoParametroSN, and raw values use selecionaCampoParametro.
     */
    private void carrega_constantes() {
        ctx.setEnviaPedidoImediatoNow("N");
        // onResume, onCreateOptionsMenu and every repository call read the web service URL and the
        // quote flag from this object.
        ctx.setParameAtu(db.retornaParamAtu());
        ctx.setEnviaPedidoImediatoNow(db
                .selecionaCampoParametroSN("ENVIMEPED"));
        ctx.setModeloPesquisaNow(db.modalidadePesquisa());
        ctx.setAgendaClienteNow(db
                .selecionaCampoParametroSN("IDEUTLAGN"));
        ctx.setBuscaRapidaNow(db
                .selecionaCampoParametroSN("IDEUTLBSC"));

        // The value is parsed with radix 10, and "3" is passed to Util.nvl as the fallback. A
        // non-numeric value makes parseInt throw NumberFormatException, which leaves every setting
        // below and the keep-screen-on flag unapplied.
        ctx.setNumCaracterBuscaRapida(Integer.parseInt(Util.nvl(db
                .selecionaCampoParametro("NUMCRCBSC"), "3"), 10));

        ctx.setCarregaCliente(db
                .selecionaCampoParametroSN("IDEUTLCARCLI"));

        ctx.setExibePrecoFoto(db
                .selecionaCampoParametroSN("IDEEXIPRCFOT"));

        ctx.setExibeProdutoPorEmpresa(db
                .selecionaCampoParametroSN("IDEEXITODPRD"));

        ctx.setExibeFotoProdutos(db
                .selecionaCampoParametroSN("IDEEXIFOT"));

        ctx.setAtualizaEstInicioPedido(db
                .selecionaCampoParametroSN("IDEATUESTINIPED"));

        ctx.setExibeSoProdutoComEst(db
                .selecionaCampoParametroSN("IDEEXISO0PRDCOMEST"));

        ctx.setAutoLimpar(db
                .selecionaCampoParametroSN("IDELMPCMP"));

        ctx.setComboSimplificado(db
                .selecionaCampoParametroSN("IDECBOSMP"));

        ctx.setExibirFotoProdutoPdfPedido(db
                .selecionaCampoParametroSN("IDEEXIFOTPRDPDFPED"));

        ctx.setGerenciadorPedidoOrdem(db
                .selecionaCampoParametroSN("IDEORDLSTPED"));

        ctx.setModeloLayoutCatalogo(db
                .selecionaCampoParametro("IDEMODCTG"));

        ctx.setConfGridProdExibirCodigo(db
                .selecionaCampoParametroSN("IDELSTPRDGRDEXICOD"));
        ctx.setConfGridProdExibirEmbalagem(db
                .selecionaCampoParametroSN("IDELSTPRDGRDEXIEMB"));
        ctx.setConfGridProdExibirPreco(db
                .selecionaCampoParametroSN("IDELSTPRDGRDEXIPRC"));
        ctx.setConfGridProdExibirEstoque(db
                .selecionaCampoParametroSN("IDELSTPRDGRDEXIEST"));
        ctx.setConfGridProdExibirIconesInfo(db
                .selecionaCampoParametroSN("IDELSTPRDGRDEXIICOINF"));

        ctx.setConfCatalogoProdExibirCodigoProduto(db
                .selecionaCampoParametroSN("IDECTGPRDEXICODPRD"));
        ctx.setConfCatalogoProdExibirPreco(db
                .selecionaCampoParametroSN("IDECTGPRDEXIPRC"));
        ctx.setConfCatalogoProdExibirEstoque(db
                .selecionaCampoParametroSN("IDECTGPRDEXIEST"));

        //Manter tela ligada
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Expects navItemIndex and CURRENT_TAG to be set already. The index picks the fragment class
     * and the tag names it. For example, the dashboard path sets index 1 in the drawer handler and
     * later tag "movies", so a MoviesFragment is shown under the tag "movies".
     */
    private void loadHomeFragment() {
        // selecting appropriate nav menu item
        selectNavMenu();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();

            // show or hide the fab button
            toggleFab();
            return;
        }

        // Sometimes, when fragment has huge data, screen seems hanging
        // when switching between navigation menus
        // So using runnable, the fragment is loaded with cross fade effect
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // Tagging with CURRENT_TAG lets the findFragmentByTag check above catch a second
                // request for the same entry.
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);

                // Unlike commit, this does not throw when it runs after the activity state has
                // been saved. The change is simply not kept in the saved state.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        // add to the message queue
        mHandler.post(mPendingRunnable);

        // show or hide the fab button
        toggleFab();

        //Closing drawer on item click
        drawer.closeDrawers();

        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Each call builds a new instance. Any index outside 0 to 4 falls back to HomeFragment.
     */
    private Fragment getHomeFragment() {
        switch (navItemIndex) {
            case 0:
                // home
                HomeFragment homeFragment = new HomeFragment();
                return homeFragment;
            case 1:
                // movies fragment
                MoviesFragment moviesFragment = new MoviesFragment();
                return moviesFragment;
            case 2:
                // photos
                PhotosFragment photosFragment = new PhotosFragment();
                return photosFragment;
            case 3:
                // notifications fragment
                NotificationsFragment notificationsFragment = new NotificationsFragment();
                return notificationsFragment;
            case 4:
                // settings fragment
                SettingsFragment settingsFragment = new SettingsFragment();
                return settingsFragment;

            default:
                return new HomeFragment();
        }
    }

    private void setToolbarTitle() {
        getSupportActionBar().setTitle(activityTitles[navItemIndex]);
    }

    private void selectNavMenu() {
        // getItem takes a position, not an id, so the order of the drawer menu must match
        // navItemIndex.
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    /**
     * Gate used before most drawer actions. It returns false after a toast when any message is
     * unread, and returns false after db.dial when integridade returns anything but "OK".
     * Otherwise it returns true.
     */
    public boolean verificar() {

        String ret;

        if (db.contaMensagensNaoLidas() > (0)) {

            Toast toast1 = Toast.makeText(getApplicationContext(),
                    "Há mensagens pendentes de leitura!",
                    Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER, 0, 0);
            toast1.show();
            return false;
        } else {
            ret = db.integridade();
            if (!ret.equals("OK")) {
                db.dial(ret);
                return false;
            } else
                return true;
        }
    }

    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(menuItem -> {

            // check to see which item was being clicked and perform appropriate action
            switch (menuItem.getItemId()) {
                case R.id.home:
                    navItemIndex = 0;
                    if (verificar() == true)
                        if (CURRENT_TAG != TAG_HOME) {
                            CURRENT_TAG = TAG_HOME;
                            loadHomeFragment();
                        }
                    break;

                // Here the fragment is not loaded directly. downloadDashboard sets CURRENT_TAG to
                // "movies" and loads the fragment once the refresh finishes.
                case R.id.nav_dashboard:
                    navItemIndex = 1;

                    if (verificar() == true)
                        if (CURRENT_TAG != TAG_MOVIES) {
                            downloadDashboard();
                        }
                    break;

                case R.id.nav_relatorio:
                    if (verificar() == true) {

                        Intent intentFormulario = new Intent(
                                MainMenuActivity.this,
                                ConsultaActivity.class);
                        startActivity(intentFormulario);
                    }
                    break;

                case R.id.nav_mensagem:
                    if (verificar() == true) {

                        Intent intentFormulario = new Intent(
                                MainMenuActivity.this,
                                MensagemActivity.class);
                        startActivity(intentFormulario);
                    }
                    break;

                case R.id.nav_about_us:
                    // launch new intent instead of loading fragment
                    if (verificar() == true) {

                        // Refreshes ctx from the database so the configuration screen sees the
                        // current parameters.
                        carrega_constantes();
                        Intent intentFormulario = new Intent(MainMenuActivity.this,
                                ConfiguracaoIncioActivity.class);
                        startActivity(intentFormulario);
                    }
                    break;

                case R.id.nav_ger_cotacao:
                    if (verificar() == true) {

                        Intent intentFormulario = new Intent(
                                MainMenuActivity.this,
                                GerenciadorCotacoesActivity.class);
                        startActivity(intentFormulario);
                    }
                    // Returning here skips the checked-state handling below, so this entry is
                    // never marked as checked.
                    return true;

                // Unknown ids go home without passing the verificar gate.
                default:
                    navItemIndex = 0;
                    CURRENT_TAG = TAG_HOME;
                    loadHomeFragment();
                    break;
            }

            //Checking if the item is in checked state or not, if not make it in checked state
            if (menuItem.isChecked()) {
                menuItem.setChecked(false);
            } else {
                menuItem.setChecked(true);
            }
            // Whichever branch ran above, this call leaves the item checked.
            menuItem.setChecked(true);

            // Returning true tells NavigationView to show the item as the selected one.
            return true;
        });


        //Setting the actionbarToggle to drawer layout
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            //Called when a drawer has settled in a completely closed state
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            //Called when a drawer has settled in a completely open state
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Order of handling: an open drawer is closed first, then any entry other than home returns to
     * home, and only on home does a confirmation dialog appear. Its positive button finishes the
     * activity, and the negative one just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }
        if (shouldLoadHomeFragOnBackPress) {
            if (navItemIndex != 0) {
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.desejarealmentesair));
        builder.setPositiveButton(getString(R.string.sim),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });
        builder.setNegativeButton(getString(R.string.strNao),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

        AlertDialog alerta = builder.create();
        alerta.show();
        return;
    }

    /**
     * Runs again after each invalidateOptionsMenu call from loadHomeFragment, so the quote entry
     * is removed each time the menu is rebuilt. getParameAtu() must be non-null by then.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ctx = ATACContext.getInstance();

        // show main menu only on the first fragment
        if (navItemIndex == 0) {
            getMenuInflater().inflate(R.menu.main, menu);
        }

        if (navItemIndex == 3) {
            getMenuInflater().inflate(R.menu.notifications, menu);
        }

        if (!ctx.getParameAtu().isUtilizaCotacao()) {
            navigationView.getMenu().removeItem(R.id.nav_ger_cotacao);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    // show or hide the fab
    private void toggleFab() {
        // The fab, which starts a new order, is shown only on the home entry.
        if (navItemIndex == 0)
            fab.show();
        else
            fab.hide();
    }

    /**
     * Returns true and shows a dialog when any message is unread. Its view button goes through
     * gerenciadorDeMensagens, so the integrity check still applies before MensagemActivity opens.
     * With no unread messages it returns false and shows nothing.
     */
    public boolean mensagemNaoLida() {
        if (db.contaMensagensNaoLidas() > (0)) {
            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                    this);
            // Setting Dialog Title
            alertDialog2.setTitle(getString(R.string.aviso));
            // Setting Dialog Message
            alertDialog2.setMessage(getString(R.string.hamensagensnaolidas));

            // Setting Icon to Dialog
            alertDialog2.setIcon(android.R.drawable.ic_dialog_info);

            // Setting Neutral Button
            alertDialog2.setNeutralButton(getString(R.string.fechar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            // Setting Positive "Yes" Button
            alertDialog2.setPositiveButton(getString(R.string.visualizar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            gerenciadorDeMensagens(null);
                            dialog.dismiss();
                        }
                    });

            // Showing Alert Message
            alertDialog2.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The View argument is never read, so null is accepted, as mensagemNaoLida passes it.
     */
    public void gerenciadorDeMensagens(View v) {
        String ret = db.integridade();

        if (!ret.equals("OK")) {
            db.dial(ret);
        } else {
            Intent intentFormulario = new Intent(MainMenuActivity.this,
                    MensagemActivity.class);
            startActivity(intentFormulario);
        }
    }

    /**
     * A blank or missing "rca" value skips the lookup. A value that fails to parse is swallowed,
     * so no lookup happens either. For example, " 42" passes the trim check, but parseInt(" 42")
     * throws because of the space.
     */
    private void validarVendedorAtivo() {
        String texto = preferences.getString("rca", "");
        if (texto != null && !texto.trim().equals("")) {
            try {
                int codigoVendedor = Integer.parseInt(texto);
                buscarVendedorId(codigoVendedor);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dot goes on the drawer item at position 3 by position, so that position must stay
        // the messages entry.
        int mensagensNaoLidas = db.contaMensagensNaoLidas();
        if (mensagensNaoLidas > 0) {
            navigationView.getMenu().getItem(3).setActionView(R.layout.menu_dot);
        }

        if (bAtualizaMenu) {
            // Unlike loadHomeFragment, this replaces the frame even when a fragment with
            // CURRENT_TAG is present, so the current entry is rebuilt after returning from another
            // screen. The commit runs directly rather than through mHandler.
            Fragment fragment = getHomeFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);

            fragmentTransaction.commitAllowingStateLoss();
            bAtualizaMenu = false;
        }

        // A null or empty URL skips every API call.
        if ((ctx.getParameAtu().getEnderecoUrlWebService()) != null &&
                (!ctx.getParameAtu().getEnderecoUrlWebService().equals(""))) {
            // Without a token it authenticates first, and the success callback then runs the
            // seller check and the price check. With a token already held, only the price check
            // runs, so the seller check happens once per token.
            if (ctx.getTokenDto() == null) {
                validarUsuarioApi(new UsuarioDto("<API_USER>", "<API_PASSWORD>"));
            } else {
                verificarPrecosQueReduziram();
            }
        }

        // This reads what is stored locally at this moment. Results stored by the request started
        // above are picked up on a later resume if its callback has not run yet.
        if (db.existePrecoQueReduziuNaoLido()) {
            Intent intentFormulario = new Intent(
                    MainMenuActivity.this,
                    PrecosQueReduziramActivity.class);
            startActivity(intentFormulario);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bAtualizaMenu = true;
    }


    /**
     * Returns true only when an active network exists and is both available and connected.
     */
    public boolean verificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    /**
     * Skipped while a run is in progress. For books with CODLIV 10, 25 and 31 the loop builds
     * "10,25,31," and the trim gives "10,25,31". With no books the list is "" and page 0 is still
     * requested.
     */
    private void verificarPrecosQueReduziram() {
        if (!emProcessamentoPrecoReducao) {

            LivroVO[] livros = db.livro();
            String listaLivro = "";

            for (LivroVO livroVO : livros) {
                listaLivro = listaLivro + livroVO.CODLIV + ",";
            }
            // remove the trailing comma
            if (!listaLivro.isEmpty()) {
                listaLivro = listaLivro.substring(0, listaLivro.length() - 1);
            }
            listaPrecosQueReduziram = new ArrayList<PrecosQueReduziramDto>();
            buscarPrecoQueReduziram(listaLivro, 0);
        }
    }

    /**
     * Shows a horizontal progress dialog that cannot be cancelled. With a connection, a worker
     * thread runs AtualizarDashboard and the UI thread handles the result. Without one, the dialog
     * is cancelled and the "movies" fragment is loaded at once with no refresh.
     */
    public void downloadDashboard() {

        try {

            res = getResources();
            NetHelper nh = new NetHelper(res);
            final ProgressDialog mProgressDialog;
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Atualizando o dashboard...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();

            if ((verificaConexao())) {
                Thread t = new Thread(() -> {

                    try {
                        // retorno is read as soon as the constructor returns on this worker
                        // thread, so the result must be set by then.
                        AtualizarDashboard dash = new AtualizarDashboard(this);

                        String retorno = dash.retorno;
                        // Only "OK" counts as success. Any other return is shown to the user in an
                        // alert. Screens and dialogs are touched on the UI thread only.
                        runOnUiThread(() -> {
                        mProgressDialog.dismiss();
                        if ("OK".equals(retorno)) {
                            preferences = getSharedPreferences(
                                    "atac.prefs", 0);
                            // navItemIndex is already 1 from the drawer handler, so
                            // loadHomeFragment builds a MoviesFragment. If a "movies" fragment is
                            // already attached, it only closes the drawer.
                            CURRENT_TAG = TAG_MOVIES;
                            loadHomeFragment();
                        } else {
                            Alert("Não foi possível atualizar o DASHBOARD! "
                                    + "\nRetorno: " + retorno,
                                    this);
                        }
                        });

                        if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
                            mProgressDialog.dismiss();
                            CURRENT_TAG = TAG_MOVIES;
                            loadHomeFragment();
                        }

                    } catch (Exception e1) {
                        runOnUiThread(() -> {
                        });
                        mProgressDialog.cancel();
                    }

                    handler.sendMessage(handler.obtainMessage());

                    if (mProgressDialog.getProgress() == mProgressDialog
                            .getMax()) {
                        mProgressDialog.dismiss();
                    }

                });
                // starta a thread
                t.start();

            } else {

                mProgressDialog.cancel();
                CURRENT_TAG = TAG_MOVIES;
                loadHomeFragment();
            }


        } catch (Exception e) {

            runOnUiThread(() -> {
            });
        }
    }

    /**
     * Builds a dialog on the given context with a fixed title and a single OK button that
     * dismisses it. It must run on the main thread, as downloadDashboard does through
     * runOnUiThread.
     */
    public void Alert(String message,
                      final Context contexto) {

        AlertDialog ad = new AlertDialog.Builder(contexto)
                .create();
        ad.setTitle("ATENÇÃO");
        ad.setMessage(message);
        ad.setButton("OK",
                (dialog, which) -> dialog.dismiss());
        ad.show();
    }

    /**
     * On success the token is stored in ctx, then the seller check and the price check run in that
     * order, since both send the token. On failure the token stays null, so the next onResume
     * tries to authenticate again. retornoAPI holds either "OK" or the error text.
     */
    private void validarUsuarioApi(final UsuarioDto usuario) {
        AutenticacaoRepository autenticacaoRepository = new AutenticacaoRepository(
                ctx.getParameAtu().getEnderecoUrlWebService());

        autenticacaoRepository.buscarToken(
                usuario,
                new AutenticacaoRepository.DadosCarregadosCallback<TokenDto>() {

                    @Override
                    public void quandoSucesso(TokenDto token) {
                        ctx.setTokenDto(token);
                        ctx.setRetornoAPI("OK");

                        validarVendedorAtivo();
                        verificarPrecosQueReduziram();
                    }

                    @Override
                    public void quandoFalha(RetornoErro erro) {
                        // This default stays in place when the callback gets a null error.
                        ctx.setRetornoAPI("Sem retorno do erro");
                        if (erro != null) {
                            String mensagem = Util.tratarMensagemRetornoErro(erro, "");
                            ctx.setRetornoAPI(mensagem);
                        }
                    }
                }
        );
    }

    /**
     * Checks the seller against the web service. An inactive or blocked seller makes
     * db.desativarAplicativo run. An active and unblocked seller, or a failed lookup, changes
     * nothing here.
     */
    private void buscarVendedorId(int codigoVendedor) {
        VendedorRepository vendedorRepository = new VendedorRepository(ctx.getParameAtu().getEnderecoUrlWebService());

        vendedorRepository.buscarVendedorPorId(
                ctx.getTokenDto(),
                codigoVendedor,
                new VendedorRepository.DadosCarregadosCallback<VendedorDto>() {
                    @Override
                    public void quandoSucesso(VendedorDto vendedorDto) {
                        if (!vendedorDto.isAtivo() || vendedorDto.isBloqueado()) {
                            db.desativarAplicativo();
                        }
                    }

                    @Override
                    public void quandoFalha(RetornoErro erro) {
                        erro.getCode();
                    }
                }
        );
    }

    private void buscarPrecoQueReduziram(String listaLivro, int pagina) {
        // The flag is raised whenever a page is requested, so verificarPrecosQueReduziram
        // refuses to start a new run from the moment page 0 is asked for. It is lowered when the
        // last page arrives or when any page request fails.
        emProcessamentoPrecoReducao = true;
        LivroPrecoRepository livroPrecoRepository = new LivroPrecoRepository(ctx.getParameAtu().getEnderecoUrlWebService());

        // ctx.getDiasReducaoPreco() is sent with each page, so every page of one run uses the same
        // setting unless ctx changes in between.
        livroPrecoRepository.buscarReducao(ctx.getTokenDto(), ctx.getDiasReducaoPreco(), listaLivro, pagina, new LivroPrecoRepository.DadosCarregadosCallback<ListaContent<PrecosQueReduziramDto>>() {

            @Override
            public void quandoSucesso(ListaContent<PrecosQueReduziramDto> precosQueReduziram) {
                // Pages are appended in arrival order. Each next page is requested only after the
                // previous one succeeds, so the order matches the page numbers.
                listaPrecosQueReduziram.addAll(precosQueReduziram.getContent());
                if (precosQueReduziram.isLast()) {
                    emProcessamentoPrecoReducao = false;
                    // The whole accumulated list is written once, after the last page. A failure
                    // mid-run writes nothing.
                    db.preenchePrecosQueReduziram(listaPrecosQueReduziram);
                } else {
                    // The next page number comes from the response. For example, page 0 with
                    // isLast false requests page 1, and so on until a page reports isLast.
                    buscarPrecoQueReduziram(listaLivro, precosQueReduziram.getPageable().getPageNumber().intValue() + 1);
                }

            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                erro.getCode();
                // Lowering the flag lets the next onResume start a fresh run from page 0. The
                // partial list is discarded when that run resets the accumulator.
                emProcessamentoPrecoReducao = false;
            }
        });

    }

}
