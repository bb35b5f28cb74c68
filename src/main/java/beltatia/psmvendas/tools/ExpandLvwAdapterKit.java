/*
 * Turns a list of ItemSummary kits and a map from each kit to its KitItem list into group and
 * child rows of an expandable list view. Group rows show the kit's code, name, total value and
 * item count, plus an expand or collapse image. Child rows show one product's name, price and
 * quantity. Both row kinds reuse recycled views through a holder kept in the view tag, so every
 * call rewrites all of the holder's widgets.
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

import app.model.ItemSummary;
import app.model.KitItem;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class ExpandLvwAdapterKit extends BaseExpandableListAdapter {

  private Context context;
  private List<ItemSummary> kits;
  /**
   * Keyed by the kit objects from the kits list, so lookups depend on ItemSummary's equals and
   * hashCode; a kit absent from the map shows no products.
   */
  private HashMap<ItemSummary, List<KitItem>> productsByKit;

  private LayoutInflater inflater;

  public ExpandLvwAdapterKit(Context context, List<ItemSummary> kits,
      HashMap<ItemSummary, List<KitItem>> listProdutosKit) {
    this.context = context;
    this.kits = kits;
    this.productsByKit = listProdutosKit;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getGroupCount() {
    return kits.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // A null product list or a bad position is caught and reported as zero children, so the list
    // view does not request children of that kit.
    try {
      return productsByKit.get(kits.get(groupPosition)).size();
    } catch (Exception e) {
      return 0;
    }
  }

  @Override
  public Object getGroup(int groupPosition) {
    return kits.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    // There is no guard here: it assumes childPosition is below getChildrenCount for the same
    // group.
    return productsByKit.get(kits.get(groupPosition)).get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Only the child position is returned, so ids repeat across kits, and hasStableIds reports
    // false.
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
    ItemSummary kit =  kits.get(groupPosition);

    ViewHolderKit holder;
    if (convertView == null) {
      // A null root makes the inflater ignore the layout_ attributes of the row's root element.
      convertView = inflater.inflate(R.layout.layout_row_kit, null);
      holder = new ViewHolderKit(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolderKit) convertView.getTag();
    }

    holder.txtCodKit.setText(String.valueOf(kit.getCodigo()));
    holder.txtNomeKit.setText(kit.getNome());
    holder.txtValorKit.setText("Valor: R$ " + FormatUtils.formatMoney(kit.getValorTotal(), ""));
    holder.txtQntProdutos.setText("Qnt. Itens: " + FormatUtils.formatQuantity(kit.getQuantidadeItens(), ""));

    if (isExpanded) {
      holder.imgIndicator.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.attr.img_recolher_row_drawable));
    } else {
      holder.imgIndicator.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.attr.img_expandir_row_drawable));
    }

    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent) {
    KitItem produtoKit = (KitItem) getChild(groupPosition, childPosition);

    ViewHolderItemDetail holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.layout_row_expand_lvw_kits, null);
      holder = new ViewHolderItemDetail(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolderItemDetail) convertView.getTag();
    }

    // Builds "product - name" and adds " - reference" only when a reference is set and not empty.
    // For example, 12, Bolt and A1 give "12 - Bolt - A1", while an empty reference gives "12 -
    // Bolt".
    String nome = produtoKit.getProduto() + " - " + produtoKit.getNomeProduto();
    if (produtoKit.getReferencia() != null && !produtoKit.getReferencia().equals("")) {
      nome += " - " + produtoKit.getReferencia();
    }
    holder.txtNomeProduto.setText(nome);
    holder.txtPrecoProduto.setText("R$ " + FormatUtils.formatMoney(produtoKit.getPreco(), ""));
    // The quantity passes an explicit pattern here, while the group row passes an empty one to the
    // same formatter.
    holder.txtQntProduto.setText("Qnt.: " + FormatUtils.formatQuantity(produtoKit.getQuantidade(), "#,0.###"));

    return convertView;
  }

  /******************************************
   * ViewHolders
   *******************************************/
  static class ViewHolderItemDetail {
    @BindView(R.id.txtNomeProduto_RowProdutoKit)
    TextView txtNomeProduto;
    @BindView(R.id.txtPrecoProduto_RowProdutoKit)
    TextView txtPrecoProduto;
    @BindView(R.id.txtQntProduto_RowProdutoKit)
    TextView txtQntProduto;

    private ViewHolderItemDetail(View view) {
      ButterKnife.bind(this, view);
    }
  }

  static class ViewHolderKit {
    @BindView(R.id.txtCodKit_lvwRowKit)
    TextView txtCodKit;
    @BindView(R.id.txtNomeKit_lvwRowKit)
    TextView txtNomeKit;
    @BindView(R.id.txtValorKit_lvwRowKit)
    TextView txtValorKit;
    @BindView(R.id.txtQntProdutos_lvwRowKit)
    TextView txtQntProdutos;
    @BindView(R.id.imgIndicator_lvwRowKit)
    ImageView imgIndicator;

    private ViewHolderKit(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
