/*
 * Fetches and sends files over FTP for the app, and reads one encrypted configuration text over a
 * URL. Each FTP method builds its own FTPClient and tries servidor, then the first alternate host,
 * then the second, all on the same port. It then logs in, switches to binary passive mode and
 * enters a remote folder before doing one job: pull a file, sync product photos, fetch and remove
 * a per-order file, upload, restore a backup or empty a folder. No connection is shared between
 * calls; the only shared state is the Resources used for message texts. Results are strings: "Ok"
 * on success, otherwise an error text.
 */
package br.com.torronix;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.http.util.ByteArrayBuffer;

public class NetHelper {
	/**
	 * Supplies the localized texts that download and downloadBackupBaseFTP return on failure; set
	 * once in the constructor and never replaced.
	 */
	private Resources res;
	
	public NetHelper(Resources res) {
		this.res = res;
	}

	/**
	 * The trailing slash lets callers append a bare file name without adding a separator.
	 */
	public String retornaCaminhoBanco() {
		// The folder DBHelper keeps the database in (/data/data/<package>/databases/ on a phone).
		return ATACContext.getInstance().getAppContext().getDatabasePath(DBHelper.DATABASE_NAME).getParent() + "/";
	}

	/**
	 * Copies nomeRemoto from pastaRemota to pastaLocal/nomeLocal and, when renomearArquivo is set,
	 * renames the remote copy to nomeRemoto + ".old" after a good transfer. It returns "Ok" or a
	 * message built from R.string texts.
	 */
	public String download(String servidor, int porta, String usuario, String senha, String pastaRemota, String nomeRemoto,
			String pastaLocal, String nomeLocal, boolean renomearArquivo, String servidorAlternativo,String servidorAlternativoSegundario) {
		Date ultima_data = new Date();
		
    try {
  
  	FTPClient ftp = new FTPClient();
  		
  	try {
  		// The settings are reapplied before every connect attempt on the same client object.
  		ftp.setConnectTimeout( 20 * 1000 );//20 seg
  		ftp.setControlKeepAliveReplyTimeout(20 * 1000);//20 seg
  		ftp.setControlKeepAliveTimeout(20 * 1000);
  		
  		ftp.connect(servidor, porta);
  	}
  	catch (Exception e) {
  		//se der erro tenta o servidor alternativo
  		try
  		{
  			
  			// Fallback order is fixed: servidorAlternativo is tried only after servidor throws,
  			// and servidorAlternativoSegundario only after that. Only the last host's exception
  			// text reaches the caller.
  			ftp.setConnectTimeout( 20 * 1000 );//20 seg
  			ftp.setControlKeepAliveReplyTimeout(20 * 1000);//20 seg
  			ftp.setControlKeepAliveTimeout(20 * 1000);
  			
  			ftp.connect(servidorAlternativo, porta);
  		}
  		catch (Exception ex)
  		{
  			//se não conectou no alternativo tenta o secundario
  			try{
  				ftp.setConnectTimeout( 20 * 1000 );//20 seg
  				ftp.setControlKeepAliveReplyTimeout(20 * 1000);//20 seg
  				ftp.setControlKeepAliveTimeout(20 * 1000);
  				
  				ftp.connect(servidorAlternativoSegundario, porta);
  			}
  			catch (Exception secex)
  			{
  				//se não concectu no alternativo secundario retorna mensagem
  				return res.getString(R.string.strErroConectarServidor)+" "+secex.getMessage();
  			}
  		}
  	}

  	// Every check here ends the call with its own message before anything local is touched, so a
  	// bad login or missing folder never deletes the local copy.
  	if (ftp.isConnected()) {
  		if (!ftp.login(usuario, senha)) {

					return res.getString(R.string.strErroLoginServidor);
  		}

  		// Binary type keeps the file bytes unchanged, with no ASCII line-ending translation.
  		ftp.setFileType(FTP.BINARY_FILE_TYPE);

  		// In passive mode the client opens the data connection itself, which works from behind NAT
  		// on mobile networks.
  		ftp.enterLocalPassiveMode();

  		if (!ftp.changeWorkingDirectory(pastaRemota)) {
  			return res.getString(R.string.strErroPastaServidor);
  		}
  	}
  	else {
			return res.getString(R.string.strErroConectarServidor);
  	}
	
  	try {
  		
  		FileOutputStream fos;
  		// If mkdirs cannot create the folder, the FileOutputStream below throws and the
  		// surrounding catch returns strErroDadosInexistente with the exception text.
  		File arquivo_local = new File(pastaLocal + "/");

  		if (!arquivo_local.exists()) {
  			arquivo_local.mkdirs();
  		}

  		File arquivo_local_delete = new File(pastaLocal + "/" + nomeLocal);

  		// Lists the folder entered above, that is pastaRemota.
  		String[] arquivo = ftp.listNames();

  		// faz o download do arquivo
  		for (int i = 0; i < arquivo.length; i++) {
					// The match is exact and case-sensitive. The method returns inside the loop,
					// so at most one file is transferred.
					if (arquivo[i].equals(nomeRemoto)) {
						// The old local copy is removed only once the remote file is known to
						// exist, so a missing remote file leaves it in place.
						if (arquivo_local_delete.exists()) {
							arquivo_local_delete.delete();
						}
						fos = new FileOutputStream(pastaLocal + "/" + nomeLocal);
						try {
							if (ftp.retrieveFile(nomeRemoto, fos)) {
								DBAdapter db = new DBAdapter(ATACContext.getInstance().getAppContext());
								if (renomearArquivo) {
									// The rename result does not change the outcome: "Ok" is
									// returned once retrieveFile has succeeded.
									ftp.rename(nomeRemoto, nomeRemoto + ".old");
								}
								
								db.close();
									return "Ok";
								} else {
									// getReplyString appends the server's last reply text to
									// explain the failure.
									return res.getString(R.string.strErroBaixandoArquivo)+" Erro: "+ftp.getReplyString();
								}

							} catch (Exception e) {
							return e.getMessage();
						}
					}
				}
				// Reached only when no listed name equals nomeRemoto.
				return res.getString(R.string.strErroDadosInexistente) + " arquivo nao existe "+ nomeRemoto;

			} catch (Exception e) {
				return res.getString(R.string.strErroDadosInexistente) + " "+ e.getMessage();
			
			}

    } catch (Exception e) {
			return res.getString(R.string.strErroConectarServidor) + e.getMessage();

    }
	}

