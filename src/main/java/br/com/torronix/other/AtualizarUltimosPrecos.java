/*
 * Refreshes the locally stored last prices for one client, product and packaging from the server.
 * The constructor connects, trying the main host and then two alternates, and sends the request.
 * processaRetorno reads a status block; when it says OK, it deletes the stored rows for that
 * client, product and packaging and inserts one UltimosPrecos row for each JSON line of the reply.
 * While rows are read, a progress text goes to the caller's Handler, but only when a dialog was
 * supplied.
 */
package br.com.torronix.other;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.vo.UltimosPrecos;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtualizarUltimosPrecos {

	/**
	 * Holds the status text with a trailing space, e.g. "OK ", or an error text.
	 */
	public String retorno;
	/**
	 * Only checked against null to decide whether to post progress; the text itself goes through
	 * handler.
	 */
	private ProgressDialog dialog;
	private Handler handler;
	private ATACContext ctx = ATACContext.getInstance();
    private Context context;
	private Integer codigoCliente;
    private Integer codigoPrazoPag;
    private Integer codigoProduto;
    private Integer codigoEmbalagem;
    
	/**
	 * The whole exchange runs inside the constructor, so the calling thread waits on the socket;
	 * progress reaches the Handler's own thread through messages.
	 */
	public AtualizarUltimosPrecos(Context context, Integer codigoCliente, Integer codigoPrazoPag, 
	                              Integer codigoProduto, Integer codigoEmbalagem, ProgressDialog dialog, Handler handler) {
		this.context = context;
		this.codigoCliente = codigoCliente;
		this.codigoPrazoPag = codigoPrazoPag;
		this.codigoProduto = codigoProduto;
		this.codigoEmbalagem = codigoEmbalagem;
		this.dialog = dialog;
		this.handler = handler;
		retorno = baixarUltimosPrecosOnline();
	}
	
	private String baixarUltimosPrecosOnline() {
		SharedPreferences prefs = context
				.getSharedPreferences("atac.prefs", 0);
		String servidor = prefs.getString("servidor_ftp", "");
		String servidor_alternativo = prefs.getString("servidor_alternativo", "");
		String servidor_alternativo_secundario = prefs.getString("servidor_alternativo_segundario", "");
		String rca = prefs.getString("rca","");
		// Parsed outside the try, so a non-numeric port throws NumberFormatException out of the
		// constructor.
		int porta = Integer.parseInt(prefs.getString("porta_servidor_carga_dados", "8007"));
		try {


			// Serve for both connect to server and to receive the response from it
			InetAddress serverAddr = InetAddress.getByName(servidor);
			InetAddress serverAddr_alternativo;
			InetAddress serverAddr_alternativo_secundario;
			
			try {
		    // Here we connect to the server
		    Socket s;	// connection socket
		    // Each failed connect falls through to the next host; a failure on the second
		    // alternate leaves this block for the catches below.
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
                    
                }
	        }
			   
		   
		   
			// Once socket is created send informations
		    PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
	                s.getOutputStream())), true);			    
		    // The request has one field per line: command, rca, client, payment term, product and
		    // packaging, device id, then a blank line and an EOF line.
		    out.print("ATUALIZAULTIMOSPRECOS\n");
            out.print(rca+"\n");
            out.print(codigoCliente +"\n");
            out.print(codigoPrazoPag+"\n");
            out.print(codigoProduto+"\n");
            out.print(codigoEmbalagem+"\n");
            out.println(ctx.getImeiAparelho());
            out.print("\nEOF\n");
            out.flush();
		    
		    // After the server receives informations it answer here
		    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		    
		    processaRetorno(in);
		     
		    // Closing connection socket
		    s.close();
		    
		    } catch(SocketException e)
		    {
		        retorno = "Não foi possível conectar ao servidor!";
		            
		        }     
		    
			
		} catch (Exception e) {
			retorno = e.toString();
		}
		return retorno;
	}
	
	/**
	 * Reads in two phases from the same reader: the status lines joined with spaces, then, only
	 * when the trimmed status is "OK", the price block. A null line at the end of the stream
	 * throws, and the catch stores the exception text.
	 */
	private void processaRetorno(BufferedReader in){
		boolean bSair = false;
	    String sLinha = null;
	    boolean bCopiar=false;
	    String ret = "";
	    
	    try{
	    
	    while(!bSair)
	    {
	    	
	        sLinha = in.readLine();

	    	if(sLinha.equals("<STATUS>")){
	    			bCopiar = true;	    		
	    	}
	    	else if(sLinha.equals("</STATUS>")){
	    			bSair = true;
	    	}
	    	else { 
	    		if(bCopiar) ret += sLinha+" "; 
	    	}
	    }
		
	    retorno = ret;
	    if(ret.trim().equals("OK")){	 
	    	DBAdapter db = new DBAdapter(context);
 			// Old rows are removed before any new row is read, so a failure mid-stream leaves
 			// fewer rows than before; the payment term is not part of this deletion.
 			db.excluirUltimosPrecos(codigoCliente, codigoProduto, codigoEmbalagem);
	    	bSair = false;
	    	bCopiar = false;
	    	while(!bSair)
		    {
		    	
		        sLinha = in.readLine();

				// Inicia processo de carga
		    	//************* ULTIMOS PRECOS *************//
		    	if(sLinha.equals("<ULTIMOSPRECOS>")){
		    			bCopiar = true;	    		
		    	}
		    	else if(sLinha.equals("</ULTIMOSPRECOS>")){
		    			bSair = true;
		    	}
		    	else { 
		    		if(bCopiar) {
		    				JSONObject jsn = new JSONObject(sLinha);
		    				
		    					JSONArray jArray;
		    					JSONObject obj;
	    					   		
	    				   		// Each line inside <ULTIMOSPRECOS> is a JSON object whose REGISTRO
	    				   		// array holds the row as its first element.
	    				   		jArray = jsn.getJSONArray("REGISTRO");
	    							obj = jArray.getJSONObject(0);
	    							// Sends "Produto: " plus the product code, e.g. "Produto:
	    							// 120", once for each row.
	    							if(dialog != null)
	    								atualizaMensagemDialog("Produto: "+obj.getInt("CODPRD"));
	    							
	    							UltimosPrecos u = new UltimosPrecos(obj.getInt("CODCLI"), 
		    													obj.getInt("CODPRD"), 
		    													obj.getInt("CODEMB"), 
		    													obj.getInt("CODPRZPAG"), 
		    													obj.getString("DATPED"),
		    													obj.getDouble("VALLIV"),
		    													obj.getDouble("VALVDA"));
	    							// Each row is stored as soon as it is parsed.
	    							db.inserirUltimosPrecos(u);
		    			
		    		} 
		    	}
		    				
		    }
	    	
	    	db.close();	
	    }
	  } catch (Exception e) {
		 
		  // Replaces the status with the exception's class and message; rows inserted before the
		  // failure stay stored.
		  retorno = e.toString();
	
	  }		    	    
		
	}
	
	/**
	 * Puts msg in a Bundle under the key "msg" and sends it as a message with what = 1; handler
	 * must not be null when this is called.
	 */
	public void atualizaMensagemDialog(String msg){
    	Bundle bundle = new Bundle();
    	bundle.putString("msg", msg);           	
    	Message message = handler.obtainMessage(1);
    	message.setData(bundle);
    	handler.sendMessage(message);
    }

}
