/*
 * Builds the option menu for a long-tapped order row and shows it, handing the tapped position to
 * OpcoesItemDismissListener, which acts on the choice once the dialog closes.
 */
package app.client.tabs;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.model.MenuItem2;
import app.database.RegrasVendas;

import beltatia.psmvendas.utils.DialogUtils;

class PedidoItemLongClickListener implements AdapterView.OnItemLongClickListener{		

		final PedidoProdutosFragment2 fragment;
		
		PedidoItemLongClickListener(PedidoProdutosFragment2 fragment) {
			this.fragment = fragment;
		}		
		
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ArrayList<MenuItem2> opcoes = new ArrayList<MenuItem2>();
			// The extra-info option is added only when RegrasVendas.getTipoSistema returns above
			// 0; deleting the row is always offered.
			if(RegrasVendas.getTipoSistema(view.getContext()) > 0){
				opcoes.add(new MenuItem2("ALTERAR_INF_EXTRA", "Alterar Inf. Extra", null, true));
			}
			
			opcoes.add(new MenuItem2("EXCLUIR_PRODUTO", "Excluir Produto", null, true));
			
			// Whether the tapped row's order has controlled products is passed as the last
			// MenuItem2 argument of the third option.
			boolean pedidoTemControlado = RegrasVendas.possuiControlado(fragment.getActivity(), fragment.itens.get(position).getOrderNumber());
			opcoes.add(new MenuItem2("EXCLUIR_PRODUTOS_CONTROLADOS", "Excluir Produtos Controlados", null,pedidoTemControlado));
			final Dialog dialog = DialogUtils.createIconListDialog(opcoes, "", view.getContext());
			dialog.setOnDismissListener(new OpcoesItemDismissListener(this, position));
			dialog.show();
			// Returning true consumes the long tap.
			return true;
		}
		
}
