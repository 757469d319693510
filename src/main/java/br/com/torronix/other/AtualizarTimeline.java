/*
 * Asks the server about one order's status over a line-based socket protocol and, when the server
 * answers OK, downloads that order's HTML files into a local folder. The constructor does all the
 * work in order. gerarHtmlOnline connects, trying the main host first and then two alternates,
 * each with a 1000 ms connect timeout, and sends the request. processaRetorno then reads the
 * reply, applies status and cancel-reason changes to the local database and sets retorno.
 * baixaHtmlOnline runs only when that result is exactly "OK", so retorno ends as either the first
 * step's message or the download's result.
 */
package br.com.torronix.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.NetHelper;
import br.com.torronix.modelClasse.Pedido;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class AtualizarTimeline {
	
	/**
	 * Shared singleton; its getImeiAparelho value is sent as the last field of the request.
	 */
	private ATACContext ctx = ATACContext.getInstance();
	private Context context;
	private Pedido pedido;

	/**
	 * Sent as the first request line and also passed to NetHelper, so both steps name the same
	 * operation.
	 */
	String servico = "STATUSPED";				
    					
	/**
	 * Read by callers once the constructor returns; it holds "OK" or a message text.
	 */
	public String retorno = "Erro não indentificado."; 		

	
	public AtualizarTimeline(Context context, Pedido pedido) {
		this.context = context;
		this.pedido = pedido;
		retorno = gerarHtmlOnline(); 
		if (retorno.equals("OK")) {
		   retorno = baixaHtmlOnline();	
		}
	}
	
	
	private String gerarHtmlOnline() {
		SharedPreferences prefs = context
				.getSharedPreferences("atac.prefs", 0);
		String servidor = prefs.getString("servidor_ftp", "");
		String servidor_alternativo = prefs.getString("servidor_alternativo", "");
		String servidor_alternativo_secundario = prefs.getString("servidor_alternativo_segundario", "");
		String rca = prefs.getString("rca","");
		// The port is kept as a string preference and parsed outside the try, so a non-numeric
		// value throws NumberFormatException out of the constructor.
		int porta = Integer.parseInt(prefs.getString("porta_servidor_carga_dados", "8007"));
		try {


			// Serve for both connect to server and to receive the response from it
			InetAddress serverAddr = InetAddress.getByName(servidor);
			// Each alternate is resolved only when its attempt is reached, so an unresolvable
			// alternate fails like a refused connect to it.
			InetAddress serverAddr_alternativo;
			InetAddress serverAddr_alternativo_secundario;
			
			// This catch turns only SocketException into the connection message; other I/O
			// failures, and lookup failures of the main host, reach the outer catch and get the
			// "Erro: " prefix.
			try{
			    // Here we connect to the server
			    Socket s;	// connection socket
			    // Each failed connect falls through to the next host; if the second alternate also
			    // fails, its exception leaves this block and is handled by the catches below.
			    try {
		            s = new Socket();
		            s.connect(new InetSocketAddress(serverAddr, porta), 1000);
		        } catch (Exception e) {
		        	try {
	                    serverAddr_alternativo = InetAddress.getByName(servidor_alternativo);
	                    s = new Socket();
	                    s.connect(new InetSocketAddress(serverAddr_alternativo, porta), 1000);
	                } catch (Exception e2) {
	                    serverAddr_alternativo_secundario = InetAddress.getByName(servidor_alternativo_secundario);
	                    s = new Socket();
	                    s.connect(new InetSocketAddress(serverAddr_alternativo_secundario, porta), 1000);
	                    retorno = "Não foi possível conectar ao servidor!";
		        	}
	            }
			   
				 // Once socket is created send informations
			    PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
		                s.getOutputStream())), true);			    
			    // The request has one field per line: service, rca, order number and device id,
			    // then a blank line and an EOF line that close it.
			    out.print(servico+"\n");		
                out.print(rca+"\n");
                out.print(pedido.getNUMPEDPLM()+"\n");
                // println uses the platform line separator, which is "\n" on Android, matching the
                // other fields.
                out.println(ctx.getImeiAparelho());
                out.print("\nEOF\n");
                out.flush();
			    
			    // After the server receives informations it answer here
			    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));

			    processaRetorno(in);
			    
			    // Closing connection socket
			    s.close();
			}catch(SocketException e)
		    {
				retorno = "Não foi possível conectar ao servidor!";        
		        
		    }         
		    
				    
			
		} catch (Exception e) {
			retorno = "Erro: "+e.getMessage(); 
	     
		}
		return retorno;
	}
	
	/**
	 * Reads the reply line by line until a <STATUS> tag; each tag's value is on the next line.
	 * <NUMPED> must come before <IDESTA> or <MOTCAN>, because those parse the remembered number
	 * with Long.parseLong. A missing number, or the end of the stream (readLine returns null),
	 * throws, and the exception message becomes retorno.
	 */
	private void processaRetorno(BufferedReader in){
		boolean bSair = false;
	    String sLinha = null;
	    
	    String num_ped = null;
	    // Overwritten only when <STATUS> arrives, which is also the only normal way out of the
	    // loop.
	    String parsed = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	    
	    try{
	    
	    while(!bSair)
	    {		    	    	
	    	sLinha = in.readLine();	    	

	    	// Inicia processo de carga
	    	//************* STATUS **************//
	    	if(sLinha.equals("<STATUS>")){
	    		bSair = true;
	    		// The line after <STATUS> becomes retorno; for example "OK" lets the constructor
	    		// go on to the download.
	    		parsed = in.readLine();		    	    		
	    	}else if(sLinha.equals("<NUMPED>")){
	    			num_ped = in.readLine();
	    	}else if(sLinha.equals("<IDESTA>")) {
	    			String statusFV = in.readLine(); 
	    			// A new adapter is opened and closed for each tag, so each update is written
	    			// on its own.
	    			DBAdapter db = new DBAdapter(context);
	    			db.alteraStatusPedidoRetaguarda(Long.parseLong(num_ped), statusFV);
	    			db.close();
	    			
	    	}	
	    	// Grava o motivo de cancelamento do pedido
	    	else if(sLinha.equals("<MOTCAN>")){
		    	    String motivo = in.readLine();
		    	    DBAdapter db = new DBAdapter(context);
		    	    db.alteraMotivoCancelamento(Long.parseLong(num_ped), motivo);
	    			db.close();
	    	}
	    }
	
	    // Both branches store the status line unchanged.
	    if(parsed.equals("OK")){
	        retorno = parsed;	    		
	    }
	    else {
	    	retorno = parsed;
	    }
	  } catch (Exception e) {
		 retorno = e.getMessage();
	  }		    	    
		
	}
	
	
	/**
	 * Prepares the local folder and the remote path, then hands the FTP transfer to NetHelper.
	 */
	private String baixaHtmlOnline() { 
    	try {
    		SharedPreferences prefs = context.getSharedPreferences("atac.prefs", 0);
        	
        	String ip = prefs.getString("servidor_ftp", "");
			String ip_alternativo = prefs.getString("servidor_alternativo", "");
			String ip_alternativo_secundario = prefs.getString("servidor_alternativo_segundario", "");
			String usuario = prefs.getString("usuario_ftp", "");
			String senha = prefs.getString("senha_ftp", "");
			String pasta = prefs.getString("diretorio_ftp_fv", "");
			int porta = Integer.parseInt(prefs.getString("porta_ftp", "21"));
			String pastaDestino = prefs.getString("diretorio_local", "/sdcard/atacmobile/");			
			// With the default base this gives "/sdcard/atacmobile/HTML/".
			pastaDestino += "HTML/";
			String rca = prefs.getString("rca","");
			String pastabase = prefs.getString("diretorio_local", "/sdcard/atacmobile/");
			
        	// mkdir creates only the last level, so the base folder has to exist already. An
        	// existing folder is emptied so that only this order's files remain, and delete fails
        	// quietly on non-empty subfolders.
        	File d = new File(pastaDestino);
        	if(!d.exists())
        		d.mkdir();
        	else if(d.isDirectory()) {
	        	File[] files = d.listFiles();
	        	for (File fd : files) fd.delete();
        	}
        	// Slashes are added at both ends and rca is appended; for example pasta "fv" and rca
        	// "12" give "/fv/12/".
        	if(!pasta.startsWith("/")) pasta = "/" + pasta;
        	if(!pasta.endsWith("/")) pasta = pasta + "/";
        	String pastaTransporte = pasta + rca;
        	if(!pastaTransporte.endsWith("/")) pastaTransporte = pastaTransporte + "/";
        	
        	
        	Resources res = context.getResources();
        	String dld = "";
        	NetHelper nh = new NetHelper(res);
            // The helper gets the main and both alternate hosts, the order number as text, the
            // base folder and the service name.
            dld = nh.downloadHtml(ip, porta, usuario, senha, pastaTransporte, pastaDestino, ip_alternativo,""+pedido.getNUMPEDPLM(),pastabase,servico,ip_alternativo_secundario);
			
        	while(dld == "") {
				//espera finalizar.
			}
        	// The helper's "Ok" is returned as "OK"; any other result goes back unchanged as the
        	// message.
        	if(dld == "Ok") return "OK";
        	else return dld;
    		
		} catch (Exception e) {
			// Preference, folder or helper failures end up here, with the exception message
			// appended.
			return "Erro ao consultar pedido - verifique sua conexão "+e.getMessage();
		}		 
		
	}
	
	
		
	

}
