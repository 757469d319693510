/*
 * Holds stateless static helpers shared by the screens. They convert between pt-BR display text
 * and stored values (dates, decimal commas, CPF/CNPJ masks) and turn API error objects into user
 * messages. They also read EXIF rotation, extract a zip entry inside a target folder, write HTML
 * files and use the clipboard. None of the methods keep state; only the four shared date formats
 * are static fields.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.ExifInterface;
import android.util.Base64;
import android.widget.TextView;

import br.com.torronix.model.Erro;
import br.com.torronix.model.RetornoErro;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shared helpers: date formats, pt-BR numbers, API error texts, CNPJ/CPF, files and clipboard.
 */
public class Util {

	/**
	 * Shared SimpleDateFormat instances; the patterns pair up with converteDataBancoPraView and
	 * converteDataViewPraBanco below.
	 */
	public static final SimpleDateFormat dateFormatTela = new SimpleDateFormat("dd/MM/yyyy");
	public static final SimpleDateFormat dateFormatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat dateFormatDB2 = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat dateFormatCompleto = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	/**
	 * Half-up rounding to casas decimals, e.g. round(11.8125, 2) = 11.81 and round(5.5, 0) = 6.
	 */
	public static double round(double valor, int casas) {
		// BigDecimal.valueOf throws on NaN and infinities, so they are passed through unchanged.
		if (Double.isNaN(valor) || Double.isInfinite(valor)) {
			return valor;
		}
		return BigDecimal.valueOf(valor).setScale(casas, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The value with exactly casas decimals after a decimal comma and no grouping, e.g. "1234,50",
	 * so that converteStringDouble reads it back.
	 */
	public static String format(double valor, int casas) {
		if (Double.isNaN(valor) || Double.isInfinite(valor)) {
			return String.valueOf(valor);
		}
		// format(1234.5, 2) gives "1234.50" and then "1234,50". The minus sign of a negative value
		// is kept.
		return BigDecimal.valueOf(valor).setScale(casas, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
	}

	/**
	 * Reads "12,5", "1.234,56" and "12.5"; a blank text is 0, other junk throws
	 * NumberFormatException.
	 */
	public static double converteStringDouble(String valor) {
		if (valor == null || valor.trim().equals("")) {
			return 0;
		}
		String numero = valor.trim();
		// A comma marks pt-BR text, so dots are thousands separators there: "1.234,56" becomes
		// "1234.56". Without a comma the text is parsed as it stands, so "1.234" reads as 1.234.
		if (numero.contains(",")) {
			numero = numero.replace(".", "").replace(',', '.');
		}
		return Double.parseDouble(numero);
	}

	/**
	 * padrao when valor is null, empty or the text "null" (what a NULL column reads as).
	 */
	public static String nvl(String valor, String padrao) {
		return (valor == null || valor.equals("") || valor.equals("null")) ? padrao : valor;
	}

	/**
	 * Strips diacritics ("São José" becomes "Sao Jose"); applying it twice changes nothing.
	 */
	public static String removeAccent(String texto) {
		if (texto == null) {
			return null;
		}
		// NFD splits each accented letter into its base letter plus combining marks, and the regex
		// then removes only the marks.
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	public static String semAcento(String texto) {
		return removeAccent(texto);
	}

	/**
	 * Integer part of a number written as text: "550.0", "550,000000" and "5.5E2" all give "550".
	 */
	public static String removeDecimais(String valor) {
		try {
			// DOWN rounds toward zero, so "-2,7" gives "-2". Text that is not a number comes back
			// unchanged, but a null valor fails at trim() with a NullPointerException.
			return new BigDecimal(valor.trim().replace(',', '.')).setScale(0, RoundingMode.DOWN).toPlainString();
		} catch (NumberFormatException e) {
			return valor;
		}
	}

	/**
	 * "yyyy-MM-dd..." to "dd/MM/yyyy". null gives "", a shorter text is returned as it is.
	 */
	public static String converteDataBancoPraView(String data) {
		if (data == null) {
			return "";
		}
		if (data.length() < 10) {
			return data;
		}
		// Uses fixed positions of "yyyy-MM-dd HH:mm:ss": year 0-4, month 5-7, day 8-10. Any time
		// part after the tenth character is dropped.
		return data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4);
	}

	/**
	 * "dd/MM/yyyy" to "yyyy-MM-dd". null gives "", a shorter text is returned as it is.
	 */
	public static String converteDataViewPraBanco(String data) {
		if (data == null) {
			return "";
		}
		if (data.length() < 10) {
			return data;
		}
		// Fixed positions of "dd/MM/yyyy": day 0-2, month 3-5, year 6-10. Anything after the tenth
		// character is dropped.
		return data.substring(6, 10) + "-" + data.substring(3, 5) + "-" + data.substring(0, 2);
	}

	/**
	 * Compares the calendar days only: below 0 when data1 is an earlier day, 0 on the same day.
	 */
	public static int comparaData(Date data1, Date data2) {
		return Integer.compare(dia(data1), dia(data2));
	}

	private static int dia(Date data) {
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		// Packs the date as the integer yyyymmdd (year*10000 + month*100 + day), so integer order
		// matches calendar order and the time of day is ignored.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Shows the API error messages to the user.
	 */
	public static void mensagemErro(Context context, RetornoErro erro, String origem) {
		ToastManager.show(context, tratarMensagemRetornoErro(erro, origem), ToastManager.ERROR);
	}

	/**
	 * The messages of the error items, one a line; origem, when given, names the caller in the log.
	 */
	public static String tratarMensagemRetornoErro(RetornoErro erro, String origem) {
		StringBuilder mensagem = new StringBuilder();
		List<Erro> erros = erro != null ? erro.getErrors() : null;
		if (erros != null) {
			for (Erro item : erros) {
				if (item != null && item.getMessage() != null) {
					// Null items and null messages are skipped. The others are joined with "\n"
					// and no trailing line break.
					mensagem.append(mensagem.length() > 0 ? "\n" : "").append(item.getMessage());
				}
			}
		}
		// When no message was found, including a null erro, a generic text is used, followed by
		// the status in parentheses unless that status is 0.
		if (mensagem.length() == 0) {
			mensagem.append("Erro no retorno da API");
			if (erro != null && erro.getStatus() != 0) {
				mensagem.append(" (").append(erro.getStatus()).append(")");
			}
		}
		if (origem != null && !origem.equals("")) {
			android.util.Log.w(origem, mensagem.toString());
		}
		return mensagem.toString();
	}

	/**
	 * Removes the "Failed to connect to" prefix of a connection exception message so only the
	 * address part follows the pt-BR text. A null message adds nothing.
	 */
	public static String tratarErroConexao(String mensagem) {
		return "Não foi possivel conexão com o endereço informado: "
				+ (mensagem != null ? mensagem.replace("Failed to connect to", "") : "");
	}

	/**
	 * Fills the shared header (layout cabecalho): the title, and the visibility of the options button.
	 */
	public static void carregarCabecalho(Activity activity, String titulo, int visibilidade) {
		((TextView) activity.findViewById(R.id.txt_cabecalho_titulo)).setText(titulo);
		// visibilidade takes a View visibility constant such as View.VISIBLE or View.GONE.
		activity.findViewById(R.id.btn_cabecalho_opcoes).setVisibility(visibilidade);
	}

	/**
	 * Degrees to rotate the photo by so it stands upright, from its EXIF orientation; 0 when unknown.
	 */
	public static float getOrientacaoFoto(String caminhoArquivo) {
		try {
			// Only the three plain rotations map to an angle. Normal, flipped and transposed
			// orientations give 0, and so does an unreadable file.
			switch (new ExifInterface(caminhoArquivo).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
		}
		return 0;
	}

	/**
	 * Masks 14 digits as 00.000.000/0000-00 and 11 as 000.000.000-00; anything else stays as it is.
	 */
	public static String formatarCnpjCpf(String cnpjCpf) {
		if (cnpjCpf == null) {
			return "";
		}
		// Non-digits are stripped first, so text that is already masked is masked again the same
		// way. 11 digits abcdefghijk become abc.def.ghi-jk.
		String d = cnpjCpf.replaceAll("[^0-9]", "");
		if (d.length() == 14) {
			return d.substring(0, 2) + "." + d.substring(2, 5) + "." + d.substring(5, 8) + "/" + d.substring(8, 12) + "-" + d.substring(12);
		}
		if (d.length() == 11) {
			return d.substring(0, 3) + "." + d.substring(3, 6) + "." + d.substring(6, 9) + "-" + d.substring(9);
		}
		return cnpjCpf;
	}

	public static boolean isValidCNPJ(String cnpj) {
		// Only 14 bare digits are accepted, with no mask. Strings of one repeated digit are
		// rejected up front because they pass the check-digit arithmetic.
		if (cnpj == null || !cnpj.matches("\\d{14}") || cnpj.matches("(\\d)\\1{13}")) {
			return false;
		}
		// The first check digit comes from the first 12 digits. The second comes from the first
		// 13, so it includes the first check digit.
		return digitoVerificador(cnpj, 12, new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}) == cnpj.charAt(12) - '0'
				&& digitoVerificador(cnpj, 13, new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}) == cnpj.charAt(13) - '0';
	}

	public static boolean isValidCPF(String cpf) {
		// Only 11 bare digits are accepted, and a string of one repeated digit is rejected before
		// any arithmetic.
		if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
			return false;
		}
		return digitoVerificador(cpf, 9, new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2}) == cpf.charAt(9) - '0'
				&& digitoVerificador(cpf, 10, new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2}) == cpf.charAt(10) - '0';
	}

