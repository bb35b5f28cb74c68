/*
 * Adapts a list of route customers to list rows for choosing which customers to visit. getView
 * either reuses a recycled row and its ViewHolder through the view tag or inflates a new row and
 * creates a holder. It then fills the name, checked state and address parts from the customer at
 * that position. The logged-in seller account, read once in the constructor, decides for every row
 * whether the customer's own seller is shown. The adapter keeps the caller's list itself, so
 * changes made to those objects appear on the next redraw.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.RouteCustomer;
import app.model.UserAccount;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;

public class LvwAdapterClienteEscolhaRotaVisitaCliente extends BaseAdapter {

    private List<RouteCustomer> clientes;
    private LayoutInflater inflater;
    /**
     * Read once at construction, so a later change of logged-in seller is not seen until a new
     * adapter is built.
     */
    private UserAccount parametros;

    public LvwAdapterClienteEscolhaRotaVisitaCliente(Context context, List<RouteCustomer> clientes) {
        this.clientes = clientes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parametros = RegrasVendas.getVendedorLogado(context);
    }

    @Override
    public int getCount() {
        return clientes.size();
    }

    @Override
    public Object getItem(int position) {
        return clientes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when the list changes.
        return position;
    }

    /**
     * Returns the same list object given to the constructor, which lets callers read the
     * isSelecionado flags the rows display.
     */
    public List<RouteCustomer> getClientes() {
        return clientes;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RouteCustomer clienteEscolhaRotaVisitaCliente = clientes.get(position);

        ViewHolder holder;

        // A recycled row already carries its holder in the tag, so no lookup by id is repeated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.layout_row_cliente_rota_visita_cliente, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        holder.txtCliente.setText(clienteEscolhaRotaVisitaCliente.getNomeCliente());
        // The checkmark comes from the model object, so it follows the customer when rows are
        // recycled.
        holder.txtCliente.setChecked(clienteEscolhaRotaVisitaCliente.isSelecionado());
        holder.txtEnderecoCliente.setText(clienteEscolhaRotaVisitaCliente.getEnderecoCliente());
        holder.txtNumeroCliente.setText(clienteEscolhaRotaVisitaCliente.getNumeroCliente());
        holder.txtBairroCliente.setText(clienteEscolhaRotaVisitaCliente.getBairroCliente());
        holder.txtCidadeCliente.setText(clienteEscolhaRotaVisitaCliente.getCidadeCliente());
        holder.txtUFCliente.setText(clienteEscolhaRotaVisitaCliente.getUfCliente());

        // The seller line appears when the account type is "S" or "G", or when
        // getReceberTodosClientes is "S". For example, a customer with seller code 12 shows "12-"
        // followed by the seller name.
        if(parametros.getTipo().equals("S") || parametros.getTipo().equals("G") || parametros.getReceberTodosClientes().equals("S")) {
            holder.txtVendedorCliente.setVisibility(View.VISIBLE);
            holder.txtVendedorCliente.setText(clienteEscolhaRotaVisitaCliente.getCodVendedorCliente() + "-" + clienteEscolhaRotaVisitaCliente.getNomeVendedorCliente());
        } else {
            // Hiding and clearing here is needed because a recycled row may still show the seller
            // line of another customer.
            holder.txtVendedorCliente.setVisibility(View.GONE);
            holder.txtVendedorCliente.setText("");
        }

        return view;
    }

    /**
     * Holds the row's views, and the constructor binds the annotated fields by id.
     */
    static class ViewHolder {
        @BindView(R.id.txtCliente_RowClienteRotaVisitaCliente)
        CheckedTextView txtCliente;
        @BindView(R.id.txtEnderecoCliente_RowClienteRotaVisitaCliente)
        TextView txtEnderecoCliente;
        @BindView(R.id.txtNumeroCliente_RowClienteRotaVisitaCliente)
        TextView txtNumeroCliente;
        @BindView(R.id.txtBairroCliente_RowClienteRotaVisitaCliente)
        TextView txtBairroCliente;
        @BindView(R.id.txtCidadeCliente_RowClienteRotaVisitaCliente)
        TextView txtCidadeCliente;
        @BindView(R.id.txtUFCliente_RowClienteRotaVisitaCliente)
        TextView txtUFCliente;
        @BindView(R.id.txtVendedorCliente_RowClienteRotaVisitaCliente)
        TextView txtVendedorCliente;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
