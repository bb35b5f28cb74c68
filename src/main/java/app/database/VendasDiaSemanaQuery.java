/*
 * Counts or totals ERP orders per weekday for a chart. It returns seven entries indexed 0 for
 * Sunday through 6 for Saturday, with the SQL groups overlaid on a zero-filled week.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.DailySales;

public class VendasDiaSemanaQuery extends BaseDao {

    public VendasDiaSemanaQuery(Context cContext) {
        setContext(cContext);

        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    public List<DailySales> loadVendasDiaSemana(final String pWhere, final String pWherePeriodo, final int pTipoGrafico) {
        String sql;
        sql = "";
        sql += " SELECT ";
        // DATA is read as day in characters 1–2, month in 4–5 and year in 7–10, then rebuilt as
        // year-month-day so strftime can parse it. '%w' returns the weekday as text from 0 to 6.
        sql += " strftime('%w', SUBSTR(PE.DATA, 7, 4) || '-' || SUBSTR(PE.DATA, 4, 2) || '-' || SUBSTR(PE.DATA, 1, 2)) AS DIA_SEMANA, ";
        // Type 1 fills VALOR_VENDAS with the summed order value and leaves QNT_VENDAS at 0. Any
        // other type, including 0, counts orders and leaves the value at 0.
        if (pTipoGrafico != 0) {
            switch (pTipoGrafico) {
                case 1:
                    sql += " 0 AS QNT_VENDAS, ";
                    sql += " SUM(VALOR_TOTAL) AS VALOR_VENDAS ";
                    break;
                default:
                    sql += " COUNT(*) AS QNT_VENDAS, ";
                    sql += " 0 AS VALOR_VENDAS ";
                    break;
            }
        } else {
            sql += " COUNT(*) AS QNT_VENDAS, ";
            sql += " 0 AS VALOR_VENDAS ";
        }
        sql += " FROM PEDIDOS_ERP PE ";
        // WHERE is always emitted and the two filters are concatenated back to back, so together
        // they must form one complete condition.
        sql += " WHERE ";
        if (!pWhere.equals("")) {
            sql += pWhere;
        }
        if (!pWherePeriodo.equals("")) {
            sql += pWherePeriodo;
        }
        sql += " GROUP BY DIA_SEMANA ";

        open();

        Cursor cursorVendasDiasSemanas = getDatabase().rawQuery(sql, null);
        List<DailySales> listGraficoVendasDiaSemana = new ArrayList<>();

// PREENCHE OS SETE DIAS DA SEMANA (0 = DOMINGO ... 6 = SÁBADO), COMO RETORNADO POR strftime('%w')
        for (int i = 0; i < 7; i++) {
            DailySales graficoVendasDiaSemana = new DailySales();
            graficoVendasDiaSemana.setWeekDay(i);
            graficoVendasDiaSemana.setSalesCount(0);
            graficoVendasDiaSemana.setSalesValue(0.0);
            listGraficoVendasDiaSemana.add(graficoVendasDiaSemana);
        }

        while (cursorVendasDiasSemanas.moveToNext()) {
            DailySales graficoVendasDiaSemana = new DailySales();
            graficoVendasDiaSemana.setWeekDay(cursorVendasDiasSemanas.getInt(cursorVendasDiasSemanas.getColumnIndex("DIA_SEMANA")));
            graficoVendasDiaSemana.setSalesCount(cursorVendasDiasSemanas.getInt(cursorVendasDiasSemanas.getColumnIndex("QNT_VENDAS")));
            graficoVendasDiaSemana.setSalesValue(cursorVendasDiasSemanas.getDouble(cursorVendasDiasSemanas.getColumnIndex("VALOR_VENDAS")));

            // Each row replaces the zero placeholder at its weekday index. With sales only on days
            // 1 and 5, entries 0, 2, 3, 4 and 6 stay zero.
            listGraficoVendasDiaSemana.set(graficoVendasDiaSemana.getWeekDay(), graficoVendasDiaSemana);

        }
        cursorVendasDiasSemanas.close();
        close();

        return listGraficoVendasDiaSemana;

    }

}
