/*
 * Rebuilds the adult section tab row on each setMenuList call. The old tabs are removed, the index
 * of the entry whose category_no matches the section number is found, and one tab per entry is
 * inflated, marked on or off and wired to report its own section number. The listener is expected
 * to be set before any tab is tapped.
 */
package elveza.bflix.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import elveza.bflix.Interface.OnClickAdultViewListener;
import elveza.bflix.JSONData.Menu;
import elveza.bflix.R;

/**
 * Main-page row of the adult sections: one tab per entry (category_no is the section number).
 * The tab of the given section is marked, or the first one when no entry matches; a tap passes
 * the tab (tagged with its entry) and its section number to the listener, which loads that section.
 */
public class CustomAdultView extends RelativeLayout {

    private LinearLayout mMenuLay;
    private OnClickAdultViewListener mListener = null;

    public CustomAdultView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_adult, this);
        mMenuLay = findViewById(R.id.view_adult_menu_lay);
    }

    public void setEventListener(OnClickAdultViewListener listener) {
        mListener = listener;
    }

    public void setMenuList(ArrayList<Menu.MenuListItem> menuList, String sectionNo) {
        // Clearing first keeps repeated calls from stacking tabs.
        mMenuLay.removeAllViews();

        int selected = 0;
        // With duplicate matches the last one wins: sectionNo "5" matching indexes 1 and 3 selects
        // 3. No match leaves index 0.
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getCategory_no().equals(sectionNo))
                selected = i;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < menuList.size(); i++) {
            final Menu.MenuListItem item = menuList.get(i);
            // Inflated with the row as parent but not attached, so the tab gets the row's layout
            // params before addView.
            TextView tab = (TextView) inflater.inflate(R.layout.item_adult_menu, mMenuLay, false);
            tab.setText(item.getCategory_name());
            tab.setBackgroundResource(i == selected ? R.drawable.tab_on : R.drawable.tab_off);
            tab.setTag(item);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickAdultView(v, item.getCategory_no());
                }
            });
            mMenuLay.addView(tab);
        }
    }
}
