/*
 * Binds a list of orders to ListView rows and reuses each row's cached views through the nested
 * holder. For each row, getView reads the order's print flag and its discount, freight and total
 * values from the local database. It then picks a status icon, formats the date and fills the
 * client, value and billing texts. These values are written back onto the Pedido objects, so the
 * list passed in is changed while its rows are drawn.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.DBAdapter;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.Pedido;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/** ADAPTER PARA MONTAR A LISTVIEW DE PEDIDOS */

public class PedidosAdapter extends BaseAdapter {
	/**
	 * Formats money in Brazilian Portuguese style, with a dot for thousands and a comma for
	 * decimals, so 1234.5 prints as 1.234,5.
	 */
	final Locale myLocale = new Locale("pt", "BR");
	private NumberFormat df23 = NumberFormat.getInstance(myLocale);
	private final Context context;
	private final List<Pedido> pedidos;
	/**
	 * Opened once here and then used for two queries on every getView call.
	 */
	private DBAdapter db;
	

	/** CONSTRUTOR DA CLASSE */
	public PedidosAdapter(Context context, List<Pedido> pedidos) {
		this.context = context;
		this.pedidos = pedidos;
		db = new DBAdapter(context);

	}

	@Override
	public int getCount() {
		return pedidos.size();
	}

