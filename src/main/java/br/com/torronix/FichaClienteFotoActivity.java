/*
 * Manages one ficha's photo folder. The button reserves the next free file name and launches a
 * camera-or-gallery chooser. onActivityResult then copies a gallery pick into that name and
 * redraws the grid. atualizarFotos rebuilds the whole grid from the folder contents each time. A
 * long press stores the tapped file name for the context menu, which deletes that file and
 * redraws.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Photos of a client ficha, kept in <diretorio_local>fichaCliente/<idFicha>/, where the sync
 * sends them from. Takes or picks a photo, lists them and deletes one from its context menu, the
 * way PedidoFotoActivity does for an order.
 */
public class FichaClienteFotoActivity extends Activity {

    private LinearLayout pnlFotos;
    /**
     * Absolute folder ending in "/", so a file name appended to it gives a full path.
     */
    private String diretorioFotos;
    /**
     * Set before the chooser starts and read in onActivityResult, because the result arrives in a
     * later callback.
     */
    private String caminhoArqFoto;
    /**
     * The file name of the photo last long-pressed, set when its context menu opens.
     */
    private String idFotoSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido_foto_tab_tela);

        // With no extra, idFicha is 0, and photos go to a folder named 0.
        long idFicha = getIntent().getLongExtra("idFicha", 0);
        setTitle("Fotos da ficha " + idFicha);
        diretorioFotos = getSharedPreferences("atac.prefs", MODE_PRIVATE).getString("diretorio_local", "/sdcard/atacmobile/") + "fichaCliente/" + idFicha + "/";

        pnlFotos = (LinearLayout) findViewById(R.id.pnlFotosPedido);
        Button btnFoto = (Button) findViewById(R.id.btnFotoPedido);
        btnFoto.setOnClickListener(v -> {
            // The folder must exist before the camera app writes into it; mkdirs does nothing when
            // it already exists.
            new File(diretorioFotos).mkdirs();

            // Picks the lowest free number starting at 1, as PedidoFotoActivity does.
            int i1 = 1;
            File arquivoFoto = new File(diretorioFotos + i1 + ".jpg");
            while (arquivoFoto.exists()) {
                i1++;
                arquivoFoto = new File(diretorioFotos + i1 + ".jpg");
            }
            caminhoArqFoto = arquivoFoto.getPath();

            Intent escolha = PedidoFotoActivity.getPickImageIntent(this, arquivoFoto);
            // Null means no app can take or pick a photo, so nothing is reserved on disk and only
            // a warning is shown.
            if (escolha != null) {
                startActivityForResult(escolha, Constantes.CODIGO_CAMERA);
            } else {
                ToastManager.show(this, "Nenhum aplicativo de câmera ou galeria encontrado!", ToastManager.WARNING);
            }
        });

        atualizarFotos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or another request code leaves the folder and grid untouched.
        if (requestCode == Constantes.CODIGO_CAMERA && resultCode == RESULT_OK) {
            // A gallery pick is copied into the reserved name; a camera app wrote it already.
            if (data != null && data.getData() != null) {
                try {
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column gives the picked image's file path, which the
                    // copy below reads directly.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();

                    // Copies the picked file byte for byte into caminhoArqFoto, replacing any
                    // content already at that path.
                    FileChannel fcOrigem = new FileInputStream(picturePath).getChannel();
                    FileChannel fcDestino = new FileOutputStream(caminhoArqFoto).getChannel();
                    fcOrigem.transferTo(0, fcOrigem.size(), fcDestino);
                    fcOrigem.close();
                    fcDestino.close();
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
            atualizarFotos();
        }
    }

    /**
     * Rows of 300px tiles with 20px margins, as many per row as the screen width holds.
     */
    public void atualizarFotos() {
        // Cleared first, because this runs again after every capture and delete and would
        // otherwise pile up duplicates.
        pnlFotos.removeAllViews();
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(300, 300);
        p.setMargins(20, 20, 20, 20);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 340 is one 300px tile plus its 20px left and right margins. A 1080px-wide screen gives
        // (1080-30)/340 = 3 per row. Math.max keeps at least 1 on narrow screens, which also
        // prevents a modulo by zero below.
        int numImgLinha = Math.max(1, (dm.widthPixels - 30) / 340);

        File[] listFiles = new File(diretorioFotos).listFiles();
        // A folder that does not exist yet lists as null, which leaves the panel empty.
        if (listFiles == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < listFiles.length; i++) {
            // The count includes files that fail to decode, so such a file still takes a slot and
            // can leave a row short.
            if (i % numImgLinha == 0) {
                row = new LinearLayout(this);
                pnlFotos.addView(row);
            }
            Bitmap bit = BitmapFactory.decodeFile(listFiles[i].getPath());
            if (bit == null) {
                continue;
            }
            Matrix mat = new Matrix();
            // Rotates by the EXIF angle so photos taken sideways show upright; 0 leaves the bitmap
            // as decoded.
            mat.postRotate(Util.getOrientacaoFoto(listFiles[i].getPath()));
            ImageView foto = new ImageView(this);
            foto.setImageBitmap(Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), mat, true));
            foto.setLayoutParams(p);
            // The tag holds the file name; the delete rebuilds the path from diretorioFotos.
            foto.setTag(listFiles[i].getName());
            // Long-pressing this tile opens onCreateContextMenu for it.
            registerForContextMenu(foto);
            row.addView(foto);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Saved here because onContextItemSelected receives only the menu item, not the view.
        idFotoSelect = v.getTag().toString();
        menu.add(0, 0, 0, "Excluir foto");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // The tile is redrawn only when the delete succeeds.
            if (new File(diretorioFotos + idFotoSelect).delete()) {
                ToastManager.show(this, "Foto excluido com sucesso!", ToastManager.INFORMATION);
                atualizarFotos();
            } else {
                ToastManager.show(this, "Erro ao excluir foto!", ToastManager.ERROR);
            }
        }
        return true;
    }
}