	/**
	 * Mod-11 check digit of the first n digits with the given weights.
	 */
	private static int digitoVerificador(String numero, int n, int[] pesos) {
		// pesos must hold at least n weights. Each digit's character value minus '0' gives the
		// digit.
		int soma = 0;
		for (int i = 0; i < n; i++) {
			soma += (numero.charAt(i) - '0') * pesos[i];
		}
		int resto = soma % 11;
		// A remainder of 0 or 1 gives digit 0; otherwise the digit is 11 minus the remainder. soma
		// 100 leaves 1 and gives 0, while soma 101 leaves 2 and gives 9.
		return resto < 2 ? 0 : 11 - resto;
	}

	/**
	 * Extracts the first entry of the zip into pastaLocal and returns its path (the data load's
	 * SincronizarActivity.descomprime and TesteCargaDados); an entry outside pastaLocal is refused.
	 */
	public static String descomprime(String comprimido, String pastaLocal, String senha) throws Exception {
		ZipFile zipFile = new ZipFile(comprimido);
		// The password is set only for an encrypted archive.
		if (zipFile.isEncrypted()) {
			zipFile.setPassword(senha);
		}
		@SuppressWarnings("unchecked")
		List<FileHeader> cabecalho = zipFile.getFileHeaders();
		// Only the first entry is extracted. An archive with no entries throws
		// IndexOutOfBoundsException here.
		FileHeader headerAtual = cabecalho.get(0);
		String pastaCanonica = new File(pastaLocal).getCanonicalPath();
		String destinoCanonico = new File(pastaLocal, headerAtual.getFileName()).getCanonicalPath();
		// Both paths are canonical, so "../" segments are resolved before comparing. The trailing
		// separator stops a sibling folder such as "dados2" from matching "dados".
		if (!destinoCanonico.startsWith(pastaCanonica + File.separator)) {
			throw new IOException("Entrada do arquivo fora da pasta de destino: " + headerAtual.getFileName());
		}
		zipFile.extractFile(headerAtual, pastaLocal);
		return pastaLocal + "/" + headerAtual.getFileName();
	}