	/**
	 * Reads the whole response body at endereco, builds a String from it and returns what
	 * Util.decriptografa makes of that text. Any exception yields null, so callers must check for
	 * null rather than for an error text.
	 */
	public String downloadConfiguracao(String endereco) {
		try
		{
			// permitAll stops StrictMode from rejecting network access on the calling thread. The
			// policy stays in force on that thread after this method returns.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			URL url = new URL(endereco);
            URLConnection conexao = url.openConnection();
            InputStream entrada = conexao.getInputStream();
            BufferedInputStream entrada_buf = new BufferedInputStream(entrada);

            // 4096 is only the starting capacity; append grows the buffer as bytes arrive.
            ByteArrayBuffer bytes = new ByteArrayBuffer(4096);
            int current = 0;
            while((current = entrada_buf.read()) != -1)
            {
                bytes.append((byte)current);
            }

            // Only the first bytes.length() bytes are decoded, because the backing array can be
            // longer than the data. The platform default charset is used.
            String cadeia_retorno = new String(bytes.buffer(), 0, bytes.length());
            return br.com.torronix.Util.decriptografa(cadeia_retorno);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Syncs the product photo folder with pastaRemota and posts progress texts to handler as what
	 * = 1 messages carrying a "msg" string. Names ending .PNG are fetched when absent locally.
	 * Names ending .ATU replace the local copy. Names ending .DEL remove the local file and the
	 * product's photo record.
	 */
	public String downloadFotos(String servidor, int porta, String usuario, String senha, String pastaRemota,String pastaLocal, String servidorAlternativo, Handler handler,String servidorAlternativoSegundario) 
	{
		// Marks a remote entry as a deletion order rather than an image.
		String sufixo_delete = ".DEL";
    try 
    {
      Bundle dados = new Bundle();
      
      FTPClient ftp = new FTPClient();
      // Two seconds each here, much shorter than the 20 seconds used by download.
      ftp.setConnectTimeout( 2 * 1000 );//2 seg
      ftp.setControlKeepAliveReplyTimeout( 2 * 1000 );//2 seg
      ftp.setControlKeepAliveTimeout(2 * 1000);
      
      
      try
      {
      // If all three hosts fail, the last connect throws to the outer catch, and its exception
      // text is returned.
      ftp.connect(servidor, porta);
      }
      catch(Exception e)
      {
      		try{
						ftp.connect(servidorAlternativo,porta);
					}
					catch(Exception ex)
					{
						ftp.connect(servidorAlternativoSegundario,porta);
					}
      }
      
      if(ftp.isConnected())
      {
          // The login and folder-change results are not tested; the sync goes on with whatever
          // listFiles returns.
          ftp.login(usuario, senha);
          ftp.setFileType(FTP.BINARY_FILE_TYPE);
          ftp.enterLocalPassiveMode();
          ftp.changeWorkingDirectory(pastaRemota);
          // Guarantees exactly one trailing slash: "/sdcard/f" becomes "/sdcard/f/", and
          // "/sdcard/f/" becomes "/sdcard/f//" and then "/sdcard/f/".
          pastaLocal += "/";
          pastaLocal=pastaLocal.replace("//","/");
          
  				// Creates each missing level in turn. "/sdcard/f/" splits into "", "sdcard" and
  				// "f", so pathAux becomes "/", "//sdcard" and "//sdcard/f". java.io.File collapses
  				// the doubled slash on Unix.
  				String[] textoSeparado = pastaLocal.split("/");
  				String pathAux = "";
  				for(int i = 0; i < textoSeparado.length; i ++)
  				{
  					pathAux += "/" + textoSeparado[i];
  					File auxFile = new File(pathAux);
  					if(!auxFile.exists())
  					{
  						auxFile.mkdir();
  					}
  				}
          
          File caminhoLocal  = new File(pastaLocal);

          FTPFile[] files = ftp.listFiles();
          
          DBAdapter db = new DBAdapter(ATACContext.getInstance().getAppContext());
          
          db.listaProdutosComFoto();
          
          // files.length counts folders too, so this total can exceed the number of files
          // processed.
          dados.putString("msg","Localizado " + files.length + " arquivos");
          Message mensagemPrep = handler.obtainMessage(1);
          mensagemPrep.setData(dados);
          handler.sendMessage(mensagemPrep);
          int count =0;
          for (FTPFile f : files) 
          {
              
              if(f.isFile())
              {
                  count++;
                  // count counts only regular files, but the divisor is every entry. With 4
                  // entries of which 3 are files, the last file shows 3*100/4 = 75%.
                  int aux = (count * 100)/files.length;
                  
                  // The Bundle still holds the previous text here, so this message repeats it.
                  Message mensagem = handler.obtainMessage(1);
                  mensagem.setData(dados);
                  handler.sendMessage(mensagem);
                  String nomeFoto = f.getName();
                  
                  // Any of the three names resolving outside pastaLocal skips the entry. For
                  // example, "../x.PNG" resolves to a sibling folder.
                  if(!dentroDaPasta(pastaLocal, nomeFoto)
                  		|| !dentroDaPasta(pastaLocal, nomeFoto.toUpperCase().replaceAll(".ATU", ""))
                  		|| !dentroDaPasta(pastaLocal, nomeFoto.toUpperCase().replaceAll(sufixo_delete, "")))
                  {
                  	continue;
                  }
                  
                  //INICIO - verifica se é foto e atualiza o arquivo local
									if(	nomeFoto.toUpperCase().toUpperCase().endsWith(".PNG")
										||
										nomeFoto.toUpperCase().toUpperCase().endsWith(".ATU")
									)
									{
										
										// Defaults to true, so a name without a numeric prefix
										// passes. "logo.PNG" throws in parseInt and is kept, while
										// "123.PNG" is kept only if integridadeProduto(123) says
										// so.
										boolean produtoPermitido = true;
										
										try{
										    //VALIDAÇÃO DE FOTOS CASO NÃO TENHA PRODUTO VÁLIDO
										    int codigoProduto = Integer.parseInt(nomeFoto.substring(0,nomeFoto.indexOf(".")));
										    // The code is the text before the first dot:
										    // "123.PNG.ATU" gives 123.
										    produtoPermitido = db.integridadeProduto(codigoProduto);
										}
										catch(Exception e)
										{
											//NÃO TRATA, POIS NÃO É NECESSÁRIO, APENAS A CONVERSÃO!
										}
										
										if(produtoPermitido)
										{
											dados.putString("msg","Analisando... \n\n"+"arquivo: " + nomeFoto  );
											Message mensagemAnalisando = handler.obtainMessage(1);
											mensagemAnalisando.setData(dados);
											handler.sendMessage(mensagemAnalisando);
											
											dados.putString("msg",aux + "% Concluído -  " + count + " de " + files.length + "\n\nAtualizando arquivo: " + nomeFoto);
											Message mensagemUpdate = handler.obtainMessage(1);
											mensagemUpdate.setData(dados);
											handler.sendMessage(mensagemUpdate);
	                    
											// The local name is upper-cased with ".ATU" removed:
											// "123.png.atu" becomes "123.PNG". replaceAll takes a
											// regex, so the dot matches any character.
											File arquivoAuxLocal = new File(pastaLocal, nomeFoto.toUpperCase().replaceAll(".ATU", ""));
	                							
	                						// An .ATU entry forces a fresh copy by deleting the
	                						// current one. A plain .PNG is downloaded only when no
	                						// local file exists.
	                						if(nomeFoto.toUpperCase().toUpperCase().endsWith(".ATU"))
	                						{
	                						 arquivoAuxLocal.delete();
	                						}
	                						
	                						if(!arquivoAuxLocal.exists())
	                						{
										// The bytes land under the server's own name first and are
										// renamed afterwards.
										FileOutputStream fos = new FileOutputStream(pastaLocal + "/" + nomeFoto);											
	                      						boolean baixouFoto;
	                      						try {
	                      							baixouFoto = ftp.retrieveFile(nomeFoto, fos);
	                      						} finally {
	                      							// Closed in finally so a failed transfer does not
	                      							// leave the handle open.
	                      							fos.close();
	                      						}
	                      						if(baixouFoto)
	                      						{
	                      								
	                      								File arquivoAuxRename = new File(pastaLocal, nomeFoto);
	                      							    
	                      								// Gives the file its final upper-case name without
	                      								// ".ATU", matching the existence check above.
	                      								arquivoAuxRename.renameTo(new File(pastaLocal, nomeFoto.toUpperCase().replaceAll(".ATU", "")));
										}
									}
								}
						}						
						//FIM - verifica se é foto e atualiza o arquivo local
						//INICIO - verifica se é delete e processa os itens do banco
						else if(nomeFoto.toUpperCase().toUpperCase().endsWith(sufixo_delete))
						{

							dados.putString("msg",aux + "% Concluído -  " + count + " de " + files.length + " \n\nDeletando  arquivo: " + nomeFoto);
							Message mensagemDelete = handler.obtainMessage(1);
							mensagemDelete.setData(dados);
							handler.sendMessage(mensagemDelete);
							
							// "45.PNG.DEL" becomes 45. A name that is not digits after that
							// removal makes parseInt throw, which ends the whole sync through the
							// outer catch.
							db.deletaFotoProduto(Integer.parseInt(nomeFoto.toUpperCase().replaceAll(".PNG.DEL","")));
							// The file removed is the upper-cased name without ".DEL":
							// "45.PNG.DEL" targets 45.PNG.
							File file_curr_delete = new File(pastaLocal, nomeFoto.toUpperCase().replaceAll(sufixo_delete, ""));
							file_curr_delete.delete();
						}
						}//FIM - verifica se é delete e processa os itens do banco
      		}//FIM for
         
          // Individual failed transfers do not change this result.
          return "Ok";
      }
      else
      {
          return "Não foi possível conectar ao servidor ";
      }
      
      }
      catch (Exception e) 
      {
		return e.getMessage();
      }
    	
    
	}

	/**
	 * Resolves ".." and links through getCanonicalPath and accepts only paths strictly below
	 * pasta. Appending the separator stops "/sdcard/f2" from matching the base "/sdcard/f". The
	 * length test rejects pasta itself, as happens with an empty nome.
	 */
	private static boolean dentroDaPasta(String pasta, String nome) throws IOException {
		String base = new File(pasta).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		String alvo = new File(pasta, nome).getCanonicalPath();
		return alvo.startsWith(base) && alvo.length() > base.length();
	}

	/**
	 * Fetches numpedplm + ".nfe" into pastaLocal and deletes the remote copy after a successful
	 * transfer. Paths are joined by plain concatenation, so pastaLocal and pastaRemota need
	 * trailing separators. It returns "Ok", "ERRO" when the name is not listed, or an exception
	 * text.
	 */
	public String downloadNFE(String servidor, int porta, String usuario,
			String senha, String pastaRemota, String pastaLocal,
			String servidorAlternativo, String numpedplm, String pastabase, String servidorAlternativoSegundario) {
		
		try{
			  
			  	FTPClient ftp = new FTPClient();
			  	ftp.setConnectTimeout( 2 * 1000 );//2 seg
		        ftp.setControlKeepAliveReplyTimeout( 2 * 1000 );//2 seg
		        ftp.setControlKeepAliveTimeout( 2 * 1000 );
		        
				try {
					ftp.connect(servidor, porta);
				}
				catch (Exception e) {
						//se der erro tenta o servidor alternativo
						try
						{
								ftp.connect(servidorAlternativo, porta);
						}
						catch (Exception ex)
						{
								//se não conectou no alternativo tenta o secundario
							try
							{
								ftp.connect(servidorAlternativoSegundario, porta);
							}
							catch (Exception mex)
							{
									return mex.getMessage();
							} 
						}
				}
		        
			    if(ftp.isConnected())
		        {
		            ftp.login(usuario, senha);
		            ftp.setFileType(FTP.BINARY_FILE_TYPE);
		            ftp.enterLocalPassiveMode();
		            ftp.changeWorkingDirectory(pastaRemota);
		            
		        }
		        else
		        {
		            return "Não foi possível conectar ao servidor ";
		        }
			  
			    
			  try
			  {
			    	// pastabase is made before pastaLocal because mkdir creates a single level
			    	// only.
			    	File arquivo_local_path = new File(pastabase);
			    	if (!arquivo_local_path.exists()) {
			    		arquivo_local_path.mkdir();
			    	}
			    	
			    	arquivo_local_path = new File(pastaLocal);
			    	if (!arquivo_local_path.exists()) {
			    		arquivo_local_path.mkdir();
			    	}
				
					FTPFile[] files = ftp.listFiles();
					File caminhoLocal = new File(pastaLocal);
					if (!caminhoLocal.exists()) {
						caminhoLocal.mkdir();
					}
					
					// relizando o download
					for (FTPFile f : files) {
			            
						String nome = f.getName();
						File arquivo_local = new File(pastaLocal + nome);
		
						if (nome.equals(numpedplm + ".nfe")) {
			                
							
		
							FileOutputStream fos;
			
							// Any earlier local copy is removed before the new one is written.
							arquivo_local.delete();
			
							fos = new FileOutputStream(pastaLocal + nome);
							
							if (ftp.retrieveFile(nome, fos))
							{
				                    // The remote copy is deleted only when retrieveFile reports
				                    // success.
				                    ftp.deleteFile(pastaRemota+nome);
							}
							// "Ok" means the name was found; it is returned even when retrieveFile
							// failed.
							return "Ok";
						}
						
					}
					 return "ERRO";
					 
			   }
				   catch(Exception e){
					   return e.getMessage();
		   }
		}        
			catch(Exception e)
			{
				
					return e.getMessage();
			}
		
		 
	}

	/**
	 * Works like downloadNFE but for an HTML page whose name depends on tipo.
	 */
	public String downloadHtml(String servidor, int porta, String usuario,
			String senha, String pastaRemota, String pastaLocal,
			String servidorAlternativo, String numpedplm, String pastabase, String tipo, String servidorAlternativoSegundario) {
		
		String nome_arquivo;
		
		//altera o nome do arquivo de acordo com o tipo da tela
		//STATUSPED = STATUS do PEDIDO
		//PEDIDO
		if (tipo.equals("STATUSPED")) {
			// With numpedplm "1234", "STATUSPED" gives "1234.html" and any other tipo gives
			// "PED1234.html".
			nome_arquivo = numpedplm + ".html";
		}
		else {
			nome_arquivo = "PED" + numpedplm + ".html";
		}
		
		try{
			  
			  	FTPClient ftp = new FTPClient();
			  	ftp.setConnectTimeout( 2 * 1000 );//2 seg
		        ftp.setControlKeepAliveReplyTimeout( 2 * 1000 );//2 seg
		        ftp.setControlKeepAliveTimeout( 2 * 1000 );
		        
				try {
					ftp.connect(servidor, porta);
				}
				catch (Exception e) {
						//se der erro tenta o servidor alternativo
						try
						{
								ftp.connect(servidorAlternativo, porta);
						}
						catch (Exception ex)
						{
								try
								{
									ftp.connect(servidorAlternativoSegundario, porta);
								}
								catch (Exception mex)
								{
										// The text returned comes from the servidorAlternativo
										// failure, not from the last attempt.
										return ex.getMessage();
								} 
						}
				}
		        
			    if(ftp.isConnected())
		        {
		            ftp.login(usuario, senha);
		            ftp.setFileType(FTP.BINARY_FILE_TYPE);
		            ftp.enterLocalPassiveMode();
		            ftp.changeWorkingDirectory(pastaRemota);
		            
		        }
		        else
		        {
		            return "Não foi possível conectar ao servidor ";
		        }
			  
			    
			  try
			  {
			    	File arquivo_local_path = new File(pastabase);
			    	if (!arquivo_local_path.exists()) {
			    		arquivo_local_path.mkdir();
			    	}
			    	
			    	arquivo_local_path = new File(pastaLocal);
			    	if (!arquivo_local_path.exists()) {
			    		arquivo_local_path.mkdir();
			    	}
				
					FTPFile[] files = ftp.listFiles();
					File caminhoLocal = new File(pastaLocal);
					if (!caminhoLocal.exists()) {
						caminhoLocal.mkdir();
					}
					
					// relizando o download
					for (FTPFile f : files) {
			            
						String nome = f.getName();
						File arquivo_local = new File(pastaLocal + nome);
						 
		
						if (nome.equals(nome_arquivo)) {
			                
							FileOutputStream fos;
			
							arquivo_local.delete();
			
							fos = new FileOutputStream(pastaLocal + nome);
							
							if (ftp.retrieveFile(nome, fos))
							{
				                    ftp.deleteFile(pastaRemota+nome);
							}
							return "Ok";
						}
						
					}
					 return "ERRO";
					 
			   }
				   catch(Exception e){

					   return e.getMessage();
		   }
		}        
			catch(Exception e)
			{
				
					return e.getMessage();
			}
	}
	
	/**
	 * Fetches codrca + ".dash" into pastaLocal, deleting the remote copy after a good transfer. It
	 * uses the same "Ok", "ERRO" or exception-text results as downloadNFE.
	 */
	public String downloadDash(String servidor, int porta, String usuario,String senha, String pastaRemota, String pastaLocal,String servidorAlternativo, String codrca, String servidorAlternativoSegundario) {
		
		
		String nome_arquivo = codrca+".dash";
		
		
		try{
			  
			  	FTPClient ftp = new FTPClient();
			  	// Ten seconds per limit here.
			  	ftp.setConnectTimeout( 10 * 1000 );//10 seg 
		        ftp.setControlKeepAliveReplyTimeout( 10 * 1000 );//10 seg
		        ftp.setControlKeepAliveTimeout( 10 * 1000 );
		        
				try {
					ftp.connect(servidor, porta);
				}
				catch (Exception e) {
						//se der erro tenta o servidor alternativo
						try
						{
								ftp.connect(servidorAlternativo, porta);
						}
						catch (Exception ex)
						{
								//se não conectou no alternativo tenta o secundario
							try
							{
								ftp.connect(servidorAlternativoSegundario, porta);
							}
							catch (Exception mex)
							{
									return mex.getMessage();
							} 
						}
				}
		        
			    if(ftp.isConnected())
		        {
		            ftp.login(usuario, senha);
		            ftp.setFileType(FTP.BINARY_FILE_TYPE);
		            ftp.enterLocalPassiveMode();
		            ftp.changeWorkingDirectory(pastaRemota);
		            
		        }
		        else
		        {
		            return "Não foi possível conectar ao servidor ";
		        }
			  
			    
			  
			       
			   // mkdir makes one level only, so this folder is created only if pastaLocal already
			   // exists. If it is, the delete before writing removes it, because it is empty.
			   File api = new File(pastaLocal + nome_arquivo);
			   
			   if(!api.exists())
			   {
				   api.mkdir();
			   }
			   
			   File arquivo_local_path = new File(pastaLocal);
			   if (!arquivo_local_path.exists()) {
				  arquivo_local_path.mkdir(); 
			   }
				
					FTPFile[] files = ftp.listFiles();
					
					// relizando o download
					for (FTPFile f : files) {
			            
						String nome = f.getName();
						File arquivo_local = new File(pastaLocal,nome);
						 
		
						if (nome.equals(nome_arquivo)) {
			                
							FileOutputStream fos;
			
							arquivo_local.delete();
			
							fos = new FileOutputStream(pastaLocal + nome);
							
							if (ftp.retrieveFile(nome, fos))
							{
				                    ftp.deleteFile(pastaRemota+nome);
							}
							
							return "Ok";
						}
						
					}
					
					
					return "ERRO"; //arquivo não encontrado
					
					
		   }
		   catch(Exception e)
		   {

			   return e.getMessage();
		   }       
	
	}
	
	/**
	 * Sends caminhoLocalArquivo + nomeArquivoLocal to caminhoFTP under nomeArquivoFTP, creating
	 * missing remote folders first. Returns "Ok", the server reply on a refused store, or an
	 * exception text.
	 */
	public String uploadArquivoFTP(String enderecoServidor, String enderecoServidorAlternativo, String enderecoServidorAlternativo2, int porta, String usuario, String senha, String caminhoFTP, String nomeArquivoFTP, String caminhoLocalArquivo, String nomeArquivoLocal)
	{
		try
		{
			
			Bundle dados = new Bundle();
			
			FTPClient ftp = new FTPClient();
			ftp.setConnectTimeout( 2 * 1000 );//2 seg
		    ftp.setControlKeepAliveReplyTimeout( 2 * 1000 );//2 seg
		    ftp.setControlKeepAliveTimeout( 2 * 1000 );

		    try
		    {
		    	ftp.connect(enderecoServidor, porta);
		    }
		    catch (Exception e) 
		    {
				//se der erro tenta o servidor alternativo
				try
				{
					ftp.connect(enderecoServidorAlternativo,porta);
				}
				catch (Exception ex)
				{
						try
						{
							ftp.connect(enderecoServidorAlternativo2,porta);
						}
						catch (Exception mex)
						{
								return mex.getMessage();
						} 
				}
			}
		    
		    if(ftp.isConnected())
	        {
	            
		    	ftp.login(usuario, senha);
          
	            ftp.setFileType(FTP.BINARY_FILE_TYPE);
	  		
	            ftp.enterLocalPassiveMode();
		          
		          // When the full path cannot be entered, it is walked segment by segment from the
		          // login folder. "/a//b/" becomes "/a/b/" and splits into "", "a" and "b". The
		          // empty part is skipped, and each other part is entered or created and then
		          // entered.
		          if(!ftp.changeWorkingDirectory(caminhoFTP))
		          {
		        	  // cria as pastas remotas que não existirem
		        	  String[] auxDirs = caminhoFTP.replace("//","/").trim().split("/");
		        	  
		  			for(int aux = 0; aux < auxDirs.length; aux ++)
		  			{
		  				String dirAux = auxDirs[aux].trim();
		  				
		  				if(!dirAux.equals(""))
		  				{
		  					if(!ftp.changeWorkingDirectory(dirAux))
		  					{
		  						ftp.makeDirectory(dirAux);
		  						ftp.changeWorkingDirectory(dirAux);
		  					}
		  				}
		  			}
	            }
	        }
	        else
	        {
	            return "Não foi possível conectar ao servidor ";
	        }


		    		    File file = new File(caminhoLocalArquivo + nomeArquivoLocal);

		    		    try {
		    		        // storeFile writes into the folder entered above.
		    		        InputStream in = new FileInputStream(file.getPath());
		    		        if (!ftp.storeFile(nomeArquivoFTP, in)) {
		    		        	return "Erro: " + ftp.getReplyString();
		    		        }
		    		    } 
		    		    catch (Exception e) 
		    		    {
		    		    	return e.getMessage();
		    		    }
		    return "Ok";
					
					
		   }
		   catch(Exception e)
		   {

			   return e.getMessage();
		   }
	}
	
	/**
	 * Restores the local database file from caminhoFTP. A listed name counts only if it starts
	 * with "atacmobile" and its text after the first hyphen equals the version this code expects.
	 * It returns "Ok", or a text describing why no backup was applied.
	 */
	public String downloadBackupBaseFTP(String enderecoServidor, String enderecoServidorAlternativo, String enderecoServidorAlternativo2, int porta, String usuario, String senha, String caminhoFTP, String caminhoLocalArquivo, String nomeArquivoLocal)
	{
		try
		{
			
			Bundle dados = new Bundle();
			
			FTPClient ftp = new FTPClient();
			ftp.setConnectTimeout( 2 * 1000 );//2 seg
		    ftp.setControlKeepAliveReplyTimeout( 2 * 1000 );//2 seg
		    ftp.setControlKeepAliveTimeout( 2 * 1000 );

		    try
		    {
		    	ftp.connect(enderecoServidor, porta);
		    }
		    catch (Exception e) 
		    {
				//se der erro tenta o servidor alternativo
				try
				{
					ftp.connect(enderecoServidorAlternativo,porta);
				}
				catch (Exception ex)
				{
						try
						{
							ftp.connect(enderecoServidorAlternativo2,porta);
						}
						catch (Exception mex)
						{
								return mex.getMessage();
						} 
				}
			}
		    
		    if(ftp.isConnected())
	        {
	            
		    	ftp.login(usuario, senha);
          
	            ftp.setFileType(FTP.BINARY_FILE_TYPE);
	  		
	            ftp.enterLocalPassiveMode();
		          
		          if(!ftp.changeWorkingDirectory(caminhoFTP))
		          {
		        	  // cria as pastas remotas que não existirem
		        	  String[] auxDirs = caminhoFTP.replace("//","/").trim().split("/");
		        	  
		  			for(int aux = 0; aux < auxDirs.length; aux ++)
		  			{
		  				String dirAux = auxDirs[aux].trim();
		  				
		  				if(!dirAux.equals(""))
		  				{
		  					if(!ftp.changeWorkingDirectory(dirAux))
		  					{
		  						ftp.makeDirectory(dirAux);
		  						ftp.changeWorkingDirectory(dirAux);
		  					}
		  				}
		  			}
	            }
	        }
	        else
	        {
	            return "Não foi possível conectar ao servidor ";
	        }

		    		   
		    		    try {
		    		        
		    		    	String caminhoCompletoArquivoLocal = caminhoLocalArquivo + nomeArquivoLocal;
		    		    	
		    		    	// Lists caminhoFTP, which is the current folder after the change or
		    		    	// creation above.
		    		    	String[] arquivo = ftp.listNames();
		    		    	String retorno = "Backup não encontrado";
		    		    	for (int i = 0; i < arquivo.length; i++)
		    		    	{
		    		    		
		    		    		// A name with no hyphen yields the whole name from indexOf's -1 +
		    		    		// 1 = 0, so it fails the version test.
		    		    		if(arquivo[i].startsWith("atacmobile"))
		    		    		{
		    		    			try
		    		    			{
		    		    				String nomeArqAux = arquivo[i];
		    		    				String nomeArqAux2 = arquivo[i];
		    		    				// versão do backup vem depois do "-" no nome do arquivo
		    		    				String verVer = nomeArqAux.substring(nomeArqAux2.indexOf("-") + 1).trim();
		    		    				
		    		    				if(verVer.equals("179"))
		    		    				{
		    		    					// the local base is overwritten only by a backup of this version
		    		    					File temporario = new File(caminhoCompletoArquivoLocal + ".tmp");
		    		    					// Writing to a .tmp file first means the live database
		    		    					// is replaced only after a complete transfer.
		    		    					FileOutputStream saida = new FileOutputStream(temporario);
		    		    					boolean baixou;
		    		    					try {
		    		    						baixou = ftp.retrieveFile(caminhoFTP + arquivo[i], saida);
		    		    					} finally {
		    		    						saida.close();
		    		    					}
		    		    					// the open base is closed, so the next open reads the restored file
		    		    					if (baixou)
		    		    						new DBAdapter(ATACContext.getInstance().getAppContext()).close();
		    		    					// On Unix storage renameTo replaces the existing file
		    		    					// in one step. If either step fails, the temporary
		    		    					// file is removed.
		    		    					if (baixou && temporario.renameTo(new File(caminhoCompletoArquivoLocal)))
		    		    					{
		    		    						return "Ok";
		    		    					}
		    		    					else
		    		    					{
		    		    						temporario.delete();
		    		    						retorno = res.getString(R.string.strErroBaixandoArquivo);
		    		    					}
		    		    				}
		    		    				else
		    		    				{
		    		    					// Each checked entry overwrites retorno, so the text
		    		    					// returned describes the last "atacmobile" entry
		    		    					// examined.
		    		    					retorno = "Erro: Versão do backup divergente com a versão atual do aplicativo";
		    		    				}
		    		    			}
		    		    			catch(Exception e)
		    		    			{
		    		    				retorno = e.getMessage();
		    		    			}
		    		    		}
		    		    	}
		    		    	// Stays "Backup não encontrado" when no listed name has the prefix.
		    		    	return retorno;
		    		    } 
		    		    catch (Exception e) 
		    		    {
		    		    	return e.getMessage();
		    		    }
					
					
		   }
		   catch(Exception e)
		   {

			   return e.getMessage();
		   }
	}
	
	
	/**
	 * Deletes every regular file directly inside caminhoFTP and leaves subfolders alone. If the
	 * folder cannot be entered, nothing is deleted and "Ok" is still returned.
	 */
	public String deleteArquivoFTP(String enderecoServidor, String enderecoServidorAlternativo, String enderecoServidorAlternativo2, int porta, String usuario, String senha, String caminhoFTP)
	{
		try
		{
			
			Bundle dados = new Bundle();
			
			FTPClient ftp = new FTPClient();
			ftp.setConnectTimeout( 2 * 1000 );//2 seg
		    ftp.setControlKeepAliveReplyTimeout( 2 * 1000 );//2 seg
		    ftp.setControlKeepAliveTimeout( 2 * 1000 );

		    try
		    {
		    	ftp.connect(enderecoServidor, porta);
		    }
		    catch (Exception e) 
		    {
				//se der erro tenta o servidor alternativo
				try
				{
					ftp.connect(enderecoServidorAlternativo,porta);
				}
				catch (Exception ex)
				{
						try
						{
							ftp.connect(enderecoServidorAlternativo2,porta);
						}
						catch (Exception mex)
						{
								return mex.getMessage();
						} 
				}
			}
		    
		    if(ftp.isConnected())
	        {
	            
		    	ftp.login(usuario, senha);
          
	            ftp.setFileType(FTP.BINARY_FILE_TYPE);
	  		
	            ftp.enterLocalPassiveMode();
		          
		          if(ftp.changeWorkingDirectory(caminhoFTP))
		          {
		        	  //deletando os arquivos
		        	  FTPFile[] arquivosBackupDeletar = ftp.listFiles();
		        	  
		        	  for(FTPFile arqBak : arquivosBackupDeletar)
		        	  {
		        		  if(arqBak.isFile())
		        		  {
		        			  // The bare name is resolved against caminhoFTP, the folder entered
		        			  // above.
		        			  ftp.deleteFile(arqBak.getName());
		        		  }
		        	  }
	            }
	        }
	        else
	        {
	            return "Não foi possível conectar ao servidor ";
	        }

		    return "Ok";
					
					
		}
		catch(Exception e)
		{
			return e.getMessage();
		}
	}
	
	
	/**
	 * Fetches nomeArquivo from the photo folder into the local folder, reading host, alternates,
	 * user, password, port and folders from prefs.
	 */
	public String downloadCabecalho(SharedPreferences prefs, String nomeArquivo)
	{
		String enderecoServidor = prefs.getString("servidor_ftp", "");
		String enderecoServidorAlternativo = prefs.getString("servidor_alternativo", "");
		String enderecoServidorAlternativo2 = prefs.getString("servidor_alternativo_segundario", "");
		String usuario = prefs.getString("usuario_ftp", "");
		String senha = prefs.getString("senha_ftp", "");
		String diretorioFTP = prefs.getString("diretorio_ftp_foto_prod", "");
		// This runs before the try, so a port preference that is not a number throws
		// NumberFormatException to the caller.
		int porta = Integer.parseInt(prefs.getString("porta_ftp", "21"));
		String diretorioLocal = prefs.getString("diretorio_local", "/sdcard/atacmobile/");
		
		try
		{
			      
			// "sdcard/x" becomes "/sdcard/x" and then "/sdcard/x/".
			diretorioLocal = (diretorioLocal.startsWith("/") ? "" : "/")		+ diretorioLocal;
			diretorioLocal = diretorioLocal.endsWith("/") ? diretorioLocal	: diretorioLocal + "/";
			
		    
			
			FTPClient ftp = new FTPClient();
			ftp.setConnectTimeout( 2 * 1000 );//2 seg
		    ftp.setControlKeepAliveReplyTimeout( 2 * 1000 );//2 seg
		    ftp.setControlKeepAliveTimeout( 2 * 1000 );
		        
			try {
				ftp.connect(enderecoServidor, porta);
			}
			catch (Exception e) {
					//se der erro tenta o servidor alternativo
					try
					{
						ftp.connect(enderecoServidorAlternativo,porta);
					}
					catch (Exception ex)
					{
						ftp.connect(enderecoServidorAlternativo2,porta);
					}
			}
		    
			if(ftp.isConnected())
	        {
	            
				ftp.login(usuario, senha);
		        ftp.setFileType(FTP.BINARY_FILE_TYPE);
		        ftp.enterLocalPassiveMode();
		        ftp.changeWorkingDirectory(diretorioFTP);
		        // Adding a slash and collapsing "//" keeps exactly one trailing slash.
		        diretorioLocal += "/";
		        
		        diretorioLocal=diretorioLocal.replace("//","/");
		          
		        // Same level-by-level creation as in downloadFotos.
		        String[] textoSeparado = diretorioLocal.split("/");
		        String pathAux = "";
		        for(int i = 0; i < textoSeparado.length; i ++)
		        {
		        	pathAux += "/" + textoSeparado[i];
		        	File auxFile = new File(pathAux);
		        	if(!auxFile.exists())
		        	{
		        		auxFile.mkdir();
		        	}
		        }
		          
		        File arquivo_local_delete = new File(diretorioLocal, nomeArquivo);
		        if(arquivo_local_delete.exists())
		        {
		        	arquivo_local_delete.delete();
		        }
		        
		        // The extra "/" gives a doubled separator, which java.io.File collapses on Unix.
		        FileOutputStream fos = new FileOutputStream(diretorioLocal + "/" + nomeArquivo);
		        if(ftp.retrieveFile(nomeArquivo, fos))
		        {
		        	return "Ok";
		        }
		        else
		        {
		        	return "Não foi possivel fazer o download do arquivo de cabeçalho.";
		        }
	        }
	        else
	        {
	            return "Não foi possível conectar ao servidor ";
	        }
			  
			    
		}        
		catch(Exception e)
		{
				
			// All failures after the port is parsed end here with the connection message and the
			// exception text.
			return "Não foi possível conectar ao servidor " + e.getMessage();
		}
	}

}
