/*
 * Looks up an item container's two text views and three image views once, in its constructor, and
 * keeps them in final fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pro.dorsavo.dorsavo_app.R;

/**
 * Ссылки на дочерние вью элемента списка.
 */
public final class NotificationViews {
    /** `android.R.id.text1`. */
    public final TextView title;
    /** `android.R.id.text2`. */
    public final TextView subtitle;
    /** `android.R.id.icon1`. */
    public final ImageView icon1;
    /** `android.R.id.icon2`. */
    public final ImageView icon2;
    /** `R.id.edit_query`. */
    public final ImageView editButton;

    /**
     * Each findViewById result is cast unchecked: an id bound to another view type throws
     * ClassCastException here, and a missing id leaves the field null.
     */
    public NotificationViews(View container) {
        title = (TextView) container.findViewById(android.R.id.text1);
        subtitle = (TextView) container.findViewById(android.R.id.text2);
        icon1 = (ImageView) container.findViewById(android.R.id.icon1);
        icon2 = (ImageView) container.findViewById(android.R.id.icon2);
        editButton = (ImageView) container.findViewById(R.id.edit_query);
    }
}