	/**
	 * Writes html (UTF-8) to pasta/nomeArquivo, creating the folder; "OK" or the error text.
	 */
	public static String gravarHtml(String pasta, String nomeArquivo, String html) {
		File diretorio = new File(pasta);
		if (!diretorio.exists() && !diretorio.mkdirs()) {
			return "Não foi possível criar a pasta " + pasta;
		}
		// try-with-resources closes the writer on success and on error. An existing file with that
		// name is overwritten.
		try (Writer saida = new OutputStreamWriter(new FileOutputStream(new File(diretorio, nomeArquivo)), StandardCharsets.UTF_8)) {
			saida.write(html);
			return "OK";
		} catch (IOException e) {
			return "Erro ao gravar o arquivo " + nomeArquivo + ": " + e.getMessage();
		}
	}

	/**
	 * The configuration file is the Base64 of its UTF-8 XML text: returns that text.
	 */
	public static String decriptografa(String conteudo) throws Exception {
		// Base64.DEFAULT accepts line breaks in the input. Malformed Base64 makes decode throw
		// IllegalArgumentException.
		return new String(Base64.decode(conteudo, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	/**
	 * The clipboard's text, or "" when it holds none.
	 */
	public static String colarTextoBuffer(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
			return "";
		}
		// A clip item that holds a URI or an intent has no text, and that case also returns "".
		CharSequence texto = clipboard.getPrimaryClip().getItemAt(0).getText();
		return texto != null ? texto.toString() : "";
	}

	public static boolean copiarTextoBuffer(Context context, String texto) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null) {
			return false;
		}
		// "texto" is only the clip's label. The text itself replaces whatever the clipboard held.
		clipboard.setPrimaryClip(ClipData.newPlainText("texto", texto));
		return true;
	}
}
