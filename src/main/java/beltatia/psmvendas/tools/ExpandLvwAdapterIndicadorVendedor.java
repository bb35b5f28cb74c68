/*
 * Turns a list of UserAccount groups and a map from each account to its SalesReport list into rows
 * for an expandable list view. The list view asks for counts first, then calls getGroupView and
 * getChildView for each visible row, and both read the two collections held by reference. Row
 * views are reused: the first inflation stores a holder in the view's tag, and later calls take it
 * back and only rewrite its texts and image.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;

import app.model.SalesReport;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class ExpandLvwAdapterIndicadorVendedor extends BaseExpandableListAdapter {

    private Context context;
    private List<UserAccount> groups;
    /**
     * Looked up with the group's account object as key, so map keys must equal the list's accounts
     * under UserAccount's equals and hashCode; an account with no entry shows no children.
     */
    private HashMap<UserAccount, List<SalesReport>> childrenByGroup;

    private LayoutInflater inflater;

    public ExpandLvwAdapterIndicadorVendedor(Context pContext, List<UserAccount> pListGroup, HashMap<UserAccount, List<SalesReport>> pListData) {
        this.context = pContext;
        this.groups = pListGroup;
        this.childrenByGroup = pListData;
        this.inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any failure counts as zero children, for example a position out of range or an account
        // with no map entry (null list). With a count of 0, the list view does not ask for that
        // account's children.
        try {
            return childrenByGroup.get(groups.get(groupPosition)).size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this has no guard, so it relies on being called only for
        // positions below that count.
        return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so children of different groups
        // share ids such as 0, and ids carry no meaning once the data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        UserAccount vendedor = groups.get(groupPosition);
        ViewHolderGrupo holder;
        if (convertView == null) {
            // With a null root, the inflater ignores the layout_ attributes on the row's root
            // element.
            convertView = inflater.inflate(R.layout.layout_row_indicador_vendedor, null);
            holder = new ViewHolderGrupo(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGrupo) convertView.getTag();
        }
        // Joins code and name with a dash; for example, code 7 and name X give "7 - X".
        holder.txtNomeVendedor.setText(vendedor.getCodigo() + " - " + vendedor.getNome());
        // The image is set on every call because a reused view may still show the other state's
        // drawable.
        if (isExpanded) {
            holder.imgIndicator.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.attr.img_recolher_row_drawable));
        } else {
            holder.imgIndicator.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.attr.img_expandir_row_drawable));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SalesReport indicadorVendedor = (SalesReport) getChild(groupPosition, childPosition);
        ViewHolderItemDetail holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_row_indicador_vendedor_detail, null);
            holder = new ViewHolderItemDetail(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderItemDetail) convertView.getTag();
        }
        if (indicadorVendedor != null) {
            holder.txtPeriodo.setText(indicadorVendedor.getPeriod());
            holder.txtMC.setText("%MC: " + FormatUtils.formatMoney(indicadorVendedor.getContributionMargin(), ""));
            holder.txtPrazoMedio.setText("PrazoM: " + FormatUtils.formatMoney(indicadorVendedor.getAveragePaymentTerm(), ""));
        } else {
            holder.txtMC.setText("");
        }
        return convertView;
    }

    /**
     * *******************************************
     * ViewHolders
     * *******************************************/
    static class ViewHolderItemDetail {
        @BindView(R.id.txtPeriodo_RowIndicadorVendedorDetail)
        TextView txtPeriodo;
        @BindView(R.id.txtMC_RowIndicadorVendedorDetail)
        TextView txtMC;
        @BindView(R.id.txtPrazoMedio_RowIndicadorVendedorDetail)
        TextView txtPrazoMedio;

        private ViewHolderItemDetail(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ViewHolderGrupo {
        @BindView(R.id.txtNomeVendedor_RowIndicadorVendedor)
        TextView txtNomeVendedor;

        @BindView(R.id.imgIndicator)
        ImageView imgIndicator;

        private ViewHolderGrupo(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
