/*
 * Builds the side menu list from two parallel resource arrays, one of titles and one of icons,
 * pairing entries by index. The entries are kept in menuList, which the inner adapter reads for
 * each row. A tap passes the tapped entry's title to the host activity, so that activity must
 * implement menuClickListener.
 */
package com.velrelia.qm.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrelia.qm.R;
import com.velrelia.qm.domain.MainDrawerMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单
 */
public class MenuFragment extends Fragment {

    /**菜单点击回调，由所在的Activity实现*/
    public interface menuClickListener {
        void menuClick(String menuName);
    }

    /**
     * Filled in onCreateView before the adapter is set; the adapter and the click handler both
     * index into it by position.
     */
    private List<MainDrawerMenu> menuList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_menu, container, false);
        ListView lvMenu = (ListView) view.findViewById(R.id.lv_menu);
        String[] titles = getResources().getStringArray(R.array.item_title);
        TypedArray icons = getResources().obtainTypedArray(R.array.item_icon_res);
        menuList = new ArrayList<>();
        // The loop follows the title array, and each title is paired with the icon at the same
        // index; if that icon entry has no resource, 0 is used.
        for (int i = 0; i < titles.length; i++) {
            menuList.add(new MainDrawerMenu(icons.getResourceId(i, 0), titles[i]));
        }
        // The TypedArray is recycled once all ids are read, since none of its values are needed
        // afterward.
        icons.recycle();
        lvMenu.setAdapter(new MenuAdapter());
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The host activity is cast to menuClickListener here, so a host that does not
            // implement it throws ClassCastException on the first tap.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((menuClickListener) getActivity()).menuClick(menuList.get(position).getMainDrawer_menuName());
            }
        });
        return view;
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_lv_menu, null);
            }
            MainDrawerMenu menu = menuList.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_item_menu_lv_icon)).setImageResource(menu.getMainDrawer_icon());
            ((TextView) convertView.findViewById(R.id.tv_item_menu_lv_function)).setText(menu.getMainDrawer_menuName());
            return convertView;
        }
    }
}
