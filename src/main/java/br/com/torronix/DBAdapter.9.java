package br.com.torronix;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.ApuraComboCVO;
import br.com.torronix.vo.ComboVO;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBAdapter
{
	
	private DBHelper			dbHelper	= null;
	/**
	 * Shared by most methods and overwritten on each call, so calls on one instance must not
	 * overlap.
	 */
	private Cursor				cursor		= null;
	
	public void deletaPesquisasAnteriores() {
		SQLiteDatabase db = null;
		ATACContext ctx = ATACContext.getInstance();
		try {
			db = this.dbHelper.getWritableDatabase();
			// Date.getMonth() is zero-based (January is 0). Only surveys already sent ('S') whose
			// DATPQS differs from it are removed.
			db.delete("PESQUISAPALMR", "PQSENV" +" = 'S' and DATPQS <> " + new Date().getMonth(), null);

		} catch (Exception ex) {
			db = null;
			ctx.toast("apagando pesquisas antigas \n" + ex.getMessage() );
			return;
		}
		db.close();
	}
	
	// limpando os pedidos mais antigos que alguns dias que o usuario passa
	public void limparDados(String pDias) {
		ATACContext ctx = ATACContext.getInstance();
		
		int dias = -1;
		if (pDias != null) {
			// This parse is outside the try, so a non-numeric pDias throws NumberFormatException
			// to the caller. A negative value becomes 1000 days.
			dias = Integer.parseInt(pDias.trim());
			if (dias < 0) {
				dias = 1000;
			}
		}

		String strSel = "select datped,  date('now', '-" + dias + " days'), numpedplm ";
		// Orders with status P or B are never removed.
		strSel += "from pedvendac where CODSTA NOT IN ('P', 'B') ";
		try {
			cursor = retornaCursor(strSel);
			SQLiteDatabase db;
			do {
				if (cursor != null) {
					// Stripping the dashes turns YYYY-MM-DD into YYYYMMDD, whose integer order
					// matches date order.
					if (Integer.parseInt(cursor.getString(0).replace("-", "")) <= Integer.parseInt(cursor
							.getString(1).replace("-", ""))) {
						try {
							db = dbHelper.getWritableDatabase();
							// Items go first, then the header row with the same NUMPEDPLM.
							db.delete("PEDVENDAI", "NUMPEDPLM" + " =" + cursor.getString(2), null);
							db.delete("PEDVENDAC", "NUMPEDPLM" + " = " + cursor.getString(2), null);
							// All FICHACLIENTE rows marked OK are removed each time an old order
							// qualifies, not just rows tied to that order.
							db.delete("FICHACLIENTE", "MSGRET" + " = 'OK' ", null);
							db.close();
						} catch (Exception e) {
							ctx.toast("alteraMensagemItem \n" + e.getMessage());
							return;
						}
					}
				}
			} while (cursor.moveToNext());
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return;

	}
	

	// atualiza o pedido como impresso ou não
	public void PedidoImpresso(long pNumPedPLM, String pPedidoStatusImpresso) {
		SQLiteDatabase db = null;
		ATACContext ctx = ATACContext.getInstance();
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("PEDIMP", pPedidoStatusImpresso);
			// An order number matching no row updates nothing and raises no error.
			db.update("pedvendac", cv, "numpedplm" + "=" + pNumPedPLM, null);
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			ctx.toast("alteraStautsPedido \n" + e.getMessage());
			return;
		}
        db.close();
	}

    /**
     * Returns "N" when the order is missing or the query fails.
     */
    public String pedidoFoiImpresso(long pNumPedVendaPLM) {
        String vSqlPedidoImp = "SELECT PEDIMP "
                + "  FROM PEDVENDAC WHERE NUMPEDPLM =  " + pNumPedVendaPLM + "; ";
        String VALUE = "N";
        cursor = null;
        try {
            cursor = retornaCursor(vSqlPedidoImp);
            if (cursor == null) {
                return "N";
            }
            // Concatenation turns a null PEDIMP into the string "null", not "N".
            VALUE = "" + cursor.getString(cursor.getColumnIndex("PEDIMP"));
            cursor.close();
        } catch (Exception eReturnPedidoImp) {
            if (cursor != null) {
                cursor.close();
            }
            VALUE = "N";
        }
        return VALUE;
    }
	
	public double pervrbvda(int codliv, int codprd) {
		String sql = "";
		
		sql += "SELECT PERVRBVDA ";
		sql += "FROM LIVROPRECO ";
		sql += "WHERE CODLIV = " + codliv + " ";
		sql += " AND CODPRD = " + codprd;
		
		Cursor c = retornaCursor(sql);
		if (c == null) {
			// 0 when the price book has no row for this product.
			return 0;
		}
		else {
			double aux = c.getDouble(c.getColumnIndex("PERVRBVDA"));
			c.close();
			
			return aux;
		}
		
	}
	
	public int codempest(int CODEMP, int CODMDLETG) {
		String sql = "";
		
		sql += "SELECT CODEMPEST   ";
		sql += "FROM EMPRESAMODALIDADE ";
		sql += " WHERE CODEMP = " + CODEMP + "  ";
		sql += " AND CODMDLETG = " + CODMDLETG;
		
		cursor = null;
		cursor = retornaCursor(sql);
		
		if (cursor == null) {
			// 0 when no company is mapped for this modality.
			return 0;
		}
		
		else {
			int aux = cursor.getInt(cursor.getColumnIndex("CODEMPEST"));
			if (cursor != null) {
				cursor.close();
			}
			return aux;
		}
		
	}
	
	/**
	 * Valida os Combos do Pedido conforme regras 2 e 3
	 * @param pedido Pedido para ser válidado os combos
	 * @return Lista de Strings com os ERROS do Pedido, se nao existir erro retorna lista vazia
	 */
	public List<String> validaCombo(Pedido pedido) {
		// Validar Grupo de Combo
		List<String> retorno = new ArrayList<String>();
		String sql = "SELECT DISTINCT COMBOC.CODCBO,COMBOC.NOMCBO "
				+ "  FROM PEDVENDAI,        COMBOC " + " WHERE PEDVENDAI.CODCBO = COMBOC.CODCBO "
				+ "   AND NUMPEDPLM = " + pedido.getNUMPEDPLM();
		// valida combos
		int numeroCombo, numeroGrupoCombo, vQTDCOMBO, qtdeGrupoCombo;
		double vQTDVENDIDO_QTVDA;
		String nomeCombo, nomeGrupoCombo;
		boolean permiteQtdeExcedida;
		// Rows are read before any move, so a non-null cursor is used as already on its first row,
		// and null means no rows.
		Cursor cCombos = retornaCursor(sql);
		if (cCombos != null) {
			do {
				numeroCombo = cCombos.getInt(cCombos.getColumnIndex("CODCBO"));
				nomeCombo = cCombos.getString(cCombos.getColumnIndex("NOMCBO"));
				// Only groups of combos linked to the order's company through COMBOEMPRESA are
				// checked.
				sql = " SELECT COMBOGRUPOC.CODCBO,COMBOGRUPOC.CODGRPCBO, "
						+ "        COMBOGRUPOC.QTDGRPCBO, COMBOGRUPOC.NOMGRPCBO, "
						+ "        COMBOGRUPOC.IDEUTLQTDECD    FROM COMBOGRUPOC, "
						+ "        COMBOC, " + "        COMBOEMPRESA   WHERE COMBOGRUPOC.CODCBO = COMBOC.CODCBO "
						+ "    AND COMBOEMPRESA.CODCBO = COMBOC.CODCBO "
						+ "    AND COMBOEMPRESA.CODEMP = " + pedido.getCODEMP() + "   "
						+ " AND COMBOGRUPOC.CODCBO = " + numeroCombo + " "
						+ " ORDER BY COMBOGRUPOC.CODGRPCBO ";
				Cursor cGrupoCombos = retornaCursor(sql);
				if (cGrupoCombos != null) {
					do {
						numeroGrupoCombo = cGrupoCombos.getInt(cGrupoCombos.getColumnIndex("CODGRPCBO"));
						nomeGrupoCombo = cGrupoCombos.getString(cGrupoCombos.getColumnIndex("NOMGRPCBO"));
						sql = " SELECT SUM(PEDVENDAI.QTDPED) AS vQTDVENDIDO_QTVDA,         PEDVENDAI.QTDCBO AS vQTDCOMBO    FROM PEDVENDAC, "
								+ "        PEDVENDAI   WHERE PEDVENDAC.NUMPEDPLM = PEDVENDAI.NUMPEDPLM "
								+ "    AND PEDVENDAC.NUMPEDPLM = " + pedido.getNUMPEDPLM()
								+ "    AND PEDVENDAI.CODCBO = " + numeroCombo
								+ "    AND EXISTS (SELECT COMBOGRUPOI.CODPRD "
								+ "                   FROM COMBOGRUPOI "
								+ "                  WHERE COMBOGRUPOI.CODCBO = " + numeroCombo
								+ "                   AND COMBOGRUPOI.CODGRPCBO = " + numeroGrupoCombo
								+ "                   AND COMBOGRUPOI.CODPRD = PEDVENDAI.CODPRD "
								+ "                    AND COMBOGRUPOI.CODEMB = PEDVENDAI.CODEMB "
								+ "                    AND COMBOGRUPOI.CODLIV = PEDVENDAC.CODLIV) " + "  GROUP BY PEDVENDAI.QTDCBO ";
						Cursor cPedido = retornaCursor(sql);
						if (cPedido != null) {
							// GROUP BY QTDCBO returns one row per distinct combo quantity, so more
							// than one row means the group's items disagree.
							if (cPedido.getCount() > 1) {
								retorno.add("Regra 02-Combo inconsistente(" + nomeCombo
										+ ")! Qtde de combo do grupo " + nomeGrupoCombo + " divergentes.");
							} else {
								vQTDVENDIDO_QTVDA = cPedido.getDouble(cPedido
										.getColumnIndex("vQTDVENDIDO_QTVDA"));
								vQTDCOMBO = cPedido.getInt(cPedido.getColumnIndex("vQTDCOMBO"));
								qtdeGrupoCombo = cGrupoCombos.getInt(cGrupoCombos
										.getColumnIndex("QTDGRPCBO"));
								permiteQtdeExcedida = cGrupoCombos.getString(
										cGrupoCombos.getColumnIndex("IDEUTLQTDECD")).equals("S");
								// With QTDCBO 2 and QTDGRPCBO 3 the group must sell exactly 6.
								// Less breaks rule 2; more breaks rule 3 unless IDEUTLQTDECD is
								// 'S'.
								int vMEDIDOR = (vQTDCOMBO * qtdeGrupoCombo);
								if (vQTDVENDIDO_QTVDA < vMEDIDOR) {
									retorno.add("Regra 02-Combo inconsistente(" + nomeCombo
											+ ")! Qtde vendida INFERIOR a regra do GRUPO: "
											+ nomeGrupoCombo);
								} else if (!permiteQtdeExcedida) {
									if (vQTDVENDIDO_QTVDA > vMEDIDOR) {
										retorno.add("Regra 03-Combo inconsistente(" + nomeCombo
												+ ")! Qtde vendida SUPERIOR a regra do GRUPO: "
												+ nomeGrupoCombo);
									}
								}
							}
						} else {
							retorno.add("Dados n\u00e3o encontrado no pedido para o grupo " + nomeGrupoCombo
									+ " do combo " + nomeCombo);
						}
					} while (cGrupoCombos.moveToNext());
					cGrupoCombos.close();
				}
			} while (cCombos.moveToNext());
			cCombos.close();
		}
		return retorno;
	}
	
	/**
	 * Checks each combo in the order group by group, using the mode in IDETIPAPU: QV sold
	 * quantity, QU quantity times units, VV sold value. Returns messages with code -1 or -2 per
	 * failing group and 0 per included combo, or null when the order has no combo items.
	 */
	public ComboVO[] validaComboX(long numpedplm) {
		ArrayList<ComboVO> dcs = new ArrayList<ComboVO>();
		
		int qtdgrupo = 0;
		String sql = "";
		// QV = quantidade vendida -- QU = quantidade em unidades -- VV = valor vendido
		sql += " SELECT COMBOGRUPOC.CODCBO, COMBOGRUPOC.CODGRPCBO, COMBOC.NOMCBO, ";
		sql += "            COMBOGRUPOC.QTDGRPCBO, COMBOGRUPOC.VALVDAGRPCBO, ";
		sql += "           (SELECT SUM(PEDVENDAI.QTDPED )  ";
		sql += "              FROM PEDVENDAC, ";
		sql += "                  PEDVENDAI, ";
		sql += "                  PRODUTO  ";
		sql += "             WHERE PEDVENDAC.NUMPEDPLM = PEDVENDAI.NUMPEDPLM  ";
		sql += "              AND PEDVENDAC.NUMPEDPLM =" + numpedplm;
		sql += "              AND PEDVENDAI.CODCBO = COMBOGRUPOC.CODCBO  ";
		sql += "              AND PRODUTO.CODPRD = PEDVENDAI.CODPRD  ";
		sql += "              AND PRODUTO.CODEMB = PEDVENDAI.CODEMB  ";
		sql += "              AND PEDVENDAI.CODGRPCBO = COMBOGRUPOC.CODGRPCBO ) AS QTDVDA, ";
		sql += "           (SELECT SUM(PEDVENDAI.QTDPED * PRODUTO.QTDUNI)  ";
		sql += "              FROM PEDVENDAC, ";
		sql += "                  PEDVENDAI, ";
		sql += "                  PRODUTO  ";
		sql += "             WHERE PEDVENDAC.NUMPEDPLM = PEDVENDAI.NUMPEDPLM  ";
		sql += "              AND PEDVENDAC.NUMPEDPLM =" + numpedplm;
		sql += "              AND PEDVENDAI.CODCBO = COMBOGRUPOC.CODCBO  ";
		sql += "              AND PRODUTO.CODPRD = PEDVENDAI.CODPRD  ";
		sql += "              AND PRODUTO.CODEMB = PEDVENDAI.CODEMB  ";
		sql += "              AND PEDVENDAI.CODGRPCBO = COMBOGRUPOC.CODGRPCBO) AS QTDVDAUNIT, ";
		sql += "           (SELECT SUM(PEDVENDAI.QTDPED * PEDVENDAI.VALVDA)  ";
		sql += "               FROM PEDVENDAC, ";
		sql += "                  PEDVENDAI, ";
		sql += "                  PRODUTO  ";
		sql += "             WHERE PEDVENDAC.NUMPEDPLM = PEDVENDAI.NUMPEDPLM  ";
		sql += "              AND PEDVENDAC.NUMPEDPLM =" + numpedplm;
		sql += "              AND PEDVENDAI.CODCBO = COMBOGRUPOC.CODCBO  ";
		sql += "              AND PRODUTO.CODPRD = PEDVENDAI.CODPRD  ";
		sql += "              AND PRODUTO.CODEMB = PEDVENDAI.CODEMB  ";
		sql += "              AND PEDVENDAI.CODGRPCBO = COMBOGRUPOC.CODGRPCBO) AS VALVDA, ";
		sql += "           COMBOC.IDETIPAPU ";
		sql += "    FROM COMBOGRUPOC,  ";
		sql += "         COMBOC ";
		sql += "    WHERE COMBOC.CODCBO = COMBOGRUPOC.CODCBO ";
		sql += "    AND  COMBOC.CODCBO IN (SELECT DISTINCT PEDVENDAI.CODCBO FROM PEDVENDAI ";
		sql += "                            WHERE NUMPEDPLM = " + numpedplm + ")";
		sql += " ORDER BY COMBOGRUPOC.CODCBO, COMBOGRUPOC. CODGRPCBO";
		
		cursor = null;
		cursor = retornaCursor(sql);
		
		ArrayList<ApuraComboCVO> tmp = new ArrayList<ApuraComboCVO>();
		
		if (cursor != null) {
			
			do {
				tmp.add(new ApuraComboCVO(cursor.getInt(cursor.getColumnIndex("CODCBO")), 
										cursor.getInt(cursor.getColumnIndex("CODGRPCBO")), 
										cursor.getInt(cursor.getColumnIndex("QTDGRPCBO")),
										cursor.getInt(cursor.getColumnIndex("QTDVDA")), 
										cursor.getInt(cursor.getColumnIndex("QTDVDAUNIT")), 
										cursor.getDouble(cursor.getColumnIndex("VALVDA")), 
										cursor.getDouble(cursor.getColumnIndex("VALVDAGRPCBO")), 
										cursor.getString(cursor.getColumnIndex("IDETIPAPU")), 
										cursor.getString(cursor.getColumnIndex("NOMCBO"))));
				
				qtdgrupo++;
			} while (cursor.moveToNext());
			
			cursor.close();
			
			int COD_COMBO = 0, COD_GRUPOCOMBO = 0;
			int multiploQU = 1, multiploQV = 1 , multiploCombo = 0;
			double multiploVV = 1;
			
			String IDETIPAPU = "";
			int QTDVDA = 0, QTDVDAUNIT = 0, QTDGRUPO = 0;
			double VALVDA = 0, VALVDAGRUPO = 0;
			
			for (int i = 0; i < qtdgrupo; i++) {
				
				IDETIPAPU = tmp.get(i).getIDETIPAPU();
				QTDVDA = tmp.get(i).getQTDVDA();
				QTDVDAUNIT = tmp.get(i).getQTDVDAUNIT();
				VALVDA = tmp.get(i).getVALVDA();
				QTDGRUPO = tmp.get(i).getQTDGRPCBO();
				VALVDAGRUPO = tmp.get(i).getVALVDAGRPCBO();
				
				// Integer division: with QTDVDA 7 and QTDGRPCBO 3, multiploQV is 2. A QTDGRPCBO of
				// 0 throws ArithmeticException here.
				multiploQV = (tmp.get(i).getQTDVDA() / tmp.get(i).getQTDGRPCBO());
				multiploQU = (tmp.get(i).getQTDVDAUNIT() / tmp.get(i).getQTDGRPCBO());
				// Only VALVDA is truncated, and the divisor is a double, so the result can be
				// fractional: 250.9 over 100 gives 2.5, while multiploCombo would keep (int)2.5 =
				// 2.
				multiploVV = ((int)tmp.get(i).getVALVDA() / tmp.get(i).getVALVDAGRPCBO());
				
				// The multiple of the first group of each combo, by CODGRPCBO order, is the one
				// every later group of that combo must equal. It is taken before a zero multiple
				// is raised to 1 below.
				if (COD_COMBO != tmp.get(i).getCODCBO()) {
					COD_COMBO = tmp.get(i).getCODCBO();
					
					if (IDETIPAPU.equals("QV")) {
						multiploCombo = multiploQV;
					} else if (IDETIPAPU.equals("QU")) {
						multiploCombo = multiploQU;
					} else {
						multiploCombo = (int)multiploVV;
					}
					
				}
				
				if (COD_GRUPOCOMBO != tmp.get(i).getCODGRPCOB()) {
					COD_GRUPOCOMBO = tmp.get(i).getCODGRPCOB();
					
				}
				
				// A group with less than one full set, such as 2 sold against 3, gets a multiple
				// of 1 here, so its modulus test (2 % 3) fails.
				if (multiploQV == 0) {
					multiploQV = 1;
				}
				
				if (multiploQU == 0) {
					multiploQU = 1;
				}
				
				if (multiploVV == 0) {
					multiploVV = 1;
				}
				
				if (IDETIPAPU.equals("QV")) {
					if (multiploQV > 0) {
						// Passing needs the sold amount to be an exact multiple of the group size:
						// 7 % (2 * 3) = 1, so the group gets code -1. Failing only the match with
						// the combo multiple gives code -2.
						if ((QTDVDA % (multiploQV * QTDGRUPO)!= 0)){
							dcs.add(new ComboVO(COD_COMBO, -1, "O combo " + COD_COMBO + " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
						} else {
							if (multiploQV != multiploCombo) {
								dcs.add(new ComboVO(COD_COMBO, -2, "O combo " + COD_COMBO+ " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
							}
						}
					}
					
				} else if (IDETIPAPU.equals("QU")) {
					if (multiploQU > 0) {
						if ((QTDVDAUNIT % (multiploQU * QTDGRUPO) != 0)){
							dcs.add(new ComboVO(COD_COMBO, -1, "O combo " + COD_COMBO + " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
						} else {
							if (multiploQU != multiploCombo) {
								dcs.add(new ComboVO(COD_COMBO, -2, "O combo " + COD_COMBO + " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
							}
						}
					}
					
				} else if (IDETIPAPU.equals("VV")){
					if (multiploVV > 0) {
						if ((VALVDA % (multiploVV * VALVDAGRUPO) != 0)){
							dcs.add(new ComboVO(COD_COMBO, -1, "O combo " + COD_COMBO + " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
						} else {
							if (multiploVV != multiploCombo) {
								dcs.add(new ComboVO(COD_COMBO, -2, "O combo " + COD_COMBO+ " - " + tmp.get(i).getNOMCBO() + " est\u00e1 com diverg\u00eancia no grupo " + COD_GRUPOCOMBO + ", o mesmo n\u00e3o ser\u00e1 inclu\u00eddo. "));
							}
						}
					}
				}
			}
			
			// valida counts passing groups of the current combo. Any failure sets it to -1000, so
			// later passes in that combo cannot bring it above 0. Groups whose IDETIPAPU is not
			// QV, QU or VV neither count nor fail.
			int valida = 0;
			
			// se passou em todos os
			// multiplos incluimos
			COD_COMBO = 0;
			COD_GRUPOCOMBO = 0;
			
			// percorrendo a lista novamente
			for (int i = 0; i < qtdgrupo; i++) {
				
				IDETIPAPU = tmp.get(i).getIDETIPAPU();
				QTDVDA = tmp.get(i).getQTDVDA();
				QTDVDAUNIT = tmp.get(i).getQTDVDAUNIT();
				VALVDA = tmp.get(i).getVALVDA();
				QTDGRUPO =  tmp.get(i).getQTDGRPCBO();
				VALVDAGRUPO = tmp.get(i).getVALVDAGRPCBO();
				
				multiploQV = (tmp.get(i).getQTDVDA() / tmp.get(i).getQTDGRPCBO());
				multiploQU = (tmp.get(i).getQTDVDAUNIT() / tmp.get(i).getQTDGRPCBO());
				multiploVV = ((int)tmp.get(i).getVALVDA() / tmp.get(i).getVALVDAGRPCBO());
				
				if (COD_COMBO != tmp.get(i).getCODCBO()) {
					// A combo is reported as included only when the code changes, so the name
					// comes from the previous row, which is the last group of that combo.
					if (valida > 0) {
						dcs.add(new ComboVO(COD_COMBO, 0, "O combo " + COD_COMBO+ " - " + tmp.get(i-1).getNOMCBO() + " foi inclu\u00eddo."));
					}
					valida = 0;
					COD_COMBO = tmp.get(i).getCODCBO();
					
					if (IDETIPAPU.equals("QV")) {
						multiploCombo = multiploQV;
					} else if(IDETIPAPU.equals("QU")) {
						multiploCombo = multiploQU; 
					} else {
						multiploCombo = (int)multiploVV; 
					}
				}
				
				if (COD_GRUPOCOMBO != tmp.get(i).getCODGRPCOB()) {
					COD_GRUPOCOMBO = tmp.get(i).getCODGRPCOB();					
				}
				
				if (multiploQV == 0) {
					multiploQV = 1;
				}
				
				if (multiploQU == 0) {
					multiploQU = 1;
				}
				
				if (multiploVV == 0) {
					multiploVV = 1;
				}
			
				
				
				if (IDETIPAPU.equals("QV")) {
					if (multiploQV > 0) {
						if ((QTDVDA % (multiploQV * QTDGRUPO) == 0) && multiploQV == multiploCombo){
							valida++;
						} else {
							valida = -1000;
						}
					}							
				} else if (IDETIPAPU.equals("QU")){
					if (multiploQU > 0) {
						if ((QTDVDAUNIT % (multiploQU * QTDGRUPO) == 0) && multiploQU == multiploCombo) {
							valida++;
						} else {
							valida = -1000;
						}
					}
				} else if (IDETIPAPU.equals("VV")) {
					if (multiploVV > 0) {
						if ((VALVDA % (multiploVV* VALVDAGRUPO) == 0) && multiploVV == multiploCombo){
							valida++;
						} else {
							valida = -1000;
						}
					}
				}
					
			}
			
			// The last combo has no following row to trigger its report, so it is handled after
			// the loop.
			if (valida > 0) {
				dcs.add(new ComboVO(tmp.get(qtdgrupo -1).getCODCBO(), 0, "O combo " + tmp.get(qtdgrupo -1).getCODCBO()+ " - " + tmp.get(qtdgrupo -1).getNOMCBO() + " foi inclu\u00eddo."));
			}
			
		if (cursor != null) {	
			cursor.close();
		}
		
		tmp.clear();
		return dcs.toArray(new ComboVO[0]);
		} else {
			return null;
		}
	}
	
	/**
	 * True only when the query returns at least one row; false on no rows or on error.
	 */
	public boolean exibeComo(int codatv) {
		String sql = "SELECT 1  ";
		sql += " FROM COMBOATIVIDADE ";
		sql += " where codatv = " + codatv;
		
		cursor = null;
		try {
			cursor = retornaCursor(sql);
			if (cursor == null) {
				return false;
			}
			cursor.close();
			return true;
		} catch (Exception ex) {
			cursor = null;
			return false;
		}
	}

	public String retornaRamoAtividade(int codigoAtividade) {
		String sql = "SELECT NOMATV  ";
		sql += " FROM ATIVIDADE ";
		sql += "WHERE CODATV = " + codigoAtividade;
		
		cursor = null;
		cursor = retornaCursor(sql);
		if (cursor == null) {
			// Empty string when the activity code is not found.
			return "";
		}
		
		String nome = cursor.getString(cursor.getColumnIndex("NOMATV"));
		if (cursor != null) {
			cursor.close();
		}
		return nome;
	}
	
}