	@Override
	public Object getItem(int position) {
		return pedidos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Pedido pedido = pedidos.get(position);

		ViewHolder holder;
		LayoutInflater mInflater = LayoutInflater.from(context);

		// Views are inflated and cached only for a fresh row; a recycled row brings its holder
		// back through the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.linha_pedido, parent, false);

			holder = new ViewHolder();
			holder.idPedido = (TextView) convertView.findViewById(R.id.idPedido);
			holder.txtcobranca = (TextView) convertView.findViewById(R.id.txtCobranca);
			holder.nomeCliente = (TextView) convertView.findViewById(R.id.txtnomcli);
			holder.valorPedido = (TextView) convertView.findViewById(R.id.valorPedido);
			holder.valorAtd = (TextView) convertView.findViewById(R.id.valorAtd);

			holder.txtEmpresa = convertView.findViewById(R.id.txt_linha_pedido_empresa);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.status = (ImageView) convertView.findViewById(R.id.imgStatus);
			holder.txtMotivoCancelamento = (TextView) convertView.findViewById(R.id.txt_linha_pedido_motivo_cancelamento);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Asks the database on every bind whether this order was printed and stores the answer in
		// the order, because the icon choice below reads it.
		pedido.setPEDIMP(db.pedidoFoiImpresso(pedido.getNUMPEDPLM()));


		// Reset before the status checks, because a recycled row may still show the cancel reason
		// or the icon of the order it held before.
		holder.txtMotivoCancelamento.setVisibility(View.GONE);
		holder.status.setImageResource(R.drawable.pendente);
		// Only status C shows the cancel reason; an unknown status keeps the pending icon set just
		// above.
		if (pedido.getCODSTA().equals("B"))holder.status.setImageResource(R.drawable.bloqueado);
		 else if (pedido.getCODSTA().equals("A"))holder.status.setImageResource(R.drawable.analise);
		 else if (pedido.getCODSTA().equals("E"))holder.status.setImageResource(R.drawable.pedidoenviado);
		 else if (pedido.getCODSTA().equals("C")) {
		 	holder.status.setImageResource(R.drawable.pedidocancelado);
		 	holder.txtMotivoCancelamento.setVisibility(View.VISIBLE);
		 	holder.txtMotivoCancelamento.setText("Motivo cancelamento: " + pedido.getNOMMOTCAN());
		 }else if (pedido.getCODSTA().equals("L"))holder.status.setImageResource(R.drawable.pedidoliberadodofiltro);
		 else if (pedido.getCODSTA().equals("X"))holder.status.setImageResource(R.drawable.pedidoemprecarga);
		 else if (pedido.getCODSTA().equals("Y"))holder.status.setImageResource(R.drawable.pedidoemcarga);
		 else if (pedido.getCODSTA().equals("Z"))holder.status.setImageResource(R.drawable.pedidopicking);
		 else if (pedido.getCODSTA().equals("T"))holder.status.setImageResource(R.drawable.pedidoemconferencia);
		 else if (pedido.getCODSTA().equals("R"))holder.status.setImageResource(R.drawable.pedidocomruptura);
		 else if (pedido.getCODSTA().equals("F"))holder.status.setImageResource(R.drawable.pedidofaturado);
		 else if (pedido.getCODSTA().equals("K"))holder.status.setImageResource(R.drawable.nfeaprovada);
		 else if (pedido.getCODSTA().equals("D"))holder.status.setImageResource(R.drawable.pedidodespachado);
		 else if (pedido.getCODSTA().equals("M"))holder.status.setImageResource(R.drawable.pedidocomdevolucao);
		 
	if("IP".contains(pedido.getPEDIMP()))holder.status.setImageResource(R.drawable.pedido_impresso);
	else if("IN".contains(pedido.getPEDIMP()))holder.status.setImageResource(R.drawable.impresso_nf);

		holder.idPedido.setText("" + pedido.getNUMPEDPLM());
		holder.txtEmpresa.setText("Emp. " + pedido.getCODEMP());
		// Rebuilds a yyyy-MM-dd value as dd/MM/yyyy: substring(7) gives "-dd" and its dash is
		// removed, then the month and year are cut out. A DATPED shorter than 7 characters throws
		// StringIndexOutOfBoundsException.
		holder.txtDate.setText(pedido.getDATPED().substring(7).replace("-", "")+ "/" + pedido.getDATPED().substring(5,7) + "/" + pedido.getDATPED().substring(0, 4));
		holder.nomeCliente.setText(pedido.getCODCLI() + " - " + pedido.getNOMCLI());
		
		// Fetches the order's totals row. The loop reads the current row before moving on, so it
		// relies on the cursor already being on a row; with several rows, the last row's values
		// are the ones left in the order.
		Cursor c = db.ped(pedido.getNUMPEDPLM());
		if(c!=null){
			do
			{
				pedido.setVALFRE(c.getDouble(c.getColumnIndex("VALFRE")));
				pedido.setPERDSC(c.getDouble(c.getColumnIndex("PERDSC")));
				pedido.setVALDSC(c.getDouble(c.getColumnIndex("VALDSC")));
				pedido.setPERFRE(c.getDouble(c.getColumnIndex("PERFRE")));
				pedido.setPEROUTDPS(c.getDouble(c.getColumnIndex("PEROUTDPS")));
				pedido.setVALPEDTOT(c.getDouble(c.getColumnIndex("VALPEDTOT")));
			}
			while(c.moveToNext());			
			c.close();
		}

		holder.valorPedido.setText("Valor R$ " + df23.format(pedido.getVALPEDTOT()));
		// Subtracts the discount from the served amount only when something was served: VALATD 100
		// with VALDSC 5 gives 95, while VALATD 0 gives 0 instead of -5.
		holder.valorAtd.setText("Atendido R$ " + Util.format(pedido.getVALATD()-(pedido.getVALATD()>0? pedido.getVALDSC():0.0),2));
		holder.txtcobranca.setText(pedido.getNOMPRZPAG() + " " + pedido.getNOMCOB());


		return convertView;
	}

	/** CLASSE USADA PARA "CACHEAR" AS VIEWS E NÃO PRECISAR BUSCA-LAS TODA HORA DA VIEW */
	static class ViewHolder {
		TextView idPedido, nomeCliente, valorPedido, txtEmpresa, txtDate, valorAtd, txtMotivoCancelamento, txtcobranca;
		ImageView status;
	}

	
}
