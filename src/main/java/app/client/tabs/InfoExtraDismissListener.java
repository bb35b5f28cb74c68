/*
 * When the extra-info input dialog closes with confirmation, copies the typed text into the row at
 * the stored position, pushes the list to the information tab, clears the shared text and
 * refreshes the list view.
 */
package app.client.tabs;

import android.content.DialogInterface;

import beltatia.psmvendas.utils.DialogUtils;

class InfoExtraDismissListener implements DialogInterface.OnDismissListener{
		
		final OpcoesItemDismissListener opcoesListener;
		
		InfoExtraDismissListener(
				OpcoesItemDismissListener opcoesListener) {
			this.opcoesListener = opcoesListener;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (DialogUtils.confirmed) {							
				opcoesListener.listener.fragment.itens.get(opcoesListener.position).setExtraInfo(DialogUtils.inputText);
				opcoesListener.listener.fragment.atualizarInformacoes(opcoesListener.listener.fragment.itens);
				DialogUtils.inputText = "";
				opcoesListener.listener.fragment.adapter.notifyDataSetChanged();
			}										
		}

}
