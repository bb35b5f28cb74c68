/*
 * Tests for the rules behind the order jobs, each run through the real order screens with the
 * inherited helpers. The item screen is checked for stock and price limits, and for the flex it
 * stores when a price is under the minimum. Finishing an order is checked for the block bits it
 * raises, and the totals for line and payment-condition changes. In one order, a negative flex is
 * debited from seller 2's balance on finish and returned on cancel. assertRefused and bits are the
 * local helpers that read a refusal and a block list.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.clickInDialog;
import static beltatia.psmvendas.OrderScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.model.BlockEntry;
import app.model.PasswordGenerator;
import beltatia.psmvendas.activities.PedidoInformacoesActivity;
import beltatia.psmvendas.utils.ValidadorBloqueios;

/**
 * The rules the order jobs rest on: what the item screen refuses (stock, price limits), the block
 * bits that finishing an order raises, and the order totals as lines and payment condition change.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends OrderScreens {

    @Test
    public void itemScreenRefusesStockAndPriceOutsideLimits() throws Exception {
        Activity order = newOrder(101);
        Activity calc = productCalc(order, "DIPIRONA GOTAS"); // stock 60, price 7.10, limits 6.03 to 12.50
        // 61 is one over the stock of 60, so "Adicionar" refuses it.
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "61");
        assertRefused(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "Quantidade Indisponível. Estoque: 60");
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "2");
        // The limits are checked on the unit price after the quantity is valid: 6 is under 6.03
        // and 13 is over 12.50.
        type(calc, R.id.edtValorUnitario_PedidoCalcTabCalculos, "6");
        assertRefused(calc, R.id.edtValorUnitario_PedidoCalcTabCalculos, "Valor Unitário Inferior ao Limite Mínimo (6.03).");
        type(calc, R.id.edtValorUnitario_PedidoCalcTabCalculos, "13");
        assertRefused(calc, R.id.edtValorUnitario_PedidoCalcTabCalculos, "Valor Unitário Superior ao Limite Máximo (12.5).");
        // 6.10 is inside the limits but under the 7.10 x 0.9 = 6.39 net minimum, so it is kept
        // with a negative flex.
        type(calc, R.id.edtValorUnitario_PedidoCalcTabCalculos, "6.10"); // below the minimum 6.39: negative flex
        add(calc);
        // Flex is (6.10 - 6.39) x 2 = -0.58.
        assertEquals("2|6.1|-0.58", q("SELECT QUANTIDADE||'|'||VALOR_UNITARIO||'|'||VALOR_FLEX FROM PEDIDO_ITENS"));
    }

    @Test
    public void finishingBelowTheMinimumOrderValueIsBlocked() throws Exception {
        Activity order = newOrder(101);
        // One unit at 5.20 is far below the 100.00 minimum order value.
        add(productCalc(order, "DIPIRONA 500")); // 1 x 5.20, minimum order 100.00
        order.findViewById(R.id.btnFinalizarPedidoTabInformacoes).performClick();
        PasswordGenerator blocks = (PasswordGenerator) next(order).getSerializableExtra("bloqueioPedido");
        // The only block raised is bit 256, and the order stays a draft (-2).
        assertEquals("[256]", bits(blocks));
        assertEquals("Valor do Pedido Inferior ao Valor Mínimo. Valor Mínimo: R$ 100.00", blocks.getBlockEntries().get(0).getMessage());
        assertEquals("-2", q("SELECT STATUS FROM PEDIDOS"));
    }

    @Test
    public void creditLimitAndOverdueTitlesBlockTogether() throws Exception {
        Activity hub = open(hub(102)); // limit 1500.00, 900.00 overdue for 40 days
        hub.findViewById(R.id.btnNovoPedidoInformacoesCliente).performClick();
        release(hub);
        Activity order = openNext(hub);
        Activity calc = productCalc(order, "AMOXICILINA");
        // 40 units for 740.00 plus the 900.00 already overdue makes 1640.00, over the 1500.00
        // limit.
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "40"); // 740.00 of a medicine
        add(calc);
        order.findViewById(R.id.btnFinalizarPedidoTabInformacoes).performClick();
        PasswordGenerator blocks = (PasswordGenerator) next(order).getSerializableExtra("bloqueioPedido");
        // Both blocks are listed, overdue titles first, then credit limit.
        assertEquals("[" + ValidadorBloqueios.BIT_TITULOS_ATRASO + ", " + ValidadorBloqueios.BIT_LIMITE_CREDITO + "]", bits(blocks));
        // The password is generated from the entries, and it begins with the sum of their bits.
        blocks.generatePassword();
        assertTrue(blocks.getPassword().startsWith("3"));
    }

    @Test
    public void totalsFollowTheLinesAndThePaymentCondition() throws Exception {
        Activity order = newOrder(101);
        Activity calc = productCalc(order, "LORATADINA");
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "25"); // 25 x 9.30
        add(calc);
        calc = productCalc(order, "DIPIRONA 500");
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "12"); // 12 x 5.04 (quantity tier)
        add(calc);
        // 25 x 9.30 = 232.50 plus 12 x 5.04 = 60.48 gives 292.98.
        assertEquals("Valor Itens: \nR$ 292.98", text(order, R.id.txtValorItensPedidoTabInformacoes));
        assertEquals("292.98|2", q("SELECT VALOR_TOTAL_ITENS||'|'||(SELECT COUNT(*) FROM PEDIDO_ITENS) FROM PEDIDOS"));

        Spinner condicao = order.findViewById(R.id.spnCondicaoPagamentoPedidoTabInformacoes);
        // The condition is found by its label, because its position in the spinner is not fixed.
        for (int i = 0; i < condicao.getCount(); i++)
            if (condicao.getItemAtPosition(i).equals("À VISTA")) condicao.setSelection(i); // 2% off
        idle();
        // 9.30 x 0.98 = 9.114, kept as 9.11, and 25 x 9.11 = 227.75.
        assertEquals("9.11|227.75", q("SELECT VALOR_UNITARIO_CONDICAO||'|'||SUBTOTAL FROM PEDIDO_ITENS WHERE PRODUTO = 1006"));
        // 5.04 x 0.98 rounds to 4.94, 12 x 4.94 = 59.28, and 227.75 + 59.28 = 287.03 under
        // condition 1.
        assertEquals("287.03|1", q("SELECT VALOR_TOTAL_ITENS||'|'||CONDICAO_PAGAMENTO FROM PEDIDOS"));
    }

    @Test
    public void negativeFlexIsDebitedOnFinishAndReturnedOnCancel() throws Exception {
        Activity order = newOrder(101);
        Activity calc = productCalc(order, "DIPIRONA GOTAS");
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "20");
        // Flex is (6.10 - 6.39) x 20 = -5.80, and the discount is (7.10 - 6.10) / 7.10, about 14%.
        type(calc, R.id.edtValorUnitario_PedidoCalcTabCalculos, "6.10"); // 0.29 under the minimum: flex -5.80
        add(calc);
        order.findViewById(R.id.btnFinalizarPedidoTabInformacoes).performClick();
        release(order); // 14% off is above the product's 10% maximum
        // Once released, the order is finished with -5.8 stored on it and seller 2's balance at
        // 150 - 5.8 = 144.2.
        assertEquals("0|-5.8|144.2", q("SELECT STATUS||'|'||ULTIMO_SALDO_FLEX||'|'||(SELECT SALDO_FLEX FROM VENDEDORES WHERE CODIGO = 2) FROM PEDIDOS"));
        clickInDialog("Pedido finalizado com sucesso.", R.id.btnOk);
        // The order is reopened by code as the list opens it, so that its cancel option acts on a
        // finished order.
        order = open(new Intent(app(), PedidoInformacoesActivity.class) // as the order list opens it
                .putExtra("codigoPedido", codigo(order)).putExtra("cliente", cliente(101)));
        order.onOptionsItemSelected(new RoboMenuItem(R.id.actOpcoes_MenuPedidoInformacoes));
        chooseOption(0); // "Cancelar Pedido"
        clickInDialog("Deseja Realmente Cancelar Este Pedido?", R.id.btnSim);
        // Cancelling returns the 5.8, taking the balance back to 150.
        assertEquals("-1|150", q("SELECT STATUS||'|'||(SELECT SALDO_FLEX FROM VENDEDORES WHERE CODIGO = 2) FROM PEDIDOS"));
        open(new Intent(app(), PedidoInformacoesActivity.class).putExtra("codigoPedido", codigo(order)).putExtra("cliente", cliente(101)));
        assertEquals("-1", q("SELECT STATUS FROM PEDIDOS")); // looking at a cancelled order leaves it cancelled
        // The flex history holds the debit and the matching return, in that order.
        assertEquals("Pedido Com Flex Negativo|-5.8,Pedido Cancelado|5.8", q("SELECT GROUP_CONCAT(DESCRICAO||'|'||VALOR) FROM HISTORICOS_FLEX WHERE DESCRICAO LIKE 'Pedido%'"));
    }

    /**
     * Taps "Adicionar" and expects the screen to stay open with the given error on the field.
     */
    private static void assertRefused(Activity calc, int field, String error) {
        calc.findViewById(R.id.btnAdicionar_PedidoCalcTabCalculos).performClick();
        assertFalse(calc.isFinishing());
        assertEquals(error, String.valueOf(((EditText) calc.findViewById(field)).getError()));
    }

    /**
     * The block bits in the generator's order, as a list string such as "[256]".
     */
    private static String bits(PasswordGenerator g) {
        List<Integer> bits = new ArrayList<>();
        for (BlockEntry b : g.getBlockEntries()) bits.add(b.getBit());
        return bits.toString();
    }
}
