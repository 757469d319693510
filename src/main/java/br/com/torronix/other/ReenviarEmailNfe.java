/*
 * Asks a socket server to resend an order's NF-e email, and does all of the work inside the
 * constructor, so callers read the outcome from retorno right after construction. It reads the
 * hosts, RCA and port from the "atac.prefs" preferences and connects with fallback hosts. It then
 * writes a line-based request and hands the reply to processaRetorno, which picks out the status
 * text. Failures during connection and exchange become messages in retorno instead of exceptions.
 */
package br.com.torronix.other;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.torronix.ATACContext;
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

public class ReenviarEmailNfe {
    /**
     * Result text for callers; the constructor overwrites this default with whatever
     * solicitarReenvioEmailNfe leaves here.
     */
    public String retorno = "Erro não indentificado.";
    private ATACContext ctx = ATACContext.getInstance();
    private Context context;
    private Pedido pedido;

    public ReenviarEmailNfe(Context context, Pedido pedido) {
        this.context = context;
        this.pedido = pedido;

        // The connects and the reply read run synchronously on the caller's thread, so this object
        // must be built off Android's main thread, which rejects network calls.
        retorno = solicitarReenvioEmailNfe();
    }

    private String solicitarReenvioEmailNfe() {
        Socket socket;
        SharedPreferences preferencias;
        String servidor;
        String servidor_alternativo;
        String servidor_alternativo_segundario;
        String rca;
        int porta;

        preferencias = context.getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
        servidor = preferencias.getString("servidor_ftp", "");
        servidor_alternativo = preferencias.getString("servidor_alternativo", "");
        servidor_alternativo_segundario = preferencias.getString("servidor_alternativo_segundario", "");
        rca = preferencias.getString("rca", "");
        // The port preference is stored as text; a non-numeric value throws NumberFormatException
        // here, outside every try, so it escapes the constructor.
        porta = Integer.parseInt(preferencias.getString("porta_servidor_carga_dados","8007"));

        try {
            // The primary host is resolved before any connect; each fallback is resolved only when
            // its attempt is reached. If the primary or the last host fails to resolve, the outer
            // catch turns it into an "Erro: " message.
            InetAddress serverAddr = InetAddress.getByName(servidor);
            InetAddress serverAddrAlt;
            InetAddress serverAddrAltSec;

            try {
                // Tenta o servidor principal, depois o alternativo e por fim o secundário
                try {
                    socket = new Socket();
                    // Each attempt gets a fresh Socket and a 1000 ms connect timeout, so three
                    // unreachable hosts cost about three seconds plus name lookups.
                    socket.connect(new InetSocketAddress(serverAddr, porta), 1000);
                } catch (Exception eConect) {
                    try {
                        socket = new Socket();
                        serverAddrAlt = InetAddress.getByName(servidor_alternativo);
                        socket.connect(new InetSocketAddress(serverAddrAlt, porta), 1000);
                    } catch (Exception eConectAlt) {
                        // The last attempt has no catch of its own. A connect failure that is a
                        // SocketException lands in the middle catch. A timeout or an unresolvable
                        // name lands in the outer catch as "Erro: " plus the message.
                        socket = new Socket();
                        serverAddrAltSec = InetAddress.getByName(servidor_alternativo_segundario);
                        socket.connect(new InetSocketAddress(serverAddrAltSec, porta), 1000);
                        retorno = "Não foi possível conectar ao servidor!";
                    }
                }

                try {
                    // Autoflush only acts on println, so the explicit flush after the final print
                    // is what actually sends the request.
                    PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

                    ctx.getImeiAparelho();

                    // The request lines are the command, RCA, NUMPEDPLM, NUMPEDINT and the device
                    // IMEI, followed by a blank line and an EOF line.
                    out.print("REENVIOEMAILNFE\n");
                    out.print(rca + "\n");
                    out.print(pedido.getNUMPEDPLM() + "\n");
                    out.print(pedido.getNUMPEDINT() + "\n");
                    out.println(ctx.getImeiAparelho());
                    out.print("\nEOF\n");

                    out.flush();

                    // The reply is decoded as ISO-8859-1, while the request uses the writer's
                    // default charset.
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));

                    processaRetorno(in);

                    socket.close();
                } catch (SocketException se) {
                    retorno = "Não foi possível conectar ao servidor!";
                }
            } catch (SocketException se) {
                retorno = "Não foi possível conectar ao servidor!";
            }
        } catch (Exception e) {
            retorno = "Erro: " + e.getMessage();
        }

        return retorno;
    }

    /**
     * Reads lines until "</STATUS>" or the end of the stream, and joins the lines between the two
     * exact-match markers with spaces. Example: "<STATUS>", "Email", "enviado", "</STATUS>" gives
     * "Email enviado". If that text is blank, every line read is used instead, concatenated
     * without separators and including any markers. A read failure stores the exception's
     * toString.
     */
    private void processaRetorno(BufferedReader in) {
        Boolean sair = false, copiar = false;
        String lin = null;
        String ret = "";
        String retErro = "";

        try {
            while (!sair) {
                lin = in.readLine();

                if (lin != null) {
                    retErro += lin;

                    if (lin.equals("<STATUS>")) {
                        copiar = true;
                    } else if (lin.equals("</STATUS>")) {
                        copiar = false;
                        sair = true;
                    } else {
                        if (copiar)
                            ret = ret + lin + " ";
                    }
                } else {
                    break;
                }
            }
            if (!ret.trim().equals("")) {
                retorno = ret.trim();
            } else {
                retorno = retErro;
            }
        } catch (Exception e) {
            retorno = e.toString();
        }
    }
}
