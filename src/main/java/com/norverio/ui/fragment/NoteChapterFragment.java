/*
 * Loads the note chapter tree for the current zy_id and shows it as an expandable list, with the
 * first row opened. It records an id-to-name map for top-level menus and their direct children. A
 * click toggles the row through MenuTreeAdapter. When the adapter returns a menu, it opens
 * BjTopicDetailActivity with that menu's id and name, titled with its parent's name.
 */
package com.norverio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.bean.TopicMenu;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.ui.activity.BjTopicDetailActivity;
import com.norverio.ui.adapter.MenuTreeAdapter;
import com.norverio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoteChapterFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Context context;
    private PrefsHelper prefs;
    private ListView listView;
    private MenuTreeAdapter adapter;
    private ApiService apiClient = new ApiServiceImpl();
    private ArrayList<TopicMenu> menus = new ArrayList<TopicMenu>();
    /**
     * Menu id to display name, covering top-level menus and their direct children only.
     * onItemClick uses it to turn a parent id into a title.
     */
    Map<String, String> menuNames = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bj, container, false);
        initViews(view);
        loadMenus();
        return view;
    }

    private void initViews(View view) {
        context = getActivity();
        prefs = new PrefsHelper(context);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
    }

    private void loadMenus() {
        apiClient.getTopicMenus("http://www.exam-app.example:8080/Exam_medicine/note_getNoteChapterMinutiaInfoByZyid.action", new ResultCallback<ArrayList<TopicMenu>>() {
            @Override
            public void onSuccess(ArrayList<TopicMenu> response) {
                showMenus(response);
            }

            @Override
            public void onError(String code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, context, prefs.get("zy_id", "8"));
    }

    private void showMenus(ArrayList<TopicMenu> response) {
        // The old entries are cleared first, so reloading does not duplicate them. An empty
        // response leaves menus empty and sets no adapter.
        menus.clear();
        if (response.size() > 0) {
            menus.addAll(response);
            adapter = new MenuTreeAdapter(menus, context);
            listView.setAdapter(adapter);
            // Opens the first row as soon as the list is shown.
            adapter.toggleExpand(0);
            for (int i=0; i<menus.size(); i++) {
                menuNames.put(menus.get(i).getMenu_Id(), menus.get(i).getMenu_mc());
                // Only one level of children is recorded. Deeper menus get no name in the map.
                for (int j=0; j<menus.get(i).getChildList().size(); j++) {
                    menuNames.put(menus.get(i).getChildList().get(j).getMenu_Id(), menus.get(i).getChildList().get(j).getMenu_mc());
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null result leaves the click as an expand or collapse only. A non-null menu is opened
        // in the detail screen.
        TopicMenu bean = adapter.toggleExpand(position);
        if (bean != null) {
            Intent intent = new Intent();
            // menus is the adapter's own list, which expanding changes in place, so the clicked
            // position is the tapped row.
            intent.putExtra("title", menuNames.get(menus.get(position).getParent_Id()));
            intent.putExtra("menu_id", bean.getMenu_Id());
            intent.putExtra("menu_mc", bean.getMenu_mc());
            intent.setClass(context, BjTopicDetailActivity.class);
            startActivity(intent);
        }
    }
}
