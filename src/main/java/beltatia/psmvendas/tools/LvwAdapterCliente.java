/*
 * Lists customers in a ListView, one row per Customer with code, name, city, state and district,
 * plus two badges and an optional seller label. The constructor reads two settings once, whether
 * the logged-in seller type shows the seller label and the day limit for inactivity, and getView
 * applies them to every row it binds. Rows are recycled through a ViewHolder kept in the view tag.
 * For that reason getView sets the visibility or background of each badge and of the seller label
 * on every call.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.Customer;
import app.database.RegrasVendas;
import app.database.VendedorTable;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;

/***** Classe do adapter para o listview de clientes *****/
public class LvwAdapterCliente extends BaseAdapter {
    //region CLASS VARS
    /***** Criação do objetos de classe *****/
    private Context context;

    /***** Responsavel por colocar a lista de clientes dentro do adapter *****/
    private List<Customer> clients;

    /***** Responsavel por inflar o layout *****/
    private LayoutInflater inflater;

    /**
     * Day limit passed to AppUtils.isCustomerInactive; read once in the constructor from
     * configuration, 30 when that read fails.
     */
    private int inactiveDays;

    /***** show/hide seller based on sellertype *****/
    private boolean showSeller = false;
    //endregion

    //region CLASS CONSTRUCTOR
    public LvwAdapterCliente(Context context, List<Customer> clientes) {
        super();

        this.clients = clientes;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a logged-in seller type of exactly "V" hides the seller label; any other value
        // shows it.
        showSeller = (!RegrasVendas.getTipoVendedorLogado(context).equals("V"));

        try {
            // Integer.parseInt does not trim, so " 45" fails like "abc" or null and falls to the
            // catch, giving 30, while "45" gives 45. Any exception from reading the setting lands
            // there too.
            inactiveDays = Integer.parseInt(RegrasVendas.getConfigValor("NUM_DIAS_CLIENTE_INATIVO", " 1 = 1", context));
        } catch (Exception e) {
            inactiveDays = 30;
        }

    }
    //endregion

    //region ADAPTER OVERRIDES
    @Override
    public int getCount() {
        return clients.size();
    }

    @Override
    public Object getItem(int position) {
        return clients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Customer cliente = clients.get(position);
        final ViewHolder viewHolder;

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating with parent and false gives the row the parent's layout params without
            // attaching it; the ListView attaches it.
            convertView = this.inflater.inflate(R.layout.layout_row_cliente, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.txtCodigoNome.setText(String.valueOf(cliente.getCodigo()) + " - " + cliente.getRazaoSocial());
        viewHolder.txtCidade.setText(cliente.getNomeCidade());
        viewHolder.txtUf.setText(cliente.getUfCidade());
        viewHolder.txtBairro.setText(cliente.getBairro());

        // The status badge shows when the status is null or anything other than "A" and hides only
        // for "A"; testing null first keeps equals off a null status.
        if (cliente.getStatus() == null || !cliente.getStatus().equals("A")) {
            viewHolder.llyAtivoInativoRowCliente.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llyAtivoInativoRowCliente.setVisibility(View.GONE);
        }

        // Both branches set a background, so a recycled row never keeps the previous customer's
        // colour.
        if (AppUtils.isCustomerInactive(inactiveDays,cliente.getDataCompra())) {
            viewHolder.llyAtivoInativoDiasRowCliente.setBackgroundResource(R.drawable.shape_redondo_gray);
        } else {
            viewHolder.llyAtivoInativoDiasRowCliente.setBackgroundResource(R.drawable.shape_redondo_green);
        }

        if (!showSeller) {
            viewHolder.txtVendedor.setVisibility(View.GONE);
        } else {
            // Every bind runs a VendedorTable lookup for the seller name with a WHERE clause built
            // from the customer's seller code. Code 12 gives " CODIGO = 12" and a label of "Vend:
            // 12-" followed by the name.
            VendedorTable vendTable = new VendedorTable(context);
            String nomeVendedorCli = vendTable.selectField("NOME", " CODIGO = " + String.valueOf(cliente.getVendedor()));

            viewHolder.txtVendedor.setText("Vend: " + String.valueOf(cliente.getVendedor()) + "-" + nomeVendedorCli);
            viewHolder.txtVendedor.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    //endregion

    // region VIEW HOLDER
    static class ViewHolder {
        @BindView(R.id.txtCodigoNomeRowCliente) TextView txtCodigoNome;
        @BindView(R.id.txtCidadeRowCliente) TextView txtCidade;
        @BindView(R.id.txtUfRowCliente) TextView txtUf;
        @BindView(R.id.txtBairroRowCliente) TextView txtBairro;
        @BindView(R.id.txtVendedorRowCliente) TextView txtVendedor;

        // separadores
        @BindView(R.id.txtSep2RowCliente) TextView txtSep2RowCliente;
        @BindView(R.id.txtSep3RowCliente) TextView txtSep3RowCliente;

        // nome linear layout que será exibido de acordo com a condição do cliente se ativo/inativo
        @BindView(R.id.llyAtivoInativoRowCliente) LinearLayout llyAtivoInativoRowCliente;

        // nome linear layout que será exibido de acordo com a condição se o cliente está inativo
        @BindView(R.id.llyAtivoInativoDiasRowCliente) LinearLayout llyAtivoInativoDiasRowCliente;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    // endregion
}
