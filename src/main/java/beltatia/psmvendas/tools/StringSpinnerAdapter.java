/*
 * Spinner adapter over plain strings that lets the closed spinner and the dropdown use different
 * layouts, both given as resource ids whose root view must be a TextView. Rows are recycled
 * through a tag holding that TextView, and only the closed view gets the down-arrow icon. The
 * three constructors differ only in where the strings come from: an ArrayList kept as is, any List
 * copied into a new ArrayList, or a string-array resource.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class StringSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    // ==========================================================================================================================================
    // DECLARACOES
    // ==========================================================================================================================================
    private ArrayList<String> items;
    private Context context;

    private int layoutResource;
    private int dropDownLayoutResource;

    private LayoutInflater inflater;
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // CONSTRUTORES
    // ==========================================================================================================================================
    public StringSpinnerAdapter(Context pContext, int pTextViewResourceId, ArrayList<String> pArrayDados, int pTextViewDropDownResourceId) {
        this.context = pContext;
        // The caller's ArrayList is used directly, so later changes to it reach the adapter; an
        // ArrayList argument picks this constructor over the List one because it is the more
        // specific overload.
        this.items = pArrayDados;

        this.inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.layoutResource = pTextViewResourceId;
        this.dropDownLayoutResource = pTextViewDropDownResourceId;
    }


    public StringSpinnerAdapter(Context pContext, int pTextViewResourceId, List<String> pArrayDados, int pTextViewDropDownResourceId) {
        this.context = pContext;
        // Copied, so later changes to the caller's list are not seen here.
        this.items = new ArrayList<>(pArrayDados);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.layoutResource = pTextViewResourceId;
        this.dropDownLayoutResource = pTextViewDropDownResourceId;
    }


    public StringSpinnerAdapter(Context pContext, int pTextViewResourceId, int textArrayResId, int pTextViewDropDownResourceId) {
        this.context = pContext;
        // Loads the string-array resource into a new modifiable list.
        this.items = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(textArrayResId)));

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.layoutResource = pTextViewResourceId;
        this.dropDownLayoutResource = pTextViewDropDownResourceId;
    }
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // INICIALIZACAO
    // ==========================================================================================================================================
    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Object getItem(int i) {
        return items.get(i);
    }


    @Override
    public long getItemId(int i) {
        // Position doubles as the id.
        return i;
    }

    public int getPosition(String item) {
        // Compares with equals, returns the first match when strings repeat and -1 when the string
        // is absent.
        return items.indexOf(item);
    }
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // VIEW-HOLDER
    // ==========================================================================================================================================
    private static class TextViewHolder {
        TextView textView;
    }
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // METODOS
    // ==========================================================================================================================================
    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        TextViewHolder viewHolder;

        if (view == null) {
            view = inflater.inflate(dropDownLayoutResource, viewGroup, false);

            viewHolder = new TextViewHolder();
            // The whole inflated view is cast, so dropDownLayoutResource must have a TextView as
            // its root or this throws ClassCastException.
            viewHolder.textView = (TextView) view;
            view.setTag(viewHolder);

        } else viewHolder = (TextViewHolder) view.getTag();

        // Text is set on every call because a recycled view still holds the previous row's string.
        viewHolder.textView.setText(items.get(i));
        return view;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextViewHolder viewHolder;

        if (view == null) {
            view = inflater.inflate(layoutResource, viewgroup, false);

            viewHolder = new TextViewHolder();
            // Same rule for layoutResource: its root must be a TextView.
            viewHolder.textView = (TextView) view;
            view.setTag(viewHolder);

        } else viewHolder = (TextViewHolder) view.getTag();

        viewHolder.textView.setText(items.get(i));

        // Insere o ícone
        if (!context.getResources().getBoolean(R.bool.isTablet)) {
            // Phones get the normal down arrow and tablets, per R.bool.isTablet, the large one,
            // drawn to the right of the text; dropdown rows get no icon.
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ThemeUtils.getThemeDrawable(context, R.attr.img_down_spinner_drawable), null);

        } else {
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ThemeUtils.getThemeDrawable(context, R.attr.img_down_spinner_large_drawable), null);
        }

        return view;
    }
    // ==========================================================================================================================================
}
