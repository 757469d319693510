/*
 * Builds an A4 PDF of a single sales order or quote inside the constructor, writes it to a file
 * and leaves "OK" or an error text in retorno. The constructor prepares a placeholder product
 * image and a downloaded header image, and decides from the order status whether the order is a
 * quote. addTitlePage then stacks full-width tables from top to bottom: header, title, customer,
 * order details, items with totals, footer and attached photos. The item table fills the shared
 * totalPeso, totalVolume and totalItens fields that the footer later prints, and it drives the
 * shared background flag that celula reads to stripe rows. Local database lookups go through one
 * DBAdapter, which is closed once the document is written.
 */
package br.com.torronix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.ParametroNFVO;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class PDF {
	private ATACContext	ctx = ATACContext.getInstance();
	DBAdapter db;
	/**
	 * Set to "OK" after the file is written, or to the error message when any step of the
	 * constructor throws; callers read it to learn the outcome.
	 */
	public String retorno;
	private Pedido pedidoSelecionado;
	private Image imagemCabecalho;
	private Image imageSemFoto;
	private SharedPreferences preferences;
	/**
	 * True when the order status code is "P" or "B"; it switches quantities and totals throughout
	 * the document between ordered values and attended values.
	 */
	boolean orcamento;
	/**
	 * Read by celula and by the item photo cell: while it is true, every new cell gets a light
	 * translucent black fill. tabelaItens turns it on for the header row, flips it after each item
	 * to stripe the rows and turns it off before the totals.
	 */
	private boolean background;
	/**
	 * Accumulated in tabelaItens and printed by celulaRodape, so the item table must be built
	 * before the footer.
	 */
	double totalPeso;
	double totalVolume;
	double totalItens;
	
	/**
	 * Does all the work: it creates the directory if missing, prepares the images, and writes and
	 * closes the whole document. Any exception ends it with a toast and an error text in retorno
	 * instead of propagating to the caller.
	 */
	public PDF(Context contexto, String diretorio, String nomeArquivo, Pedido pedido) {
		File mediaStorageDir;
		Resources resources;
		String arquivoCabecalho;
		Document document;
		try {
			mediaStorageDir = new File(diretorio);
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
			db = new DBAdapter(contexto);
			preferences = contexto.getSharedPreferences("atac.prefs", 0);
			Bitmap b;
			ByteArrayOutputStream stream;
			byte[] byteArray;
			imageSemFoto = null;
			b = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.sem_foto);
			stream = new ByteArrayOutputStream();
			byteArray = stream.toByteArray();
			// The placeholder image is compressed and wrapped only when product photos are
			// enabled, since only then does the item table have a photo column; otherwise
			// imageSemFoto stays null.
			if (ctx.getExibirFotoProdutoPdfPedido().equals("S")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byteArray = stream.toByteArray();
				try {
					imageSemFoto = Image.getInstance(byteArray);
					imageSemFoto.scaleToFit(50, 50);
					imageSemFoto.setAlignment(Image.ALIGN_CENTER);
				} catch (BadElementException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			resources = contexto.getResources();
			final NetHelper nh = new NetHelper(resources);
			// The header image is looked for only when the download helper answers exactly "Ok";
			// the file is then read from the configured local directory.
			String retornoCabecalho = nh.downloadCabecalho(preferences, "cabecalhopedido.png");
			imagemCabecalho = null;
			if (retornoCabecalho.equals("Ok")) {
				arquivoCabecalho = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + "cabecalhopedido.png";
				File file = new File(arquivoCabecalho);
				if (file.exists()) {
					try {
						b = BitmapFactory.decodeFile(arquivoCabecalho);
						stream = new ByteArrayOutputStream();
						// ajusteTamanhoImagem is applied only when the bitmap is both taller than
						// 46 and wider than 500; in every case iText then scales the image to fit
						// a 500 by 46 box.
						if (b.getHeight() > 46 && b.getWidth() > 500) {
							b = db.ajusteTamanhoImagem(b, 500, 46);
						}
						b.compress(Bitmap.CompressFormat.PNG, 100, stream);
						byteArray = stream.toByteArray();
						imagemCabecalho = Image.getInstance(byteArray);
						imagemCabecalho.scaleToFit(500, 46);
						imagemCabecalho.setAlignment(Image.ALIGN_CENTER);
					} catch (Exception e) {
						// A decoding failure drops the header image, so celulaCabecalho simply
						// omits its image row.
						imagemCabecalho = null;
					}
				}
			}
			pedidoSelecionado = pedido;
			orcamento = (pedido.getCODSTA().equals("P") || pedido.getCODSTA().equals("B")) ? true : false;
			document = new Document(PageSize.A4);
			// The output path is a plain concatenation, so diretorio must end with a separator.
			// The document must be opened before addTitlePage adds content and closed afterwards
			// so the file is flushed.
			PdfWriter.getInstance(document, new FileOutputStream(diretorio + nomeArquivo));
			document.open();
			addTitlePage(document);
			document.close();
			db.close();
			retorno = "OK";
		} catch (Exception e) {
			// Built on a worker thread (ExibePedidoActivity): the toast is shown from the main thread.
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(contexto, "Erro ao criar arquivo! Erro: " + e.getMessage(), Toast.LENGTH_LONG).show());
			retorno = "Erro ao criar arquivo! Erro: " + e.getMessage();
		}
	}
	
	private Font fonte(int tamanho, boolean bold, BaseColor corFonte) {
		return new Font(Font.FontFamily.HELVETICA, tamanho, (bold) ? Font.BOLD : Font.NORMAL, corFonte);
	}
	
	/**
	 * Builds a padded text cell. A null corBorda gives a borderless cell; otherwise all four sides
	 * are drawn in that color. A non-null corFundo sets the fill, but while background is true the
	 * stripe fill is applied afterwards and replaces it. Container cells pass null text and add
	 * their content with addElement.
	 */
	private PdfPCell celula(String nomeCampo, 
			boolean bold, 
			int tamanhoFonte, 
			BaseColor corFonte,
			int alinhamento,
			BaseColor corBorda,
			BaseColor corFundo) {
		PdfPCell celula = new PdfPCell(new Paragraph(nomeCampo, fonte(tamanhoFonte, bold, corFonte)));
		celula.setHorizontalAlignment(alinhamento);
		celula.setPaddingLeft(5);
		celula.setPaddingTop(3);
		celula.setPaddingBottom(3);
		celula.setPaddingRight(5);
		if (corBorda == null) {
			celula.setBorder(Rectangle.NO_BORDER);
		} else {
			celula.setBorderColor(corBorda);
			celula.setBorder(Rectangle.TOP + Rectangle.BOTTOM + Rectangle.RIGHT + Rectangle.LEFT);
		}
		if (corFundo != null) {
			celula.setBackgroundColor(corFundo);
		}
		if (background) {
			celula.setBackgroundColor(new BaseColor(0, 0, 0, 20));
		}
		return celula;
	}

	/**
	 * The order of the tables is the page order. tabelaItens must run before celulaRodape because
	 * the footer prints the totals that the item table accumulates. Single-space paragraphs
	 * separate the sections, and the photo table follows the footer directly.
	 */
	private void addTitlePage(Document document) throws DocumentException {
		PdfPTable headerTable = celulaCabecalho();
		document.add(headerTable);
		document.add(new Paragraph(" "));
		PdfPTable tituloTable = celulaTitulo();
		document.add(tituloTable);
		document.add(new Paragraph(" "));
		PdfPTable clienteTable = celulaCliente();
		document.add(clienteTable);
		document.add(new Paragraph(" "));
		PdfPTable cabecalhoPedidoTable = celulaCabecalhoPedido();
		document.add(cabecalhoPedidoTable);
		document.add(new Paragraph(" "));
		PdfPTable itemTable = tabelaItens();
		document.add(itemTable);
		document.add(new Paragraph(" "));
		PdfPTable rodapeTable = celulaRodape();
		document.add(rodapeTable);
		PdfPTable fotoTble = celulaFotos();
		document.add(fotoTble);
	}

	private PdfPTable celulaCabecalho() {
		PdfPTable tituloTbl = new PdfPTable(1);
		PdfPCell celulaCabecalho;
		PdfPCell imagemCabecalhoCel;
		
		tituloTbl.setWidthPercentage(100);
		// Container cell with a light gray border holding the company name and a small spacer;
		// when the header image was loaded, it becomes a second, borderless row.
		celulaCabecalho = celula(null, false, 0, null, Rectangle.ALIGN_CENTER, BaseColor.LIGHT_GRAY, null);
		celulaCabecalho.addElement(new Paragraph("Empresa Exemplo", fonte(12, true, BaseColor.BLACK)));
		celulaCabecalho.addElement(new Paragraph(" ", fonte(6, true, BaseColor.BLACK)));
		tituloTbl.addCell(celulaCabecalho);
		if (imagemCabecalho != null) {
			imagemCabecalhoCel = new PdfPCell(imagemCabecalho);
			imagemCabecalhoCel.setPaddingLeft(10);
			imagemCabecalhoCel.setPaddingTop(10);
			imagemCabecalhoCel.setPaddingBottom(10);
			imagemCabecalhoCel.setPaddingRight(10);
			imagemCabecalhoCel.setBorder(PdfPCell.NO_BORDER);
			tituloTbl.addCell(imagemCabecalhoCel);
		}
		return tituloTbl;
	}
	
	private PdfPTable celulaTitulo() {
		PdfPTable infoPedidoTbl;
		PdfPCell celulaTitulo;
		PdfPTable infoTituloTbl;
		
		infoPedidoTbl = new PdfPTable(1);
		infoPedidoTbl.setWidthPercentage(100);
		celulaTitulo = celula(null, false, 0, null, Rectangle.ALIGN_CENTER, null, new BaseColor(23, 142, 255, 20));
		// The title reads "Orçamento" for a quote and "Pedido" otherwise; the date on the right is
		// the moment the PDF is generated, not the order date.
		celulaTitulo.addElement(new Paragraph( (orcamento) ? "Orçamento" : "Pedido", fonte(16, true, BaseColor.BLUE)));
		infoTituloTbl = new PdfPTable(2);
		infoTituloTbl.setWidthPercentage(100);
		infoTituloTbl.addCell(celula("Nº: " + pedidoSelecionado.getNUMPEDPLM(), true, 12, BaseColor.BLUE, PdfPCell.ALIGN_LEFT, null, null));
		infoTituloTbl.addCell(celula("Data: " + Util.dateFormatCompleto.format(new Date()), true, 10, BaseColor.BLUE, PdfPCell.ALIGN_RIGHT, null, null));
		celulaTitulo.addElement(infoTituloTbl);
		celulaTitulo.addElement(new Paragraph(" ", fonte(8, true, BaseColor.BLUE)));
		infoPedidoTbl.addCell(celulaTitulo);
		return infoPedidoTbl;
	}
	
	private PdfPTable celulaCliente() {
		PdfPTable infoClienteTbl;
		PdfPCell celulaCliente;
		Paragraph paragrafoEndereco;
		ClienteVO[] cliente;
		
		infoClienteTbl = new PdfPTable(1);
		infoClienteTbl.setWidthPercentage(100);
		celulaCliente = celula(null, false, 0, null, Rectangle.ALIGN_LEFT, BaseColor.LIGHT_GRAY, null);
		celulaCliente.addElement(new Paragraph( pedidoSelecionado.getCODCLI() + " - " + pedidoSelecionado.getNOMCLI(), fonte(14, true, BaseColor.BLACK)));
		paragrafoEndereco = new Paragraph();
		paragrafoEndereco.add(new Paragraph("Endereço: ", fonte(10, true, BaseColor.BLACK)));
		// The customer is looked up in the local database by code, and only the first returned
		// record supplies the street, neighborhood, city and state.
		cliente = db.listaClientesVO(2L, "" + pedidoSelecionado.getCODCLI(), 0, null, null, "");
		paragrafoEndereco.add(new Paragraph(cliente[0].ENDCLI 
				+ " - Bairro " + cliente[0].NOMBAICLI 
				+ " - " + cliente[0].NOMLOCCLI + "/" + cliente[0].UF0LOCCLI, fonte(10, false, BaseColor.BLACK)));
		celulaCliente.addElement(paragrafoEndereco);
		celulaCliente.addElement(new Paragraph(" ", fonte(8, true, BaseColor.BLACK)));
		infoClienteTbl.addCell(celulaCliente);
		return infoClienteTbl;
	}
	
	private PdfPTable celulaCabecalhoPedido() {
		PdfPTable cabecalhoTbl;
		PdfPCell celulaCabecalho;
		PdfPTable infoCabecalhoTbl;
		Cursor c;
		ParametroNFVO[] tipoPedido;
		
		cabecalhoTbl = new PdfPTable(1);
		cabecalhoTbl.setWidthPercentage(100);
		celulaCabecalho = celula(null, false, 0, null, Rectangle.ALIGN_LEFT, BaseColor.LIGHT_GRAY, null);
		celulaCabecalho.addElement(new Paragraph("Detalhes do pedido", fonte(10, true, BaseColor.BLACK)));
		infoCabecalhoTbl = new PdfPTable(2);
		infoCabecalhoTbl.setWidthPercentage(100);
		// The order type name comes from the first parameter record for the order's CODPAM, and
		// the phone number is read from the current row of the cursor returned for the order
		// number.
		tipoPedido = db.retornaParametroNF(pedidoSelecionado.getCODPAM());
		c = db.listaPedidosCodped(pedidoSelecionado.getNUMPEDPLM());
		infoCabecalhoTbl.addCell(celula("Nº: " + pedidoSelecionado.getNUMPEDINT(), false, 9, BaseColor.BLACK, PdfPCell.ALIGN_LEFT, null, null));
		infoCabecalhoTbl.addCell(celula("Status: " + pedidoSelecionado.getNOMSTA(), false, 9, BaseColor.BLACK, PdfPCell.ALIGN_LEFT, null, null));
		// DATPED is read as a year-month-day string: indexes 0 to 3 give the year, 5 and 6 the
		// month, and everything from index 7 on, with dashes removed, the day, printed as
		// day/month/year.
		infoCabecalhoTbl.addCell(celula("Data: " + pedidoSelecionado.getDATPED().substring(7).replace("-", "") + "/" 
				+ pedidoSelecionado.getDATPED().substring(5, 7) + "/" 
				+ pedidoSelecionado.getDATPED().substring(0, 4), false, 9, BaseColor.BLACK, PdfPCell.ALIGN_LEFT, null, null));
		infoCabecalhoTbl.addCell(celula("Tipo: " + tipoPedido[0].NOMPAM, false, 9, BaseColor.BLACK, PdfPCell.ALIGN_LEFT, null, null));
		infoCabecalhoTbl.addCell(celula("Prazo de pagto: " + pedidoSelecionado.getNOMPRZPAG(), false, 9, BaseColor.BLACK, PdfPCell.ALIGN_LEFT, null, null));
		infoCabecalhoTbl.addCell(celula("Cobrança: " + pedidoSelecionado.getNOMCOB(), false, 9, BaseColor.BLACK, PdfPCell.ALIGN_LEFT, null, null));
		infoCabecalhoTbl.addCell(celula("RCA: " + ctx.getParameAtu().getNomeVendedor(), false, 9, BaseColor.BLACK, PdfPCell.ALIGN_LEFT, null, null));
		infoCabecalhoTbl.addCell(celula("Telefone: " + c.getString(c.getColumnIndex("NUMTEL")), false, 9, BaseColor.BLACK, PdfPCell.ALIGN_LEFT, null, null));
		celulaCabecalho.addElement(infoCabecalhoTbl);
		celulaCabecalho.addElement(new Paragraph(" ", fonte(8, true, BaseColor.BLACK)));
		cabecalhoTbl.addCell(celulaCabecalho);
		return cabecalhoTbl;
	}
	
	private PdfPTable tabelaItens() throws DocumentException {
		int qtdeColunas;
		PdfPTable tabItem;
		PdfPCell cell;
		double qtd;
		boolean bColunaIpi, bColunaSt;
		List<ItemPedido> list;
		
		// Eight fixed columns, plus one each for the photo option, a nonzero IPI total and a
		// nonzero ST total; photos on, IPI above zero and no ST gives 10 columns. iText fills
		// cells left to right and wraps to new rows, so retornaTamanhosColuna and every row below
		// must follow the same column order and count.
		qtdeColunas = 8;
		qtdeColunas += (ctx.getExibirFotoProdutoPdfPedido().equals("S")) ? 1 : 0;
		qtdeColunas += (pedidoSelecionado.totalizaIpi(orcamento) > 0) ? 1 : 0;
		qtdeColunas += (pedidoSelecionado.totalizaST(orcamento) > 0) ? 1 : 0;
		tabItem = new PdfPTable(qtdeColunas);
		tabItem.setWidthPercentage(100);
		float[] tamanhoColunas = retornaTamanhosColuna(qtdeColunas);
		tabItem.setWidths(tamanhoColunas);
		// Only the header row is shaded here; the item rows then alternate, starting unshaded.
		background = true;
		if (ctx.getExibirFotoProdutoPdfPedido().equals("S")) {
			tabItem.addCell(celula("Foto", true, 7, BaseColor.BLACK, Element.ALIGN_CENTER, BaseColor.BLACK, null));
		}
		tabItem.addCell(celula("Cód.",  true, 7, BaseColor.BLACK, Element.ALIGN_CENTER, BaseColor.BLACK, null));
		tabItem.addCell(celula("Descrição",  true, 7, BaseColor.BLACK, Element.ALIGN_LEFT, BaseColor.BLACK, null));
		tabItem.addCell(celula("Emb.",  true, 7, BaseColor.BLACK, Element.ALIGN_CENTER, BaseColor.BLACK, null));
		tabItem.addCell(celula("NCM", true, 7, BaseColor.BLACK, Element.ALIGN_CENTER, BaseColor.BLACK, null));
		tabItem.addCell(celula("EAN", true, 7, BaseColor.BLACK, Element.ALIGN_LEFT, BaseColor.BLACK, null));
		tabItem.addCell(celula("Qtde",  true, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
		tabItem.addCell(celula("Preço",  true, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
		bColunaIpi = false;
		bColunaSt = false;
		if (pedidoSelecionado.totalizaIpi(orcamento) > 0) {
			tabItem.addCell(celula("IPI",  true, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
			bColunaIpi = true;
		}
		if (pedidoSelecionado.totalizaST(orcamento) > 0) {
			tabItem.addCell(celula("ST",  true, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
			bColunaSt = true;
		}
		tabItem.addCell(celula("SubTotal",  true, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
		background = false;
		// Quotes list every item in the order given by listaItensOrdenados; for other statuses the
		// list is replaced by only the attended items.
		list = pedidoSelecionado.listaItensOrdenados();
		if (!orcamento) {
			list = pedidoSelecionado.somenteItensAtendidos();
		}
		totalPeso = 0;
		totalVolume = 0;
		totalItens = 0;
		for (int contador = 0; contador < list.size(); contador++) {
			// A null entry is skipped entirely and adds no cells, so the row alignment holds and
			// the totals ignore it.
			if (list.get(contador) != null) {
				ItemPedido item = list.get(contador);
				// The photo is read from the file named after the product code plus ".png" in the
				// local directory. Bitmaps larger than 400 in both dimensions are downsized first,
				// and the result is fitted into 45 by 60.
				if (ctx.getExibirFotoProdutoPdfPedido().equals("S")) {
					String nomeArquivoFoto = item.getCODPRD() + ".png";
					String arquivoImagem = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + nomeArquivoFoto;
					
					File file = new File(arquivoImagem);
					if (file.exists()) {
						try {
							Bitmap b;
							ByteArrayOutputStream stream;
							byte[] byteArray;
							Image fotoProduto;
							b = BitmapFactory.decodeFile(arquivoImagem);
							stream = new ByteArrayOutputStream();
							if (b.getHeight() > 400 && b.getWidth() > 400) {
								b = db.ajusteTamanhoImagem(b, 400, 400);
							}
							b.compress(Bitmap.CompressFormat.PNG, 100, stream);
							byteArray = stream.toByteArray();
							fotoProduto = Image.getInstance(byteArray);
							fotoProduto.scaleToFit(45, 60);
							fotoProduto.setAlignment(Image.ALIGN_CENTER);
							cell = new PdfPCell(fotoProduto);
							cell.setPaddingLeft(1);
							cell.setPaddingTop(1);
							cell.setPaddingBottom(1);
							cell.setPaddingRight(1);
							cell.setBorderColor(BaseColor.BLACK);
							cell.setBorder(Rectangle.TOP + Rectangle.BOTTOM + Rectangle.RIGHT + Rectangle.LEFT);
							cell.setHorizontalAlignment(Element.ALIGN_CENTER);
							cell.setVerticalAlignment(Element.ALIGN_CENTER);
							if (background) {
								cell.setBackgroundColor(new BaseColor(0, 0, 0, 20));
							}
							tabItem.addCell(cell);
						} catch (Exception e) {
							// sem imagem
							if (imageSemFoto != null) {
								tabItem.addCell(imageSemFoto);
							} else {
								tabItem.addCell(" ");
							}
						}
					} else {
						// As in the failure branch, a missing file still adds exactly one cell,
						// either the placeholder or a blank, so each row keeps its column count.
						if (imageSemFoto != null) {
							tabItem.addCell(imageSemFoto);
						} else {
							tabItem.addCell(" ");
						}
					}
				}
				tabItem.addCell(celula("" + item.getCODPRD(), false, 7, BaseColor.BLACK, Element.ALIGN_CENTER, BaseColor.BLACK, null));
				String descricao = item.getNOMPRD();
				// The extra description and the variant name each go on their own line; the
				// variant name is added whenever a variant code is set.
				if (item.getNOMPRDADI() != null && !item.getNOMPRDADI().equals("")) {
					descricao += "\n" + item.getNOMPRDADI();
				}
				if (item.getCODVAR() != null && !item.getCODVAR().equals("")) {
					descricao += "\n" + item.getNOMVAR();
				}
				tabItem.addCell(celula(descricao, false, 7, BaseColor.BLACK, Element.ALIGN_LEFT, BaseColor.BLACK, null));
				tabItem.addCell(celula(item.getNOMEMB(), false, 7, BaseColor.BLACK, Element.ALIGN_CENTER, BaseColor.BLACK, null));
				// NCM and EAN come from the product record for the default list, product and
				// packaging. Without a record both cells are blank, and an EAN stored as the text
				// "null" also prints blank.
				Produto produto = db.getProdutoId(ctx.getListaPadraoProdutos(), item.getCODPRD(), item.getCODEMB());
				if (produto != null) {
					tabItem.addCell(celula(produto.getCODCLAFIS(), false, 7, BaseColor.BLACK, Element.ALIGN_LEFT, BaseColor.BLACK, null));
					tabItem.addCell(celula((produto.getCODBAR() != null && !produto.getCODBAR().equals("null")) ? produto.getCODBAR() : "", false, 7, BaseColor.BLACK, Element.ALIGN_LEFT, BaseColor.BLACK, null));
				} else {
					tabItem.addCell(celula("", false, 7, BaseColor.BLACK, Element.ALIGN_LEFT, BaseColor.BLACK, null));
					tabItem.addCell(celula("", false, 7, BaseColor.BLACK, Element.ALIGN_LEFT, BaseColor.BLACK, null));
				}
				// Quotes show the ordered quantity and orders the attended quantity; this qtd also
				// feeds the subtotal, the weight and the volume.
				qtd = (orcamento) ? item.getQTDPED() : item.getQTDATD();
				tabItem.addCell(celula(Util.format(qtd, item.getNUMDECQTD()), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
				tabItem.addCell(celula(Util.format(item.getVALVDA(), 2), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
				if (bColunaIpi) {
					tabItem.addCell(celula(Util.format(item.getVALIPI(), 2), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
				}
				if (bColunaSt) {
					tabItem.addCell(celula(Util.format(item.getVALICMST0(), 2), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
				}
				// Per-unit ST and IPI are derived by dividing the item's totals by the ordered
				// quantity and passed with the unit price to valorFinalImposto. The subtotal is
				// that unit value times the displayed quantity.
				double valorUnt = db.valorFinalImposto(item.getVALVDA(), item.getVALICMST0() / item.getQTDPED(), item.getVALIPI() / item.getQTDPED());
				tabItem.addCell(celula(Util.format(valorUnt * qtd, 2), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
				background = (background) ? false : true;
				// Weight adds quantity times gross unit weight, volume sums the quantities and
				// totalItens counts the printed rows. For example, 3 units of gross weight 1.5 add
				// 4.5 to totalPeso and 3 to totalVolume.
				totalPeso += qtd * item.getVALPESBRT();
				totalVolume += qtd;
				totalItens++;
			}
		}
		background = false;
		// Each totals line is qtdeColunas - 2 borderless blanks, then a label and a bordered
		// value, filling exactly one row; with 10 columns that is 8 blanks plus the two cells.
		int numeroColunaAntesTotal = qtdeColunas - 2;
		for (int i = 1; i <= numeroColunaAntesTotal; i++) {
			tabItem.addCell(celula("", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
		}
		
		tabItem.addCell(celula("Total produtos: ", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
		// The products total uses VALPED for quotes and VALATD otherwise. The ST and IPI lines
		// below appear only when those totals are above zero, matching the optional columns.
		tabItem.addCell(celula(Util.format( (orcamento) ? pedidoSelecionado.getVALPED() : pedidoSelecionado.getVALATD(), 2), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
		for (int i = 1; i <= numeroColunaAntesTotal; i++) {
			tabItem.addCell(celula("", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
		}
		
		tabItem.addCell(celula("Desconto: ", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
		tabItem.addCell(celula(Util.format(pedidoSelecionado.getVALDSC(), 2), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
		if (pedidoSelecionado.totalizaST(orcamento) > 0) {
			for (int i = 1; i <= numeroColunaAntesTotal; i++) {
				tabItem.addCell(celula("", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
			}
			
			tabItem.addCell(celula("ST: ", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
			tabItem.addCell(celula(Util.format(pedidoSelecionado.totalizaST(orcamento), 2), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
		}
		if (pedidoSelecionado.totalizaIpi(orcamento) > 0) {
			for (int i = 1; i <= numeroColunaAntesTotal; i++) {
				tabItem.addCell(celula("", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
			}
			
			tabItem.addCell(celula("IPI: ", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
			tabItem.addCell(celula(Util.format(pedidoSelecionado.totalizaIpi(orcamento), 2), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
		}
		
		for (int i = 1; i <= numeroColunaAntesTotal; i++) {
			tabItem.addCell(celula("", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
		}
		tabItem.addCell(celula("Total: ", false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, null, null));
		// Quotes show VALPEDTOT; other orders show the value computed by totalizaPedidoAtendido.
		double totalPedido = (orcamento) ? pedidoSelecionado.getVALPEDTOT() : pedidoSelecionado.totalizaPedidoAtendido();
		tabItem.addCell(celula(Util.format(totalPedido, 2), false, 7, BaseColor.BLACK, Element.ALIGN_RIGHT, BaseColor.BLACK, null));
		return tabItem;
	}

	/**
	 * Relative column widths, written in the same order and under the same three conditions as the
	 * header cells in tabelaItens, so the array length equals qtdeColunas. With photos, IPI and ST
	 * all off, the widths are 0.6, 2.2, 0.9, 0.8, 1.0, 0.6, 0.6 and 0.7, so the description column
	 * takes the largest share.
	 */
	private float[] retornaTamanhosColuna(int qtdeColunas) {
		float[] tamanhoColunas = new float[qtdeColunas];
		int posicao = 0;
		if (ctx.getExibirFotoProdutoPdfPedido().equals("S")) {
			tamanhoColunas[posicao] = 0.8f;
			posicao++;
		}
		tamanhoColunas[posicao] = 0.6f;
		posicao++;
		tamanhoColunas[posicao] = 2.2f;
		posicao++;
		tamanhoColunas[posicao] = 0.9f;
		posicao++;
		tamanhoColunas[posicao] = 0.8f;
		posicao++;
		tamanhoColunas[posicao] = 1.0f;
		posicao++;
		tamanhoColunas[posicao] = 0.6f;
		posicao++;
		tamanhoColunas[posicao] = 0.6f;
		posicao++;
		if (pedidoSelecionado.totalizaIpi(orcamento) > 0) {
			tamanhoColunas[posicao] = 0.6f;
			posicao++;
		}
		if (pedidoSelecionado.totalizaST(orcamento) > 0) {
			tamanhoColunas[posicao] = 0.6f;
			posicao++;
		}
		tamanhoColunas[posicao] = 0.7f;
		posicao++;
		return tamanhoColunas;
	}
	
	private PdfPTable celulaRodape() {
		PdfPTable rodapeTbl;
		PdfPCell celulaRodape;
		
		rodapeTbl = new PdfPTable(1);
		rodapeTbl.setWidthPercentage(100);
		celulaRodape = celula(null, false, 0, null, Rectangle.ALIGN_LEFT, BaseColor.LIGHT_GRAY, null);
		// Weight is shown with three decimals and volume and item count with none, all taken from
		// the fields that tabelaItens filled.
		celulaRodape.addElement(new Paragraph("Peso: " + Util.format(totalPeso, 3) + "                    "
				+ "Volume: " + Util.format(totalVolume, 0) + "                    "
				+ "Qtde. itens: " + Util.format(totalItens, 0), fonte(8, true, BaseColor.BLACK)));
		celulaRodape.addElement(new Paragraph("OBS:", fonte(8, true, BaseColor.BLACK)));
		celulaRodape.addElement(new Paragraph(pedidoSelecionado.getOBSPED(), fonte(8, false, BaseColor.BLACK)));
		celulaRodape.addElement(new Paragraph(" ", fonte(6, true, BaseColor.BLACK)));
		rodapeTbl.addCell(celulaRodape);
		return rodapeTbl;
	}
	
	private PdfPTable celulaFotos() {
		PdfPTable pdfFotos;
		String diretorioFotosPedido;
		File file;
		File[] listFiles;
		Bitmap b;
		ByteArrayOutputStream stream;
		byte[] arrImagem;
		Image fotoProduto;
		PdfPCell celulaFotos;
		
		pdfFotos = new PdfPTable(1);
		pdfFotos.setWidthPercentage(100);
		// Attached photos are read from a per-order folder, named after the order number, under
		// the local directory. When that folder is missing or empty, the returned table has no
		// cells.
		diretorioFotosPedido = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + "pedvenda/" + pedidoSelecionado.getNUMPEDPLM() + "/";
		file = new File(diretorioFotosPedido);
		listFiles = file.listFiles();
		if (listFiles != null && listFiles.length > 0) {
			celulaFotos = celula(null, false, 0, null, Rectangle.ALIGN_LEFT, BaseColor.LIGHT_GRAY, null);
			celulaFotos.addElement(new Paragraph("Imagens:", fonte(8, true, BaseColor.BLACK)));
			celulaFotos.addElement(new Paragraph(" ", fonte(6, true, BaseColor.BLACK)));
			// Every file in the folder that decodes as an image is added to one shared cell at its own size.
			for (File f : listFiles) { 
				f.getName();
				b = BitmapFactory.decodeFile(f.getPath());
				// Files that BitmapFactory cannot decode return null and are skipped; decoded ones
				// are re-encoded as PNG before being handed to iText.
				if (b == null)
					continue;
				stream = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 100, stream);
				arrImagem = stream.toByteArray();
				try {
					fotoProduto = Image.getInstance(arrImagem);
					fotoProduto.setAlignment(Element.ALIGN_CENTER);
					celulaFotos.addElement(fotoProduto);
				} catch (BadElementException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			pdfFotos.addCell(celulaFotos);
		}
		return pdfFotos;
	}
}
