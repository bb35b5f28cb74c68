/*
 * Lists visit routes, one row per DeliveryRoute, showing its code and name, its date and how many
 * clients it holds. getView reuses a recycled row through the ViewHolder stored in its tag, or
 * inflates a new row, then overwrites all three texts. Because every text is written on each call,
 * no value from a recycled row survives.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.DeliveryRoute;

import beltatia.psmvendas.R;

public class LvwAdapterRotaVisitaClientes extends BaseAdapter {

    private List<DeliveryRoute> rotasVisita;

    private LayoutInflater inflater;

    /**
     * Keeps the caller's list as is; changes to it show only after the owning ListView is told the
     * data changed.
     */
    public LvwAdapterRotaVisitaClientes(Context context, List<DeliveryRoute> pRotasVisitaCliente) {

        this.rotasVisita = pRotasVisitaCliente;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return rotasVisita.size();
    }

    @Override
    public Object getItem(int position) {
        return rotasVisita.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DeliveryRoute rotaVisitaCliente = rotasVisita.get(position);

        View viewRow;

        ViewHolder tempHolder;

        // The tag set on first inflation gives the holder back without new view lookups.
        if (convertView != null) {

            tempHolder = (ViewHolder) convertView.getTag();
            viewRow = convertView;

        } else {

            // With a null root, the root layout parameters from the layout file are not applied;
            // the ListView assigns default ones when it adds the row.
            viewRow = inflater.inflate(R.layout.layout_row_rota_visita_cliente, null);
            tempHolder = new ViewHolder(viewRow);
            viewRow.setTag(tempHolder);

        }

        // Code and name are joined with " - "; for example, code 12 and name Centro give "12 -
        // Centro".
        tempHolder.txtNome.setText(rotaVisitaCliente.getCode() + " - " + rotaVisitaCliente.getName());
        tempHolder.txtData.setText(rotaVisitaCliente.getDate());
        // The count is shown as returned, followed by a fixed suffix, so 0 gives "0 Cliente(s) na
        // rota".
        tempHolder.txtQntClientes.setText(rotaVisitaCliente.getClientCount() + " Cliente(s) na rota");

        return viewRow;

    }

    /**
     * ButterKnife.bind fills the three annotated fields from the row view.
     */
    static class ViewHolder {

        @BindView(R.id.txtNome_RowRotaVisitaCliente)
        TextView txtNome;

        @BindView(R.id.txtData_RowRotaVisitaCliente)
        TextView txtData;

        @BindView(R.id.txtQntClientes_RowRotaVisitaCliente)
        TextView txtQntClientes;

        public ViewHolder(View view) {

            ButterKnife.bind(this, view);

        }

    }

}
