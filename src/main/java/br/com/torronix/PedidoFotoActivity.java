/*
 * Shows the photos attached to a sales order and lets the user add one from the camera or gallery,
 * or delete one by long-pressing it. onCreate reads the order from the parent activity's intent
 * and derives its photo folder from the "diretorio_local" preference plus "pedvenda/<NUMPEDPLM>/".
 * An order still numbered -1 is saved on the first photo click so the folder can be named. The
 * click handler picks the next free "<n>.jpg" name, stores it in caminhoArqFoto and starts the
 * chooser built by getPickImageIntent. onActivityResult copies a gallery pick into that path, and
 * atualizarFotos rebuilds the thumbnail grid from the folder's files.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.torronix.modelClasse.Pedido;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class PedidoFotoActivity extends Activity {

    private LinearLayout pnlFotosPedido;
    private Button       btnFoto;
    private Pedido       pedidoSelecionado;
    /**
     * Folder of this order's photos, ending in "/", since file paths are built by appending a name
     * to it; stays null while the order has no number.
     */
    private String       diretorioFotosPedido;
    /**
     * File name (view tag) of the photo last tapped or long-pressed; onContextItemSelected appends
     * it to the folder to find the file to delete.
     */
    private String       idFotoSelect;
    private ATACContext  ctx = ATACContext.getInstance();
    /**
     * Target file chosen in the click handler before the chooser starts; onActivityResult copies a
     * gallery pick into it, so it must be set before any result arrives.
     */
    private String       caminhoArqFoto;
    private SharedPreferences preferences;
    public DBAdapter     db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pedido_foto_tab_tela);

        System.gc();

        // Obtém o pedido selecionado enviado à activity pai
        pedidoSelecionado = (Pedido) getParent().getIntent().getSerializableExtra("pedidoSelecionado");

        db = new DBAdapter(this);

        this.preferences = getSharedPreferences("atac.prefs", Activity.MODE_PRIVATE);

        if (pedidoSelecionado.getNUMPEDPLM() != -1) {
            atualizaDiretorioFoto();
        }

        pnlFotosPedido = (LinearLayout) findViewById(R.id.pnlFotosPedido);
        pnlFotosPedido.removeAllViews();

        btnFoto        = (Button) findViewById(R.id.btnFotoPedido);

        btnFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // The order is saved here and the folder path recomputed, so the path below uses
                // its number and not -1.
                if(pedidoSelecionado.getNUMPEDPLM() == -1) {
                    db.salvaPedido(pedidoSelecionado);
                    atualizaDiretorioFoto();
                }

                // Creates the folder one segment at a time, since File.mkdir makes only the last
                // level; e.g. "/sdcard//atacmobile/pedvenda/12/" becomes
                // "/sdcard/atacmobile/pedvenda/12/", splits into "", "sdcard", "atacmobile",
                // "pedvenda", "12", skips the empty one and makes /sdcard, /sdcard/atacmobile and
                // so on where missing.
                File arquivoFoto =  new File(diretorioFotosPedido);
                if (!arquivoFoto.exists()) {
                    String caminhoTmp = diretorioFotosPedido.replace("//", "/");
                    caminhoTmp = caminhoTmp.trim();
                    String[] textoSeparado = caminhoTmp.split("/");
                    String diretorioCompleto = "";
                    for (int x = 0; x<textoSeparado.length; x++) {
                        String path = textoSeparado[x].trim();
                        if(!path.equals("")) {
                            diretorioCompleto += "/" + path;
                            arquivoFoto =  new File(diretorioCompleto);
                            if (!arquivoFoto.exists()) {
                                arquivoFoto.mkdir();
                            }
                        }
                    }
                }

                // Takes the lowest unused number from 1 up: with 1.jpg and 2.jpg present the loop
                // stops at 3, while a deleted 1.jpg is reused before 3.
                Integer i1 = 1;
                arquivoFoto = new File(diretorioFotosPedido + i1 + ".jpg");
                if(arquivoFoto.exists()) {
                    // Encontra o nome do proximo id de foto não utilizado
                    do
                    {
                        i1++;
                        arquivoFoto = new File(diretorioFotosPedido + i1 + ".jpg");
                    }
                    while (arquivoFoto.exists());
                }

                caminhoArqFoto = arquivoFoto.getPath();

                // The camera writes straight into arquivoFoto through EXTRA_OUTPUT; a gallery pick
                // is copied there later in onActivityResult.
                Intent chooseImageIntent = PedidoFotoActivity.getPickImageIntent(PedidoFotoActivity.this, arquivoFoto);

                startActivityForResult(chooseImageIntent, Constantes.CODIGO_CAMERA);
            }});

        if (diretorioFotosPedido != null) {
            atualizarFotos();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a gallery pick, data carries a content Uri whose file path is read from the
        // MediaStore DATA column, and that file is copied byte for byte into caminhoArqFoto with
        // FileChannel.transferTo; when data is null only the grid is redrawn.
        if (resultCode == Activity.RESULT_OK || requestCode  ==  Constantes.CODIGO_CAMERA) {
            if (data != null) {
                try {

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();


                    try {
                        FileInputStream origem = new FileInputStream(picturePath);
                        FileOutputStream destino = new FileOutputStream(caminhoArqFoto);
                        FileChannel fcOrigem = origem.getChannel();
                        FileChannel fcDestino = destino.getChannel();
                        fcOrigem.transferTo(0, fcOrigem.size(), fcDestino);
                        origem.close();
                        destino.close();
                    } catch (IOException e) {
                       e.printStackTrace();
                    }
                } catch (Exception e) {
                }
            }
            atualizarFotos();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving when an order in status "P" was changed or the order is still new
        // ("N"); confirming deletes an "N" order from the database and then closes, while "Não"
        // keeps the screen open.
        if ((pedidoSelecionado.isFoiAlterado() && pedidoSelecionado.getCODSTA().equalsIgnoreCase("P")) || (pedidoSelecionado.getCODSTA().equals("N"))) {

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.caution)
                    .setTitle(R.string.strConfirmar)
                    .setMessage(getString(R.string.strConfirmarSairSemSalvar))
                    .setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if (pedidoSelecionado.getCODSTA().equals("N")) {
                                DBAdapter db = new DBAdapter(ctx.getAppContext());
                                db.excluiPedido(pedidoSelecionado.getNUMPEDPLM());
                                db.close();
                                ToastManager.show(getApplicationContext(), "Pedido NÃO foi salvo! \n ", ToastManager.WARNING);
                            }
                            finish();
                        }

                    })
                    .setNegativeButton(R.string.strNao, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Every file in the folder that BitmapFactory can decode becomes a 300x300 ImageView in rows
     * of numImgLinha images; i counts images in the current row, and iFotos counts files handled,
     * undecodable ones included, so the last row is added when the final file is reached.
     */
    public void atualizarFotos() {
        pnlFotosPedido.removeAllViews();
        int i = 0;
        int iFotos=0;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(300, 300);
        p.setMargins(20, 20, 20, 20);
        LinearLayout row = null;

        int width = 0;
        int numImgLinha = 0;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // Each cell takes 300 px plus 20 px margins on both sides, 340 in all, with 30 px held
        // back; a 1080 px screen gives (1080-30)/340 = 3 per row, and below 370 px the result is
        // 0, so every image lands in one row added at the last file.
        numImgLinha = (width-30) / 340;

        File file = new File(diretorioFotosPedido);
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File fileTmp : listFiles) {
                if (i == 0) { row = new LinearLayout(this.getApplicationContext()); }
                String nomFot = fileTmp.getName();
                Bitmap bit = BitmapFactory.decodeFile(fileTmp.getPath());
                // A file that can't be decoded is counted but not shown; if it is the last file
                // and the row has images, the row is added here because the check at the bottom is
                // skipped.
                if (bit == null) {
                    iFotos++;
                    if (iFotos == listFiles.length && i > 0) {
                        pnlFotosPedido.addView(row);
                    }
                    continue;
                }
                Matrix mat = new Matrix();
                // Rotates by the angle from Util.getOrientacaoFoto before display; the filter flag
                // smooths the resampled image.
                mat.postRotate(Util.getOrientacaoFoto(fileTmp.getPath()));
                Bitmap bMapRotate = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), mat, true);

                ImageView fotoPed = new ImageView(this.getApplicationContext());
                fotoPed.setImageBitmap(bMapRotate);
                fotoPed.setLayoutParams(p);
                // The file name is kept as the tag; the click and context-menu handlers read it
                // back to identify the photo.
                fotoPed.setTag(fileTmp.getName());
                this.registerForContextMenu(fotoPed);
                // Passes file name, order number as text and folder to FotoPedidoActivity.
                fotoPed.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        idFotoSelect = v.getTag().toString();
                        Intent i = new Intent(getApplicationContext(), FotoPedidoActivity.class);
                        i.putExtra("nomeFoto", idFotoSelect);
                        i.putExtra("numeroPedido", ""+pedidoSelecionado.getNUMPEDPLM());
                        i.putExtra("diretorioFotosPedido", diretorioFotosPedido);
                        startActivity(i);
                    }
                });

                row.addView(fotoPed);
                i++;
                iFotos++;

                // The row is added when full or at the last file, and i resets so the next image
                // opens a new row.
                if (i == numImgLinha || iFotos == listFiles.length) {
                    i = 0;
                    pnlFotosPedido.addView(row);
                }
            }
        }
    }

    private void atualizaDiretorioFoto() {
        // The preference value must end with "/"; the default gives
        // "/sdcard/atacmobile/pedvenda/57/" for order 57.
        diretorioFotosPedido = this.preferences.getString("diretorio_local", "/sdcard/atacmobile/") + "pedvenda/" + pedidoSelecionado.getNUMPEDPLM() + "/";
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Stores the pressed photo's name so the "Excluir foto" entry (id 0) knows which file to
        // remove.
        if (v.getTag().toString().indexOf(".jpg") != 0) {
            idFotoSelect = v.getTag().toString();
            menu.add(0, 0, 0, "Excluir foto");
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        // Deletes the file and redraws the grid only on success; a file already gone produces no
        // message.
        if (item.getItemId() == 0) {
            File file = new File(diretorioFotosPedido + idFotoSelect);
            if (file.exists()) {
                if (file.delete()) {
                    ToastManager.show(this, "Foto excluido com sucesso!", ToastManager.INFORMATION);
                    atualizarFotos();
                } else {
                    ToastManager.show(this, "Erro ao excluir foto!", ToastManager.ERROR);
                }
            }
        }
        return true;
    }

    /**
     * Builds a chooser with one intent per app that can take a photo or pick an image, each pinned
     * to its package. The camera intent gets a FileProvider Uri for arqFoto under authority
     * "<package>.provider", which the manifest must declare. The last collected intent becomes the
     * chooser's main target and the rest go in EXTRA_INITIAL_INTENTS; with no matching app it
     * returns null.
     */
    public static Intent getPickImageIntent(Context context, File arqFoto) {
        Intent chooserIntent = null;

        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri imageUri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", arqFoto);

        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        intentList = addIntentsToList(context, intentList, takePhotoIntent);
        intentList = addIntentsToList(context, intentList, pickIntent);

        if (intentList.size() > 0) {
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                    "Selecione");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }

        return chooserIntent;
    }

    /**
     * Adds one copy of the intent per resolving activity, restricted to that activity's package,
     * and returns the same list it was given.
     */
    private static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetedIntent = new Intent(intent);
            targetedIntent.setPackage(packageName);
            list.add(targetedIntent);
        }
        return list;
    }

    /**
     * Appends one line to arqLog.txt in the pedvenda folder, creating the file if absent; failures
     * are only printed.
     */
    public void gravarLog(String texto) {
        try {
            FileWriter fw = new FileWriter(this.preferences.getString("diretorio_local", "/sdcard/atacmobile/") + "pedvenda/" + "arqLog.txt", true);
            BufferedWriter conexao = new BufferedWriter(fw);
            conexao.write(texto);
            conexao.newLine();
            conexao.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
