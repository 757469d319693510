/*
 * Builds a product catalogue PDF on A4 pages with iText, doing all the work inside the constructor
 * and reporting the outcome in the public retorno string. The constructor loads the no-photo and
 * header images, opens the writer with a page event, then addTitlePage adds an optional
 * catalogue-name table and the two-column grid of product cards built by tabelaItens. Each card
 * reads product, price and stock data through DBAdapter and reads display flags from the
 * ATACContext singleton. The inner HeaderFooterPageEvent uses the outer fields imagemCabecalho, db
 * and catalogo to draw the header and footer on every page, and fills in the total page count when
 * the document closes.
 */
package br.com.torronix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import br.com.torronix.modelClasse.CatalogoProdutoC;
import br.com.torronix.modelClasse.CatalogoProdutoI;
import br.com.torronix.modelClasse.Empresa;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.PrecoVO;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.Barcode128;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class PDFCatalago {
	/**
	 * Holds "OK" on success; on failure it holds "Motivo: " plus the exception message, prefixed
	 * by any "Erro no produto" text the item loop has already set.
	 */
	public String retorno;
	public String advertencia;
	private CatalogoProdutoC catalogo;
	private Context context;
	private Handler handler;
	/**
	 * Stays null when the download does not return "Ok", the file is missing or decoding fails;
	 * the header then shows company text instead.
	 */
	private Image imagemCabecalho;
	/**
	 * Placeholder shown in a card when a product has no usable photo; it stays null if building it
	 * fails.
	 */
	private Image imageSemFoto;
	private Document document;
	private PdfWriter writer;
	private Empresa empresaDados;
	private ATACContext ctx = ATACContext.getInstance();
	private SharedPreferences preferences;
	DBAdapter db;

	/**
	 * Every step runs here and any exception is caught into retorno, so callers must check retorno
	 * after construction rather than catch anything.
	 */
	public PDFCatalago(Context context, String diretorio, String nomeArquivo, CatalogoProdutoC catalogo, 
			           Handler handler) {
		try {
			preferences = context.getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
			db = new DBAdapter(context);
			byte[] byteArray;
			retorno = "";
			advertencia = "";
			
			/* Cria o diretorio do arquivo do pdf*/
			File mediaStorageDir = new File(diretorio);
	        // mkdirs also creates missing parent directories; its result is not checked, so a
	        // failure only shows up later when the FileOutputStream is opened.
	        if (!mediaStorageDir.exists()){
	            mediaStorageDir.mkdirs();
	        }

            // Imagem sem foto
		    Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.sem_foto);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    // The resource bitmap is re-encoded to PNG bytes because Image.getInstance takes
		    // encoded image data, not an Android Bitmap; PNG is lossless, so the quality value is
		    // ignored.
		    bm.compress(Bitmap.CompressFormat.PNG, 100, stream );
		    byteArray = stream.toByteArray();
		    imageSemFoto = null;
		    try {
				imageSemFoto = Image.getInstance(byteArray);
				imageSemFoto.scaleToFit(50, 50);
				imageSemFoto.setAlignment(Element.ALIGN_CENTER);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }

		    Resources res = context.getResources();
			NetHelper nh = new NetHelper(res);
            // Only the exact string "Ok" counts as success; the file is then read from the
            // configured local directory, with "/sdcard/atacmobile/" as the default.
            String retornoCabecalho = nh.downloadCabecalho(preferences, "cabecalhocatalogo.png");
        	imagemCabecalho=null;
        	if(retornoCabecalho.equals("Ok")) {
    			String arquivoCabecalho = preferences.getString("diretorio_local",
    					"/sdcard/atacmobile/") + "cabecalhocatalogo.png";
    		    File file = new File(arquivoCabecalho);
    		    if(file.exists()) {
    		    	try {
        			    bm = BitmapFactory.decodeFile(arquivoCabecalho);
        			    stream = new ByteArrayOutputStream();
        			    // The bitmap is shrunk only when both its height and its width are too
        			    // large; for example, a 600x40 image keeps its size and is only scaled
        			    // later by scaleToFit.
        			    if(bm.getHeight() > 46 && bm.getWidth() > 500) 
        			    	bm = db.ajusteTamanhoImagem(bm, 500, 46);
        			    bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        		        byteArray = stream.toByteArray();
        				imagemCabecalho= Image.getInstance(byteArray);
        				imagemCabecalho.scaleToFit(500, 46);
        				imagemCabecalho.setAlignment(Element.ALIGN_CENTER); 
    		    	} catch(Exception ei) {
    		    		imagemCabecalho = null;
    		    	}
    		    }
        	}
        	this.context = context;
        	this.catalogo= catalogo;  		  
        	this.handler = handler; 
        	// The 110 top margin keeps body content below the header drawn at y=803, and the 50
        	// bottom margin keeps it above the footer drawn at y=50.
        	document = new Document(PageSize.A4, 36, 36, 110, 50);
        	// The path is plain concatenation, so diretorio must end with a separator.
        	writer = PdfWriter.getInstance(document, 
        		   	                       new FileOutputStream(diretorio + nomeArquivo));
        	HeaderFooterPageEvent event = new HeaderFooterPageEvent();
        	// The event is registered before open so that onOpenDocument creates the page-count
        	// template before the first page ends.
        	writer.setPageEvent(event);        	
        	document.open();
            addTitlePage();
    	    // Closing fires onCloseDocument, which writes the final page total into the footer
    	    // template.
    	    document.close();
    	    db.close();
    	    retorno = "OK"; 
		} catch(Exception e) {
			retorno += "Motivo: " + e.getMessage();
		}
	}
	
	/**
	 * A style of 0 means normal weight.
	 */
	private Font fonte(int tamanho, boolean negrito, BaseColor cor) {
		return new Font(Font.FontFamily.HELVETICA, tamanho, (negrito ? Font.BOLD : 0), cor);
	}
	
	/**
	 * A null corBorda removes every border and a null corFundo leaves the background unset;
	 * padding is always 5 on the sides and 3 at the top and bottom.
	 */
	private PdfPCell celula(String texto, boolean negrito, int tamanhoFonte, BaseColor corFonte,
							int alinhamento, BaseColor corBorda, BaseColor corFundo){
		PdfPCell cell= new PdfPCell(new Paragraph(texto, 
								    fonte(tamanhoFonte, negrito, corFonte)));

		cell.setHorizontalAlignment(alinhamento);
		cell.setPaddingLeft(5);
		cell.setPaddingTop(3);
		cell.setPaddingBottom(3);
		cell.setPaddingRight(5);
		if(corBorda==null)
			cell.setBorder(Rectangle.NO_BORDER);
		else {
			cell.setBorderColor(corBorda);
			cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
		}    		
		if(corFundo!=null)
			cell.setBackgroundColor(corFundo);
		return cell;
	}
	
	/**
	 * The filter table is added only when it is non-null; the item grid is always added, even when
	 * it has no cards.
	 */
	private void addTitlePage() throws DocumentException, IOException {
	    PdfPTable filtro= addFiltros();
	    // Sem nome de catalogo nao ha tabela de filtro
	    if(filtro!=null)
	    	document.add(filtro);
	    PdfPTable tabela  = tabelaItens();
		document.add(tabela);		
	}
	 
	/**
	 * Returns null when the catalogue name is empty, which makes addTitlePage skip the table.
	 */
	private PdfPTable addFiltros() {
		String descricaoFiltro = catalogo.getNOMCTG();
		if(!descricaoFiltro.equals("")) {
		    // define o objeto tabela filtro
   		    PdfPTable tabItem = new PdfPTable(1);
   		    tabItem.setTotalWidth(527);
   		    tabItem.setLockedWidth(true);
   		    tabItem.getDefaultCell().setBorder(Rectangle.BOTTOM);
   		    tabItem.getDefaultCell().setBorderColor(BaseColor.LIGHT_GRAY);
            
   		    PdfPCell cabecalho = new PdfPCell();
   	        cabecalho.setPaddingBottom(15);
   	        cabecalho.setPaddingLeft(10);
   	        cabecalho.setBorder(Rectangle.BOTTOM);
   	        cabecalho.setBorderColor(BaseColor.LIGHT_GRAY);
   	        cabecalho.addElement(new Phrase(descricaoFiltro, new Font(Font.FontFamily.HELVETICA, 12)));
   	        tabItem.addCell(cabecalho);
            return(tabItem);
		}
		return null;
	}
	 
    /**
     * Each product becomes a nested two-column table: a data column and a photo column sized 1.5
     * to 1, so 60% and 40% of the card. Cards then fill the outer grid left to right, two per row.
     */
    private PdfPTable tabelaItens() throws DocumentException, IOException {
    	PdfPTable tabItem = new PdfPTable(2); // 2 colunas.
	    tabItem.setWidthPercentage(100f);
	    Produto produto;
	    Empresa empresa;
	    Image fotoProduto=null;
	    Bitmap bm;
	    int largura=400, altura=400;
	    File file;
        ByteArrayOutputStream stream ;
        byte[] byteArray;
		List<CatalogoProdutoI> itens = catalogo.getItensCatalogo();
   	    for(int contador=0; contador < itens.size(); contador++) {
   	        // The counter is zero-based, so the last message reads "Produtos: n-1 de n".
   	        db.atualizaMensagemDialog(handler,"Produtos: " + contador + " de " + itens.size());
   		    produto = db.getProdutoId(ctx.getListaPadraoProdutos(), itens.get(contador).getCODPRD(), 
   		    		                  itens.get(contador).getCODEMB());
   		    // Items whose product is not found are skipped without a card.
   		    if(produto!=null) {
   			   // Set before any work on this product so that, if an exception escapes, the
   			   // constructor's message names the product being processed.
   			   retorno = "Erro no produto: " + produto.getCODPRD() + ".";
   		       // define o objeto tabela principal 
   		       PdfPTable tabPrincipal = new PdfPTable(2); // 2 colunas.
               tabPrincipal.setWidthPercentage(100f);
               tabPrincipal.setWidths(new float[] {1.5f, 1f});
   		       // define o objeto tabela dados do produto
   	           PdfPTable tabDadosProduto = new PdfPTable(1); // 1 colunas.
   	           tabDadosProduto.setWidthPercentage(100f);
               empresa = db.getEmpresaById(catalogo.getCODEMP());
               PrecoVO preco = db.retornaPrecoVendaCatalogo(produto, empresa, catalogo);
               // The three zero arguments and the catalogue's PERIND value go to the DB price
               // routine together with the catalogue's operation nature and company.
               double precovenda = db.retornaPrecoVendaProduto(preco, 0d, 0d, 0d,
   		    		                                           catalogo.getPERIND(), 
   					                                           db.retornaNaturezaOperacaoCatalogo(catalogo),
   					                                           catalogo.getCODEMP());
               // Define nome do produto
   	           tabDadosProduto.addCell(celula(produto.getNOMPRD(), false, 10, 
   	        		                          BaseColor.BLACK, Element.ALIGN_CENTER, null, null));
   	           // Define tabela para exibir o codigo e a embalagem do produto
   	           PdfPTable dados = new PdfPTable(ctx.getConfCatalogoProdExibirCodigoProduto().equals("S") ? 2 : 1);
   	           if(ctx.getConfCatalogoProdExibirCodigoProduto().equals("S")) {
	        	      dados.setWidths(new float[] {1f, 1.5f});
	        	      dados.addCell(celula("Cód: " + produto.getCODPRD(), true, 9, BaseColor.BLACK, Element.ALIGN_CENTER, null, null));
   	           }
   	           dados.addCell(celula("Emb: " + produto.getNOMEMB(), false, 9, BaseColor.BLACK, Element.ALIGN_CENTER, null, null));
   	           dados.setWidthPercentage(100f);
   	           PdfPCell cell2 = new PdfPCell(dados);
   	           cell2.setBorder(Rectangle.NO_BORDER);
   	           tabDadosProduto.addCell(cell2);
               if(ctx.getConfCatalogoProdExibirPreco().equals("S")) {
   	               tabDadosProduto.addCell(celula("R$ " + Util.format(precovenda, 2), 
   	            		                          true, 10, BaseColor.BLACK, Element.ALIGN_CENTER, null, null));
   	               // The unit price divides the package price by QTDUNI and rounds to three
   	               // decimals; for example, 12.00 over 6 units prints "Unit: R$ 2.000".
   	               tabDadosProduto.addCell(celula("Unit: R$ " + Util.format(Util.round(precovenda / produto.getQTDUNI(), 3), 3), 
   	            		   	                      true, 10, BaseColor.BLACK, Element.ALIGN_CENTER, null, null));
               }
   	           // A null barcode prints an empty "EAN: " line rather than "null".
   	           tabDadosProduto.addCell(celula("EAN: " + (produto.getCODBAR()!=null ? produto.getCODBAR() : "") , false, 10, 
   	        		                          BaseColor.BLACK, Element.ALIGN_CENTER, null, null));
   	           if(ctx.getConfCatalogoProdExibirEstoque().equals("S")) {
   	        	   /* Estoque */
    	           EstoqueVO estoqueVO = db.pegaEstoque(produto.getCODPRD(), produto.getCODEMB(),
    		   		                                empresa.getCODEMPEST());
   	        	   // Uses the stock company of the catalogue's company, not the catalogue company
   	        	   // itself.
   	        	   tabDadosProduto.addCell(celula("Estoque: " + estoqueVO.IDENIVEST, true, 10, 
    	        		                          BaseColor.BLACK, Element.ALIGN_CENTER, null, null));
   	           }
   	           
     		   PdfPCell cell5 = new PdfPCell(tabDadosProduto); // define a célula com os dados do produto
     	       // Define as margens da célula
     	       cell5.setPaddingLeft(5);
     	       cell5.setPaddingTop(3);
     	       cell5.setPaddingBottom(3);
     	       cell5.setPaddingRight(5);
               cell5.setBorder(Rectangle.NO_BORDER);
               tabPrincipal.addCell(cell5);
               
               /* Foto */
               String nomeArquivoFoto = produto.getCODPRD() + ".png";
               fotoProduto = null;
               // A configured photo URL takes precedence over local files: the image is read from
               // URL plus product code plus ".png", and any failure silently leaves the photo
               // null.
               if(ctx.getParameAtu().getEnderecoUrlFotos()!=null && !ctx.getParameAtu().getEnderecoUrlFotos().equals("")) {
           		   try {
           			  fotoProduto = Image.getInstance(ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto);
           		   } catch(Exception es) {
           		   }
               } else {
           		  String arquivoImagem = preferences.getString("diretorio_local",
           				                                       "/sdcard/atacmobile/") + nomeArquivoFoto;
           		  file = new File(arquivoImagem);
           		  if(file.exists()) {
           		     try {
           			    bm = BitmapFactory.decodeFile(arquivoImagem);
           			    stream = new ByteArrayOutputStream();
           			    // Same rule as the header image: it is resized to 400x400 only when both
           			    // dimensions exceed it.
           			    if(bm.getHeight() > altura && bm.getWidth() > largura) 
           			    	bm = db.ajusteTamanhoImagem(bm, largura, altura);
           			    bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
           		        byteArray = stream.toByteArray();
           		        fotoProduto = Image.getInstance(byteArray);
           		     } catch(Exception ei) {
           		     }
           		  }
               }
               if(fotoProduto!=null) {
               	   try {
           			   // Whatever the source, the photo is scaled to fit within 80x80 points.
           			   fotoProduto.scaleToFit(80, 80);
           			   fotoProduto.setAlignment(Element.ALIGN_CENTER);
               	   } catch(Exception ei) {}
           		   cell5 = new PdfPCell(fotoProduto); // define o objeto célula com a imagem
           	       // Define as margens da célula
                   cell5.setPaddingLeft(10);
               	   cell5.setPaddingTop(10);
                   cell5.setPaddingBottom(10);
               	   cell5.setPaddingRight(10);
                   cell5.setBorder(Rectangle.NO_BORDER);
                   tabPrincipal.addCell(cell5);
               } else {
            	   // When neither a photo nor the placeholder exists, the card's second column is
            	   // left empty.
            	   if(imageSemFoto!=null) {
	               	   cell5 = new PdfPCell(imageSemFoto); // define o objeto célula com a imagem
	           	       // Define as margens da célula
	                   cell5.setPaddingLeft(10);
	               	   cell5.setPaddingTop(10);
	                   cell5.setPaddingBottom(10);
	               	   cell5.setPaddingRight(10);
	                   cell5.setBorder(Rectangle.NO_BORDER);
	                   tabPrincipal.addCell(cell5);
            	   }
               }

               tabItem.addCell(tabPrincipal);
   		    }
   	    }
   	    // The grid has two columns, so an odd item count leaves the last row half full; for
   	    // example, with 3 items the third card sits on the left of row two and an empty paragraph
   	    // fills the right. This padding follows itens.size(), not the number of cards actually
   	    // added.
   	    if((itens.size() % 2)!=0) 
   	    	tabItem.addCell(new Paragraph(""));
        return(tabItem);
	}
	
   /**
    * Not static, so it reads the enclosing instance's header image, database adapter and
    * catalogue.
    */
   public class HeaderFooterPageEvent extends PdfPageEventHelper {
    private PdfTemplate t;
    private Image total;

    public void onOpenDocument(PdfWriter writer, Document document) {
        // A 30x16 template reserves space for the total page count, which is unknown until close;
        // each footer shows the same template, so the number written at close appears on every
        // page.
        t = writer.getDirectContent().createTemplate(30, 16);
        try {
            total = Image.getInstance(t);
            // The artifact role marks the image as layout decoration rather than document content.
            total.setRole(PdfName.ARTIFACT);
        }
        catch (DocumentException de) {
            throw new ExceptionConverter(de);
        }
    }

    /**
     * Runs after every page, so header and footer are drawn on each page, outside the margins set
     * in the constructor.
     */
    public void onEndPage(PdfWriter writer, Document document) {
        addHeader(writer);
        addFooter(writer);
    }


    private void addHeader(PdfWriter writer){
	    PdfPTable header = new PdfPTable(1);
	    header.setTotalWidth(527);
	    header.setLockedWidth(true);
	    // The default-cell settings apply only to cells added from phrases; the PdfPCell objects
	    // added below use their own padding and borders.
	    header.getDefaultCell().setFixedHeight(40);
	    header.getDefaultCell().setBorder(Rectangle.BOTTOM);
	    header.getDefaultCell().setBorderColor(BaseColor.LIGHT_GRAY);

        PdfPCell cabecalho = new PdfPCell();        
	    if(imagemCabecalho!=null) {
	    	   cabecalho = new PdfPCell(imagemCabecalho); // define o objeto célula com a imagem
	           // Define as margens da célula
	    	   cabecalho.setPaddingLeft(10);
	           cabecalho.setPaddingTop(10);
	    	   cabecalho.setPaddingBottom(10);
	           cabecalho.setPaddingRight(10);
	    	   cabecalho.setBorder(Rectangle.NO_BORDER);
	           header.addCell(cabecalho);
	    } else {
	       // Without a header image, the company is read from the database again on every page,
	       // and empresaDados is overwritten each time.
	       empresaDados = db.getEmpresaById(catalogo.getCODEMP());
           cabecalho.setPaddingBottom(15);
           cabecalho.setPaddingLeft(10);
           cabecalho.setBorder(Rectangle.BOTTOM);
           cabecalho.setBorderColor(BaseColor.LIGHT_GRAY);
	       cabecalho.addElement(new Phrase(empresaDados.getNOMEMP(), 
	                          new Font(Font.FontFamily.HELVETICA, 
			                           16))); 
	       cabecalho.addElement(new Phrase(empresaDados.getNUMTEL() + " - " + empresaDados.getEMLEMP(), 
			                   new Font(Font.FontFamily.HELVETICA, 
			                            8))); 
	       header.addCell(cabecalho);
	    }
	    // Writes all rows at x=34, y=803 directly on the page, near the top edge of the 842-point
	    // A4 height.
	    header.writeSelectedRows(0, -1, 34, 803, writer.getDirectContent());
   }

    private void addFooter(PdfWriter writer){
        PdfPTable footer = new PdfPTable(4);
        try {
            // The relative widths 5:12:3:1 split the 527 points into about 125, 301, 75 and 25
            // points, leaving the narrow last column for the page total.
            footer.setWidths(new int[]{5, 12, 3, 1});
            footer.setTotalWidth(527);
            footer.setLockedWidth(true);
            footer.getDefaultCell().setFixedHeight(40);
            footer.getDefaultCell().setBorder(Rectangle.TOP);
    	    footer.getDefaultCell().setBorderColor(BaseColor.LIGHT_GRAY);

            // The first cell uses the default left alignment; later alignment changes on the
            // default cell persist for every cell added after them.
            footer.addCell(new Phrase("Exemplo Software", new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD)));

            Date date = new Date();            
            footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            footer.addCell(new Phrase("Gerando em " + 
            		            Util.dateFormatCompleto.format(Long.valueOf(date.getTime())), 
            		            new Font(Font.FontFamily.HELVETICA, 8)));

            // Right-aligning "Pagina N de " pushes the text against the total-count cell next to
            // it, so the two read as one phrase.
            footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            footer.addCell(new Phrase(String.format("Pagina %d de ", writer.getPageNumber()), new Font(Font.FontFamily.HELVETICA, 8)));
            // The cell holds the shared template image, so it shows the total filled in at close.
            PdfPCell totalPageCount = new PdfPCell(total);
            totalPageCount.setBorder(Rectangle.TOP);
    	    totalPageCount.setBorderColor(BaseColor.LIGHT_GRAY);
            footer.addCell(totalPageCount);

            PdfContentByte canvas = writer.getDirectContent();
            // Wrapping the footer in an artifact sequence keeps it out of the document's logical
            // content.
            canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
            footer.writeSelectedRows(0, -1, 34, 50, canvas);
            canvas.endMarkedContentSequence();
        }
        catch(DocumentException de) {
            throw new ExceptionConverter(de);
        }
    }

    public void onCloseDocument(PdfWriter writer, Document document) {
        // Right-aligns the total page count inside the 30x16 template at x = digits*5. For
        // example, 12 pages gives 2 digits, so the text is placed at x=10, y=6. At close the
        // writer already counts the next, unopened page, so the total is one less.
        int totalLength = String.valueOf(writer.getPageNumber() - 1).length();
        int totalWidth = totalLength*5;
        ColumnText.showTextAligned(t, Element.ALIGN_RIGHT,
                new Phrase(String.valueOf(writer.getPageNumber() - 1), new Font(Font.FontFamily.HELVETICA, 8)),
                totalWidth, 6, 0);
    }
    }
   
/**
 * Returns a borderless, centred cell holding a Code 128 image of the given code, with the text
 * shown by createImageWithBarcode; the padding matches cells built by celula.
 */
public static PdfPCell createBarcode(PdfWriter writer, String code) throws DocumentException, IOException{
  // create the barcode
  Barcode128 code128 = new Barcode128();
  // In iText a negative baseline places the human-readable text above the bars instead of below;
  // setSize sets that text's font size.
  code128.setBaseline(-1);
  code128.setSize(10f);
  code128.setCode(code);
  code128.setCodeType(Barcode128.CODE128);
  Image code128Image = code128.createImageWithBarcode(writer.getDirectContent(), null, null);
  PdfPCell cell = new PdfPCell(code128Image);
  cell.setHorizontalAlignment(Element.ALIGN_CENTER);
  cell.setPaddingLeft(5);
  cell.setPaddingTop(3);
  cell.setPaddingBottom(3);
  cell.setPaddingRight(5);
  cell.setBorder(Rectangle.NO_BORDER);
  return(cell);
}

}
