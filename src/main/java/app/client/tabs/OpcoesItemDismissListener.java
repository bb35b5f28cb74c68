/*
 * Acts on the option picked in the long-tap menu once it closes. The key left in
 * DialogUtils.selectedOption is mapped to an action, which either edits the row's extra info, asks
 * to delete the tapped row, or asks to delete all controlled rows, using the stored position.
 */
package app.client.tabs;

import android.app.Dialog;
import android.content.DialogInterface;

import app.model.OrderProduct;

import beltatia.psmvendas.utils.DialogUtils;

class OpcoesItemDismissListener implements DialogInterface.OnDismissListener{
	
		final PedidoItemLongClickListener listener;
		final int position;
				
		OpcoesItemDismissListener(
				PedidoItemLongClickListener listener, int position) {
			this.listener = listener;
			this.position = position;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// -1 stays when no known key was selected, so neither case of the second switch runs.
			int acao = -1;
			switch (DialogUtils.selectedOption) {
			case "EXCLUIR_PRODUTO":
				acao = 1;
				break;
			case "EXCLUIR_PRODUTOS_CONTROLADOS":
				acao = 2;
				break;
			case "ALTERAR_INF_EXTRA":
				acao = 0;	
				break;
			}
			
			switch (acao) {
			case 0:
				String valorDefault = "";
				if(!listener.fragment.itens.get(position).getExtraInfo().equals("")){
					valorDefault = listener.fragment.itens.get(position).getExtraInfo();
				}
				// The input dialog is prefilled with the row's current extra info and limited to
				// 30 characters; InfoExtraDismissListener writes the answer back.
				final Dialog dialogInfExtra = DialogUtils.createInputDialog("Informação extra:(30 caracteres)", "Informação Extra", valorDefault, 30, listener.fragment.getActivity());				
				dialogInfExtra.setOnDismissListener(new InfoExtraDismissListener(this));
				dialogInfExtra.show();
				break;
			case 1: 
				// Obtem o item clicado		
				final OrderProduct produto = listener.fragment.itens.get(position);					
				listener.fragment.confirmarExclusaoItem(produto, position);
				break;
			case 2:
				listener.fragment.confirmarExclusaoControlados();
				break;
			}
		}
		
}
