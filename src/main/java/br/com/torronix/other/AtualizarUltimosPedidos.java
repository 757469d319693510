/*
 * Fetches a client's recent orders, with their items, from the server over the socket protocol and
 * keeps them in memory in the public pedidos list. The constructor connects and sends the request.
 * processaRetorno then reads a status block and, when it says OK, a block with one JSON object per
 * line. Header lines create Pedido objects, and the item lines that follow each header become
 * ItemPedido objects attached to that order. Callers read retorno and pedidos after construction;
 * when an error occurs mid-stream, pedidos keeps the orders that were already completed.
 */
package br.com.torronix.other;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtualizarUltimosPedidos {

    /**
     * After a successful read it holds the status text with a trailing space, e.g. "OK ", not
     * "OK".
     */
    public String retorno = "Erro não indentificado.";
    /**
     * Filled only in processaRetorno; it stays empty when the status is not OK or the connection
     * fails.
     */
    public List<Pedido> pedidos;
    private ATACContext ctx = ATACContext.getInstance();
    private Context context;
    private Integer codigoCliente;
    private Integer seqSolicitacao;

    public AtualizarUltimosPedidos(Context context, Integer codigoCliente, Integer seqSolicitacao) {
        this.context = context;
        this.codigoCliente = codigoCliente;
        this.seqSolicitacao = seqSolicitacao;
        // Created before the download, so callers get an empty list rather than null on any
        // failure.
        this.pedidos = new ArrayList<Pedido>();
        retorno = baixarUltimosPedidosOnline();
    }

    private String baixarUltimosPedidosOnline() {
        SharedPreferences prefs = context.getSharedPreferences("atac.prefs", 0);
        String servidor = prefs.getString("servidor_ftp", "");
        String servidor_alternativo = prefs.getString("servidor_alternativo", "");
        String servidor_alternativo_secundario = prefs.getString("servidor_alternativo_segundario", "");
        String rca = prefs.getString("rca", "");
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
                Socket s;    // connection socket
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
                    } catch (Exception e1) {
                        serverAddr_alternativo_secundario = InetAddress.getByName(servidor_alternativo_secundario);
                        s = new Socket();
                        s.connect(new InetSocketAddress(serverAddr_alternativo_secundario, porta), 1000);
                        retorno = "Não foi possível conectar ao servidor!";
                    }
                }

                // Once socket is created send informations
                PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                        s.getOutputStream())), true);
                // The request has one field per line: command, rca, client code, request sequence
                // and device id, then a blank line and an EOF line.
                out.print("ATUALIZAULTIMOSPEDIDOS\n");
                out.print(rca + "\n");
                out.print(codigoCliente + "\n");
                out.print(seqSolicitacao + "\n");
                out.println(ctx.getImeiAparelho());
                out.print("\nEOF\n");
                out.flush();

                // After the server receives informations it answer here
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));

                processaRetorno(in);

                // Closing connection socket
                s.close();
            } catch (SocketException e) {
                retorno = "Não foi possível conectar ao servidor!";

            }

        } catch (Exception e) {
            retorno = "Erro: " + e.getMessage();

        }
        return retorno;
    }

    /**
     * Reads in two phases from the same reader: first the status block, then, only when the status
     * is OK, the order block. A null line at the end of the stream makes equals throw, which ends
     * the read through the catch.
     */
    private void processaRetorno(BufferedReader in) {
        boolean bSair = false;
        String sLinha = null;
        boolean bCopiar = false;
        String ret = "";

        try {

            while (!bSair) {

                sLinha = in.readLine();

                // Lines between <STATUS> and </STATUS> are joined, each followed by a space; a
                // single "OK" line gives "OK ", hence the trim below. Lines before <STATUS> are
                // ignored.
                if (sLinha.equals("<STATUS>")) {
                    bCopiar = true;
                } else if (sLinha.equals("</STATUS>")) {
                    bSair = true;
                } else {
                    if (bCopiar) ret += sLinha + " ";
                }
            }

            // Set before the check, so a status other than OK reaches the caller as the server's
            // own text.
            retorno = ret;
            if (ret.trim().equals("OK")) {
                DBAdapter db = new DBAdapter(context);
                bSair = false;
                bCopiar = false;
                Pedido pedido = null;
                ItemPedido item;
                List<ItemPedido> itens = new ArrayList<ItemPedido>();
                // Lines before <ULTIMOSPEDIDOS> are skipped. Inside the block, each line is a JSON
                // object whose CABECALHO or ITEM array holds the record as its first element.
                while (!bSair) {
                    sLinha = in.readLine();
                    if (sLinha.equals("<ULTIMOSPEDIDOS>")) {
                        bCopiar = true;
                    } else if (sLinha.equals("</ULTIMOSPEDIDOS>")) {
                        bSair = true;
                        if (pedido != null) {
                            pedido.setItens(itens);
                            pedidos.add(pedido);
                        }
                    } else {
                        if (bCopiar) {
                            JSONObject jsn = new JSONObject(sLinha);
                            // A header is recognized by a substring search on the raw line, not by
                            // checking the JSON keys.
                            int indjson = sLinha.indexOf("CABECALHO");

                            JSONArray jArray;
                            JSONObject obj;

                            if (indjson >= 0) {
                                // A new header closes the previous order: its items are attached,
                                // the order is added and a fresh item list is started. The closing
                                // tag does the same for the last order.
                                if (pedido != null) {
                                    pedido.setItens(itens);
                                    pedidos.add(pedido);
                                    itens = new ArrayList<ItemPedido>();
                                }

                                jArray = jsn.getJSONArray("CABECALHO");
                                obj = jArray.getJSONObject(0);

                                // This number also becomes the order number of every item that
                                // follows until the next header.
                                long numped = obj.getLong("NUMPEDPLM");

                                pedido = new Pedido();
                                pedido.setNUMPEDPLM(numped);
                                pedido.setCODCLI(obj.getInt("CODCLI"));
                                pedido.setNOMCLI(obj.getString("NOMCLI"));
                                pedido.setDATPED(obj.getString("DATPED"));
                                pedido.setCODPRZPAG(obj.getInt("CODPRZPAG"));
                                pedido.setNOMPRZPAG(obj.getString("NOMPRZPAG"));
                                pedido.setCODCOB(obj.getString("CODCOB"));
                                pedido.setNOMCOB(obj.getString("NOMCOB"));
                                pedido.setCODEMP(obj.getInt("CODEMP"));
                                pedido.setVALPED(obj.getDouble("VALPED"));
                                pedido.setVALPEDTOT(obj.getDouble("VALPEDTOT"));
                                pedido.setVALLIV(obj.getDouble("VALLIV"));
                                pedido.setPERDSC(obj.getDouble("PERDSC"));
                                pedido.setNUMPEDCMP(obj.getString("NUMPEDCMP"));
                                pedido.setCODENDETG(obj.getInt("CODENDETG"));
                                pedido.setCODPAM(obj.getString("CODPAM"));
                                pedido.setNOMPAM(obj.getString("NOMPAM"));
                                pedido.setIDEEPC(obj.getString("IDEEPC"));
                                pedido.setCODMDLETG(obj.getInt("CODMDLETG"));
                                pedido.setCODLIV(obj.getInt("CODLIV"));
                                pedido.setCODSTA(obj.getString("CODSTA"));
                                pedido.setNOMSTA(obj.getString("NOMSTA"));
                                pedido.setOBSPED(obj.getString("OBSPED"));
                                pedido.setDATRGT(obj.getString("DATRGT"));
                                // The JSON key NUMPED_INTERNO feeds setNUMPEDINT.
                                pedido.setNUMPEDINT(obj.getLong("NUMPED_INTERNO"));
                            } else {
                                // An item line that arrives before any header leaves pedido null,
                                // so getNUMPEDPLM throws and retorno becomes the exception text.
                                jArray = jsn.getJSONArray("ITEM");
                                obj = jArray.getJSONObject(0);
                                // The flag argument is derived as CODVAS != 0; for example CODVAS
                                // 3 gives true and 3.
                                item = new ItemPedido(pedido.getNUMPEDPLM(),
                                        obj.getInt("CODPRD"), obj.getInt("CODEMB"),
                                        obj.getInt("NUMSEQ"), obj.getDouble("QTDPED"),
                                        obj.getDouble("VALVDA"), obj.getDouble("VALCUSREA"),
                                        obj.getDouble("QTDUNI"), obj.getDouble("VALLIV"),
                                        obj.getDouble("QTDATD"), "",
                                        obj.getString("NOMPRD"), obj.getString("NOMEMB"),
                                        obj.getInt("NUMPEDCMP"), false, obj.getInt("NUMDEC"),
                                        obj.getInt("NUMDECQTD"), obj.getInt("CODCBO"), 0,
                                        obj.getInt("QTDCBO"), obj.getDouble("VALICMST0"),
                                        obj.getDouble("VALIPI"), obj.getDouble("PERIPI"),
                                        obj.getDouble("PERVRBVDA"), obj.getDouble("PERCOMRCA"),
                                        obj.getInt("CODVAS") != 0, obj.getInt("CODVAS"),
                                        obj.getDouble("VALPESBRT"), "", 0, obj.getString("CODVAR"),
                                        obj.getString("NOMVAR"));

                                itens.add(item);
                            }
                        }
                    }
                }
                db.close();
            }

        } catch (Exception e) {
            // Any I/O, JSON or null error replaces the status with the exception's class and
            // message; orders already added stay in pedidos.
            retorno = e.toString();
        }
    }
}
