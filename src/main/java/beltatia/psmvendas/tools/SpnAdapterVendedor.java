/*
 * Adapter that shows a list of UserAccount entries in a Spinner, reading straight from the list
 * passed in. The closed spinner shows the selected account with a role prefix in a bold layout
 * plus a down-arrow icon, while the open dropdown lists plain names in a row layout. Both layouts
 * are wrapped by the same ViewHolder, so each must contain the txtNomeRowVendedorGenerico
 * TextView.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class SpnAdapterVendedor extends ArrayAdapter<UserAccount> {
    // ==========================================================================================================================================
    // DECLARACOES
    // ==========================================================================================================================================
    private List<UserAccount> vendedores;
    private LayoutInflater inflater;
    private Context context;
    // ==========================================================================================================================================


    public SpnAdapterVendedor(Context context, int textViewResourceId, List<UserAccount> pArrayDados) {
        super(context, textViewResourceId, pArrayDados);

        // getCount and getItem read this reference rather than the superclass's storage.
        this.vendedores = pArrayDados;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }


    @Override
    public int getCount() {
        return vendedores.size();
    }


    @Override
    public UserAccount getItem(int position) {
        return vendedores.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an account when the list changes.
        return position;
    }


    /**
     * Closed-spinner view. The prefix is "Supervisor: " only when the code is above zero and the
     * type equals "S"; any other account, including code 0 with type S, gets "Vendedor: ". A
     * recycled view reuses the holder stored in its tag.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // ALTERA A FONTE DE CADA ITEM QUANDO O SPINNER ESTIVER FECHADO

        UserAccount vendedor = vendedores.get(position);
        ViewHolder holder;


        if (view != null) {
            holder = (SpnAdapterVendedor.ViewHolder) view.getTag();

        } else {
            view = inflater.inflate(R.layout.layout_my_spinner_item_bold, viewGroup, false);
            holder = new SpnAdapterVendedor.ViewHolder(view);
            view.setTag(holder);
        }


            // Fonte Bold
        if ((vendedor.getCodigo() > 0) && (vendedor.getTipo().equals("S")))
            holder.txtNome.setText("Supervisor: " + vendedor.getNome());
        else
            holder.txtNome.setText("Vendedor: " + vendedor.getNome());


        // Insere o ícone
        if (!context.getResources().getBoolean(R.bool.isTablet)) {
            // Phones get the normal down arrow and tablets, per R.bool.isTablet, the large one,
            // drawn to the right of the text.
            holder.txtNome.setCompoundDrawablesWithIntrinsicBounds(null, null, ThemeUtils.getThemeDrawable(context, R.attr.img_down_spinner_drawable), null);

        } else {
            holder.txtNome.setCompoundDrawablesWithIntrinsicBounds(null, null, ThemeUtils.getThemeDrawable(context, R.attr.img_down_spinner_large_drawable), null);
        }

        return view;
    }


    /**
     * Dropdown rows show the bare name, with no prefix and no arrow icon.
     */
    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        // ALTERA A FONTE DE CADA ITEM QUANDO O SPINNER ESTIVER ABERTO

        UserAccount vendedor = vendedores.get(position);
        ViewHolder holder;

        if (view != null) {
            holder = (SpnAdapterVendedor.ViewHolder) view.getTag();

        } else {
            view = inflater.inflate(R.layout.layout_row_vendedor_generico, viewGroup, false);
            holder = new SpnAdapterVendedor.ViewHolder(view);
            view.setTag(holder);
        }

            // Fonte normal
        holder.txtNome.setText(vendedor.getNome());


        return view;
    }


    /**
     * ButterKnife.bind fills txtNome through the matching ViewBinding class.
     */
    static class ViewHolder {
        @BindView(R.id.txtNomeRowVendedorGenerico) TextView txtNome;

        public ViewHolder(View object) {
            ButterKnife.bind(this, object);
        }
    }
}
