package app.model;

import android.graphics.Bitmap;

/**
 * One option of an option-list dialog (DialogUtils.createIconListDialog): id is the key stored
 * as the chosen option, texto the label, icon may be null, and an option that is not visible is
 * left out of the list.
 */
public class MenuItem2 {

    private String id;
    private String texto;
    private Bitmap icon;
    private boolean visible;

    public MenuItem2(String id, String texto, Bitmap icon, boolean visible) {
        this.id = id;
        this.texto = texto;
        this.icon = icon;
        this.visible = visible;
    }

    public String getId() {
        return id;
    }

    public String getTexto() {
        return texto;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }
}
